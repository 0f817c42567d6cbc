/*
 * Shows a gift pack's detail screen, made of header text views, a WebView that renders the pack's
 * rich description through a JavaScript bridge object, and a bottom button that copies the pack's
 * card code. onViewCreated finds the views and calls initWebView, which sets up the WebView and
 * installs clients whose callbacks hand off to overridable hook methods. bindDetail later fills
 * the header, gives the description to the bridge and reloads currentUrl. currentUrl is shared
 * state: the page start and finish callbacks update it, and handleHttpError compares against it.
 * onDestroy clears cookies, tears down the WebView and releases the bridge.
 */
package app.gallery;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ralrivia.cctool.activity.BaseForFloatingActivity;
import com.ralrivia.cctool.app.App;
import com.ralrivia.cctool.utils.js.MPlayJs;
import com.ralrivia.danke.R;

import java.net.HttpURLConnection;

import app.gallery.main.fragment.base.BaseFragment;
import app.gift.model.GiftPackInfo;
import app.lib.core.model.gift.ListDataModel;
import app.device.IntentHelper;
import app.navigation.ActivityLauncher;
import app.text.constants.ConfigKeys;
import app.ui.search.ListDataFragment;
import app.core.common.StringDecoder;
import app.tool.core.download.store.DownloadStore;

public class GiftDetailFragment extends BaseFragment<ListDataFragment> implements ListDataModel {
    private TextView           nameView;
    private TextView           categoryView;
    /**
     * Public, and set to null in onDestroy, so code that runs after teardown sees null here.
     */
    public  WebView            webView;
    private TextView           bottomButton;
    private WebSettings        webSettings;
    private MPlayJs            playJs;
    /**
     * Replaced on every page start and finish, so after redirects it holds the latest main-frame
     * URL; bindDetail reloads whatever it holds.
     */
    private String             currentUrl = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Always a non-floating launch; see startDetail for how the intent is built.
     */
    public static void open(Context context, String giftId) {
        startDetail(context, giftId, false);
    }

    @Override
    public CharSequence getTitle() {
        return activity.getString(R.string.text_detail);
    }

    /**
     * Steps back through WebView history first; only when there is none does it finish the
     * activity and report the press as not consumed.
     */
    @Override
    public boolean handleBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            activity.finish();
            return false;
        }
    }

    @Override
    public String getPageName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_gift_detail;
    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View contentView) {
        super.onViewCreated(inflater, contentView);
        nameView = contentView.findViewById(R.id.layout_gift_detail_header_name);
        categoryView = contentView.findViewById(R.id.layout_gift_detail_header_category);
        bottomButton = contentView.findViewById(R.id.fragment_gift_detail_bottom_btn);
        bottomButton.setOnClickListener(view -> onBottomButtonClick(view));
        webView = contentView.findViewById(R.id.layout_webview);
        initWebView();
    }

    /**
     * Gated by the DownloadStore quota. With quota left, it copies the host's card code to the
     * clipboard, records it under a config key and increments the count. Without quota, it stores
     * a config value and shows the search dialog instead.
     */
    private void onBottomButtonClick(View view) {
        if (DownloadStore.getInstance().canDownloadMore()) {
            GiftPackInfo giftPack = host.getDataModel();
            IntentHelper.copyToClipboard(activity, giftPack.cardCode, true);
            ConfigKeys.putKeyValue(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), giftPack.cardCode);
            DownloadStore.getInstance().incrementCount();
        } else {
            ConfigKeys.putValue(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            App.showSearchDialog(activity);
        }
    }

    private void initWebView() {
        int sdkInt = Build.VERSION.SDK_INT;
        // On API 26 and above, the renderer gets bound priority, and passing true lets it drop
        // further while the view is not visible.
        if (sdkInt >= Build.VERSION_CODES.O) webView.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_BOUND, true);
        webSettings = webView.getSettings();
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        // File and content URIs stay loadable, but pages loaded from file URLs cannot read other
        // files or cross-origin content.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        if (sdkInt >= Build.VERSION_CODES.LOLLIPOP)
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setBlockNetworkImage(false);
        webSettings.setBlockNetworkLoads(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAppCacheEnabled(false);
        // With caching off, each load goes to the network, so a reloaded page reflects current
        // server content.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(false);
        // Pins text at 100 percent so the page layout ignores the system font scale.
        webSettings.setTextZoom(100);
        webSettings.setDefaultTextEncodingName(StringDecoder.decode(new byte[]{}, new byte[]{}));
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // The hook runs before the layout algorithm is set, so any layout algorithm chosen inside
        // it is overwritten by SINGLE_COLUMN.
        configureSettings(webSettings);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setWebViewClient(new WebViewClient() {
            public void onLoadResource(WebView view, String url) {
                // When the hook returns true, the base handler is skipped for that resource; the
                // hook currently returns false.
                if (shouldSkipResource(view, url)) return;
                super.onLoadResource(view, url);
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                currentUrl = url;
                handlePageFinished(view, url);
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                currentUrl = url;
                handlePageStarted(view, url, favicon);
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                handleReceivedError(view, errorCode, description, failingUrl);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                handleHttpError(view, request, errorResponse);
            }

            // Calling the base implementation cancels the load, which is the WebView default for
            // certificate errors.
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            public void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType, SafeBrowsingResponse callback) {
                // The callback is answered only on API 27 and above; backToSafety(true) navigates
                // away and reports the hit.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) callback.backToSafety(true);
            }

            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Returning null lets the WebView fetch the resource itself rather than using a
                // substituted response.
                if (interceptRequest(view, request)) return null;
                return super.shouldInterceptRequest(view, request);
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView the URL was handled here and must not be
                // loaded.
                if (shouldOverrideUrl(view, url)) return true;
                return super.shouldOverrideUrlLoading(view, url);
            }

            // This request-based overload does not consult the shouldOverrideUrl hook.
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }

            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Gives devices without onReceivedHttpError a way to detect error pages from the
                // page title.
                handleErrorTitle(view, title);
            }

            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
            }

            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                super.onConsoleMessage(message, lineNumber, sourceID);
            }
        });
        // Exposes the bridge to page scripts under a decoded name; bindDetail pushes the
        // description into it later.
        playJs = new MPlayJs(activity);
        webView.addJavascriptInterface(playJs, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // Only a failure of the main page triggers the error view. For example, a 404 on an image
        // URL that differs from currentUrl is ignored, while a 404 or 500 on currentUrl itself
        // shows the error view.
        int statusCode = errorResponse.getStatusCode();
        if (request.getUrl().toString().equals(currentUrl) && (HttpURLConnection.HTTP_NOT_FOUND == statusCode || HttpURLConnection.HTTP_INTERNAL_ERROR == statusCode)) {
            showErrorView();
        }
    }

    private void configureSettings(WebSettings settings) {
    }

    public boolean shouldSkipResource(WebView view, String url) {
        return false;
    }

    /**
     * Applies only below API 23, where onReceivedHttpError is never called, so status errors
     * surface only through the page title.
     */
    private void handleErrorTitle(WebView view, String title) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            if (title.contains(StringDecoder.decode(new byte[]{}, new byte[]{})) || title.contains(StringDecoder.decode(new byte[]{}, new byte[]{})) || title.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                showErrorView();
            }
    }

    /**
     * CookieSyncManager.createInstance must run before CookieManager is used on older platform
     * versions; afterwards all cookies are removed, not only this page's.
     */
    public void clearCookies() {
        CookieSyncManager.createInstance(activity);
        CookieManager.getInstance().removeAllCookie();
    }

    public void handlePageStarted(WebView view, String url, Bitmap favicon) {
    }

    /**
     * Called from onPageFinished, so the loading indicator stays up until the main page completes.
     */
    public void handlePageFinished(WebView view, String url) {
        hideLoading();
    }

    /**
     * Only host lookup, connection and timeout failures show the error view; other error codes
     * leave the page as it is.
     */
    public void handleReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_CONNECT
                || errorCode == WebViewClient.ERROR_TIMEOUT) {
            showErrorView();
        }
    }

    @Override
    public void onDestroy() {
        // Teardown order: load an empty URL, detach child views, stop loading, then destroy. The
        // field is nulled so the null check blocks a second destroy. The bridge is released last.
        super.onDestroy();
        clearCookies();
        if (webView != null) {
            webView.loadUrl("");
            webView.removeAllViews();
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        if (playJs != null) playJs.release();
    }

    /**
     * A null pack hides the WebView and the button but leaves the header text unchanged. A
     * non-null pack reloads currentUrl after the bridge has its content.
     */
    @Override
    public void bindDetail(GiftPackInfo pack) {
        if (pack != null) {
            webView.setVisibility(View.VISIBLE);
            nameView.setText(pack.name);
            // An empty or null description reaches the bridge as an empty string, never null.
            playJs.setContent(TextUtils.isEmpty(pack.richDescription) ? "" : pack.richDescription);
            webView.loadUrl(currentUrl);
            // With empty category names the category view is removed from layout (GONE), not just
            // made invisible.
            if (!TextUtils.isEmpty(pack.categoryNames)) {
                categoryView.setVisibility(View.VISIBLE);
                categoryView.setText(pack.categoryNames);
            } else categoryView.setVisibility(View.GONE);
            // The copy button appears only for packs whose isDefaultType returns true.
            bottomButton.setVisibility(pack.isDefaultType() ? View.VISIBLE : View.GONE);
        } else {
            webView.setVisibility(View.GONE);
            bottomButton.setVisibility(View.GONE);
        }
    }

    public boolean shouldOverrideUrl(WebView view, String url) {
        return false;
    }

    public boolean interceptRequest(WebView view, WebResourceRequest request) {
        return false;
    }

    /**
     * In floating mode the intent targets BaseForFloatingActivity and the launcher receives
     * ListDataFragment. Otherwise no class is set on the intent and the launcher receives this
     * fragment's class. In both modes the extras carry the gift id, a true flag and a zero.
     */
    public static void startDetail(Context context, String giftId, boolean isFloating) {
        Intent intent = new Intent();
        if (isFloating) intent.setClass(context, BaseForFloatingActivity.class);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), giftId);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
        ActivityLauncher.launchIntentWithClass(context, isFloating ? ListDataFragment.class : GiftDetailFragment.class, intent);
    }
}
