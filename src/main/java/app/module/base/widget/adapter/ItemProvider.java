/*
 * RecyclerView adapter over a list of T. Subclasses supply an item layout and a BaseViewHolder for
 * each view type. Each bind passes the item and its position to the holder.
 */
package app.module.base.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.ui.holder.BaseViewHolder;

/**
 * An adapter holding the items: each item is shown in the layout that getItemLayoutId gives and bound by its view holder.
 */
public abstract class ItemProvider<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {

    private List<T> items = new ArrayList<>();

    public abstract int getItemLayoutId(Context context, int viewType);

    public abstract BaseViewHolder<T> createViewHolder(View view, int viewType);

    public void setItems(List<T> items) {
        // Keeps the given list itself, so changes made elsewhere appear after a notify.
        // getItemCount reads this list's size, and it is 0 until this method is called.
        this.items = items;
    }

    @NonNull
    @Override
    public BaseViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // attachToRoot is false: the parent's layout params are applied, but RecyclerView adds the
        // view itself.
        View view = LayoutInflater.from(context).inflate(getItemLayoutId(context, viewType), parent, false);
        return createViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<T> holder, int position) {
        holder.bindData(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
