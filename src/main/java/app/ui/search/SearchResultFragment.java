/*
 * Shows paged search results. loadPage builds a request with an optional word and category plus
 * the page number, and routes the reply to the inherited pageCallback. search stores the new word
 * and then calls loadData. restoreState reads the category and the sort value, and getSort exposes
 * the sort.
 */
package app.ui.search;

import android.os.Bundle;
import android.text.TextUtils;

import app.core.common.StringDecoder;
import app.gift.model.GiftPackInfo;
import app.lib.core.model.gift.SearchResultModel;
import app.config.api.CategoryConfig;
import app.ui.base.PagedListFragment;

public class SearchResultFragment extends PagedListFragment<SearchResultModel, GiftPackInfo> {

    private String category;
    private String word;
    private String sort;

    public String getSort() {
        return sort;
    }

    @Override
    public void loadPage(int page) {
        final CategoryConfig request = new CategoryConfig();
        // A null or empty word or category is left off the request, so a word of "" with no
        // category sends only the page.
        if (!TextUtils.isEmpty(word)) {
            request.setWord(word);
        }
        if (!TextUtils.isEmpty(category)) {
            request.setCategoryId(category);
        }
        request.setPage(page);
        // Every page request shares the same inherited pageCallback.
        request.setCallback(pageCallback);
        request.execute();
    }

    public String getWord() {
        return word;
    }

    public void search(String word) {
        // The word is stored before loadData runs, so any later loadPage call uses it.
        this.word = word;
        loadData();
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // category is null when its key is absent, whereas sort falls back to a decoded default.
        category = savedInstanceState
            .getString(StringDecoder.decode(new byte[] {}, new byte[] {}));
        sort = savedInstanceState
            .getString(StringDecoder.decode(new byte[] {}, new byte[] {}),
                StringDecoder.decode(new byte[] {}, new byte[] {}));
    }
}
