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

    private String keyword;

    private GiftPackInfo dataModel;

    @Override
    public void loadData() {
        super.loadData();

        GiftConfig request = new GiftConfig();
        request.setGiftId(keyword);
        request.setCallback(new CallbackDispatcher<GiftPackInfo>() {
            @Override
            public void onSuccess(ResultBean<GiftPackInfo> data) {
                super.onSuccess(data);
                dataModel = data.data;
                finishLoading();
                model.bindDetail(dataModel);
            }

            @Override
            public void onFailure(ResultBean<GiftPackInfo> data) {
                super.onFailure(data);
                finishLoading();
                model.bindDetail(null);
            }
        });
        request.execute();
    }

    public String getKeyword() {
        return keyword;
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        keyword = savedInstanceState
            .getString(StringDecoder.decode(new byte[] {}, new byte[] {}));
    }

    public GiftPackInfo getDataModel() {
        return dataModel;
    }

}
