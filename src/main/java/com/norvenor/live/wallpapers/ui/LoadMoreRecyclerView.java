/*
 * Wraps whatever adapter it is given in a LoadMoreAdapter that adds the footer, and forwards the
 * inner adapter's change events to that wrapper. A downward scroll that reaches the last item sets
 * loading and calls the listener. The caller then reports the result through setLoadedCount (or
 * its three aliases), setLoadError or setHasLoadAll, which clear loading and choose the footer
 * state. The public flags are the state shared between this view and the wrapper.
 */
package com.norvenor.live.wallpapers.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ui.grid.LoadMoreAdapter;
import ui.grid.LoadMoreListener;

/**
 * A list that asks its LoadMoreListener for the next page when scrolled to its end, with a footer
 * that shows loading, a load error (tap to retry) or the end of the list.
 */
public class LoadMoreRecyclerView extends RecyclerView {
    public boolean loadMoreEnabled;
    public boolean footerVisible;
    public boolean noMoreData;
    public boolean loadFailed;
    public boolean loading;
    public LoadMoreListener loadMoreListener;
    private LoadMoreAdapter wrapper;
    private Adapter wrapped;

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the adapter's items followed by the load-more footer.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        // Kept so refreshItem can notify the inner adapter, whose change then reaches the wrapper
        // through the observer below.
        wrapped = adapter;
        wrapper = new LoadMoreAdapter(this, adapter);
        adapter.registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onChanged() {
                wrapper.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Positions match in both adapters while the footer follows the items, so a range
                // change is forwarded as is; inserts and removals redraw everything so the footer
                // lands in the right place.
                wrapper.notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                wrapper.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                wrapper.notifyDataSetChanged();
            }
        });
        super.setAdapter(wrapper);
    }

    public void setOnLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setAutoLoadMoreEnable(boolean enable) {
        loadMoreEnabled = enable;
        updateFooter();
    }

    /**
     * With everything loaded the footer says so and no more pages are asked for.
     */
    public void setHasLoadAll(boolean hasLoadAll) {
        noMoreData = hasLoadAll;
        // Passing false also hides the footer but leaves loadFailed untouched.
        footerVisible = hasLoadAll;
        updateFooter();
    }

    public void setLoadError(boolean error) {
        loadFailed = error;
        // An error ends the current load; onScrolled then stays idle until loadFailed is cleared,
        // for example by setLoadError(false) or a page that loads.
        loading = false;
        footerVisible = error || noMoreData;
        updateFooter();
    }

    /**
     * A page of count items has arrived.
     */
    public void setLoadedCount(int count) {
        loading = false;
        loadFailed = false;
        // The footer stays visible only when everything has been loaded.
        footerVisible = noMoreData;
        updateFooter();
    }

    public void finishLoadMore(int count) {
        setLoadedCount(count);
    }

    public void loadMoreComplete(int count) {
        setLoadedCount(count);
    }

    public void onLoadFinished(int count) {
        setLoadedCount(count);
    }

    public void refreshItem(int position) {
        if (wrapped != null) {
            wrapped.notifyItemChanged(position);
        }
    }

    private void updateFooter() {
        if (wrapper != null) {
            wrapper.notifyDataSetChanged();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Only downward scrolls (dy > 0) can start a load, and only when it is enabled, idle, not
        // finished, not failed and has a listener. Example: a failed page blocks further loads
        // until the error is cleared.
        if (!loadMoreEnabled || loading || noMoreData || loadFailed || loadMoreListener == null || dy <= 0) {
            return;
        }
        // Requires a LinearLayoutManager or a subclass such as GridLayoutManager; any other
        // manager throws ClassCastException here.
        LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
        // Example: with getItemCount 20, a last visible position of 19 starts a load and 18 does
        // not.
        if (manager != null && manager.findLastVisibleItemPosition() >= manager.getItemCount() - 1) {
            // Set before the listener is called, so scroll events that arrive during the load
            // return early instead of asking again.
            loading = true;
            footerVisible = true;
            // Posted instead of called directly, because notifying the adapter inside a
            // RecyclerView scroll callback can throw IllegalStateException.
            post(this::updateFooter);
            loadMoreListener.onLoadMore();
        }
    }
}
