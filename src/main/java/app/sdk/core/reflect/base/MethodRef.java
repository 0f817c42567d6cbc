/*
 * Builder for calling a static method by reflection. The setters record the class, the method name
 * and the parameter types, and invoke looks the method up again on every call.
 */
package app.sdk.core.reflect.base;

import java.lang.reflect.Method;

import app.reflect.Reflector;

/**
 * 静态方法的反射引用：setClass / setMethodName / setMethodParams 后 invoke(参数)。
 */
public class MethodRef<T> {

    private Class cls;
    private String methodName;
    private Class[] methodParams;

    public MethodRef<T> setClass(Class cls) {
        this.cls = cls;
        return this;
    }

    public MethodRef<T> setMethodName(String methodName) {
        this.methodName = methodName;
        return this;
    }

    public MethodRef<T> setMethodParams(Class... methodParams) {
        this.methodParams = methodParams;
        return this;
    }

    /**
     * @return 方法的返回值；类或方法找不到、调用失败时为 null
     */
    @SuppressWarnings("unchecked")
    public T invoke(Object... args) {
        try {
            Reflector reflector = new Reflector();
            reflector.targetClass = cls;
            Method method = reflector.getMethod(methodName, methodParams);
            // A null receiver works only for static methods. An instance method, a failed lookup
            // or an exception thrown by the method itself all end in the catch and give null, and
            // a void method also yields null.
            return (T) method.invoke(null, args);
        } catch (Exception e) {
            return null;
        }
    }
}
