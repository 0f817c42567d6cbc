/*
 * ApiRequest for an AppConfigBean that sends the app_key resource as params.apiKey, set when
 * constructed, and overrides getActionName with a fixed decoded name.
 */
package app.config.api;

import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;

import app.api.request.ApiRequest;
import app.lib.core.model.config.AppConfigBean;

import app.core.common.StringDecoder;

public class AppKeyConfig extends ApiRequest<AppConfigBean> {

    public AppKeyConfig() {
        params.apiKey = App.getInstance().getString(R.string.app_key);
    }

    @Override
    public String getActionName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

}
