/*
 * Presenter base that requests list pages by number and reports each reply to its model. loadData
 * starts again at page 1, and loadNextPage requests the following page. pageCallback reports the
 * page field as it stands when the reply arrives.
 */
package app.ui.base;

import java.util.List;

import app.api.request.CallbackDispatcher;
import app.lib.core.model.gift.SearchResultModel;
import app.net.response.bean.ListBean;
import app.net.response.bean.ResultBean;

/**
 * A presenter that loads a list page by page and hands each page to its view.
 */
public abstract class PagedListFragment<M extends SearchResultModel, T> extends BaseStateFragment<M> {

    public int page = 1;

    public final CallbackDispatcher<ListBean<T>> pageCallback = new CallbackDispatcher<ListBean<T>>() {
        @Override
        public void onSuccess(ResultBean<ListBean<T>> bean) {
            super.onSuccess(bean);
            List<T> items = bean.data != null ? bean.data.list : null;
            // More pages are assumed while isListPresent holds for this page's items; a reply
            // whose data is null passes null items.
            model.onPageLoaded(page, items, isListPresent(items));
        }

        @Override
        public void onFailure(ResultBean<ListBean<T>> bean) {
            super.onFailure(bean);
            model.onPageFailed(page);
        }
    };

    public abstract void loadPage(int page);

    @Override
    public void loadData() {
        super.loadData();
        page = 1;
        loadPage(page);
    }

    public void loadNextPage() {
        page++;
        loadPage(page);
    }
}
