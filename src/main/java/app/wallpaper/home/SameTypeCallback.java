/*
 * Turns a same-type list response into 3D grid items for ThreeDFragment. Each SameBean is copied
 * field by field into a ThreeDWallpaperItem.DataBean, and the batch is merged into the local 3D
 * cache and then shown. A null list and a failed call both end in onLoadFailed with false, so no
 * cached page is offered in their place.
 */
package app.wallpaper.home;

import com.norvenor.live.wallpapers.network.ListCallback;
import com.norvenor.live.wallpapers.network.entity.SameBean;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;

import java.util.ArrayList;
import java.util.List;

public final class SameTypeCallback extends ListCallback {

    public final ThreeDFragment fragment;

    public SameTypeCallback(ThreeDFragment threeDFragment) {
        this.fragment = threeDFragment;
    }

    @Override
    public final void onResponse(List list) {
        List<ThreeDWallpaperItem.DataBean> arrayList1=new ArrayList<>();
        // A non-null but empty list still reaches showData, which then marks the end of the list.
        if (list != null) {
            List<SameBean> SameBeanList = (List<SameBean>) list;
            for (SameBean SameBean1 : SameBeanList) {
                ThreeDWallpaperItem.DataBean data=new ThreeDWallpaperItem.DataBean();
                data.setId(SameBean1.getId());
                data.setPictures(SameBean1.getPictures());
                data.setThumbnail(SameBean1.getThumbnail());
                data.setLock(SameBean1.isHasLock());
                data.setTitle(SameBean1.getTitle());
                data.setIs_free(SameBean1.getIs_free());
                arrayList1.add(data);
            }
            ThreeDFragment.mergeToCache(fragment, arrayList1);
            fragment.showData(arrayList1);
        } else {
            ThreeDFragment.onLoadFailed(fragment,false);
        }

    }

    @Override
    public final void onFailure(Throwable throwable, boolean isNetworkError) {
        ThreeDFragment.onLoadFailed(fragment,false);
    }
}
