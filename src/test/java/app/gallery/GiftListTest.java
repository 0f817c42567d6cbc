/*
 * Robolectric tests for the gift list screen reached from InitActivity. start() launches the
 * activity, idles the main looper and finds the GiftPagerFragment among the child fragments of
 * activity.fragment. answerPage feeds a tab without a network: it builds a JSON list, parses it
 * through a CategoryConfig whose callback is the tab host's page callback, idles, and lays out the
 * RecyclerView tall enough to bind every row. The tests then check tabs built from saved
 * categories, paging, search reset, the copy limit and its dialog, and opening a detail.
 */
package app.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrivia.cctool.activity.BaseActivity;
import com.ralrivia.cctool.activity.InitActivity;
import com.ralrivia.cctool.widget.custom.PagerStrip;
import com.ralrivia.danke.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import app.config.api.CategoryConfig;
import app.gallery.main.bean.GiftCategory;
import app.lib.core.model.config.AppConfigBean;
import app.tool.core.download.store.DownloadStore;

@RunWith(RobolectricTestRunner.class)
public class GiftListTest {

    private InitActivity activity;

    private GiftPagerFragment start() {
        activity = Robolectric.buildActivity(InitActivity.class).setup().get();
        // Fragments committed during setup are only attached once the looper runs their
        // transactions.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.fragment.getChildFragmentManager().getFragments()) {
            if (f instanceof GiftPagerFragment) {
                return (GiftPagerFragment) f;
            }
        }
        throw new AssertionError("no gift pager");
    }

    private static GiftCategory category(int id, String name) {
        GiftCategory c = new GiftCategory();
        c.id = id;
        c.name = name;
        return c;
    }

    /** Answers a page through the request's own parser; the data sits under the hidden action name. */
    private void answerPage(GiftFragment tab, String... names) {
        StringBuilder list = new StringBuilder();
        for (String name : names) {
            // Each entry uses the given string as both id and pack name, with "about " plus the
            // name as description, "hot" as note, and one picture URL; the first entry gets no
            // leading comma.
            list.append(list.length() == 0 ? "" : ",").append("{\"id\":\"").append(name).append("\",\"giftPackName\":\"").append(name)
                    .append("\",\"giftPackDescription\":\"about ").append(name).append("\",\"giftPackNote\":\"hot\",\"updateTimeMillis\":1,")
                    .append("\"staticPics\":[{\"url\":\"http://127.0.0.1/").append(name).append(".png\"}]}");
        }
        CategoryConfig request = new CategoryConfig();
        // Using the host's own callback sends the parsed page down the same path a real reply
        // takes.
        request.setCallback(tab.host.pageCallback);
        request.parseResponse("{\"\":{\"code\":0,\"data\":{\"list\":[" + list + "]}}}");
        shadowOf(Looper.getMainLooper()).idle();
        // 4000 pixels is tall enough to bind every row, so item() finds a view holder for each
        // position.
        layout(tab.recyclerView, 4000);
    }

    private static void layout(RecyclerView view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, height);
    }

    private static View item(GiftFragment tab, int position) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, and
        // itemView would then throw, so callers lay the list out first.
        return tab.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsComeFromTheSavedCategories() {
        // Two saved categories plus a leading new-items tab give three strip children, so index 2
        // is "Music".
        DownloadStore.getInstance().saveTasks(Arrays.asList(category(3, "Games"), category(5, "Music")));
        GiftPagerFragment pager = start();
        PagerStrip strip = activity.findViewById(R.id.pager_strip);
        assertEquals(3, strip.getChildCount());
        assertEquals(activity.getString(R.string.text_new), ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals("Music", ((TextView) strip.getChildAt(2)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_gift_tab_scroll).getVisibility());
        assertEquals(3, pager.host.getFragmentCount());
        // Clicking a strip child makes its position the host's current page.
        strip.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.host.getCurrentIndex());
    }

    @Test
    public void pagesAreAppendedAndBound() {
        GiftFragment tab = (GiftFragment) start().host.getFragments().get(0);
        answerPage(tab, "a", "b");
        assertEquals(1, tab.host.page);
        assertTrue(tab.hasMore);
        // Shrinking the list to 100 pixels and scrolling far past its end reaches the last row,
        // which requests page 2.
        layout(tab.recyclerView, 100);
        tab.recyclerView.scrollBy(0, 10000);
        assertEquals("the list's end asks for the next page", 2, tab.host.page);
        answerPage(tab, "c");
        // Page "c" is appended after a and b, so position 2 holds c.
        assertEquals(3, tab.dataList.size());
        View third = item(tab, 2);
        assertEquals("c", text(third, R.id.fragment_gift_item_reward));
        assertEquals("about c", text(third, R.id.fragment_gift_item_desc));
        // The image count string is formatted with the entry's single picture.
        assertEquals(activity.getString(R.string.text_img_num, 1), text(third, R.id.fragment_gift_item_img_num));
        assertEquals("hot", text(third, R.id.fragment_gift_item_img_label));
        assertEquals(activity.getString(R.string.text_copy_code), text(third, R.id.fragment_gift_item_copy));
        assertNotNull(text(third, R.id.fragment_gift_item_date));
    }

    @Test
    public void searchRestartsTheList() {
        GiftPagerFragment pager = start();
        GiftFragment tab = (GiftFragment) pager.host.getFragments().get(0);
        answerPage(tab, "a");
        // Advancing the page first shows that setKeyword resets it to 1 and clears the list,
        // whatever page was reached.
        tab.host.loadNextPage();
        pager.setKeyword("gems");
        assertEquals(0, tab.dataList.size());
        assertEquals("gems", tab.host.getWord());
        assertEquals(1, tab.host.page);
        // An empty page after the reset leaves the list empty, which shows the no-data text.
        answerPage(tab);
        TextView empty = activity.findViewById(R.id.empty_text);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(activity.getString(R.string.data_none), empty.getText().toString());
    }

    @Test
    public void copyCountsUpToTheLimitThenOffersSearch() {
        GiftFragment tab = (GiftFragment) start().host.getFragments().get(0);
        answerPage(tab, "a");
        AppConfigBean config = new AppConfigBean();
        // A limit of 1 lets the first copy count 0 up to 1 and blocks the second.
        config.maxCount = 1;
        config.message = "limit reached";
        DownloadStore.getInstance().saveCurrentTask(config);
        // the config and the count are stored under one hidden key: the count written last is the one read
        DownloadStore.getInstance().saveCount(0);
        item(tab, 0).findViewById(R.id.fragment_gift_item_copy).performClick();
        assertEquals(1, DownloadStore.getInstance().getCount());
        // Resetting drops earlier dialogs, so getLatestDialog can only return one opened by the
        // second click.
        ShadowDialog.reset();
        item(tab, 0).findViewById(R.id.fragment_gift_item_copy).performClick();
        assertEquals("past the limit nothing is copied", 1, DownloadStore.getInstance().getCount());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
    }

    @Test
    public void anItemOpensItsDetail() {
        GiftFragment tab = (GiftFragment) start().host.getFragments().get(0);
        answerPage(tab, "a");
        item(tab, 0).performClick();
        // Clicking a row starts a BaseActivity, the activity that hosts the detail page.
        assertEquals(BaseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
