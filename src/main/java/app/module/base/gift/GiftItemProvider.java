/*
 * Supplies the item layout and view holder for gift pack list entries. The layout is chosen from a
 * style string that callers set through setSettingStyle.
 */
package app.module.base.gift;

import android.content.Context;
import android.view.View;

import com.ralrivia.danke.R;

import app.core.common.StringDecoder;
import app.gift.model.GiftPackInfo;
import app.module.base.widget.adapter.ItemProvider;
import app.ui.holder.BaseViewHolder;
import app.gift.GiftViewHolder;

public class GiftItemProvider extends ItemProvider<GiftPackInfo> {
    private String settingStyle;

    public void setSettingStyle(String settingStyle) {
        this.settingStyle = settingStyle;
    }

    @Override
    public int getItemLayoutId(Context context, int viewType) {
        // The style is compared case-insensitively with two decoded keys: the first selects
        // fragment_gift_item_2 and the second selects fragment_gift_item_4. Null or any other
        // style falls back to fragment_gift_item.
        if (settingStyle != null && StringDecoder.decode(new byte[]{84}, new byte[]{}).equalsIgnoreCase(settingStyle)) {
            return R.layout.fragment_gift_item_2;
        }
        return (settingStyle == null || !StringDecoder.decode(new byte[]{81}, new byte[]{}).equalsIgnoreCase(settingStyle)) ? R.layout.fragment_gift_item : R.layout.fragment_gift_item_4;
    }

    @Override 
    public BaseViewHolder<GiftPackInfo> createViewHolder(View view, int viewType) {
        return new GiftViewHolder(view, this);
    }
}
