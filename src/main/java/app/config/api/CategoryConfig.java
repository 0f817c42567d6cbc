/*
 * Cached, paged request for GiftPackInfo that uses pages of 10 and the app_key resource as apiKey.
 * Its setters place a category id and a search word into params under a fixed decoded action name.
 */
package app.config.api;

import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;

import app.api.request.BaseCacheConfig;
import app.gift.model.GiftPackInfo;

import app.core.common.StringDecoder;

public class CategoryConfig extends BaseCacheConfig<GiftPackInfo> {
    public CategoryConfig() {
        setPageSize(10);
        params.apiKey = App.getInstance().getString(R.string.app_key);
    }

    public void setCategoryId(String categoryId) {
        params.categoryId = categoryId;
    }

    @Override
    public String getActionName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public void setWord(String word) {
        params.searchValue = word;
    }
}
