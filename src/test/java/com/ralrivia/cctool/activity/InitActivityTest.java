/*
 * Drives InitActivity under Robolectric and checks the home screen, the two-step back exit, the
 * ten-tap debug switch and the update dialog. Every test calls start() for a fresh activity, then
 * reads views, toasts, dialogs and started-service intents through Robolectric shadows.
 */
package com.ralrivia.cctool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrivia.cctool.app.App;
import com.ralrivia.cctool.widget.custom.PagerStrip;
import com.ralrivia.danke.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.ralrivia.cctool.helper.download.VSDownloadServer;

import app.home.ui.HomeFragment;
import app.lib.core.model.net.update.UpdateInfo;

@RunWith(RobolectricTestRunner.class)
public class InitActivityTest {

    /**
     * setup() takes the activity through create, start and resume; the idle call then runs posted
     * work so the home fragment's views exist before any lookup.
     */
    private InitActivity start() {
        InitActivity activity = Robolectric.buildActivity(InitActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void startShowsTheHomePage() {
        InitActivity activity = start();
        assertTrue(activity.getApplication() instanceof App);
        assertTrue(activity.fragment instanceof HomeFragment);
        assertEquals(activity.getString(R.string.text_main_title), ((TextView) activity.findViewById(R.id.home_title)).getText().toString());
        assertNotNull((EditText) activity.findViewById(R.id.home_search));
        PagerStrip tabs = activity.findViewById(R.id.pager_strip);
        assertEquals(1, tabs.getChildCount());
        assertEquals(activity.getString(R.string.text_new), ((TextView) tabs.getChildAt(0)).getText().toString());
    }

    @Test
    public void backAsksOnceThenFinishes() {
        InitActivity activity = start();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // The first press only warns with a toast, and the activity must still be running at this
        // point.
        assertEquals(activity.getString(R.string.toast_exit_one_more_time), ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tenTitleTapsTurnDebugOn() {
        InitActivity activity = start();
        TextView title = activity.findViewById(R.id.home_title);
        // Checking after nine taps and again after the tenth pins the threshold at exactly ten,
        // not merely at most ten.
        for (int i = 0; i < 9; i++) {
            title.performClick();
        }
        assertFalse(App.getInstance().isDebug());
        title.performClick();
        assertTrue(App.getInstance().isDebug());
    }

    @Test
    public void anUpdateIsOfferedForDownload() {
        InitActivity activity = start();
        UpdateInfo info = new UpdateInfo();
        info.versionName = "2.0";
        info.packageName = "com.example.other";
        // The update points at another package and a loopback URL; the test only checks the
        // recorded service start intent.
        info.url = "http://127.0.0.1/other.apk";
        ((HomeFragment) activity.fragment).showUpdate(info);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // findButton returns the first Button in depth-first order, so the text check below
        // confirms it is the download button and not some other one.
        Button download = findButton(dialog.getWindow().getDecorView());
        assertEquals(activity.getString(R.string.text_download), download.getText().toString());
        download.performClick();
        assertFalse(dialog.isShowing());
        // If no service was started, getNextStartedService returns null and the chained call fails
        // the test with a NullPointerException.
        assertEquals(VSDownloadServer.class.getName(), shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    /**
     * Searches depth first, children in index order, and returns null when the subtree holds no
     * Button.
     */
    private static Button findButton(android.view.View view) {
        if (view instanceof Button) {
            return (Button) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
