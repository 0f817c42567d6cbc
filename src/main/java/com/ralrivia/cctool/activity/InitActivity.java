/*
 * Starts the app's home screen by adding a HomeFragment, titled from resources, into a frame
 * layout. It requires a second back press within 1.5 seconds before exiting.
 */
package com.ralrivia.cctool.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.ralrivia.danke.R;

import app.core.common.StringDecoder;
import app.home.ui.HomeFragment;
import lib.common.core.page.base.PageFragment;
import app.util.log.LogUtils;

public class InitActivity extends BaseActivity {

    private static final String TAG = InitActivity.class.getSimpleName();
    /**
     * Time of the last unconsumed back press in milliseconds; starting at zero makes the first
     * press show the toast.
     */
    private long lastBackPressTime = 0;

    @Override
    public void onBackPressed() {
        if (fragment != null && fragment.handleBackPressed()) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        // Example: presses at 10,000 ms and 11,200 ms are 1,200 ms apart, which is not over 1500,
        // so the second press finishes; a 1,600 ms gap shows the toast again and restarts the
        // window.
        if (currentTime - lastBackPressTime > 1500) {
            lastBackPressTime = currentTime;
            Toast.makeText(this, R.string.toast_exit_one_more_time, Toast.LENGTH_SHORT).show();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested only below API 26, which also avoids the base class's API 26 guard
        // that drops orientation requests.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.layout_frame);
        LogUtils.logObjects(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        final Bundle args = new Bundle();
        // Overwrites the fragment field, so back presses and results go to HomeFragment even if
        // the base onCreate added a page from the extras.
        fragment = new HomeFragment();
        args.putBoolean(StringDecoder.decode(new byte[]{},
                new byte[]{}),
                false);
        args.putString(StringDecoder.decode(new byte[]{},
                new byte[]{}), getString(R.string.text_main_title));
        fragment.setArguments(args);
        fragment.initialize();
        transaction.add(R.id.layout_frame, fragment);
        PageFragment.commitTransaction(transaction);
    }
}
