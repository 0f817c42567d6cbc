/*
 * ApiRequest typed to UpdateInfo whose only change is a fixed decoded action name.
 */
package app.config.api;

import app.api.request.ApiRequest;
import app.lib.core.model.net.update.UpdateInfo;

import app.core.common.StringDecoder;

public class RouteConfig extends ApiRequest<UpdateInfo> {
    @Override
    public String getActionName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
