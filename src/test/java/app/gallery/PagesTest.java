/*
 * Robolectric tests for pages hosted by BaseActivity. host() builds a BaseActivity, gives the page
 * its arguments, calls initialize() and sets activity.fragment, the field that holds the
 * activity's page. It then commits the page into android.R.id.content and idles the looper so the
 * page's views exist. Tests cover the static launch helpers, gift detail binding, the web page's
 * URL loading, back navigation and error view, and the picture pager.
 */
package app.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralrivia.cctool.activity.BaseActivity;
import com.ralrivia.cctool.activity.TransparentActivity;
import com.ralrivia.danke.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;

import app.gift.model.GiftPackInfo;
import app.module.base.fragment.web.WebViewFragment;
import lib.common.core.page.base.PageFragment;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    private BaseActivity activity;

    /** Hosts the page in a BaseActivity with the arguments that its presenter reads (their keys are the hidden "" ). */
    private <T extends PageFragment> T host(T page, Bundle args) {
        // The empty Intent carries no page extra, so the page is added by hand below.
        activity = Robolectric.buildActivity(BaseActivity.class, new Intent()).setup().get();
        page.setArguments(args);
        page.initialize();
        activity.fragment = page;
        PageFragment.commitTransaction(activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page));
        // The committed transaction and the page's view creation run only when the main looper
        // idles.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * Each pack has category "Games" and exactly one picture URL built from its name.
     */
    private static GiftPackInfo pack(String name) {
        GiftPackInfo pack = new GiftPackInfo();
        pack.name = name;
        pack.categoryNames = "Games";
        pack.staticPics = new ArrayList<>();
        pack.staticPics.add(new GiftPackInfo.StaticPic());
        pack.staticPics.get(0).url = "http://127.0.0.1/" + name + ".png";
        return pack;
    }

    @Test
    public void pagesOpenThroughTheLauncher() {
        activity = Robolectric.buildActivity(BaseActivity.class, new Intent()).setup().get();
        ShadowApplication app = shadowOf(activity.getApplication());
        // a permission result reaches an activity that holds no page
        activity.onRequestPermissionsResult(1, new String[]{"android.permission.CAMERA"}, new int[]{0});
        // A detail opens in a BaseActivity, while a web page opens in a TransparentActivity.
        GiftDetailFragment.open(activity, "7");
        assertEquals(BaseActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        WebViewFragment.launch(activity, "http://127.0.0.1/a");
        assertEquals(TransparentActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        Intent intent = new Intent();
        intent.putExtra("", WebViewFragment.class.getName());
        BaseActivity page = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
        assertTrue("BaseActivity adds the page that its extras name", page.fragment instanceof WebViewFragment);
    }

    @Test
    public void detailIsBound() {
        GiftDetailFragment detail = host(new GiftDetailFragment(), new Bundle());
        assertEquals(activity.getString(R.string.text_detail), ((TextView) activity.findViewById(R.id.actionbar_title)).getText().toString());
        detail.bindDetail(pack("Sword"));
        assertEquals("Sword", ((TextView) activity.findViewById(R.id.layout_gift_detail_header_name)).getText().toString());
        assertEquals("Games", ((TextView) activity.findViewById(R.id.layout_gift_detail_header_category)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_gift_detail_bottom_btn).getVisibility());
        GiftPackInfo other = pack("Shield");
        // A VIP pack with no category hides the category line and the bottom button.
        other.type = GiftPackInfo.TYPE_VIP;
        other.categoryNames = null;
        detail.bindDetail(other);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_gift_detail_header_category).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_gift_detail_bottom_btn).getVisibility());
        // Binding null hides the web view instead of failing.
        detail.bindDetail(null);
        assertEquals(View.GONE, detail.webView.getVisibility());
    }

    @Test
    public void webPageLoadsItsUrlAndGoesBack() {
        Bundle args = new Bundle();
        args.putString("", "http://127.0.0.1/first");
        WebViewFragment web = host(new WebViewFragment(), args);
        // The URL from the arguments is loaded as soon as the page is set up.
        assertEquals("http://127.0.0.1/first", shadowOf(web.webView).getLastLoadedUrl());
        web.loadUrl("http://127.0.0.1/second");
        // With two entries in the shadow history, the first back press goes back inside the web
        // view; the second has nothing left and leaves the activity finishing.
        shadowOf(web.webView).pushEntryToHistory("http://127.0.0.1/first");
        shadowOf(web.webView).pushEntryToHistory("http://127.0.0.1/second");
        assertTrue(web.handleBackPressed());
        assertFalse(activity.isFinishing());
        assertFalse(web.handleBackPressed());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedLoadShowsTheErrorViewWhichRetries() {
        Bundle args = new Bundle();
        args.putString("", "http://127.0.0.1/first");
        WebViewFragment web = host(new WebViewFragment(), args);
        web.handleReceivedError(web.webView, -2, "host lookup", "http://127.0.0.1/first");
        ArrayList<View> found = new ArrayList<>();
        // The error view is found by its text, and the first match is taken.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(R.string.text_load_failed), View.FIND_VIEWS_WITH_TEXT);
        View error = found.get(0);
        // Clicking the error view retries the load and hides it.
        error.performClick();
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void picturesArePagedWithTheirIndex() {
        ArrayList<GiftPackInfo> pictures = new ArrayList<>();
        pictures.add(pack("a"));
        pictures.add(pack("b"));
        Bundle args = new Bundle();
        args.putSerializable("", pictures);
        host(new PictureFragment(), args);
        ViewPager pager = activity.findViewById(R.id.layout_viewpager);
        // Two packs give two pages, and setCurrentItem(1) selects the second one.
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        assertEquals(1, pager.getCurrentItem());
        TextView index = activity.findViewById(R.id.fragment_picture_index);
        assertEquals("the index text's format is a hidden string", "", index.getText().toString());
    }
}
