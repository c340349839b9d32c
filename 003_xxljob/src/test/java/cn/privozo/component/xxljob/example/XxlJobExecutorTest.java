/*
 * Starts the example executor against a WebSocket server inside the test that takes the admin's
 * place. The tests check the settings, the connection path and reconnection, and the run, log and
 * kill commands. The server and the executor port are static, so they are set up before the Spring
 * context reads its properties.
 */
package cn.privozo.component.xxljob.example;

import static org.awaitility.Awaitility.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.xxl.job.core.executor.XxlJobExecutor;
import com.xxl.job.core.log.XxlJobFileAppender;
import com.xxl.job.core.util.IpUtil;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.Date;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * The test's own WebSocketServer stands in the admin's place.
 */
@SpringBootTest
@ExtendWith(OutputCaptureExtension.class)
class XxlJobExecutorTest {

    /**
     * Static, so that it can be started from the property source, which runs before the context
     * exists.
     */
    private static final Admin ADMIN = new Admin();

    /**
     * Chosen once, so the property and the socket check in the test use the same number.
     */
    private static final int EXECUTOR_PORT = freePort();

    @DynamicPropertySource
    static void properties(DynamicPropertyRegistry registry) {
        // The server binds port 0 and learns its real port only after it starts, so the test waits
        // until getPort reports a port above 0 before advertising it.
        ADMIN.start();
        await().until(() -> ADMIN.getPort() > 0);
        registry.add("xxl.job.admin.addresses", () -> "ws://localhost:" + ADMIN.getPort() + "/xxl-job-admin");
        registry.add("xxl.job.executor.port", () -> EXECUTOR_PORT);
    }

    @Test
    void executorStartsFromSettings() {
        assertNotNull(XxlJobExecutor.loadJobHandler("demoJobHandler"));
        // The core appender reports the log path taken from the settings, and the path must exist
        // as a directory.
        assertEquals("target/xxl-job/logs", XxlJobFileAppender.getLogPath());
        assertTrue(new File("target/xxl-job/logs").isDirectory());
        // Retries until a socket connects, which shows that the executor is listening on the bound
        // port.
        await().ignoreExceptions().until(() -> {
            try (Socket socket = new Socket("localhost", EXECUTOR_PORT)) {
                return socket.isConnected();
            }
        });
    }

    @Test
    void clientConnectsOnItsPathAndReconnectsAfterAClose() {
        WebSocket connection = ADMIN.awaitConnection();
        // The path ends with the executor's IP in Base64, encoded from its UTF-8 bytes.
        String ip = Base64.getEncoder().encodeToString(IpUtil.getIp().getBytes(StandardCharsets.UTF_8));
        assertEquals("/xxl-job-admin/taskExecute/privozo-example/" + ip, connection.getResourceDescriptor());
        connection.close();
        // After the server closes the connection, the client must open a new one within 20
        // seconds; onOpen replaces the stored connection, so a different, open object shows the
        // reconnect.
        await().atMost(Duration.ofSeconds(20)).until(() -> ADMIN.connection != connection && ADMIN.connection.isOpen());
    }

    @Test
    void runLogAndKillCommands(CapturedOutput output) {
        WebSocket connection = ADMIN.awaitConnection();
        long logDateTime = System.currentTimeMillis();
        // A run command for job 7 with log id 70; logDateTime and logId together decide which log
        // file the handler writes.
        connection.send("{\"path\":\"run\",\"data\":{\"jobId\":7,\"executorHandler\":\"demoJobHandler\","
                + "\"executorParams\":\"hello\",\"glueType\":\"BEAN\",\"logId\":70,\"logDateTime\":" + logDateTime + "}}");
        // The run is asynchronous, so the test waits until the job's log file has content.
        await().until(() -> new File(XxlJobFileAppender.makeLogFileName(new Date(logDateTime), 70)).length() > 0);
        await().until(() -> {
            // The log command's field names follow the core LogParam; it is resent every 200 ms
            // until ExecutorBizImpl has logged the handler's line to standard output.
            connection.send("{\"path\":\"log\",\"data\":{\"logDateTim\":" + logDateTime + ",\"logId\":70,\"fromLineNum\":1}}");
            Thread.sleep(200);
            return output.getOut().contains("demoJobHandler param: hello");
        });

        // The run left a job thread registered for id 7, which the kill command must remove.
        assertNotNull(XxlJobExecutor.loadJobThread(7));
        connection.send("{\"path\":\"kill\",\"data\":{\"jobId\":7}}");
        await().until(() -> XxlJobExecutor.loadJobThread(7) == null);
    }

    private static int freePort() {
        // Port 0 makes the system pick a free port; the socket is closed again once the number has
        // been read.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * A minimal admin that only remembers the newest connection; it ignores messages, closes and
     * errors.
     */
    static class Admin extends WebSocketServer {

        /**
         * Volatile because the server thread writes it in onOpen while test threads read it.
         */
        volatile WebSocket connection;

        Admin() {
            // Port 0 lets the system choose the port, and getPort reports it once the server is
            // running.
            super(new InetSocketAddress("localhost", 0));
        }

        /**
         * Waits up to 20 seconds for an open connection from the executor and returns it.
         */
        WebSocket awaitConnection() {
            await().atMost(Duration.ofSeconds(20)).until(() -> connection != null && connection.isOpen());
            return connection;
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            connection = conn;
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
        }

        @Override
        public void onStart() {
        }
    }
}
