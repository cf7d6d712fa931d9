/*
 * Acts for KindsFragment in two roles. As the adapter's click listener, it opens the preview
 * screen that matches an item's type and sets the fragment up to re-check that item's lock on
 * resume. As an observer of the shared selected label, it clears the grid and restarts paging from
 * the first page when a "3d" label is chosen. It writes the fragment's public fields directly, so
 * the fragment's views and adapter must have been set in onActivityCreated.
 */
package app.wallpaper.home;

import androidx.lifecycle.Observer;

import com.norvenor.live.wallpapers.fourdwallpaper.FourKPreViewActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.LightingPreViewActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.ThreeDPreViewActivity;
import com.norvenor.live.wallpapers.network.entity.DrawerLabelBean;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.KindsData;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;

import java.util.Collections;

import app.listener.WallpaperClickListener;
import analytics.AnalyticsLogger;

public final class KindsItemListener implements WallpaperClickListener, Observer {

    public final KindsFragment fragment;

    public KindsItemListener(KindsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int itemPosition, int position, Object data) {
        final KindsData bean = (KindsData) data;
        final KindsFragment fragment = this.fragment;
        // itemPosition is the adapter position that onResume later refreshes, while position is
        // what the preview screen is started with.
        fragment.clickedPosition = itemPosition;
        String callerType = bean.getType();

        // Each branch builds the preview item type from the fields that preview needs. For
        // example, "4k" uses id and preview, "3d" uses pictures, id and title.
        switch (callerType) {
            case "4k":
                FourKPreViewActivity.start(fragment, position,
                        new FourKWallpaperItem.DataBean(bean.getId(),
                                bean.getPreview()), fragment.tabCode);
                break;
            case "3d":
                ThreeDPreViewActivity.start(fragment, position,
                        new ThreeDWallpaperItem.DataBean(
                                bean.getPictures(), bean.getId(),
                                bean.getTitle()), fragment.tabCode);
                break;
            case "lighting":
                LightingPreViewActivity.start(fragment, position,
                        new LightingWallpaperItem.DataBean(
                                bean.getPreview(), bean.getId(),
                                bean.getTitle()), fragment.tabCode);
                break;
            default:
                // Unknown type
                break;
        }

        // This makes the fragment's next onResume look up the clicked item again and unlock it if
        // its id was stored meanwhile.
        fragment.reloadOnResume = true;

        AnalyticsLogger.logEvent("all_click_img");
        switch (fragment.tabCode) {
            case 6:
                AnalyticsLogger.logEvent("click_img_anime");
                break;
            case 7:
                AnalyticsLogger.logEvent("click_img_emoji");
                break;
            case 8:
                AnalyticsLogger.logEvent("click_img_trends");
                break;
            case 9:
                AnalyticsLogger.logEvent("click_img_sports");
                break;
            default:
                break;

        }

    }

    @Override
    public void onChanged(Object data) {
        DrawerLabelBean.DataBean bean = (DrawerLabelBean.DataBean) data;
        final KindsFragment fragment = this.fragment;
        // Only labels of type "3d" restart this list; others are ignored.
        if (bean.getW_type().equals("3d")) {
            // recyclerView is null before onActivityCreated or when storage is unmounted, and then
            // nothing is reset.
            if (fragment.recyclerView != null) {
                fragment.recyclerView.scrollToPosition(0);

                // Clearing the data and setting page to 0 makes the next answer replace the grid
                // rather than append to it.
                fragment.adapter.setData(Collections.emptyList());
                fragment.page = 0;
                fragment.fromCache = false;
                bean.getCate_id();
                fragment.recyclerView.setHasLoadAll(false);
                fragment.requestPage();
            }
        }
    }

}
