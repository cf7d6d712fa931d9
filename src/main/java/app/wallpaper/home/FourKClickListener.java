/*
 * Connects user actions to the 4K wallpaper grid in FourKFragment, writing straight into the
 * fragment's public fields. One instance is set as the adapter's click listener and another
 * observes the activity-scoped selected label. A thumbnail click records the position, logs
 * events, opens the preview and flags the fragment to recheck that item's lock on resume. A 4k
 * label resets paging and asks for the first page of that category.
 */
package app.wallpaper.home;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.norvenor.live.wallpapers.fourdwallpaper.FourKPreViewActivity;
import com.norvenor.live.wallpapers.network.entity.DrawerLabelBean;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;

import java.util.Collections;

import analytics.AppHelper;
import app.listener.WallpaperClickListener;

public final class FourKClickListener implements WallpaperClickListener, Observer {
    public final FourKFragment fragment;

    public FourKClickListener(FourKFragment fourKFragment) {
        this.fragment = fourKFragment;
    }

    @Override
    public final void onItemClick(int position, int previewPosition, Object item) {
        FourKFragment fourKFragment = this.fragment;
        FourKWallpaperItem.DataBean dataBean = (FourKWallpaperItem.DataBean) item;
        fourKFragment.clickedPosition = position;
        // The per-title thumbnail event is logged only for preview positions up to 100; clicks
        // further down still log every other event.
        if (previewPosition <= 100) {
            AppHelper.logSimpleEvent("wallpaper_4k_thumbnail_click_" + dataBean.getTitle());
        }
        AppHelper.logSimpleEvent("click_4k_img");
        AppHelper.logSimpleEvent("all_click_img");
        AppHelper.logSimpleEvent("click_img_4k");
        AppHelper.logSimpleEvent("click_4k_img_" + dataBean.getId());
        fourKFragment.logEvent("click_img", "k4");
        fourKFragment.logEvent("click_img_all", "k4");
        FourKPreViewActivity.start(fourKFragment, previewPosition, dataBean, 3);
        // Set after the preview starts so FourKFragment.onResume re-reads the unlock ids and
        // clears the lock on the item at clickedPosition if it was unlocked meanwhile.
        fourKFragment.needRefresh = true;
    }

    // Called with the drawer label picked by the user
    @Override
    public final void onChanged(Object obj) {
        DrawerLabelBean.DataBean dataBean = (DrawerLabelBean.DataBean) obj;
        // Labels of other wallpaper types are ignored, so each type's listener reacts only to its
        // own labels.
        if (!dataBean.getW_type().equals("4k")) {
            return;
        }
        RecyclerView recyclerView = this.fragment.recyclerView;
        // recyclerView stays null when the no-storage layout was inflated or the views are not yet
        // bound, and then the label is ignored.
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
            this.fragment.adapter.setItems(Collections.emptyList());
            this.fragment.page = 0;
            this.fragment.fromCache = false;
            // onRefresh does not clear sameType, so later refreshes and load-more requests stay in
            // this category.
            this.fragment.sameType = true;
            this.fragment.cateId = dataBean.getCate_id();
            this.fragment.recyclerView.setHasLoadAll(false);
            this.fragment.requestPage();
        }
    }
}
