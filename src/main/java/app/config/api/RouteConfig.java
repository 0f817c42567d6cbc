package app.config.api;

import app.api.request.ApiRequest;
import app.sdk.core.model.common.route.RouteInfo;

import app.sdk.core.StringDecoder;

public class RouteConfig extends ApiRequest<RouteInfo> {
    @Override
    public String getActionName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
