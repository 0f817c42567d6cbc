/*
 * Base view contract shared by the other model interfaces, which all require hideLoading.
 */
package app.lib.core.model.base;

/**
 * The view that a presenter drives.
 */
public interface BaseModel {

    void hideLoading();
}
