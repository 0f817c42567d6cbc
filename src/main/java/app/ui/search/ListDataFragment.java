/*
 * Loads the detail of one gift pack, identified by an id read during restoreState. On success it
 * caches the result, hides loading and binds the result to the model. On failure it hides loading
 * and binds null, leaving the cached value untouched.
 */
package app.ui.search;

import android.os.Bundle;

import app.core.common.StringDecoder;
import app.gift.model.GiftPackInfo;
import app.net.response.bean.ResultBean;
import app.lib.core.model.gift.ListDataModel;
import app.api.request.CallbackDispatcher;
import app.config.api.GiftConfig;
import app.ui.base.BaseStateFragment;

public class ListDataFragment
        extends BaseStateFragment<ListDataModel> {

    /**
     * This field is set only in restoreState and is null when the key is missing, because
     * getString is called without a default.
     */
    private String giftId;

    private GiftPackInfo dataModel;

    @Override
    public void loadData() {
        super.loadData();

        GiftConfig request = new GiftConfig();
        request.setGiftId(giftId);
        request.setCallback(new CallbackDispatcher<GiftPackInfo>() {
            @Override
            public void onSuccess(ResultBean<GiftPackInfo> result) {
                super.onSuccess(result);
                // dataModel is replaced only on success, and result.data is stored as-is even when
                // it is null.
                dataModel = result.data;
                // Loading is hidden before binding in both branches.
                finishLoading();
                model.bindDetail(dataModel);
            }

            @Override
            public void onFailure(ResultBean<GiftPackInfo> result) {
                super.onFailure(result);
                finishLoading();
                // The model receives null, while getDataModel still returns the value from the
                // last success.
                model.bindDetail(null);
            }
        });
        request.execute();
    }

    public String getGiftId() {
        return giftId;
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        giftId = savedInstanceState
            .getString(StringDecoder.decode(new byte[] {}, new byte[] {}));
    }

    public GiftPackInfo getDataModel() {
        return dataModel;
    }

}
