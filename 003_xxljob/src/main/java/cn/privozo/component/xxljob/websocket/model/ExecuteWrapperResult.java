/*
 * Holds one command from the admin: a generic path and data, so that one JSON shape can carry
 * different parameter types, as in {"path":"run","data":{...}}.
 */
package cn.privozo.component.xxljob.websocket.model;

/**
 * 调度中心下发的消息：path 为命令，data 为其参数
 */
public class ExecuteWrapperResult<T> {

    private String path;

    private T data;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
