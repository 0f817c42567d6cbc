package app.config.api;

import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;

import app.api.request.BaseSettings;
import app.sdk.core.model.AccountInfo;

import app.sdk.core.StringDecoder;

public class AccountConfig extends BaseSettings<AccountInfo> {
    public AccountConfig() {
        params.appKey = App.getInstance().getString(R.string.app_key);
    }

    @Override
    public String getActionName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
