/*
 * Hand-built ParameterizedType, so that a generic type made of a raw class and given type
 * arguments can be passed where reflection-based parsing expects one. Equality is checked against
 * any ParameterizedType implementation by raw type, a null owner and element-wise type arguments.
 */
package app.api.request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

/**
 * 带泛型参数的类型，如 ResultBean&lt;List&lt;T&gt;&gt;，供 json 解析使用
 */
public class TypeReference implements ParameterizedType {
    private final Class rawType;
    private final Type[] typeArguments;

    public TypeReference(Class raw, Type... args) {
        this.rawType = raw;
        // A null varargs array becomes an empty one, so the other methods never meet a null array.
        this.typeArguments = args != null ? args : new Type[0];
    }

    @Override
    public Type[] getActualTypeArguments() {
        // The clone gives callers their own array; writing into it leaves this type's arguments
        // unchanged.
        return typeArguments.clone();
    }

    @Override
    public Type getRawType() {
        return rawType;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ParameterizedType)) {
            return false;
        }
        ParameterizedType other = (ParameterizedType) o;
        return rawType.equals(other.getRawType())
                && other.getOwnerType() == null
                && Arrays.equals(typeArguments, other.getActualTypeArguments());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(typeArguments) ^ rawType.hashCode();
    }
}
