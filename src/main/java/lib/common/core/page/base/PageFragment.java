/*
 * Base page fragment with no-op hooks that the host activity calls for back presses, new intents
 * and refreshes.
 */
package lib.common.core.page.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/**
 * A page of the app: a fragment that an activity hosts.
 */
public class PageFragment extends Fragment {

    public static void commitTransaction(FragmentTransaction transaction) {
        // Allows a commit after state has been saved, so the transaction is not rejected but may
        // be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Called by the activity before the page is added.
     */
    public void initialize() {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
    }

    /**
     * @return true when the page handled the back press itself
     */
    public boolean handleBackPressed() {
        return false;
    }

    public void handleNewIntent(Intent intent) {
    }

    public void refresh() {
    }
}
