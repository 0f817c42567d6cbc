/*
 * Only a class key; the private constructor forbids instances.
 */
package lib.common.core.event;

/**
 * 事件组件的类型键：BaseActivity 在 onResume/onPause 时以它向 ComponentRegistry 登记自己。
 */
public final class EventManager {

    private EventManager() {
    }
}
