/*
 * Generic reply envelope with a code, a message and data; getGson returns the shared JsonHelper.
 */
package app.net.response.bean;

import app.sdk.core.device.JsonHelper;

/**
 * 接口返回的结果：结果码、提示信息和数据
 */
public class ResultBean<T> {
    public int code;

    public String message;

    public T data;

    public static JsonHelper getGson() {
        return JsonHelper.getInstance();
    }
}
