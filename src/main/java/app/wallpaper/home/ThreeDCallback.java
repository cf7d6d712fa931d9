/*
 * Serves ThreeDFragment in two roles. As an Observer of the selected drawer label, it restarts the
 * grid in same-type mode for a "3d" category. As the grid's click listener, it logs click events
 * and opens the 3D preview for the tapped item. Both roles work only through the fragment's public
 * fields and methods.
 */
package app.wallpaper.home;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import analytics.AppHelper;
import app.listener.WallpaperClickListener;

import com.norvenor.live.wallpapers.fourdwallpaper.ThreeDPreViewActivity;
import com.norvenor.live.wallpapers.network.entity.DrawerLabelBean;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;

import java.util.Collections;

public final class ThreeDCallback implements Observer, WallpaperClickListener {

    public final ThreeDFragment fragment;

    public ThreeDCallback(ThreeDFragment threeDFragment) {
        this.fragment = threeDFragment;
    }

    // A drawer label was selected: reload the list for that category
    @Override
    public void onChanged(Object obj) {
        DrawerLabelBean.DataBean dataBean = (DrawerLabelBean.DataBean) obj;
        // Labels of any other type are ignored.
        if (dataBean.getW_type().equals("3d")) {
            RecyclerView list = fragment.recyclerView;
            // A null recyclerView, as when the view was never set up, skips the reload.
            if (list != null) {
                list.scrollToPosition(0);
                fragment.adapter.setData(Collections.emptyList());
                // Page 0 makes requestData ask for page 1 and makes showData replace the grid
                // rather than append to it.
                fragment.page = 0;
                fragment.allLoaded = false;
                fragment.useSameType = true;
                fragment.cateId = dataBean.getCate_id();
                fragment.recyclerView.setHasLoadAll(false);
                fragment.requestData();
            }
        }
    }

    @Override
    public void onItemClick(int position, int previewPosition, Object item) {
        ThreeDWallpaperItem.DataBean dataBean=(ThreeDWallpaperItem.DataBean)item;
        // pendingPosition and needUnlockRefresh let onResume re-read the unlock ids and unlock
        // this item in place when the fragment comes back.
        fragment.pendingPosition = position;
        // The per-title event is logged only when previewPosition is 100 or less.
        if (previewPosition <= 100) {
            AppHelper.logSimpleEvent("wallpaper_thumbnail_click_"+dataBean.getTitle());
        }
        AppHelper.logSimpleEvent("click_3d_img");
        AppHelper.logSimpleEvent("all_click_img");
        AppHelper.logSimpleEvent("click_img_4d");
        AppHelper.logSimpleEvent("click_3d_img_" + dataBean.getId());
        fragment.logEvent("click_img_all", "d3");
        ThreeDPreViewActivity.start(fragment, previewPosition, dataBean, 1);
        fragment.needUnlockRefresh = true;
    }
}
