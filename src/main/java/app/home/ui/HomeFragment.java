/*
 * Home screen view for a RefreshPresenter. It wires the title tap and the search field to the
 * presenter and to a child GiftPagerFragment, and it reacts to the presenter's callbacks. A loaded
 * list rebuilds the pager's pages. Update info opens a dialog whose button starts downloading the
 * package.
 */
package app.home.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.ralrivia.cctool.helper.download.VSDownloadFileBean;
import com.ralrivia.cctool.helper.download.VSDownloadServer;
import com.ralrivia.danke.R;

import app.download.data.DownloadManager;
import app.gallery.GiftPagerFragment;
import app.gallery.main.fragment.base.BaseFragment;
import app.lib.core.model.net.update.UpdateInfo;
import app.lib.core.view.refresh.RefreshView;
import app.presenter.RefreshPresenter;
import lib.base.core.dialog.DialogBuilder;
import lib.base.core.util.PopupManager;
import lib.common.core.page.base.PageFragment;

/**
 * The home page: title, search field and the gift pager.
 */
public class HomeFragment extends BaseFragment<RefreshPresenter> implements RefreshView {

    private GiftPagerFragment pagerFragment;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View contentView) {
        super.onViewCreated(inflater, contentView);
        contentView.findViewById(R.id.home_title).setOnClickListener(v -> host.onRetryTick());
        EditText searchView = contentView.findViewById(R.id.home_search);
        // Only the IME search action is handled; returning false for other actions leaves them to
        // the default handling. The listener reads pagerFragment only when a key is pressed, which
        // is after the fragment has been created below.
        searchView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                return false;
            }
            pagerFragment.setKeyword(v.getText().toString());
            return true;
        });
        pagerFragment = new GiftPagerFragment();
        pagerFragment.initialize();
        // Added through the child fragment manager into the home_pager container, so it follows
        // this fragment's lifecycle.
        PageFragment.commitTransaction(getChildFragmentManager().beginTransaction().add(R.id.home_pager, pagerFragment));
    }

    @Override
    public void onListLoaded() {
        pagerFragment.onRefresh();
    }

    @Override
    public void showUpdate(final UpdateInfo info) {
        // A closeable dialog. Its positive button looks up the download record for the update's
        // package, fills it with the url, version name, md5 and description, and then starts the
        // download.
        DialogBuilder dialog = new DialogBuilder(activity);
        dialog.setCloseable(true);
        dialog.setMessage(getString(R.string.text_update_title, info.versionName));
        dialog.setPositiveText(R.string.text_download);
        dialog.setPositiveListener(v -> {
            VSDownloadFileBean bean = DownloadManager.getInstance().queryByPackage(info.packageName);
            bean.url = info.url;
            bean.title = info.versionName;
            bean.md5 = info.md5;
            bean.description = info.description;
            VSDownloadServer.start(bean);
        });
        PopupManager.getInstance().show(activity, dialog);
    }

    @Override
    public void onConfigLoaded() {
        // the config is stored by the presenter; the pages read it when they need it
    }
}
