/*
 * ApiRequest for a single GiftPackInfo, identified by the id that setGiftId writes into params.id,
 * under a fixed decoded action name.
 */
package app.config.api;

import app.api.request.ApiRequest;
import app.gift.model.GiftPackInfo;

import app.core.common.StringDecoder;

public class GiftConfig extends ApiRequest<GiftPackInfo> {
    @Override
    public String getActionName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public void setGiftId(String giftId) {
        params.id = giftId;
    }

}
