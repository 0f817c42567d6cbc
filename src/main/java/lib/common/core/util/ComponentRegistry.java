/*
 * Maps a component type to its current owner, held weakly so the registration does not keep the
 * owner alive; attaching again for the same type replaces the earlier owner.
 */
package lib.common.core.util;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 按组件类型登记当前承载它的对象（如前台 Activity 之于 EventManager）。
 */
public class ComponentRegistry {

    private static final ComponentRegistry instance = new ComponentRegistry();

    private final Map<Class, WeakReference<Object>> components = new HashMap<>();

    public static ComponentRegistry getInstance() {
        return instance;
    }

    public synchronized void attach(Object owner, Class type) {
        components.put(type, new WeakReference<>(owner));
    }
}
