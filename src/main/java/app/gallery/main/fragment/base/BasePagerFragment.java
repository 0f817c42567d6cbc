/*
 * Hosts a tab row over a ViewPager whose pages are the fragments held by host. The adapter reads
 * the page list and the count from host on every call. A tab tap and a swipe both end in
 * onPageSelected, which records the index in host and highlights the tab. onPagesReady runs only
 * after the pager, adapter and listener are wired, so subclasses can add their tabs there.
 */
package app.gallery.main.fragment.base;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralrivia.cctool.widget.custom.PagerStrip;
import com.ralrivia.danke.R;

import app.ui.base.FragmentPagerBase;
import lib.common.core.page.base.PageFragment;

/**
 * A page of tabs: a tab row over a pager of the presenter's pages.
 */
public abstract class BasePagerFragment<P extends FragmentPagerBase> extends BaseFragment<P> implements ViewPager.OnPageChangeListener {

    public ViewPager viewPager;

    public PagerStrip pagerStrip;

    public FragmentStatePagerAdapter adapter;

    @Override
    public void onViewCreated(LayoutInflater inflater, View contentView) {
        super.onViewCreated(inflater, contentView);
        viewPager = contentView.findViewById(R.id.layout_viewpager);
        pagerStrip = contentView.findViewById(R.id.pager_strip);
        pagerStrip.setOnTabClickListener(this::setCurrentTab);
        // With this behaviour only the current page is resumed, and its neighbours stop at
        // started.
        adapter = new FragmentStatePagerAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return (Fragment) host.getFragments().get(position);
            }

            @Override
            public int getCount() {
                return host.getFragmentCount();
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // A page that is no longer in host's list reports POSITION_NONE, so
                // notifyDataSetChanged removes it instead of keeping it at its old place.
                return host.getFragments().contains(object) ? host.getFragments().indexOf(object) : POSITION_NONE;
            }
        };
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        onPagesReady();
    }

    public void addTab(PageFragment fragment) {
        // Only host's list changes here. The adapter reads its count from host, so the new page
        // appears once the adapter is notified.
        host.addFragment(fragment);
    }

    public void setCurrentTab(int position) {
        // When the position changes, the pager calls onPageSelected, which updates host and the
        // tab row.
        viewPager.setCurrentItem(position);
    }

    public void notifyTabChanged(int position) {
        host.setCurrentIndex(position);
        pagerStrip.setSelectedTab(position);
    }

    @Override
    public void onPageSelected(int position) {
        notifyTabChanged(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * The pager is set up.
     */
    public abstract void onPagesReady();

    /**
     * The pages are to be built again.
     */
    public abstract void onRefresh();
}
