/*
 * Shows a paged list for the presenter in host and asks it for the next page when the user scrolls
 * to the bottom. onViewCreated builds the list and gives the adapter the very dataList object.
 * Because of that, the replies that arrive through onPageLoaded and onPageFailed only change
 * dataList and then notify the adapter. hasMore and isRefreshing together gate the scroll
 * listener, so at most one next-page request is pending at a time.
 */
package app.gallery.main.fragment.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrivia.cctool.widget.custom.DividerRecyclerView;
import com.ralrivia.danke.R;

import java.util.ArrayList;
import java.util.List;

import app.module.base.widget.adapter.ItemProvider;
import app.ui.base.PagedListFragment;

/**
 * A list page: its presenter loads the pages, the list shows them and asks for the next one at its end.
 */
public abstract class BaseListFragment<P extends PagedListFragment, T> extends BaseFragment<P> {

    public DividerRecyclerView recyclerView;

    public List<T> dataList = new ArrayList<>();

    /**
     * Set from each loaded page; while it is false, reaching the bottom requests nothing.
     */
    public boolean hasMore = false;

    /**
     * True from a next-page request until its reply or failure arrives, so repeated scroll events
     * at the bottom don't send the same request again.
     */
    public boolean isRefreshing = false;

    public ItemProvider<T> adapter;

    private TextView emptyView;

    public abstract ItemProvider<T> createItemProvider();

    /**
     * @return the number of columns, 0 for a single column list
     */
    public int getColumnCount() {
        return 0;
    }

    /**
     * Rows in dataList that are not real results. For example, with 1 here and only that one row
     * in dataList, onPageLoaded still shows the empty text.
     */
    public int getHeaderViewCount() {
        return 0;
    }

    public CharSequence getEmptyText() {
        return null;
    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View contentView) {
        super.onViewCreated(inflater, contentView);
        recyclerView = contentView.findViewById(R.id.recycler_view);
        emptyView = contentView.findViewById(R.id.empty_text);
        int columns = getColumnCount();
        recyclerView.setLayoutManager(columns > 0 ? new GridLayoutManager(activity, columns) : new LinearLayoutManager(activity));
        adapter = createItemProvider();
        // The adapter keeps this reference rather than a copy, so later changes to dataList show
        // once the adapter is notified.
        adapter.setItems(dataList);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // canScrollVertically(1) is false once the list cannot move further down, that is,
                // once its end is on screen.
                if (hasMore && !isRefreshing && !view.canScrollVertically(1)) {
                    // Set before the request, so scroll events that arrive while the page loads
                    // are ignored.
                    isRefreshing = true;
                    host.loadNextPage();
                }
            }
        });
    }

    /**
     * Starts the paging again from the first page.
     */
    public void resetPaging() {
        host.page = 1;
    }

    /**
     * Shows the list as it stands now and the loading view while it is empty.
     */
    public void loadData() {
        // Hides any earlier empty text and calls showLoading only when there is nothing to show
        // yet, so a reload keeps the current items visible.
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(View.GONE);
        if (dataList.isEmpty()) {
            showLoading();
        }
    }

    @SuppressWarnings("unchecked")
    public void onPageLoaded(int page, List<?> items, boolean more) {
        // Page 1 or lower replaces the list, and a later page is appended; for example, page 3
        // adds its items after those of pages 1 and 2.
        if (page <= 1) {
            dataList.clear();
        }
        if (items != null) {
            // The cast is unchecked, so the items passed in must really be of type T.
            dataList.addAll((List<T>) items);
        }
        hasMore = more;
        isRefreshing = false;
        hideLoading();
        adapter.notifyDataSetChanged();
        emptyView.setText(getEmptyText());
        emptyView.setVisibility(dataList.size() > getHeaderViewCount() ? View.GONE : View.VISIBLE);
    }

    public void onPageFailed(int page) {
        // Clears the gate so that a later scroll can try again. With nothing shown, the error view
        // takes the list's place; otherwise the loaded items stay.
        isRefreshing = false;
        if (dataList.isEmpty()) {
            showErrorView();
        } else {
            hideLoading();
        }
    }
}
