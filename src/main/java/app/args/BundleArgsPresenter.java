package app.args;

import android.os.Bundle;

import app.lib.core.StringDecoder;
import app.ui.base.BaseStateFragment;
import app.lib.core.view.base.BaseView;

public class BundleArgsPresenter extends BaseStateFragment<BaseView> {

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
        subtitle = arguments.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }
}
