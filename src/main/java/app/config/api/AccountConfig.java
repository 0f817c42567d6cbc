/*
 * Request settings typed to GiftCategory. The constructor fills params.apiKey from the app_key
 * string resource, and getActionName returns a fixed decoded name.
 */
package app.config.api;

import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;

import app.api.request.BaseSettings;
import app.gallery.main.bean.GiftCategory;

import app.core.common.StringDecoder;

public class AccountConfig extends BaseSettings<GiftCategory> {
    public AccountConfig() {
        params.apiKey = App.getInstance().getString(R.string.app_key);
    }

    @Override
    public String getActionName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
