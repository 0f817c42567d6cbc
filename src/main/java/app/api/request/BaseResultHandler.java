/*
 * Turns a raw JSON response into a typed ResultBean and routes it to success or failure listeners.
 * execute runs the subclass's doRequest on TaskExecutor. parseResponse pulls the field named by
 * getActionName, parseBean deserializes it with getBeanType, and handleResult decides the outcome.
 * Each outcome is reported twice: through main-thread hooks that update the loading flag, and
 * through CallbackDispatcher with the inherited callback.
 */
package app.api.request;

import com.ralrivia.cctool.app.App;

import java.lang.reflect.Type;

import app.sdk.core.device.HttpChannelHub;
import app.sdk.core.device.JsonHelper;
import app.device.TaskExecutor;
import app.net.response.bean.ResultBean;
import app.core.common.StringDecoder;

import org.json.JSONObject;

public abstract class BaseResultHandler<T> extends BaseTask<T> {
    public String actionName;//响应json中取数据所用的key

    public boolean loading = false;

    public ResultBean<T> bean = null;

    public abstract Type getBeanType();

    public abstract void doRequest();

    /**
     * A code of 1010 also clears login state and broadcasts on the main thread before the normal
     * failure path runs, while code -2 takes only the failure path. Returns true only for success.
     */
    public boolean handleResult(final String responseBody, final ResultBean<T> bean) {
        this.bean = bean;
        if (isSuccess(bean)) {
            App.getInstance().runOnMainThread(() -> this.notifyDataLoaded(bean));
            CallbackDispatcher.dispatchSuccessOnMain(callback, bean);
            return true;
        } else {
            if (bean.code == ApiConstants.ResultCodes.RELOGIN) {
                App.getInstance().runOnMainThread(() -> {
                    App.getInstance().clearLoginState();
                    HttpChannelHub.getInstance().broadcast(StringDecoder.decode(new byte[]{}, new byte[]{}));
                });
            }
            App.getInstance().runOnMainThread(() -> this.notifyFailure(bean));
            CallbackDispatcher.dispatchError(callback, bean);
            return false;
        }
    }

    /**
     * Never returns null. A failed or null deserialization yields a FAILURE bean with a decoded
     * message, so handleResult can read its code.
     */
    public ResultBean<T> parseBean(final String responseBody) {
        ResultBean<T> model = null;
        try {
            model = JsonHelper.getInstance().fromJson(responseBody, getBeanType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (model == null) {
            model = new ResultBean<>();
            model.code = ApiConstants.ResultCodes.FAILURE;
            model.message = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        return model;
    }

    @Override
    public void execute() {
        // doRequest runs on the executor's thread.
        TaskExecutor.getInstance().execute(this::executeRequest);
    }

    private void executeRequest() {
        doRequest();
    }

    private void notifyDataLoaded(final ResultBean<T> bean) {
        this.onDataLoaded(bean.data);
    }

    private void notifyFailure(final ResultBean<T> bean) {
        resetLoading(bean);
    }

    private void notifyError(final ResultBean<T> error) {
        resetLoading(error);
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    /**
     * Only 0 and 999 count as success; 1010 and every other code fail.
     */
    public boolean isSuccess(ResultBean<T> bean) {
        return bean.code == ApiConstants.ResultCodes.SUCCESS
                || ApiConstants.ResultCodes.SUCCESS_ALT == bean.code;
    }

    public void onDataLoaded(T data) {
        loading = true;
    }

    /**
     * Ignored once destroyed or cancelled. Otherwise it is reported like a failed result, without
     * the relogin step.
     */
    public void onError(final int code, final String message) {
        if (isDestroyed())
            return;
        if (cancelled)
            return;
        ResultBean<T> error = new ResultBean<>();
        error.code = code;
        error.message = message;

        App.getInstance().runOnMainThread(() -> this.notifyError(error));
        CallbackDispatcher.dispatchError(callback, error);
    }


    public void resetLoading(ResultBean<T> bean) {
        loading = false;
    }


    /**
     * Returns true without parsing when destroyed or cancelled. Bad JSON, a missing key, or an
     * exception thrown during handling leads to onError with FAILURE and a false return.
     */
    public boolean parseResponse(final String json) {
        if (isDestroyed())
            return true;

        if (cancelled)
            return true;

        try {

            JSONObject jsonObject = new JSONObject(json);
            String dataKey = getActionName();
            String dataJson = jsonObject.getString(dataKey);
            return handleResult(json, parseBean(dataJson));
        } catch (Exception e) {

            e.printStackTrace();
            onError(ApiConstants.ResultCodes.FAILURE, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return false;
    }

}
