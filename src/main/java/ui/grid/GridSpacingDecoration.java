/*
 * Sets per-item offsets that space out cells in a grid. Full-row items get the spacing on their
 * left and right only. Other items get half spacing above and below, full spacing on the row's
 * outer edge and half spacing toward their neighbours. Span sizes and indexes come from the grid
 * manager's own lookup.
 */
package ui.grid;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int spacing;

    public GridSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView,
                                     RecyclerView.State state) {
        // The cast throws ClassCastException for any other layout manager; only a null manager
        // reaches the IllegalStateException below.
        GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        if (gridLayoutManager != null) {
            GridLayoutManager.SpanSizeLookup lookup = gridLayoutManager.getSpanSizeLookup();
            int spanCount = gridLayoutManager.getSpanCount();
            int childAdapterPosition = recyclerView.getChildAdapterPosition(view);
            // A child being removed has no adapter position and gets no offsets.
            if (childAdapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            lookup.getSpanGroupIndex(childAdapterPosition, spanCount);
            int spanSize = lookup.getSpanSize(childAdapterPosition);
            int space = this.spacing;
            // Full-width items get the whole spacing on both sides
            if (spanSize == spanCount) {
                // Top and bottom are left as passed in, so full-row items get no vertical offset
                // from this decoration.
                rect.left = space;
                rect.right = space;
                return;
            }
            int h = lookup.getSpanIndex(childAdapterPosition, spanCount);
            // For example, with spacing 10 and 3 spans: index 0 gets left 10 and right 5, index 1
            // gets 5 and 5, and index 2 gets left 5 and right 10, all with top and bottom 5. Odd
            // spacing truncates, so 7 gives halves of 3.
            rect.bottom = space / 2;
            rect.top = space / 2;
            if (h == 0) {
                rect.left = space;
                rect.right = space / 2;
            } else if (h == spanCount - 1) {
                rect.right = space;
                rect.left = space / 2;
            } else {
                rect.right = space / 2;
                rect.left = space / 2;
            }
        } else {
            throw new IllegalStateException("GridLayoutManager is null.");
        }
    }
}
