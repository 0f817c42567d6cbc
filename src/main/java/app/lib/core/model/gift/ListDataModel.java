/*
 * View contract for a gift's detail page; bindDetail receives the loaded pack.
 */
package app.lib.core.model.gift;

import app.gift.model.GiftPackInfo;
import app.lib.core.model.base.BaseModel;

/**
 * The view of a gift's detail.
 */
public interface ListDataModel extends BaseModel {

    void bindDetail(GiftPackInfo pack);
}
