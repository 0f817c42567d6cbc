/*
 * Adds three display flags, all defaulting to true, to the base presenter and derives the title
 * layout from one of them. restoreState first runs the base restore and then reloads the flags
 * from the bundle.
 */
package app.ui.base;

import android.os.Bundle;

import com.ralrivia.danke.R;

import app.core.common.StringDecoder;
import app.lib.core.model.base.BaseModel;

public class BaseStateFragment<IModelImp extends BaseModel> extends BasePresenter<IModelImp> {

    public boolean showTitle = true;

    public boolean showContent = true;

    public boolean showLoading = true;

    public int getTitleLayoutId() {
        // Returns 0 instead of a layout resource when showTitle is false.
        return showTitle ? R.layout.actionbar_title_layout : 0;
    }

    public void setShowLoading(boolean hasLoading) {
        this.showLoading = hasLoading;
    }

    public void setShowTitle(boolean hasTitle) {
        this.showTitle = hasTitle;
    }

    public boolean isShowContent() {
        return showContent;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // The title stays hidden if it was already switched off before restoring.
        showTitle &= savedInstanceState.getBoolean(StringDecoder.decode(new byte[] {}, new byte[] {}), true);
        // Absent keys default to true, so unlike the title, these two overwrite earlier setter
        // calls: setShowLoading(false) followed by a restore without the key leaves showLoading
        // true.
        showContent = savedInstanceState.getBoolean(StringDecoder.decode(new byte[] {}, new byte[] {}), true);
        showLoading = savedInstanceState.getBoolean(StringDecoder.decode(new byte[] {}, new byte[] {}), true);
    }
}
