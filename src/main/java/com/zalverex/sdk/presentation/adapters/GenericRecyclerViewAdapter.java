/*
 * Subclasses create and fill view holders, while this class owns the item list, the click wiring
 * and the change notifications. Items must be changed only through its methods to keep the view in
 * step.
 */
package com.zalverex.sdk.presentation.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A list-backed adapter. Each change notifies the list, and a click on a row calls the listener
 * with the holder, its position and its item.
 */
public abstract class GenericRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final List<T> items = new ArrayList<>();
    private OnRecyclerViewItemClickListener<T, VH> onItemClickListener;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener<T, VH> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Subclasses that override this must call super, or their rows get no click listener.
     */
    @Override
    public void onBindViewHolder(final VH holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time rather than captured at bind, because rows shift after
                // inserts and removals; NO_POSITION means the row is being removed or is awaiting
                // layout.
                int current = holder.getAdapterPosition();
                if (onItemClickListener != null && current != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(holder, current, getItem(current));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public void add(T item) {
        items.add(item);
        // The new item's index is the size after adding minus one: with three items before, row 3
        // is announced.
        notifyItemInserted(items.size() - 1);
    }

    public void add(int position, T item) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    public void addAll(List<T> list) {
        addAll(items.size(), list);
    }

    public void addAll(int position, List<T> list) {
        items.addAll(position, list);
        // An empty list announces a range of zero rows.
        notifyItemRangeInserted(position, list.size());
    }

    public void remove(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }
}
