/*
 * Lifecycle stages a component can be in: created, paused or resumed.
 */
package lib.common.core.state.lifecycle;

public enum LifecycleState {
    CREATED,
    PAUSED,
    RESUMED
}
