/*
 * Keeps a WebSocket connection from this executor to the admin server and turns incoming JSON
 * messages into calls on a fresh ExecutorBizImpl. Each message is a wrapper whose path names the
 * operation and whose data holds that operation's parameters. The data is re-serialised and read
 * into the matching parameter type. When the connection closes, the client starts an asynchronous
 * reconnect under a lock, so close events that overlap don't each launch an attempt.
 */
package cn.privozo.component.xxljob.websocket;

import cn.privozo.component.xxljob.biz.impl.ExecutorBizImpl;
import cn.privozo.component.xxljob.biz.model.IdleBeatParam;
import cn.privozo.component.xxljob.biz.model.KillParam;
import cn.privozo.component.xxljob.biz.model.LogParam;
import cn.privozo.component.xxljob.biz.model.TriggerParam;
import cn.privozo.component.xxljob.property.XxlJobProperty;
import cn.privozo.component.xxljob.util.IpUtil;
import cn.privozo.component.xxljob.websocket.model.ExecuteWrapperResult;
import cn.privozo.json.util.JsonUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.Base64Utils;

@Component
public class ExecuteWebSocketClient extends WebSocketClient {

    private final static Logger log = LoggerFactory.getLogger(ExecuteWebSocketClient.class);

    private XxlJobProperty xxlJobProperty;

    public ExecuteWebSocketClient(XxlJobProperty xxlJobProperty) {
        // The URI is the admin addresses value, then /taskExecute/, the app name, a slash, and the
        // Base64 of the local IP's UTF-8 bytes. The addresses string is used as-is, and malformed
        // syntax makes URI.create throw while the bean is being built.
        super(URI.create(String.join("", xxlJobProperty.getAdmin().getAddresses(), "/taskExecute/", xxlJobProperty.getExecutor().getAppname(), "/", Base64Utils.encodeToString(IpUtil.getIp().getBytes(StandardCharsets.UTF_8)))));
        this.xxlJobProperty = xxlJobProperty;
    }

    @Override
    public void onOpen(ServerHandshake serverHandshake) {
        log.info("websocket opened connection");

    }

    @Override
    public void onMessage(String message) {
        log.info("receive message:{}", message);
        ExecuteWrapperResult<JsonNode> data = JsonUtils.read(message, new TypeReference<ExecuteWrapperResult<JsonNode>>() {
        });
        String path = data.getPath();
        // A path matching no case is logged and ignored, while a null path makes the string switch
        // throw NullPointerException.
        switch (path) {
            case "run" -> {
                // A new ExecutorBizImpl is built for every message, so no instance state carries
                // from one message to the next.
                ExecutorBizImpl executorBiz = new ExecutorBizImpl();
                // getData returns a JsonNode, whose toString gives JSON text that is parsed again
                // as the target parameter type.
                executorBiz.run(JsonUtils.read(data.getData().toString(), new TypeReference<TriggerParam>() {
                }));
            }
            case "beat" -> {
                ExecutorBizImpl executorBiz = new ExecutorBizImpl();
                executorBiz.beat();
            }
            case "idleBeat" -> {
                ExecutorBizImpl executorBiz = new ExecutorBizImpl();
                executorBiz.idleBeat(JsonUtils.read(data.getData().toString(), new TypeReference<IdleBeatParam>() {
                }));
            }
            case "kill" -> {
                ExecutorBizImpl executorBiz = new ExecutorBizImpl();
                executorBiz.kill(JsonUtils.read(data.getData().toString(), new TypeReference<KillParam>() {
                }));
            }
            case "log" -> {
                ExecutorBizImpl executorBiz = new ExecutorBizImpl();
                executorBiz.log(JsonUtils.read(data.getData().toString(), new TypeReference<LogParam>() {
                }));
            }
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        log.info("websocket closed connection");
        // Every close, whether local or remote, leads to a reconnect attempt.
        reconnectSelf(this);
    }

    /**
     * The first isOpen check is a quick exit without locking. It is repeated inside the lock
     * because another thread may have reopened the connection while this one waited.
     */
    private void reconnectSelf(ExecuteWebSocketClient executeWebSocketClient) {
        if (executeWebSocketClient.isOpen()) {
            return;
        }
        synchronized (this) {
            if (executeWebSocketClient.isOpen()) {
                return;
            }
            // The reconnect runs on CompletableFuture's default async executor rather than on the
            // thread that delivered the close event.
            CompletableFuture.runAsync(() -> {
                log.info("websocket reconnecting ...");
                executeWebSocketClient.reconnect();
            });
            // An interrupt cuts the wait short; it is only logged, and the lock is then released.
            try {
                //重连发起后等待3秒再释放锁
                TimeUnit.SECONDS.sleep(3);
            } catch (InterruptedException e) {
                log.error("", e);
            }
        }
    }

    @Override
    public void onError(Exception e) {
        // Errors are only logged here, and reconnection is driven solely from onClose.
        log.info("websocket occured exception", e);
    }
}
