/*
 * Keeps an ordered list of page fragments and an index, and sends refresh and hidden-state changes
 * only to the page at that index. Failures from an index out of range, or from the page call
 * itself, are swallowed rather than thrown. restoreState reloads the index after the inherited
 * flags.
 */
package app.ui.base;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import app.core.common.StringDecoder;
import lib.common.core.page.base.PageFragment;
import app.lib.core.model.base.PagerModel;

public class FragmentPagerBase<IModelImp extends PagerModel> extends BaseStateFragment<IModelImp> {
    /**
     * setCurrentIndex does no bounds check, and the accessors below tolerate an index past the end
     * of the list by catching the failure.
     */
    public int currentIndex = 0;

    public List<PageFragment> fragments = new ArrayList<>();

    public int getFragmentCount() {
        return fragments.size();
    }

    public void addFragment(PageFragment fragment) {
        fragments.add(fragment);
    }

    public void refreshCurrent() {
        try {
            // Every exception is swallowed here, both IndexOutOfBounds on an empty list and any
            // exception thrown inside refresh itself.
            fragments.get(currentIndex).refresh();
        } catch (Exception ignored) {
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends PageFragment> T getCurrentFragment() {
        try {
            // Because of erasure, this cast only checks for PageFragment, so a wrong T fails with
            // ClassCastException at the caller's assignment, not here.
            return (T) fragments.get(currentIndex);
        } catch (Exception e) {
            return null;
        }
    }

    public void clearFragments() {
        fragments.clear();
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void dispatchHiddenChanged(boolean hidden) {
        try {
            fragments.get(currentIndex).onHiddenChanged(hidden);
        } catch (Exception ignored) {
        }
    }

    public List<PageFragment> getFragments() {
        // Returns the live field, so changes the caller makes alter the pages used by index.
        return fragments;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // If the key is missing, the index held before the restore is kept.
        currentIndex = savedInstanceState.getInt(StringDecoder.decode(new byte[] {}, new byte[] {}), currentIndex);
    }
}
