/*
 * Connects user actions to LightingFragment's grid, working like FourKClickListener does for the
 * 4K grid. As the click listener it records the clicked position, logs click events, opens
 * LightingPreViewActivity with 2 as the last argument and sets reloadOnResume. As the observer it
 * takes lighting labels only, clears the list, resets paging and requests the first page of that
 * category.
 */
package app.wallpaper.home;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.norvenor.live.wallpapers.fourdwallpaper.LightingPreViewActivity;
import com.norvenor.live.wallpapers.network.entity.DrawerLabelBean;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;

import java.util.Collections;

import analytics.AppHelper;
import app.listener.WallpaperClickListener;

public final class LightingClickListener implements Observer, WallpaperClickListener {
    public final LightingFragment fragment;

    public LightingClickListener(LightingFragment lightingFragment) {
        this.fragment = lightingFragment;
    }

    @Override
    public final void onItemClick(int position, int previewPosition, Object item) {
        LightingFragment lightingFragment = this.fragment;
        LightingWallpaperItem.DataBean dataBean = (LightingWallpaperItem.DataBean) item;
        lightingFragment.clickedPosition = position;
        // Unlike the 4K listener, no per-title thumbnail event is logged here.
        AppHelper.logSimpleEvent("click_lighting_img");
        AppHelper.logSimpleEvent("all_click_img");
        AppHelper.logSimpleEvent("click_img_live");
        AppHelper.logSimpleEvent("click_lighting_img_" + dataBean.getId());
        lightingFragment.logEvent("click_img", "live");
        lightingFragment.logEvent("click_img_all", "live");
        LightingPreViewActivity.start(lightingFragment, previewPosition, dataBean, 2);
        // Set after the preview starts, so it is already true when the fragment next resumes.
        lightingFragment.reloadOnResume = true;
    }

    // Called with the drawer label picked by the user
    @Override
    public final void onChanged(Object obj) {
        DrawerLabelBean.DataBean dataBean = (DrawerLabelBean.DataBean) obj;
        // Only labels of the lighting type are handled; 4k labels are taken by FourKClickListener.
        if (!dataBean.getW_type().equals("lighting")) {
            return;
        }
        RecyclerView recyclerView = this.fragment.recyclerView;
        // A null recyclerView means the fragment's views are not built, and the label is then
        // ignored.
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
            // The list is cleared and page reset before the request, so the first category page
            // replaces what was shown instead of adding to it.
            this.fragment.adapter.setItems(Collections.emptyList());
            this.fragment.page = 0;
            this.fragment.fromCache = false;
            this.fragment.sameTypeRequest = true;
            this.fragment.typeId = dataBean.getCate_id();
            this.fragment.recyclerView.setHasLoadAll(false);
            this.fragment.requestPage();
        }
    }
}
