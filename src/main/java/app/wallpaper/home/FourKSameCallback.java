/*
 * Handles the answer to a 4K category request sent by requestPage. Each SameBean is copied field
 * by field into a new FourKWallpaperItem.DataBean. The beans are merged into the stored 4K list by
 * saveBeans and then passed to showItems, which advances the fragment's page. A null list and a
 * failure both go to handleLoadError without the store fallback.
 */
package app.wallpaper.home;

import com.norvenor.live.wallpapers.network.ListCallback;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.SameBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FourKSameCallback extends ListCallback {
    public final FourKFragment fragment;

    public FourKSameCallback(FourKFragment fourKFragment) {
        this.fragment = fourKFragment;
    }

    @Override // com.norvenor.live.wallpapers.network.ListCallback
    public final void onResponse(List list) {
        FourKFragment fourKFragment = this.fragment;
        // A non-null empty list still counts as an answer: saveBeans skips it and showItems marks
        // all loaded.
        if (list != null) {
            ArrayList<FourKWallpaperItem.DataBean> arrayList = new ArrayList<>();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                FourKWallpaperItem.DataBean dataBean = new FourKWallpaperItem.DataBean();
                SameBean sb = (SameBean) it.next();
                dataBean.setId(sb.getId());
                dataBean.setPreview(sb.getPreview());
                dataBean.setThumbnail(sb.getThumbnail());
                // The server's lock flag is only the starting value; showItems replaces it from
                // unlockIds whenever ads are on.
                dataBean.setLock(sb.isHasLock());
                dataBean.setTitle(sb.getTitle());
                dataBean.setIs_free(sb.getIs_free());
                arrayList.add(dataBean);
            }
            // Saved before showing, so the store also gains category items that a later cache
            // fallback can page through.
            FourKFragment.saveBeans(this.fragment, arrayList);
            this.fragment.showItems(arrayList);
            return;
        }
        FourKFragment.handleLoadError(fourKFragment, false);
    }

    @Override // com.norvenor.live.wallpapers.network.ListCallback
    public final void onFailure(Throwable throwable, boolean isNetworkError) {
        FourKFragment.handleLoadError(this.fragment, false);
    }
}
