/*
 * Turns the answer to a lighting category request into LightingWallpaperItem.DataBean objects and
 * hands them to LightingFragment. Each SameBean's id, preview, thumbnail, lock, title and free
 * flag are copied into a new bean. The list is saved with saveLightingBeans and then displayed
 * with showWallpapers, in that order. A null list and a failed call both go to
 * handleRequestFailure with false, so an empty but non-null list still counts as an answer.
 */
package app.wallpaper.home;

import com.norvenor.live.wallpapers.network.ListCallback;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.SameBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class LightingSameCallback extends ListCallback {
    public final LightingFragment fragment;

    public LightingSameCallback(LightingFragment lightingFragment) {
        this.fragment = lightingFragment;
    }

    @Override // com.norvenor.live.wallpapers.network.ListCallback
    public final void onResponse(List list) {
        LightingFragment lightingFragment = this.fragment;
        if (list != null) {
            ArrayList<LightingWallpaperItem.DataBean> arrayList = new ArrayList<>();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                LightingWallpaperItem.DataBean dataBean = new LightingWallpaperItem.DataBean();
                SameBean sb = (SameBean) it.next();
                dataBean.setId(sb.getId());
                dataBean.setPreview(sb.getPreview());
                dataBean.setThumbnail(sb.getThumbnail());
                // The server's hasLock flag becomes the bean's starting lock state.
                dataBean.setLock(sb.isHasLock());
                dataBean.setTitle(sb.getTitle());
                dataBean.setIs_free(sb.getIs_free());
                arrayList.add(dataBean);
            }
            LightingFragment.saveLightingBeans(this.fragment, arrayList);
            this.fragment.showWallpapers(arrayList);
            return;
        }
        // Reached only when the list is null, with the same false argument as a failed call.
        LightingFragment.handleRequestFailure(lightingFragment, false);
    }

    @Override // com.norvenor.live.wallpapers.network.ListCallback
    public final void onFailure(Throwable throwable, boolean isNetworkError) {
        LightingFragment.handleRequestFailure(this.fragment, false);
    }
}
