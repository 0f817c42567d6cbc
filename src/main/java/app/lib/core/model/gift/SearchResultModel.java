/*
 * View contract for paged lists; PagedListFragment's callback feeds it each page.
 */
package app.lib.core.model.gift;

import java.util.List;

import app.lib.core.model.base.BaseModel;

/**
 * The view of a paged list: it is handed each page that its presenter loads.
 */
public interface SearchResultModel extends BaseModel {

    /**
     * page is the number that was just requested, and hasMore says whether to ask for another.
     */
    void onPageLoaded(int page, List<?> items, boolean hasMore);

    void onPageFailed(int page);
}
