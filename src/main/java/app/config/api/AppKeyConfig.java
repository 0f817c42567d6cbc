package app.config.api;

import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;

import app.api.request.ApiRequest;
import app.sdk.core.model.key.AppKeyInfo;

import app.sdk.core.StringDecoder;

public class AppKeyConfig extends ApiRequest<AppKeyInfo> {

    public AppKeyConfig() {
        params.giftId = App.getInstance().getString(R.string.app_key);
    }

    @Override
    public String getActionName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

}
