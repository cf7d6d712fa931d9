/*
 * Routes two unrelated callbacks through one object: item clicks dispatch on kind to either the
 * home label flow or the clock preview flow, while label changes always drive the tab fragment's
 * pager whatever the kind. The target's type is fixed at construction, so an event delivered to an
 * instance built for another fragment fails its cast.
 */
package app.preview;

import app.listener.WallpaperClickListener;

import app.wallpaper.home.WallpaperTabFragment;
import app.wallpaper.home.HomeFragment;
import app.wallpaper.home.ClockFragment;

import analytics.AppHelper;

import android.content.Intent;

import androidx.lifecycle.Observer;

import com.taldatec.clockwallpaper.clock.ClockWallpaperItem;
import com.norvenor.live.wallpapers.fourdwallpaper.ClockPreviewActivity;
import com.norvenor.live.wallpapers.network.entity.DrawerLabelBean;

/**
 * The item click of the home and clock pages, and the observer of the selected label that switches
 * the tab pager. Each method casts target to the type its branch expects, so kind and target must
 * be paired when constructing.
 */
public final class ImageProvider
        implements WallpaperClickListener,
        Observer {
    // Selects which of the wrapped callbacks this instance forwards to.
    public final int kind;
    /**
     * Held as Object and cast per branch: onChanged treats it as a WallpaperTabFragment, kind 1 as
     * a HomeFragment, any other kind as a ClockFragment.
     */
    public final Object target;

    public ImageProvider(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onChanged(Object obj) {
        DrawerLabelBean.DataBean dataBean = (DrawerLabelBean.DataBean) obj;
        WallpaperTabFragment wallpaperTabFragment = (WallpaperTabFragment) this.target;
        String w_type = dataBean.getW_type();
        // Maps the label's wallpaper type to a fixed page: 3d to 1, lighting to 2, 4k to 3; any
        // other type leaves the pager where it is.
        switch (w_type) {
            case "3d":
                wallpaperTabFragment.viewPager.setCurrentItem(1);
                return;
            case "4k":
                wallpaperTabFragment.viewPager.setCurrentItem(3);
                return;
            case "lighting":
                wallpaperTabFragment.viewPager.setCurrentItem(2);
                return;
            default:
                return;
        }
    }

    @Override
    public void onItemClick(int position, int previewPosition, Object item) {
        switch (this.kind) {
            case 1:
                HomeFragment homeFragment = (HomeFragment) this.target;
                DrawerLabelBean.DataBean dataBean = (DrawerLabelBean.DataBean) item;
                // The selection is published before and regardless of the logging below, so labels
                // of an unknown type still update the view model.
                homeFragment.viewModel.selectedLabel.setValue(dataBean);
                // Lowercased with spaces as underscores, so "Nature Scenes" becomes nature_scenes
                // in the event name.
                String cateName = dataBean.getCate_name().toLowerCase().replace(" ", "_");
                String w_type = dataBean.getW_type();
                char c;
                switch (w_type) {
                    case "3d":
                        c = 0;
                        break;
                    case "4k":
                        c = 1;
                        break;
                    case "lighting":
                        c = 2;
                        break;
                    default:
                        c = '\uffff';
                        break;
                }
                // The 3d type is logged with a 4d prefix and lighting with a live prefix; types
                // outside the three log nothing.
                switch (c) {
                    case 0:
                        AppHelper.logSimpleEvent("cate_4d_" + cateName);
                        return;
                    case 1:
                        AppHelper.logSimpleEvent("cate_4k_" + cateName);
                        return;
                    case 2:
                        AppHelper.logSimpleEvent("cate_live_" + cateName);
                        return;
                    default:
                        return;
                }
            default:
                ClockWallpaperItem clockWallpaperItem = (ClockWallpaperItem) item;
                ClockFragment clockFragment = (ClockFragment) this.target;
                // Records the clicked position, logs two click events, then opens the clock
                // preview with the item as the wallpaper extra under request code 8, flagging
                // needRefresh once it has been started.
                clockFragment.position = position;
                AppHelper.logSimpleEvent("img_clock_click");
                AppHelper.logSimpleEvent("click_img_clock");
                Intent intent = new Intent(clockFragment.getContext(), ClockPreviewActivity.class);
                intent.putExtra("wallpaper", clockWallpaperItem);
                clockFragment.startActivityForResult(intent, 8);
                clockFragment.needRefresh = true;
                return;
        }
    }
}
