/*
 * Base view holder that keeps the bound item, the view's context and the owning adapter for
 * subclasses.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Binds one item of a list to its views.
 */
public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public T data;

    public Context context;

    public RecyclerView.Adapter adapter;

    public BaseViewHolder(View view, RecyclerView.Adapter adapter) {
        super(view);
        this.context = view.getContext();
        this.adapter = adapter;
    }

    public void bindData(T data, int position) {
        // Only stores the item; filling the views is left to subclasses.
        this.data = data;
    }

    public String getString(int resId, Object... args) {
        return context.getString(resId, args);
    }
}
