package ui.grid;

/**
 * Asked for the next page when a LoadMoreRecyclerView reaches its end.
 */
public interface LoadMoreListener {
    /**
     * Called when the list reaches its end; the listener fetches the next page.
     */
    void onLoadMore();
}
