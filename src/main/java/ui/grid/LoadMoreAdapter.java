/*
 * Wraps another adapter and, while the owning LoadMoreRecyclerView has load-more enabled, adds one
 * footer position at the end, reported as view type 1002. All other positions pass straight
 * through to the wrapped adapter. The footer's look is rebuilt on every bind from the view's
 * footerVisible, noMoreData and loadFailed flags, and LoadMoreViewHolder handles taps on it.
 * Attaching to a grid installs GridSpanSizeLookup, and in staggered layouts special items are set
 * to full span, so the footer fills its row in both.
 */
package ui.grid;

import com.norvenor.live.wallpapers.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.norvenor.live.wallpapers.ui.LoadMoreRecyclerView;

/**
 * Wraps an adapter and appends a load-more footer item (view type 1002) when enabled.
 */
public final class LoadMoreAdapter extends RecyclerView.Adapter {
    public final LoadMoreRecyclerView loadMoreView;
    public final RecyclerView.Adapter wrappedAdapter;

    public LoadMoreAdapter(LoadMoreRecyclerView loadMoreRecyclerView, RecyclerView.Adapter adapter) {
        this.loadMoreView = loadMoreRecyclerView;
        this.wrappedAdapter = adapter;
    }

    @Override
    public final int getItemCount() {
        int itemCount = this.wrappedAdapter.getItemCount();
        // With 20 wrapped items and load-more on, the count is 21 and position 20 is the footer;
        // with load-more off, the count stays 20 and there is no footer.
        return this.loadMoreView.loadMoreEnabled ? itemCount + 1 : itemCount;
    }

    @Override
    public final int getItemViewType(int i) {
        // Positions are not shifted: wrapped item i stays at position i, because the footer only
        // takes the slot after the last wrapped item.
        return (i == getItemCount() - 1 && this.loadMoreView.loadMoreEnabled) ? 1002 : this.wrappedAdapter.getItemViewType(i);
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) layoutManager;
            // This replaces any span lookup already set on the grid manager.
            grid.setSpanSizeLookup(new GridSpanSizeLookup(this, grid));
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        int itemViewType = getItemViewType(i);
        // Type 1001 binds nothing, so its holder stays as it was created.
        if (itemViewType != 1001) {
            if (itemViewType != 1002) {
                this.wrappedAdapter.onBindViewHolder(holder, i);
                return;
            }
            // This cast holds because onCreateViewHolder builds a LoadMoreViewHolder for type
            // 1002.
            LoadMoreViewHolder viewHolder = (LoadMoreViewHolder) holder;
            if (viewHolder.adapter.loadMoreView.footerVisible) {
                viewHolder.itemView.setVisibility(View.VISIBLE);
                // noMoreData is checked before loadFailed, so when both flags are set the end view
                // is shown.
                if (viewHolder.adapter.loadMoreView.noMoreData) {
                    viewHolder.retryView.setVisibility(View.VISIBLE);
                    viewHolder.imageView.setVisibility(View.GONE);
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.textView.setVisibility(View.GONE);
                } else if (viewHolder.adapter.loadMoreView.loadFailed) {
                    viewHolder.retryView.setVisibility(View.GONE);
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.imageView.setVisibility(View.VISIBLE);
                    viewHolder.textView.setVisibility(View.VISIBLE);
                    viewHolder.textView.setText(R.string.load_more_failed);
                } else {
                    viewHolder.retryView.setVisibility(View.GONE);
                    viewHolder.imageView.setVisibility(View.GONE);
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                    viewHolder.textView.setVisibility(View.VISIBLE);
                    viewHolder.textView.setText(R.string.loading);
                }
            } else {
                // A footer hidden with GONE still occupies its position in the item count.
                viewHolder.itemView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == 1001) {
            return new PlaceholderViewHolder(null);
        }
        if (i != 1002) {
            return this.wrappedAdapter.onCreateViewHolder(viewGroup, i);
        }
        // The view is inflated with attachToRoot false, so RecyclerView adds it to the parent
        // itself.
        return new LoadMoreViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_load_more, viewGroup, false));
    }

    // Special items take the full span in a staggered layout
    @Override
    public final void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (layoutParams != null && (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams)) {
            // The type is looked up by layout position, so it matches the item at that place in
            // the current layout.
            int viewType = getItemViewType(holder.getLayoutPosition());
            if (viewType == 1001 || viewType == 1002) {
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
            }
        }
    }
}
