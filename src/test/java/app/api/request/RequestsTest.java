/*
 * Robolectric tests for API requests and their plumbing: response parsing and callback dispatch,
 * parameter collection and signing, the HTTP client against a local server, and the refresh
 * presenter that chains three requests. Callbacks are captured by dynamic proxies that append each
 * call's name, result code and thread to one shared list. Each test can therefore assert both the
 * order of the calls and the thread they ran on.
 */
package app.api.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import com.alibaba.fastjson.annotation.JSONField;
import com.ralrivia.cctool.app.App;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import app.config.api.AccountConfig;
import app.config.api.AppKeyConfig;
import app.config.api.CategoryConfig;
import app.config.api.GiftConfig;
import app.config.api.RouteConfig;
import app.gallery.main.bean.GiftCategory;
import app.gift.model.GiftPackInfo;
import app.lib.core.view.refresh.RefreshView;
import app.net.HttpCallback;
import app.net.response.bean.ResultBean;
import app.presenter.RefreshPresenter;
import app.tool.core.download.store.DownloadStore;
import app.upload.config.HttpClient;
import app.upload.config.ToolQuery;

@RunWith(RobolectricTestRunner.class)
public class RequestsTest {

    /**
     * Synchronized because recorder proxies may be called from background threads while the test
     * thread reads the list.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    /** Records each call as name[:code][@bg] (@bg: not on the main thread). */
    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        // Every proxied method returns null, so the proxy suits only callbacks that return void.
        // The code suffix is added only when the first argument is a ResultBean: onFinish given a
        // bean with code 5 on the main thread records onFinish:5.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            String s = m.getName() + (a != null && a[0] instanceof ResultBean
                    ? ":" + ((ResultBean<?>) a[0]).code : "");
            calls.add(s + (Looper.myLooper() == Looper.getMainLooper() ? "" : "@bg"));
            return null;
        });
    }

    /**
     * The cast to ApiRequest<Object> lets one raw ResultCallback proxy serve a request of any
     * result type.
     */
    @SuppressWarnings("unchecked")
    private <R extends ApiRequest<?>> R withRecorder(R request) {
        ((ApiRequest<Object>) request).setCallback(recorder(ResultCallback.class));
        return request;
    }

    /** The server's answer: the result sits under the request's own (hidden) action name. */
    private static String body(ApiRequest<?> request, String result) throws Exception {
        // Wraps the result in an object keyed by the action name, so a result {code:0} for action
        // n becomes {n:{code:0}}; org.json reads the single-quoted test strings leniently.
        return new JSONObject().put(request.getActionName(), new JSONObject(result)).toString();
    }

    @Test
    public void parsedSuccessReachesCallbacksOnMainThread() throws Exception {
        AppKeyConfig request = withRecorder(new AppKeyConfig());
        String answer = body(request, "{'code':0,'data':{'message':'m','url':'u','maxCount':3}}");
        // Parsing runs on another thread and is joined first, so the still-empty list shows that
        // callbacks are posted to the main looper and not run inline; idling the looper then
        // delivers them.
        Thread network = new Thread(() -> request.parseResponse(answer));
        network.start();
        network.join();
        assertTrue(calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("onSuccess:0", "onFinish:0"), calls);
        assertEquals(3, request.bean.data.maxCount);
        assertTrue(request.loading);
    }

    @Test
    public void failureCodeReachesOnFailureAndReloginClearsLogin() throws Exception {
        SharedPreferences prefs = App.getInstance().getPreferences();
        // One round uses an ordinary failure code and one uses RELOGIN, which must also remove the
        // stored token. The token is written again each round, so both rounds start logged in.
        for (int code : new int[]{5, ApiConstants.ResultCodes.RELOGIN}) {
            prefs.edit().putString(App.KEY_TOKEN, "t").commit();
            calls.clear();
            RouteConfig request = withRecorder(new RouteConfig());
            // Any failing code makes parseResponse return false, and onFailure then onFinish still
            // arrive through the main looper.
            assertFalse(request.parseResponse(body(request, "{'code':" + code + "}")));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(List.of("onFailure:" + code, "onFinish:" + code), calls);
            assertEquals(code != ApiConstants.ResultCodes.RELOGIN, prefs.contains(App.KEY_TOKEN));
        }
    }

    @Test
    public void badBodyGivesFailure() throws Exception {
        GiftConfig request = withRecorder(new GiftConfig());
        // A non-JSON body and a JSON value that is not a result object both give the generic
        // FAILURE code, each with its own onFailure and onFinish pair in order.
        assertFalse(request.parseResponse("no json"));
        // JSON, but its data is no result bean
        assertFalse(request.parseResponse(new JSONObject().put(request.getActionName(), "x").toString()));
        int f = ApiConstants.ResultCodes.FAILURE;
        assertEquals(List.of("onFailure:" + f, "onFinish:" + f, "onFailure:" + f, "onFinish:" + f), calls);
    }

    @Test
    public void listAndPageParseIntoTypedBeans() throws Exception {
        AccountConfig list = new AccountConfig();
        // parseResponse returns true here even though the code is 999, unlike RouteConfig with a
        // non-zero code above.
        assertTrue(list.parseResponse(body(list, "{'code':999,'data':[{'id':4,'name':'games'}]}")));
        // The element is read as Object and then cast, so the test really checks that the element
        // is a GiftCategory and not a generic JSON map.
        Object category = list.bean.data.get(0);
        assertEquals("games", ((GiftCategory) category).name);

        CategoryConfig page = new CategoryConfig();
        assertTrue(page.parseResponse(body(page, "{'code':0,'data':{'list':[{'id':'p1','giftPackName':'Pack'}]}}")));
        Object pack = page.bean.data.list.get(0);
        assertEquals("p1", ((GiftPackInfo) pack).packId);
        assertEquals("Pack", ((GiftPackInfo) pack).name);
    }

    /**
     * Each field exercises one signing rule: static fields are skipped, final fields join the
     * signature but are not sent, and empty strings are left out.
     */
    public static class Query extends ToolQuery {
        @JSONField(name = "s")
        public static String skipped = "S";
        @JSONField(name = "f")
        public final String signedOnly;
        @JSONField(name = "v")
        public String value = "V";
        @JSONField(name = "e")
        public String empty = "";

        Query(String signedOnly) {
            this.signedOnly = signedOnly;
        }
    }

    @Test
    public void signCoversNonEmptyFieldsAndFinalOnesAreNotSent() throws Exception {
        GiftConfig gift = new GiftConfig();
        gift.setGiftId("7");
        // xApiHost=1 appears beside each request's own fields in the collected parameters.
        assertEquals("{id=7, xApiHost=1}", gift.collectParams().toString());
        assertEquals("{apiKey=danke, xApiHost=1}", new AppKeyConfig().collectParams().toString());

        String[] signs = new String[2];
        for (int i = 0; i < 2; i++) {
            GiftConfig request = new GiftConfig();
            request.params = new Query("F" + i);
            // buildSign fills both jsonParams and sign, so it must run before either is read.
            request.buildSign();
            assertEquals("{f=F" + i + ", v=V}", request.collectParams().toString());
            assertFalse(request.jsonParams.has("f"));
            assertEquals("V", request.jsonParams.get("v"));
            // The sign is 32 lowercase hex digits and is also written into the JSON that is sent.
            assertTrue(request.sign.matches("[0-9a-f]{32}") && request.jsonParams.toString().contains(request.sign));
            signs[i] = request.sign;
        }
        // Only the final field differs between the two rounds, so two different signs prove that
        // the field is signed even though it is never sent.
        assertNotEquals(signs[0], signs[1]);
    }

    @Test
    public void httpClientGetAndFormPostAnsweredByLocalServer() throws Exception {
        // Port 0 lets the system pick a free port. The handler echoes the method and the body, so
        // each answer shows what was sent.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] in = exchange.getRequestBody().readAllBytes();
            byte[] out = (exchange.getRequestMethod() + " " + new String(in, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        List<String> answers = new ArrayList<>();
        try {
            answers.add(await(cb -> HttpClient.getInstance().get(url, cb)));
            // The form body arrives URL-encoded, so it is decoded before the check; the JSON ends
            // up as the value of a single form field.
            answers.add(URLDecoder.decode(await(cb -> HttpClient.getInstance().postForm(url, "{\"a\":\"1 2\"}", false, cb)), "UTF-8"));
        } finally {
            server.stop(0);
        }
        assertEquals("GET ", answers.get(0));
        assertTrue(answers.get(1), answers.get(1).startsWith("POST ") && answers.get(1).endsWith("={\"a\":\"1 2\"}"));
        // After the server stops, the same GET reports code -1 through onFailure and does not
        // throw.
        assertEquals("failure:-1", await(cb -> HttpClient.getInstance().get(url, cb)));
    }

    /**
     * Blocks until either callback fires and fails the test after 20 seconds; the one-element
     * array lets the anonymous callback hand back its result.
     */
    private static String await(Consumer<HttpCallback> call) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        String[] result = new String[1];
        call.accept(new HttpCallback() {
            @Override
            public void onSuccess(String body) {
                result[0] = body;
                done.countDown();
            }

            @Override
            public void onFailure(int code, String message) {
                result[0] = "failure:" + code;
                done.countDown();
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return result[0];
    }

    @Test
    public void refreshPresenterStoresConfigAndCategoriesAndShowsUpdate() throws Exception {
        List<ApiRequest<?>> sent = new ArrayList<>();
        // Overriding request keeps each request together with its callback, so the test answers
        // requests itself by calling parseResponse.
        RefreshPresenter presenter = new RefreshPresenter() {
            @Override
            public <T> void request(ApiRequest<T> request, ResultCallback<T> callback) {
                request.setCallback(callback);
                sent.add(request); // answered below through the request's own parser, not sent
            }
        };
        presenter.setContext(App.getInstance());
        presenter.setModel(recorder(RefreshView.class));
        // onInit then onVisible send exactly three requests, in this order: app key, account, then
        // route.
        presenter.onInit();
        presenter.onVisible();
        assertTrue(sent.get(0) instanceof AppKeyConfig && sent.get(1) instanceof AccountConfig && sent.get(2) instanceof RouteConfig);
        sent.get(0).parseResponse(body(sent.get(0), "{'code':0,'data':{'message':'m','url':'u','maxCount':3}}"));
        sent.get(1).parseResponse(body(sent.get(1), "{'code':0,'data':[{'id':4,'name':'games'}]}"));
        sent.get(2).parseResponse(body(sent.get(2), "{'code':0,'data':{'versionCode':9}}"));
        // The view receives the config and list callbacks, and the route answer is followed by
        // hideLoading and showUpdate.
        assertEquals(List.of("onConfigLoaded", "onListLoaded", "hideLoading", "showUpdate"), calls);
        // Parsed results are also kept in the shared DownloadStore: maxCount 3 comes from the
        // first answer and the category name from the second.
        assertEquals(3, DownloadStore.getInstance().getCurrentTask().maxCount);
        assertEquals("games", DownloadStore.getInstance().getTasks().get(0).name);
    }
}
