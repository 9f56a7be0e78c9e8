/*
 * A scroll listener for a list with a LinearLayoutManager that calls loadMore when the user
 * scrolls down and the adapter's last item is fully in view.
 */
package com.zalverex.sdk.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import timber.log.Timber;

/**
 * RV 滚动事件
 */
public abstract class RVScrollListener extends RecyclerView.OnScrollListener {
    private LinearLayoutManager layoutManager;
    private RecyclerView.Adapter adapter;

    public RVScrollListener(LinearLayoutManager layoutManager,RecyclerView.Adapter adapter) {
        this.layoutManager = layoutManager;
        this.adapter = adapter;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
        int modelsCount = adapter.getItemCount();
        // With 10 items, a last fully visible position of 9 gives 9 + 1 == 10, and dy > 0 means a
        // downward scroll, so loadMore runs. Nothing here stops it from running again on each
        // later scroll event while the end stays in view.
        if (lastVisibleItemPosition+1 == modelsCount && dy >0) {
            Timber.i("--------加载更多------");
            loadMore();
        }

    }

    protected abstract void loadMore();
}
