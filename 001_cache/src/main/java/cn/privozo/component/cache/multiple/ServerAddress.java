/*
 * Gives this instance an identity string "ip:port" that tags outgoing sync messages and recognises
 * returning ones. The port is captured when the web server starts; before that get yields "ip:0".
 */
package cn.privozo.component.cache.multiple;

import java.net.InetAddress;
import java.net.UnknownHostException;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.web.context.WebServerInitializedEvent;
import org.springframework.context.ApplicationListener;

@Slf4j
public class ServerAddress implements ApplicationListener<WebServerInitializedEvent> {

    private int serverPort;

    @Override
    public void onApplicationEvent(WebServerInitializedEvent event) {
        this.serverPort = event.getWebServer().getPort();
    }
    public String get(){
        try {
            String ip = InetAddress.getLocalHost().getHostAddress();
            return ip + ":" + serverPort;
        } catch (UnknownHostException e) {
            log.error("",e);
            // With no resolvable local host the identity is empty, so nodes in that state cannot
            // tell their own messages from one another's.
            return "";
        }
    }
}
