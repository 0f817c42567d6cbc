/*
 * Shows a list of GiftPackInfo items for a host search screen, shaping columns, dividers and item
 * style from the host's sort setting. The sort is read in getColumnCount, onViewCreated and
 * createItemProvider, and is matched against the same two decoded keys each time, so the column
 * count and divider width stay paired. setSearchWord resets local paging and reloads before
 * handing the new word to the host. buildArguments builds the Bundle each page is created with: an
 * optional category, a title flag and a style string.
 */
package app.gallery;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;

import app.core.common.StringDecoder;
import app.module.base.gift.GiftItemProvider;
import app.gift.model.GiftPackInfo;
import app.lib.core.model.gift.SearchResultModel;
import app.gallery.main.fragment.base.BaseListFragment;
import app.ui.search.SearchResultFragment;
import app.module.base.widget.adapter.ItemProvider;

public class GiftFragment extends BaseListFragment<SearchResultFragment, GiftPackInfo> implements SearchResultModel {

    @Override
    public String getPageName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public void onPageIdle() {
        super.onPageIdle();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_recycleview;
    }

    @Override
    public int getHeaderViewCount() {
        return 0;
    }

    @Override
    public CharSequence getEmptyText(){
        return getString(R.string.data_none);
    }

    /**
     * A case-insensitive match on the first decoded key gives 2 columns and the second gives 4. A
     * null sort or any other value falls through to 0.
     */
    @Override
    public int getColumnCount() {
        String sort = host.getSort();
        if(sort!=null && StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(sort)) {
            return 2;
        }else if(sort!=null && StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(sort)) {
            return 4;
        }
        return 0;
    }

    /**
     * The 8f divider pairs with the 2-column sort and the 5f divider with the 4-column sort; no
     * other sort changes the width. Divider height is set to 0f after either branch, so it holds
     * for every sort.
     */
    @Override
    public void onViewCreated(LayoutInflater inflater, View root) {
        super.onViewCreated(inflater, root);
        String sort = host.getSort();
        if(sort!=null && StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(sort)) {
            recyclerView.setDividerWidth(8f);
            recyclerView.setDrawCenter(true);
        }else if(sort!=null && StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(sort)) {
            recyclerView.setDividerWidth(5f);
            recyclerView.setDrawCenter(true);
        }
        recyclerView.setDividerHeight(0f);
    }

    /**
     * The provider gets the same host sort that picks the columns, so item rendering follows the
     * chosen layout.
     */
    @Override
    public ItemProvider<GiftPackInfo> createItemProvider() {
        GiftItemProvider itemProvider = new GiftItemProvider();
        itemProvider.setSettingStyle(host.getSort());
        return itemProvider;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null word with no current host word does
     * nothing. Otherwise the list is cleared, paging is reset and loadData runs, and only then
     * does host.search receive the new word.
     */
    public void setSearchWord(String searchWord) {
        if (TextUtils.equals(searchWord, host.getWord())) {
            return;
        }
        isRefreshing = true;
        dataList.clear();
        hasMore = false;
        resetPaging();
        loadData();

        host.search(searchWord);
    }

    /**
     * A null or empty categoryId leaves the category entry out of the Bundle, which is how the
     * uncategorized first tab is built. The title flag and the style from the app resources are
     * always stored.
     */
    public Bundle buildArguments(String categoryId, boolean hasTitle) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(categoryId)) {
            bundle.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), categoryId);
        }
        bundle.putBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), hasTitle);
        bundle.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), App.getInstance().getString(R.string.setting_style));
        return bundle;
    }
}
