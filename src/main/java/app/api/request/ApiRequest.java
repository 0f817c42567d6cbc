package app.api.request;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.lang.reflect.Field;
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
    private static final String EMPTY = "";

    public ToolQuery params = new ToolQuery();
    public JSONObject jsonParams = new JSONObject();
    public String requestBody;

    @Override
    public void doRequest() {
        loading = false;
        buildSign();
        CallbackDispatcher.dispatchStartOnMain(callback);
        if (isCancelled()) {
            return;
        }
        if (!NetworkStatus.getInstance().isConnectedWithRetry()) {
            onError(-2, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        String urlFormat = getUrlFormat();
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put(getActionName(), this.jsonParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.requestBody = jSONObject.toString();
        String format = String.format(urlFormat, new Object[]{getActionName(), this.sign});
        post(format);
    }

    public String getUrlFormat() {
        return UploadConfig.getFullUploadUrl();
    }

    public TreeMap<String, String> collectParams() throws Exception {
        TreeMap<String, String> treeMap = new TreeMap<>();
        Field[] declaredFields = this.params.getClass().getDeclaredFields();
        for (Field field : declaredFields) {
            // static fields are skipped; final fields are signed but not sent in the body
            if ((field.getModifiers() & 8) == 0) {
                field.setAccessible(true);
                Object obj = field.get(this.params);
                if (obj != null && !TextUtils.isEmpty(obj.toString())) {
                    JSONField jsonField = field.getAnnotation(JSONField.class);
                    if (jsonField != null) {
                        String name = jsonField.name();
                        treeMap.put(name, obj.toString());
                        if ((field.getModifiers() & 16) == 0) {
                            this.jsonParams.put(name, obj);
                        }
                    }
                }
            }
        }
        return treeMap;
    }

    // Builds the signature input from the sorted parameters
    public void buildSign() {
        try {
            TreeMap<String, String> collectParams = collectParams();
            StringBuilder sb = new StringBuilder();
            for (String str : collectParams.keySet()) {
                sb.append(str);
                sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                sb.append(collectParams.get(str));
                sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            appendSign(sb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Type getBeanType() {
        Type type = getClass().getGenericSuperclass();
        return HttpClient.getInstance().typeOf(type);
    }

    public void appendSign(StringBuilder sb) throws Exception {
        sb.append(getActionName());
        sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.sign = DigestUtils.getMd5(sb.toString());
        this.jsonParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), this.sign);
    }

    public void post(String str) {
        HttpClient.getInstance().post2(str, this.requestBody, new HttpCallback() {
            @Override
            public void onFailure(int i, String str1) {
                ApiRequest.this.onError(-1, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onSuccess(String str) {
                ApiRequest.this.parseResponse(str);
            }
        });
    }
}
