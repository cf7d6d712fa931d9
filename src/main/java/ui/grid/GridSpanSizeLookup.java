/*
 * Makes view types 1001, 1002 and 1003 fill a whole grid row, while each ordinary item takes one
 * span, by asking the adapter for each position's view type.
 */
package ui.grid;

import androidx.recyclerview.widget.GridLayoutManager;

public final class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final LoadMoreAdapter adapter;
    public final GridLayoutManager manager;

    public GridSpanSizeLookup(LoadMoreAdapter adapter, GridLayoutManager manager) {
        this.adapter = adapter;
        this.manager = manager;
    }

    // Special view types span the whole row
    @Override
    public final int getSpanSize(int position) {
        int viewType = this.adapter.getItemViewType(position);
        // The span count is read on every call, so a later change to it is picked up.
        return (viewType == 1001 || viewType == 1002 || viewType == 1003) ? this.manager.getSpanCount() : 1;
    }
}
