/*
 * Raw HTTP result callback: the body on success, or a code and a message on failure.
 */
package app.net;

/**
 * http请求结果回调
 */
public interface HttpCallback {

    void onSuccess(String result);

    void onFailure(int code, String message);
}
