/*
 * Builds a tabbed pager of GiftFragment pages: a first page with no category, then one page for
 * each GiftCategory returned by DownloadStore. Tab labels are collected in the same order the
 * pages are added, so tab index and page index match. The keyword field is shared across pages.
 * setKeyword either moves to tab 0 or pushes the keyword straight into the current page, and
 * onPageSelected pushes it into any page that becomes selected. onRefresh clears the keyword and
 * rebuilds every tab.
 */
package app.gallery;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.ralrivia.cctool.widget.custom.BasicHorizontalScrollView;
import com.ralrivia.danke.R;

import java.util.ArrayList;
import java.util.List;

import app.core.common.StringDecoder;
import app.gallery.main.bean.GiftCategory;
import app.lib.core.model.base.PagerModel;
import app.gallery.main.fragment.base.BasePagerFragment;
import app.tool.core.download.store.DownloadStore;
import app.ui.base.FragmentPagerBase;
import app.ui.base.BasePresenter;

public class GiftPagerFragment extends BasePagerFragment<FragmentPagerBase> implements PagerModel {

    /**
     * This is the last keyword applied. It becomes null after onRefresh and is handed to each page
     * when that page is selected.
     */
    private String keyword;
    private BasicHorizontalScrollView tabScrollView;


    @Override
    public String getPageName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_gift_pager;
    }


    @Override
    public void onViewCreated(LayoutInflater inflater, View root) {
        super.onViewCreated(inflater, root);
        tabScrollView = root.findViewById(R.id.fragment_gift_tab_scroll);
        setupTabs(DownloadStore.getInstance().getTasks());
    }


    /**
     * When the keyword changes on a later tab, the pager returns to tab 0 and notifies the change.
     * On tab 0 itself the keyword goes directly to that page. The cast holds because setupTabs
     * adds only GiftFragment pages.
     */
    public void setKeyword(String keyword) {
        if (TextUtils.equals(keyword, this.keyword)) {
            return;
        }
        this.keyword = keyword;
        int currentPosition = viewPager.getCurrentItem();
        if (currentPosition != 0) {
            setCurrentTab(0);
            notifyTabChanged(0);
        } else {
            GiftFragment fragment = (GiftFragment) host.getFragments().get(currentPosition);
            fragment.setSearchWord(this.keyword);
        }
    }

    /**
     * The host's fragments are cleared first so page indexes restart at 0 alongside the new label
     * list. Tab 0 is always the uncategorized page. Each category page gets its id as a string and
     * no title. With no categories only that one page exists, and the tab strip is hidden.
     */
    private void setupTabs(List<GiftCategory> categories) {
        List<String> tabs = new ArrayList<>();
        host.clearFragments();
        addNewTab();
        tabs.add(getString(R.string.text_new));
        if (BasePresenter.isListPresent(categories)) {
            for (GiftCategory item : categories) {
                GiftFragment fragment = new GiftFragment();
                Bundle bundle = fragment.buildArguments(String.valueOf(item.id), false);
                fragment.setArguments(bundle);
                addTab(fragment);
                tabs.add(item.name);
            }
            tabScrollView.setVisibility(View.VISIBLE);
        } else {
            tabScrollView.setVisibility(View.GONE);
        }

        pagerStrip.setStringArray(tabs.toArray(new String[0]));
        adapter.notifyDataSetChanged();
        // The limit equals the tab count, so the pager keeps neighbouring pages alive. For
        // example, 3 categories give 4 tabs and a limit of 4.
        viewPager.setOffscreenPageLimit(tabs.size());
        setCurrentTab(0);
        notifyTabChanged(0);
    }

    private void addNewTab() {
        GiftFragment fragment = new GiftFragment();
        Bundle bundle = fragment.buildArguments(null, false);
        fragment.setArguments(bundle);
        addTab(fragment);
    }

    @Override
    public void onPageSelected(int position) {
        try {
            // If the lookup or the cast fails, the exception is dropped, so selection still
            // reaches super.onPageSelected.
            GiftFragment fragment = (GiftFragment) host.getFragments().get(position);
            fragment.setSearchWord(keyword);
        } catch (Exception e) {
        }
        super.onPageSelected(position);
        try {
            // keep the selected tab in view
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Scrolls horizontally to the offset the strip reports for this tab and leaves
                    // the vertical position at 0.
                    tabScrollView.smoothScrollTo(pagerStrip.getTabOffset(position), 0);
                }
            }, 150L);
        } catch (Exception e) {

        }
    }

    @Override
    public void onPagesReady() {
    }

    /**
     * Clearing the keyword first means the rebuilt pages are selected with a null search word.
     */
    @Override
    public void onRefresh() {
        keyword = null;
        setupTabs(DownloadStore.getInstance().getTasks());
    }
}
