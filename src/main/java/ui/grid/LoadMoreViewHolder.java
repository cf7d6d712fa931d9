/*
 * Holds the load-more footer's views and turns a tap on the footer into a retry. When the last
 * load failed, a tap clears the failure flag, marks the list as loading, switches the footer to
 * its loading look and asks the list's listener for more data.
 */
package ui.grid;

import com.norvenor.live.wallpapers.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvenor.live.wallpapers.ui.LoadMoreRecyclerView;

public final class LoadMoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final LoadMoreAdapter adapter;
    public final ProgressBar progressBar;
    public final ImageView imageView;
    public final TextView textView;
    public final View retryView;

    public LoadMoreViewHolder(LoadMoreAdapter loadMoreAdapter, View view) {
        super(view);
        this.adapter = loadMoreAdapter;
        // The footer layout's children; a layout without them leaves the fields null.
        this.progressBar = (ProgressBar) view.findViewById(R.id.load_more_progress);
        this.imageView = (ImageView) view.findViewById(R.id.load_more_image);
        this.textView = (TextView) view.findViewById(R.id.load_more_text);
        this.retryView = view.findViewById(R.id.load_more_end);
        // The whole footer is the click target, not only the retry view.
        view.setOnClickListener(this);
    }

    // A click on the footer after a failed load starts loading again
    @Override
    public final void onClick(View view) {
        LoadMoreRecyclerView loadMoreRecyclerView = this.adapter.loadMoreView;
        // Taps while loading, after the end has been reached or in the normal state do nothing.
        if (loadMoreRecyclerView.loadFailed) {
            loadMoreRecyclerView.loadFailed = false;
            // The flags change before the listener runs, so code inside onLoadMore already sees
            // loading as true and loadFailed as false.
            loadMoreRecyclerView.loading = true;
            this.textView.setText(R.string.loading);
            this.progressBar.setVisibility(View.VISIBLE);
            this.imageView.setVisibility(View.GONE);
            this.adapter.loadMoreView.loadMoreListener.onLoadMore();
        }
    }
}
