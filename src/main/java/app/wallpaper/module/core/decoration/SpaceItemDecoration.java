/*
 * Pads every RecyclerView item equally on all four sides.
 */
package app.wallpaper.module.core.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The same space around every item.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each side gets half, so two neighbours together leave the full space between them. An
        // odd value loses a pixel: 9 gives 4 per side and 8 between.
        outRect.set(space / 2, space / 2, space / 2, space / 2);
    }
}
