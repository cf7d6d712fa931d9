/*
 * Gives every item in a home page row 8 dp of space on its left and right, converting dp to pixels
 * with the owning fragment's context each time the offsets are requested.
 */
package app.wallpaper.home;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import util.AppUtils;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    public final HomeFragment fragment;

    public SpacingItemDecoration(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Only left and right are set, so top and bottom keep the values the superclass gave them.
        outRect.right = outRect.left = AppUtils.dpToPx(fragment.getContext(), 8.0f);
    }
}
