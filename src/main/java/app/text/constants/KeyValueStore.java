/*
 * Stores string values in one JSON object per id, kept in TextInitializer.preferences.
 */
package app.text.constants;

import org.json.JSONException;
import org.json.JSONObject;

import lib.base.core.device.config.TextInitializer;

/**
 * 记录：每个 id 一条 JSON 对象，key -> value（TextInitializer.init 之后可用）。
 */
public class KeyValueStore {

    /**
     * The read, change and write all happen under the class lock, so concurrent puts to the same
     * id don't drop each other's keys, and apply writes to disk in the background. A missing id
     * starts from an empty object; JSON that cannot be parsed is logged and nothing is saved.
     */
    public static synchronized void put(String id, String key, String value) {
        try {
            JSONObject record = new JSONObject(TextInitializer.preferences.getString(id, "{}"));
            record.put(key, value);
            TextInitializer.preferences.edit().putString(id, record.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
