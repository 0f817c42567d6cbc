/*
 * Four hooks a request reports through; every hook except onStart receives the ResultBean of the
 * call.
 */
package app.api.request;

import app.net.response.bean.ResultBean;

/**
 * 请求结果回调
 */
public interface ResultCallback<T> {

    void onStart();

    void onSuccess(ResultBean<T> resultBean);

    void onFailure(ResultBean<T> resultBean);

    void onFinish(ResultBean<T> resultBean);
}
