/*
 * Lazily created singleton that wraps fastjson's static JSON methods for parsing and writing.
 */
package app.sdk.core.device;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;
import java.util.List;

/**
 * json 解析与生成（fastjson）
 */
public class JsonHelper {
    private static volatile JsonHelper instance;

    private JsonHelper() {
    }

    public static JsonHelper getInstance() {
        if (instance == null) {
            synchronized (JsonHelper.class) {
                if (instance == null) {
                    instance = new JsonHelper();
                }
            }
        }
        return instance;
    }

    /**
     * This Type overload handles generic targets, such as a ResultBean of a ListBean, which a
     * Class object cannot express.
     */
    public <T> T fromJson(String json, Type type) {
        return JSON.parseObject(json, type);
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    /**
     * fastjson 按对象自身的类生成 json，type 不参与
     */
    public String toJson(Object object, Type type) {
        return JSON.toJSONString(object);
    }

    /**
     * Expects a JSON array at the top level rather than an object.
     */
    public <T> List<T> fromJsonList(String json, Class<T> clazz) {
        return JSON.parseArray(json, clazz);
    }
}
