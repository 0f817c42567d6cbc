/*
 * Home screen view contract; HomeFragment implements it to receive list, config and update
 * results.
 */
package app.lib.core.view.refresh;

import app.lib.core.model.base.BaseModel;
import app.lib.core.model.net.update.UpdateInfo;

/**
 * The home page's view.
 */
public interface RefreshView extends BaseModel {

    void onListLoaded();

    void showUpdate(UpdateInfo info);

    void onConfigLoaded();
}
