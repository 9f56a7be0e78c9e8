/*
 * Generic click callback that hands back the view holder, the position and the bound item.
 */
package com.zalverex.sdk.presentation.adapters;

import android.support.v7.widget.RecyclerView;

public interface OnRecyclerViewItemClickListener<T, VH extends RecyclerView.ViewHolder> {
    void onItemClick(VH vh, int position, T t);
}
