/*
 * Stand-in for the job admin's executor channel, not the admin itself: a WebSocket server that logs
 * each executor that connects and sends each line typed on standard input to every connected
 * executor. It prints to standard output, as exec:java runs it inside Maven, whose logger would take
 * SLF4J's. Usage: XxlJobAdminStandIn <port>
 */
package cn.privozo.stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class XxlJobAdminStandIn extends WebSocketServer {

    private static final String TASK_EXECUTE = "/taskExecute/";

    public XxlJobAdminStandIn(int port) {
        super(new InetSocketAddress(port));
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        XxlJobAdminStandIn server = new XxlJobAdminStandIn(Integer.parseInt(args[0]));
        server.setReuseAddr(true);
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank()) {
                server.broadcast(line);
                System.out.println("sent to " + server.getConnections().size() + " executor(s): " + line);
            }
        }
        server.stop();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        // {admin path}/taskExecute/{appname}/{Base64 of the executor's IP}
        String path = conn.getResourceDescriptor();
        String[] parts = path.substring(path.indexOf(TASK_EXECUTE) + TASK_EXECUTE.length()).split("/");
        String ip = new String(Base64.getDecoder().decode(parts[1]), StandardCharsets.UTF_8);
        System.out.println("executor connected: appname=" + parts[0] + ", ip=" + ip);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        System.out.println("executor disconnected: " + conn.getResourceDescriptor());
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        System.out.println("message from " + conn.getResourceDescriptor() + ": " + message);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.out.println("websocket error: " + ex);
    }

    @Override
    public void onStart() {
        System.out.println("admin stand-in listening on port " + getPort());
    }
}
