/*
 * Keeps a title and subtitle for a state fragment over BaseModel; on restore the subtitle is read
 * back under a key produced by StringDecoder.
 */
package app.args;

import android.os.Bundle;

import app.core.common.StringDecoder;
import app.ui.base.BaseStateFragment;
import app.lib.core.model.base.BaseModel;

public class BundleArgsPresenter extends BaseStateFragment<BaseModel> {

    private String title;
    private String subtitle;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // This reads the inherited savedState field, not the savedInstanceState argument, and does
        // so only after the base restore has run.
        subtitle = savedState.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }
}
