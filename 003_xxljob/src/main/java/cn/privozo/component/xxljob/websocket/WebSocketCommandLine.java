/*
 * Opens the admin WebSocket once Spring Boot has started, when it runs its CommandLineRunner
 * beans. It calls connect on the injected client, which returns without waiting for the handshake.
 */
package cn.privozo.component.xxljob.websocket;

import org.springframework.boot.CommandLineRunner;
import org.springframework.stereotype.Component;

@Component
public class WebSocketCommandLine implements CommandLineRunner {
    private final ExecuteWebSocketClient executeWebSocketClient;

    @Override
    public void run(String... args) throws Exception {
        executeWebSocketClient.connect();
    }

    public WebSocketCommandLine(final ExecuteWebSocketClient executeWebSocketClient) {
        this.executeWebSocketClient = executeWebSocketClient;
    }
}
