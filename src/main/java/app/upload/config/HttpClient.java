/*
 * Sends asynchronous HTTP GET and POST requests through OkHttp and hands the outcome to an
 * HttpCallback as either the response body string or a failure with code -1. A lazily created
 * singleton builds a client whose interceptor asks the current HeaderProvider to add headers to
 * each request, while a second, lazily built plain client with the same 20-second timeouts sends
 * requests without them. GETs use the plain client; POSTs choose by the useHeaders flag. The
 * typeOf helpers take a parameterized type's arguments and pair them with ResultBean.
 */
package app.upload.config;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import app.core.common.StringDecoder;
import app.api.request.TypeReference;
import app.net.HttpCallback;
import app.net.response.bean.ListBean;
import app.net.response.bean.ResultBean;
import app.util.log.LogUtils;

/**
 * Http请求客户端
 */
public class HttpClient {

    public static final int READ_TIMEOUT_SECONDS = 20;//读取超时20秒
    public static final int WRITE_TIMEOUT_SECONDS = 20;//写入超时20秒
    public static final int CONNECT_TIMEOUT_SECONDS = 20;//请求连接超时20秒
    private static final String CONTENT_PARAM_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});//表单内容参数键
    private static final String TAG = HttpClient.class.getSimpleName();
    private static final MediaType MEDIA_TYPE = MediaType.parse(StringDecoder.decode(new byte[]{}, new byte[]{}));//媒体类型
    /**
     * Static but assigned only in the constructor, so it stays null until getInstance has run
     * once.
     */
    private static OkHttpClient client;//带请求头的请求客户端
    /**
     * Created on first use by buildCall or newPlainCall, whichever comes first.
     */
    private static OkHttpClient plainClient;//不带请求头的请求客户端
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile HttpClient instance;//http请求客户端实例
    /**
     * Read by the interceptor on every request, so a provider set after construction still applies
     * to later requests.
     */
    private HeaderProvider headerProvider;//头提供者

    private HttpClient() {
        client = buildClient();
    }

    private void enqueueRequest(Request request, boolean useHeaders, final HttpCallback onRequestAction) {
        // useHeaders true routes through the intercepted client, false through the plain client.
        Call call = useHeaders ? client.newCall(request) : newPlainCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (onRequestAction != null) {
                    // Network errors and cancellations report code -1 with a fixed message; the
                    // IOException itself is not passed on.
                    onRequestAction.onFailure(-1, StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status is turned into an exception so it falls into the same
                    // failure path as read errors.
                    if (!response.isSuccessful()) {
                        throw new IOException(response.message());
                    }
                    if (onRequestAction != null) {
                        // The body is read only when a callback exists, and decoded with the
                        // platform default charset.
                        byte[] bytes = response.body().bytes();
                        String result = new String(bytes);
                        onRequestAction.onSuccess(result);
                    }
                } catch (Exception e) {
                    if (onRequestAction != null) {
                        onRequestAction.onFailure(-1, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                } finally {
                    // Closing in finally releases the connection whether or not the body was read.
                    response.close();
                }
            }
        });
    }

    private Call buildCall(String url) {
        // Same configuration as newPlainCall, so either method can create the shared plain client.
        if (plainClient == null) {
            plainClient = new OkHttpClient.Builder()
                    .readTimeout(HttpClient.READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(HttpClient.WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .connectTimeout(HttpClient.CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .build();
        }

        // A bare GET with no extra headers; Request.Builder.url throws on a malformed URL, before
        // anything is enqueued.
        Request request = new Request.Builder().url(url).build();
        return plainClient.newCall(request);
    }

    public static HttpClient getInstance() {
        // The outer check skips the lock once created; the inner check stops two racing threads
        // from both constructing.
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    public static void init() {

    }

    /**
     * Static accessor the interceptor uses to read the provider of the given instance.
     */
    public static HeaderProvider getHeaderProvider(HttpClient instance) {
        return instance.headerProvider;
    }

    public void setHeaderProvider(HeaderProvider provider) {
        this.headerProvider = provider;
    }

    public void get(String url, final HttpCallback onRequestAction) {
        // Decodes with the platform's default charset name.
        getWithCharset(url, Charset.defaultCharset().name(), onRequestAction);
    }

    public void getWithCharset(String url, final String charset, final HttpCallback onRequestAction) {
        //创建call对象
        Call call = buildCall(url);
        //加入请求队列
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                if (onRequestAction != null) {
                    onRequestAction.onFailure(-1, StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException(response.message());
                    }
                    byte[] bytes = response.body().bytes();
                    // An unsupported charset name throws here and is reported through onFailure
                    // like any other error.
                    String result = new String(bytes, charset);
                    if (onRequestAction != null) {
                        onRequestAction.onSuccess(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (onRequestAction != null) {
                        onRequestAction.onFailure(-1, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                } finally {
                    response.close();
                }
            }
        });
    }

    private OkHttpClient buildClient() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // Level NONE leaves the logging interceptor in the chain but makes it log nothing.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        return new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        Request.Builder builder = request.newBuilder();
                        // The provider is looked up per request; with none set, the request goes
                        // out unchanged.
                        if (getHeaderProvider(HttpClient.this) != null) {
                            getHeaderProvider(HttpClient.this).addHeaders(builder);
                        }
                        request = builder.build();
                        return chain.proceed(request);
                    }
                })
                .addInterceptor(loggingInterceptor)
                .readTimeout(HttpClient.READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(HttpClient.WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .connectTimeout(HttpClient.CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
    }

    public void postForm(String url, String jsonContent, boolean useHeaders, final HttpCallback onRequestAction) {
        // Logs the URL and the raw content before sending.
        LogUtils.logObjects(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), url);
        LogUtils.logObjects(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), jsonContent);
        // The whole content string becomes one form field under CONTENT_PARAM_KEY, sent
        // URL-encoded as form data.
        RequestBody body = new FormBody.Builder()
                .add(CONTENT_PARAM_KEY, jsonContent)
                .build();
        postBody(url, body, useHeaders, onRequestAction);
    }

    public void postBody(String url, RequestBody body, boolean useHeaders, final HttpCallback onRequestAction) {
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // Returns immediately; the outcome arrives on an OkHttp dispatcher thread through the
        // callback.
        enqueueRequest(request, useHeaders, onRequestAction);
    }


    public void post(String url, String content, final HttpCallback responseAction) {
        // Always sends with headers from the HeaderProvider.
        postForm(url, content, true, responseAction);
    }

    public Call newPlainCall(Request request) {
        if (plainClient == null) {
            plainClient = new OkHttpClient.Builder()
                    .readTimeout(HttpClient.READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(HttpClient.WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .connectTimeout(HttpClient.CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .build();
        }
        return plainClient.newCall(request);
    }

    public Type typeOf(Type type) {
        // type must be a ParameterizedType, otherwise the cast throws ClassCastException; for a
        // type Foo<User> the arguments are [User].
        Type[] types = ((ParameterizedType) type).getActualTypeArguments();
        // Pairs ResultBean.class with the extracted arguments; for Foo<User> that is ResultBean
        // with User.
        return new TypeReference(ResultBean.class, types) {
        };
    }

    public Type typeOfList(Type type) {
        Type[] types = ((ParameterizedType) type).getActualTypeArguments();
        // Nests the arguments one level deeper: for Foo<User> this pairs ResultBean with a List of
        // User.
        return new TypeReference(ResultBean.class, new TypeReference(List.class, types) {
        }) {
        };
    }

    public Type typeOfNested(Type type) {
        Type[] types = ((ParameterizedType) type).getActualTypeArguments();
        // Same as typeOfList but with ListBean as the inner container.
        return new TypeReference(ResultBean.class, new TypeReference(ListBean.class, types) {
        }) {
        };
    }

    /**
     * Implementations add headers by mutating the builder; called once per request on the thread
     * executing the call.
     */
    public interface HeaderProvider {
        void addHeaders(Request.Builder builder);
    }
}
