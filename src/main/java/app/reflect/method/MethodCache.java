/*
 * Holds method handles for one class loaded by a decoded name. Each MethodRef pairs a decoded
 * method name with parameter types, and those types select the overload: a String alone, or a
 * String with a String, int or long second argument.
 */
package app.reflect.method;

import app.sdk.core.reflect.base.MethodRef;
import app.reflect.Reflector;
import app.core.common.StringDecoder;

/**
 * Static fields initialize in declaration order, so cls is loaded before any setClass call reads
 * it.
 */
public final class MethodCache {
    //class
    public static final Class cls = Reflector.load(StringDecoder.decode(new byte[]{}, new byte[]{}));
    // 获取属性的值
    public final static MethodRef<String> get = new MethodRef<String>()
            .setClass(cls)
            .setMethodName(StringDecoder.decode(new byte[]{}, new byte[]{}))
            .setMethodParams(String.class);
    // 获取属性的值
    public final static MethodRef getWithDefault = new MethodRef<String>()
            .setClass(cls)
            .setMethodName(StringDecoder.decode(new byte[]{}, new byte[]{}))
            .setMethodParams(String.class, String.class);

    // 获取属性的值
    public final static MethodRef<Integer> getInt = new MethodRef<Integer>()
            .setClass(cls)
            .setMethodName(StringDecoder.decode(new byte[]{}, new byte[]{}))
            .setMethodParams(String.class, int.class);

    public final static MethodRef getLong = new MethodRef<Long>()
            .setClass(cls)
            .setMethodName(StringDecoder.decode(new byte[]{}, new byte[]{}))
            .setMethodParams(String.class, long.class);

}
