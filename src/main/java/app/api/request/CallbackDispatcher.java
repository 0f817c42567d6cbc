/*
 * Delivers the start, success and failure events of a ResultCallback, on the Android main thread
 * when asked. Each dispatch method calls the callback directly when the main thread is not
 * required or the caller is already on it, and otherwise posts a lambda through
 * App.runOnMainThread. Success and failure are each followed by onFinish with the same bean, while
 * start has no finish. Used as an instance, the class is itself a callback that records its start
 * time and leaves every other event empty.
 */
package app.api.request;

import android.os.Looper;

import com.ralrivia.cctool.app.App;

import app.core.common.StringDecoder;
import app.net.response.bean.ResultBean;

public class CallbackDispatcher<T> implements ResultCallback<T> {
    /**
     * Wall-clock milliseconds set by onStart; it stays 0 until then.
     */
    public long startTime;

    public static <T> void dispatchSuccess(final ResultCallback<T> resultCallback, final ResultBean<T> resultBean, boolean onMainThread) {
        if (!onMainThread) {
            if (resultCallback != null) {
                resultCallback.onSuccess(resultBean);
                resultCallback.onFinish(resultBean);
            }
        } else if (Looper.myLooper() == Looper.getMainLooper()) {
            if (resultCallback != null) {
                resultCallback.onSuccess(resultBean);
                resultCallback.onFinish(resultBean);
            }
        } else {
            // The null check sits inside the lambda because nothing is checked before posting.
            App.getInstance().runOnMainThread(() -> {
                if (resultCallback != null) {
                    // Only this posted path catches exceptions thrown by the callback; on the
                    // direct paths they reach the caller.
                    try {
                        resultCallback.onSuccess(resultBean);
                        resultCallback.onFinish(resultBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ResultBean errorBean = new ResultBean();
                        errorBean.code = ApiConstants.ResultCodes.FAILURE;
                        errorBean.message = StringDecoder.decode(new byte[]{}, new byte[]{});
                        // An exception in onSuccess or onFinish becomes a FAILURE bean with a
                        // decoded message, sent through dispatchError.
                        CallbackDispatcher.dispatchError(resultCallback, errorBean);
                    }
                }
            });
        }
    }

    public static <T> void dispatchError(final ResultCallback<T> resultCallback, final ResultBean<T> resultBean) {
        // Errors always ask for the main thread.
        dispatchFailure(resultCallback, resultBean, true);
    }

    public static <T> void dispatchStartOnMain(final ResultCallback<T> resultCallback) {
        dispatchStart(resultCallback, true);
    }

    public static <T> void dispatchSuccessOnMain(final ResultCallback<T> resultCallback, final ResultBean<T> resultBean) {
        dispatchSuccess(resultCallback, resultBean, true);
    }

    public static <T> void dispatchFailure(final ResultCallback<T> resultCallback, final ResultBean<T> resultBean, boolean onMainThread) {
        if (!onMainThread) {
            if (resultCallback != null) {
                resultCallback.onFailure(resultBean);
                resultCallback.onFinish(resultBean);
            }
        } else if (Looper.myLooper() == Looper.getMainLooper()) {
            if (resultCallback != null) {
                resultCallback.onFailure(resultBean);
                resultCallback.onFinish(resultBean);
            }
        } else {
            // Unlike the success path, exceptions thrown here are not caught inside the posted
            // lambda.
            App.getInstance().runOnMainThread(() -> {
                if (resultCallback != null) {
                    resultCallback.onFailure(resultBean);
                    resultCallback.onFinish(resultBean);
                }
            });
        }
    }

    public static <T> void dispatchStart(final ResultCallback<T> resultCallback, boolean onMainThread) {
        if (!onMainThread) {
            if (resultCallback != null) {
                resultCallback.onStart();
            }
        } else if (Looper.myLooper() == Looper.getMainLooper()) {
            if (resultCallback != null) {
                resultCallback.onStart();
            }
        } else {
            App.getInstance().runOnMainThread(() -> {
                if (resultCallback != null) {
                    resultCallback.onStart();
                }
            });
        }
    }

    @Override
    public void onStart() {
        // Stores the start time where later callbacks on the same instance can read it for timing.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onSuccess(ResultBean<T> resultBean) {
    }

    @Override
    public void onFailure(ResultBean<T> resultBean) {
    }

    @Override
    public void onFinish(ResultBean<T> resultBean) {
    }
}
