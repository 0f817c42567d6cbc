/*
 * Builds a JSON snapshot of device and app details and attaches it to outgoing HTTP requests, with
 * one variant each for an OkHttp Request.Builder, a plain header map and an HttpURLConnection.
 * Each variant writes the same pair. The first is the JSON encrypted by AesCrypto.encryptOrEmpty
 * under one decoded header name, and the second is a fixed decoded name and value. Every call
 * rebuilds the JSON, so the values reflect DeviceInfo and the default locale at call time.
 */
package app.api.request;

import android.content.Context;
import android.os.Build;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.Request;

import app.device.AesCrypto;
import app.device.DeviceInfo;

import app.core.common.StringDecoder;

import org.json.JSONObject;

public class RequestHeaders {

    /**
     * If encrypting or adding either header throws, a decoded header carrying the unencrypted JSON
     * is added instead. Because addHeader appends, a header added before the failure stays on the
     * builder.
     */
    public static void addRequestHeaders(Context context, Request.Builder builder) {
        String deviceInfoJson = buildDeviceInfoJson(context);
        try {
            builder.addHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), AesCrypto.encryptOrEmpty(deviceInfoJson));
            builder.addHeader(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            builder.addHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), deviceInfoJson);
            e.printStackTrace();
        }
    }


    /**
     * Writes the same headers as addRequestHeaders into the caller's map; put replaces any earlier
     * value stored under the same name.
     */
    public static void putRequestHeaders(Context context, HashMap<String, String> map) {
        String deviceInfoJson = buildDeviceInfoJson(context);
        try {
            map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AesCrypto.encryptOrEmpty(deviceInfoJson));
            map.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), deviceInfoJson);
            e.printStackTrace();
        }
    }

    /**
     * Never returns null. If a put throws, the fields already added are kept and the remaining
     * ones are skipped, so the result can be a partial object or {}.
     */
    public static String buildDeviceInfoJson(Context context) {


        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        JSONObject object = new JSONObject();
        try {
            // Text values pass through deviceInfo.urlEncode, while versionCode, the phone type and
            // the constant true are stored unencoded.
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), deviceInfo.urlEncode(deviceInfo.appVersion));
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), deviceInfo.urlEncode(deviceInfo.cpuAbi));
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), deviceInfo.urlEncode(context.getPackageName()));
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), deviceInfo.urlEncode(deviceInfo.model));
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), deviceInfo.versionCode);
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), deviceInfo.urlEncode(deviceInfo.osVersion));
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), deviceInfo.urlEncode(Build.MANUFACTURER));
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), deviceInfo.urlEncode(Build.PRODUCT));
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), deviceInfo.urlEncode(Locale.getDefault().getLanguage()));
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), deviceInfo.getPhoneType());
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), deviceInfo.urlEncode(deviceInfo.screenSize));
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), deviceInfo.urlEncode(deviceInfo.getDeviceModelName()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }


    /**
     * Uses setRequestProperty, which overwrites an existing property of the same name, and falls
     * back to the raw JSON on failure like the other variants.
     */
    public static void setConnectionHeaders(Context context, HttpURLConnection connection) {
        String deviceInfoJson = buildDeviceInfoJson(context);
        try {
            connection.setRequestProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), AesCrypto.encryptOrEmpty(deviceInfoJson));
            connection.setRequestProperty(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            connection.setRequestProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), deviceInfoJson);
            e.printStackTrace();
        }
    }

}
