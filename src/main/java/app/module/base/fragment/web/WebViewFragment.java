/*
 * A fragment hosting a WebView that loads a URL supplied by its host, enables JavaScript and DOM
 * storage, and routes page errors to an error view. The static launchers start a transparent or
 * floating activity that hosts this fragment, with the URL placed in the intent. onViewCreated
 * installs a WebViewClient and a WebChromeClient whose callbacks update currentUrl and delegate to
 * overridable hooks. handleHttpError relies on currentUrl to react only to the main page.
 * onDestroy sets webView to null, after which runScript does nothing.
 */
package app.module.base.fragment.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ralrivia.cctool.activity.BaseForFloatingActivity;
import com.ralrivia.cctool.activity.TransparentActivity;
import com.ralrivia.danke.R;

import java.net.HttpURLConnection;

import app.core.common.StringDecoder;
import app.gallery.main.fragment.base.BaseFragment;
import app.navigation.ActivityLauncher;
import app.args.BundleArgsPresenter;

@SuppressLint({"SetJavaScriptEnabled"})
public class WebViewFragment extends BaseFragment<BundleArgsPresenter> {
    private String currentUrl;
    private TextView backView;
    private WebSettings webSettings;
    public WebView webView;
    private static final String TAG = WebViewFragment.class.getSimpleName();

    public static void launch(Context context, String url) {
        launchInternal(context, url, false);
    }

    // floating selects BaseForFloatingActivity, otherwise TransparentActivity is used. The URL and
    // a false flag go into extras under decoded keys, and ActivityLauncher is given this
    // fragment's class to host.
    public static void launchInternal(Context context, String url, boolean floating) {
        Intent intent = new Intent();
        intent.setClass(context, floating ? BaseForFloatingActivity.class : TransparentActivity.class);
        intent.putExtra(StringDecoder.decode(new byte[0], new byte[0]), url);
        intent.putExtra(StringDecoder.decode(new byte[0], new byte[0]), false);
        ActivityLauncher.launchIntentWithClass(context, WebViewFragment.class, intent);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
        int statusCode = errorResponse.getStatusCode();
        // Only a 404 or 500 on the URL currently loading counts. Failures of subresources such as
        // images or scripts also reach this callback and are ignored here.
        if (request.getUrl().toString().equals(this.currentUrl) && (HttpURLConnection.HTTP_NOT_FOUND == statusCode || HttpURLConnection.HTTP_INTERNAL_ERROR == statusCode)) {
            showErrorView();
        }
    }

    private void checkErrorTitle(WebView webView, String title) {
        // The page title is checked only below Android M, against three decoded substrings. Any
        // match shows the error view.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M &&
                (title.contains(StringDecoder.decode(new byte[0], new byte[0])) || title.contains(StringDecoder.decode(new byte[0], new byte[0])) || title.contains(StringDecoder.decode(new byte[0], new byte[0])))) {
            showErrorView();
        }
    }

    private void onBackClick(View v) {
        finishPage();
    }

    @Override 
    public boolean handleBackPressed() {
        // Going back through the WebView history consumes the press. With no history left, the
        // hosting activity is finished and false is returned.
        if (this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        } else {
            activity.finish();
            return false;
        }
    }

    @Override 
    public String getPageName() {
        return StringDecoder.decode(new byte[0], new byte[0]);
    }

    @Override 
    public void initData() {
        super.initData();
        loadUrl(host.getSubtitle());
    }

    public void handleReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Only host lookup, connection and timeout failures show the error view. Other legacy
        // error codes are left to the page itself.
        if (errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_CONNECT
                || errorCode == WebViewClient.ERROR_TIMEOUT) {
            showErrorView();
        }
    }

    @Override 
    public void onViewCreated(LayoutInflater inflater, View contentView) {
        super.onViewCreated(inflater, contentView);
        this.backView = contentView.findViewById(R.id.fragment_back);
        // The in-page back button is hidden when the host shows a title, and shown otherwise.
        this.backView.setVisibility(host.isShowTitle() ? View.GONE : View.VISIBLE);
        this.webView = contentView.findViewById(R.id.layout_webview);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later the renderer keeps bound priority. Passing true waives that
            // priority while the view is not visible.
            this.webView.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_BOUND, true);
        }
        this.webSettings = this.webView.getSettings();
        this.webSettings.setAllowContentAccess(true);
        this.webSettings.setAllowFileAccess(true);
        this.webSettings.setAllowFileAccessFromFileURLs(false);
        this.webSettings.setAllowUniversalAccessFromFileURLs(false);
        // Remote debugging is turned on only when the application info carries the debuggable
        // flag.
        WebView.setWebContentsDebuggingEnabled((contentView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // HTTPS pages are not allowed to load HTTP subresources.
            this.webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        this.webSettings.setBlockNetworkImage(false);
        this.webSettings.setBlockNetworkLoads(false);
        this.webSettings.setDomStorageEnabled(true);
        this.webSettings.setJavaScriptEnabled(true);
        this.webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        this.webSettings.setAppCacheEnabled(false);
        this.webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        this.webSettings.setLoadsImagesAutomatically(true);
        this.webSettings.setLoadWithOverviewMode(true);
        this.webSettings.setUseWideViewPort(true);
        this.webSettings.setSupportZoom(false);
        this.webSettings.setTextZoom(100);
        this.webSettings.setPluginState(WebSettings.PluginState.ON);
        // configureSettings runs after the defaults above, so a subclass can override them.
        // However, the next line sets the layout algorithm again and replaces any layout algorithm
        // chosen there.
        configureSettings(this.webSettings);
        this.webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        this.webView.setWebViewClient(new WebViewClient() { 
            public void onLoadResource(WebView view, String url) {
                if (WebViewFragment.this.interceptLoadResource(view, url)) {
                    return;
                }
                super.onLoadResource(view, url);
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // currentUrl is updated on both page start and page finish. handleHttpError
                // therefore compares against the page being loaded or the last one loaded.
                WebViewFragment.this.currentUrl = url;
                WebViewFragment.this.onPageFinish(view, url);
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                WebViewFragment.this.currentUrl = url;
                WebViewFragment.this.onPageStart(view, url, favicon);
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                WebViewFragment.this.handleReceivedError(view, errorCode, description, failingUrl);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                WebViewFragment.this.handleHttpError(view, request, errorResponse);
            }

            public void onReceivedSslError(WebView view, SslErrorHandler ignoredHandler, SslError error) {
                // The superclass default cancels the load on an SSL error.
                super.onReceivedSslError(view, ignoredHandler, error);
            }

            public void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType, SafeBrowsingResponse callback) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    // backToSafety exists only from O_MR1 onward, and true reports the hit. On
                    // older versions the callback is left untouched.
                    callback.backToSafety(true);
                }
            }

            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Returning null tells the WebView to load the resource itself.
                if (WebViewFragment.this.interceptRequest(view, request)) {
                    return null;
                }
                return super.shouldInterceptRequest(view, request);
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A true from the hook means the subclass has handled the URL, and the WebView
                // does not load it.
                if (WebViewFragment.this.shouldOverrideUrl(view, url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        this.webView.setWebChromeClient(new WebChromeClient() { 
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }

            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                WebViewFragment.this.checkErrorTitle(view, title);
            }

            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
            }

            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                super.onConsoleMessage(message, lineNumber, sourceID);
            }
        });
        this.backView.setOnClickListener(v -> onBackClick(v));
    }

    // Runs JavaScript on the main thread. Calls from other threads are posted through
    // runOnUiThread, while calls already on the main looper run immediately.
    public void runScript(final String javaScript, final ValueCallback valueCallback) {
        Runnable runnable = new Runnable() { 
            public void run() {
                if (WebViewFragment.this.webView != null) {
                    // KitKat and later use evaluateJavascript, and a no-op callback is supplied
                    // when the caller passes none. Older versions load the script as a URL, so the
                    // script needs the javascript: scheme there.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        ValueCallback callback = valueCallback;
                        if (callback == null) {
                            callback = new ValueCallback() { 
                                public void onReceiveValue(Object value) {
                                }
                            };
                        }
                        WebViewFragment.this.webView.evaluateJavascript(javaScript, callback);
                        return;
                    }
                    WebViewFragment.this.webView.loadUrl(javaScript);
                }
            }
        };
        if (Looper.getMainLooper() != Looper.myLooper()) {
            runOnUiThread(runnable);
        } else {
            runnable.run();
        }
    }

    public void clearCookies() {
        // createInstance runs before CookieManager is used so the sync manager exists on older
        // Android versions. removeAllCookie then clears every cookie in the app's WebView cookie
        // store, not just this page's.
        CookieSyncManager.createInstance(this.activity);
        CookieManager.getInstance().removeAllCookie();
    }

    public void executeScript(String javaScript) {
        runScript(javaScript, null);
    }

    // Both interception hooks return false by default. A true from interceptLoadResource skips the
    // superclass onLoadResource call.
    public boolean interceptLoadResource(WebView view, String url) {
        return false;
    }

    public boolean interceptRequest(WebView view, WebResourceRequest request) {
        return false;
    }

    @Override 
    public int getLayoutId() {
        return R.layout.layout_webview;
    }

    @Override 
    public boolean isTitleBarEnabled() {
        return true;
    }

    // The loading indicator is hidden whenever any page finishes, including pages reached by
    // navigating inside the view.
    public void onPageFinish(WebView view, String url) {
        hideLoading();
    }

    public void onPageStart(WebView view, String url, Bitmap favicon) {
    }

    public boolean shouldOverrideUrl(WebView view, String url) {
        return false;
    }

    public void loadUrl(String url) {
        this.webView.loadUrl(url);
    }

    @Override 
    public void onDestroy() {
        // Cookies are cleared on every destroy, then the view is stopped, its children are
        // removed, and it is destroyed. Setting the field to null makes any later runScript call
        // do nothing.
        super.onDestroy();
        clearCookies();
        if (this.webView != null) {
            this.webView.loadUrl("");
            this.webView.removeAllViews();
            this.webView.stopLoading();
            this.webView.destroy();
            this.webView = null;
        }
    }

    // A hook called from onViewCreated after the default settings are applied; the body is empty
    // here.
    public void configureSettings(WebSettings webSettings) {
    }
}
