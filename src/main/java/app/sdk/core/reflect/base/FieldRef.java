/*
 * Holds a class, a field name and a fallback value; every setter returns this, so the calls can be
 * chained.
 */
package app.sdk.core.reflect.base;

/**
 * 字段的反射引用：所在类、字段名及取不到时的默认值。
 */
public class FieldRef<T> {

    private Class cls;
    private String fieldName;
    private T defaultValue;

    public FieldRef<T> setClass(Class cls) {
        this.cls = cls;
        return this;
    }

    public FieldRef<T> setFieldName(String fieldName) {
        this.fieldName = fieldName;
        return this;
    }

    public FieldRef<T> setDefaultValue(T defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }
}
