/*
 * Serves as the shared base for screen presenters, holding a context, a model, the saved bundle, a
 * handler and a string argument that subclasses read and write directly. The lifecycle hooks are
 * empty so that subclasses can override only the ones they need. restoreState must run before
 * getArgument reflects the bundle. The request method attaches a callback and then executes the
 * request. The static helpers check null and emptiness on result beans, list beans and plain
 * lists.
 */
package app.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;

import java.io.Serializable;
import java.util.List;

import app.core.common.StringDecoder;
import app.net.response.bean.ListBean;
import app.net.response.bean.ResultBean;
import app.lib.core.model.base.BaseModel;
import app.util.log.HandlerUtils;
import app.api.request.ApiRequest;
import app.api.request.ResultCallback;

public class BasePresenter<IModelImp extends BaseModel> {

    public Context context = null;

    public IModelImp model = null;

    public Bundle savedState = null;

    public Handler handler = null;

    /**
     * Starts empty, so getArgument returns "" rather than null before restoreState runs.
     */
    public String argument = "";

    public void setModel(IModelImp model) {
        this.model = model;
    }

    public void onInit() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    public void onReceiveArguments(Bundle argument) {

    }

    public void onRelease() {

    }

    public void onVisible() {

    }

    public void loadData() {

    }

    public <T> void request(ApiRequest<T> request, ResultCallback<T> callback) {
        // The callback is attached before execute so the request has a receiver when it completes,
        // and the presenter keeps no reference to the request.
        request.setCallback(callback);
        request.execute();
    }

    public void finishLoading() {
        // The model starts as null, so setModel must have been called first.
        model.hideLoading();
    }

    public void onDetach() {

    }

    public void restoreState(Bundle savedInstanceState) {
        this.savedState = savedInstanceState;
        // Using the presenter's own class loader lets the bundle rebuild Parcelable or
        // Serializable values whose classes belong to this app.
        savedState.setClassLoader(getClass().getClassLoader());
        // Bundle.getString returns the "" default when the key is absent, so argument stays
        // non-null here.
        argument = savedState.getString(StringDecoder.decode(new byte[] {}, new byte[] {}), "");
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Resources getResources() {
        return context.getResources();
    }

    public String getArgument() {
        return argument;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void postOnHandler(Runnable runnable) {
        // These three methods act on whatever handler setHandler last stored.
        HandlerUtils.post(handler, runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        HandlerUtils.postDelayed(handler, runnable, delayMillis);
    }

    public void removeCallbacks() {
        HandlerUtils.removeCallbacks(handler);
    }

    public String getString(int res) {
        return context.getResources().getString(res);
    }

    public void finishActivity() {
        // Non-Activity contexts, such as an application context, are ignored without any effect.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public static boolean isBeanPresent(ResultBean<? extends Object> bean) {
        // This check is the same as in hasSerializableData, and the two methods differ only in the
        // element type they accept.
        return bean != null && bean.data != null;
    }

    public static boolean hasSerializableData(ResultBean<? extends Serializable> bean) {
        return bean != null && bean.data != null;
    }

    public static <T> boolean hasBeanListValue(ResultBean<List<T>> bean) {
        // An empty list counts as absent, so data = [] returns false.
        return bean != null && bean.data != null && !bean.data.isEmpty();
    }

    public static <T> boolean hasBeanItems(ListBean<T> data) {
        return data != null && data.list != null && !data.list.isEmpty();
    }

    public static <T> boolean hasBeanList(ResultBean<ListBean<T>> bean) {
        // The checks are chained left to right, so each dereference is guarded by the test before
        // it.
        return bean != null && bean.data != null && bean.data.list != null && !bean.data.list.isEmpty();
    }

    public static <T> boolean isListPresent(List<T> list) {
        return list != null && !list.isEmpty();
    }
}
