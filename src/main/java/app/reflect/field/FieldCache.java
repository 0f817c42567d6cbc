/*
 * Binds a FieldRef for an int field, defaulting to 0, on a class loaded by decoded name. cls is
 * declared first, so it is set before mContainerId reads it.
 */
package app.reflect.field;

import app.sdk.core.reflect.base.FieldRef;
import app.reflect.Reflector;
import app.core.common.StringDecoder;

//字段缓存 类
public class FieldCache {
    public static final Class cls = Reflector.load(StringDecoder.decode(new byte[]{}, new byte[]{}));
    public final static FieldRef<Integer> mContainerId = new FieldRef<Integer>().setClass(cls)
            .setFieldName(StringDecoder.decode(new byte[]{}, new byte[]{}))
            .setDefaultValue(0);
}
