/*
 * Sends an API call as one JSON POST. Before sending, collectParams reads the fields of params by
 * reflection, keeping each non-static field that has a non-empty value and a fastjson JSONField
 * name. Each such pair goes into a sorted map for signing and, unless the field is final, into
 * jsonParams for the body. buildSign joins the sorted pairs with decoded constants, adds the
 * action name, stores the MD5 digest in sign and adds sign to jsonParams. doRequest then nests
 * jsonParams under the action name as requestBody and posts it, sending HTTP failures to onError
 * and the response text to parseResponse.
 */
package app.api.request;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.TreeMap;

import app.core.common.StringDecoder;
import app.device.DigestUtils;
import app.device.NetworkStatus;
import app.net.HttpCallback;
import app.upload.config.HttpClient;
import app.upload.config.ToolQuery;
import app.upload.config.UploadConfig;

import org.json.JSONObject;

public abstract class ApiRequest<T> extends BaseResultHandler<T> {
    /**
     * Only non-static fields of this object that carry a JSONField annotation and a non-empty
     * string form are used.
     */
    public ToolQuery params = new ToolQuery();
    /**
     * org.json put replaces a value with the same name, so signing a second time overwrites
     * entries rather than adding duplicates.
     */
    public JSONObject jsonParams = new JSONObject();
    public String requestBody;

    @Override
    public void doRequest() {
        loading = false;
        // Signing runs first so that sign and jsonParams are ready before the body and URL are
        // built; it runs even when the request turns out to be cancelled.
        buildSign();
        CallbackDispatcher.dispatchStartOnMain(callback);
        if (isCancelled()) {
            return;
        }
        // With no connection, onError gets the FAILURE code and nothing is posted.
        if (!NetworkStatus.getInstance().isConnectedWithRetry()) {
            onError(ApiConstants.ResultCodes.FAILURE, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        String urlFormat = getUrlFormat();
        JSONObject body = new JSONObject();
        try {
            // The body has one key, the action name, whose value is the collected params plus the
            // sign entry.
            body.put(getActionName(), this.jsonParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.requestBody = body.toString();
        // String.format fills the format's placeholders in order, first with the action name and
        // then with sign, and ignores any arguments left over.
        post(String.format(urlFormat, getActionName(), this.sign));
    }

    public String getUrlFormat() {
        return UploadConfig.getFullUploadUrl();
    }

    public TreeMap<String, String> collectParams() throws Exception {
        // TreeMap keeps the keys in natural string order, so the signature input does not depend
        // on reflection's field order, which Java does not fix.
        TreeMap<String, String> sortedParams = new TreeMap<>();
        for (Field field : this.params.getClass().getDeclaredFields()) {
            // static fields are skipped; final fields are signed but not sent in the body
            if ((field.getModifiers() & Modifier.STATIC) == 0) {
                field.setAccessible(true);
                Object value = field.get(this.params);
                // Null values and values whose toString is empty are left out of both maps.
                if (value != null && !TextUtils.isEmpty(value.toString())) {
                    JSONField jsonField = field.getAnnotation(JSONField.class);
                    // A field without a JSONField annotation is ignored even when it is set.
                    if (jsonField != null) {
                        String name = jsonField.name();
                        sortedParams.put(name, value.toString());
                        if ((field.getModifiers() & Modifier.FINAL) == 0) {
                            // The raw object is stored rather than its string, so numbers keep
                            // their JSON type in the body.
                            this.jsonParams.put(name, value);
                        }
                    }
                }
            }
        }
        return sortedParams;
    }

    // Builds the signature input from the sorted parameters
    public void buildSign() {
        try {
            TreeMap<String, String> params = collectParams();
            StringBuilder sb = new StringBuilder();
            // Each key and its value are followed by a decoded constant, in sorted key order,
            // before appendSign finishes the string.
            for (String key : params.keySet()) {
                sb.append(key);
                sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                sb.append(params.get(key));
                sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            appendSign(sb);
        } catch (Exception e) {
            // A failure is only printed, so sign keeps its earlier value and the request still
            // goes out.
            e.printStackTrace();
        }
    }

    @Override
    public Type getBeanType() {
        Type type = getClass().getGenericSuperclass();
        // The subclass's parameterized parent type is passed to HttpClient.typeOf, which derives
        // the returned Type.
        return HttpClient.getInstance().typeOf(type);
    }

    public void appendSign(StringBuilder sb) throws Exception {
        sb.append(getActionName());
        sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The MD5 of the whole built string becomes sign, which goes both into the URL and into
        // jsonParams.
        this.sign = DigestUtils.getMd5(sb.toString());
        this.jsonParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), this.sign);
    }

    public void post(String url) {
        HttpClient.getInstance().post(url, this.requestBody, new HttpCallback() {
            @Override
            public void onFailure(int code, String message) {
                // The HTTP code and message are discarded, and onError gets -1 with a decoded
                // message.
                ApiRequest.this.onError(-1, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onSuccess(String response) {
                ApiRequest.this.parseResponse(response);
            }
        });
    }
}
