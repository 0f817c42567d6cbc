/*
 * Base page that builds its own view tree and hands page logic to a host object of type P, created
 * by reflection. onCreate creates and wires the host before any view exists. onCreateView then
 * stacks an optional title bar above a frame that holds the content, a centred progress bar and a
 * full-size error text, and runs the hooks in a fixed order. Lifecycle, permission,
 * activity-result and new-intent calls are forwarded to the host, and the handler lets code post
 * work to the UI thread until onDestroy clears it.
 */
package app.gallery.main.fragment.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import app.lib.core.model.base.BaseModel;
import app.ui.base.BasePresenter;
import app.ui.base.BaseStateFragment;
import lib.common.core.page.base.PageFragment;

/**
 * A page with a presenter of type P: title bar, content, loading view and error view.
 */
public abstract class BaseFragment<P extends BaseStateFragment> extends PageFragment implements BaseModel {

    /**
     * Set in onCreate; null before that call.
     */
    public P host;

    public Activity activity;

    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    private View loadingView;

    private View errorView;

    private View contentView;

    public abstract int getLayoutId();

    public CharSequence getTitle() {
        return null;
    }

    public boolean isTitleBarEnabled() {
        // With the default getTitle returning null, no title bar is shown.
        return !TextUtils.isEmpty(getTitle());
    }

    public String getPageName() {
        return getClass().getSimpleName();
    }

    /**
     * Walks up from the concrete class toward BaseFragment and instantiates, through its
     * no-argument constructor, the first type argument that is a BasePresenter class. For example,
     * a subclass declared with a BasePresenter subtype as its argument gets a new instance of that
     * type. A failing constructor becomes IllegalStateException, and when no such argument exists
     * a plain BaseStateFragment is returned.
     */
    @SuppressWarnings("unchecked")
    private P createPresenter() {
        for (Class<?> c = getClass(); c != BaseFragment.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                    if (arg instanceof Class && BasePresenter.class.isAssignableFrom((Class<?>) arg)) {
                        try {
                            return (P) ((Class<?>) arg).newInstance();
                        } catch (Exception e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
            }
        }
        return (P) new BaseStateFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Before any view is built, the host receives the activity, the handler, this page as its
        // model, and the arguments, or an empty Bundle when there are none.
        host = createPresenter();
        host.setContext(activity);
        host.setHandler(handler);
        host.setModel(this);
        host.restoreState(getArguments() != null ? getArguments() : new Bundle());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // The title layout must inflate to a TextView. A title layout id of 0 disables the bar
        // even when a title is set.
        if (isTitleBarEnabled() && host.getTitleLayoutId() != 0) {
            TextView titleBar = (TextView) inflater.inflate(host.getTitleLayoutId(), root, false);
            titleBar.setText(getTitle());
            root.addView(titleBar);
        }
        FrameLayout frame = new FrameLayout(activity);
        // Height 0 with weight 1 makes the frame fill whatever height the title bar leaves.
        root.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        contentView = inflater.inflate(getLayoutId(), frame, false);
        // The host decides the initial visibility of the content and the loading view; the error
        // view always starts hidden.
        contentView.setVisibility(host.isShowContent() ? View.VISIBLE : View.GONE);
        frame.addView(contentView);

        loadingView = new ProgressBar(activity);
        loadingView.setVisibility(host.isShowLoading() ? View.VISIBLE : View.GONE);
        frame.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        TextView error = new TextView(activity);
        error.setText(R.string.text_load_failed);
        error.setGravity(Gravity.CENTER);
        error.setVisibility(View.GONE);
        error.setOnClickListener(v -> onReload());
        errorView = error;
        frame.addView(errorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Hooks run in this order: the subclass looks up its views, App is notified, the host
        // initialises and starts loading, and then initData and onPageIdle run.
        onViewCreated(inflater, contentView);
        App.getInstance().onViewCreated(this, contentView);
        host.onInit();
        host.loadData();
        initData();
        onPageIdle();
        return root;
    }

    /**
     * The content view is inflated: look up its views here.
     */
    public void onViewCreated(LayoutInflater inflater, View contentView) {
    }

    /**
     * The presenter is initialised: fill the views here.
     */
    public void initData() {
    }

    /**
     * The page is built and waits for its first layout.
     */
    public void onPageIdle() {
    }

    @Override
    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void showLoading() {
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    public void showErrorView() {
        hideLoading();
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Retry from the error view.
     */
    public void onReload() {
        // Switches from the error view to the spinner, then asks the host to load again.
        showLoading();
        host.loadData();
    }

    /**
     * Shows the content again, without the loading and the error view.
     */
    public void refreshView() {
        hideLoading();
        // Shows the content even if the host had it hidden at creation.
        errorView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    public void finishPage() {
        if (activity != null) {
            activity.finish();
        }
    }

    public void runOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    @Override
    public void handleNewIntent(Intent intent) {
        // getExtras returns null when the intent carries no extras, so the host may receive null.
        host.onReceiveArguments(intent.getExtras());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing is reported under getPageName, which defaults to the simple class name.
        App.getInstance().onPageStart(getPageName());
        host.onVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        App.getInstance().onPageEnd(getPageName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        host.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results go to the host only; super is not called.
        host.onPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending and delayed runnables so none of them runs after the page is gone, then
        // releases the host.
        handler.removeCallbacksAndMessages(null);
        host.onRelease();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host.onDetach();
    }
}
