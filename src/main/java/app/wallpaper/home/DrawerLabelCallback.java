/*
 * Handles the reply to the home page's category request by filling the 3D, lighting and 4K rows of
 * a HomeFragment. A reply first hides both the loading and the offline layouts. A non-zero ret is
 * then routed to onFailure, which shows the offline layout. For each category, a null or empty
 * list hides that row's label, and a null list is replaced by an empty one before it reaches the
 * adapter.
 */
package app.wallpaper.home;

import android.util.Log;
import android.view.View;

import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.network.entity.DrawerLabelBean;

import java.util.Collections;
import java.util.List;

public final class DrawerLabelCallback extends CommonCallback {
    public final HomeFragment fragment;

    public DrawerLabelCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFailure(Throwable throwable, boolean isNetworkError) {
        Log.d("DrawerLabelCallback", "onFailure: drawer layout label");
        HomeFragment fragment = this.fragment;
        // On failure the loading layout is hidden and the offline layout is shown, and its retry
        // button sends the request again.
        fragment.contentLayout.setVisibility(View.GONE);
        fragment.offlineLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onResponse(Object response) {
        List emptyList;
        List lightingList;
        DrawerLabelBean drawerLabelBean = (DrawerLabelBean) response;
        HomeFragment fragment = this.fragment;
        fragment.contentLayout.setVisibility(View.GONE);
        fragment.offlineLayout.setVisibility(View.GONE);
        // Both layouts were already hidden, so on a bad ret onFailure only needs to reveal the
        // offline one.
        if (drawerLabelBean.getRet() != 0) {
            onFailure(new Throwable(), false);
            return;
        }
        List<DrawerLabelBean.DataBean> data3d = drawerLabelBean.getData("3d");
        if (data3d == null || data3d.size() == 0) {
            fragment.tag3D.setVisibility(View.GONE);
        } else {
            fragment.tag3D.setVisibility(View.VISIBLE);
        }
        // A null list becomes an empty one so the adapter never gets null, while an empty list
        // from the reply is passed through unchanged. The same pattern repeats for the lighting
        // and 4K rows.
        if (data3d == null) {
            emptyList = Collections.emptyList();
        } else {
            emptyList = data3d;
        }
        fragment.adapter3D.setData(emptyList);
        List<DrawerLabelBean.DataBean> lightingData = drawerLabelBean.getData("lighting");
        if (lightingData == null || lightingData.size() == 0) {
            fragment.tagLighting.setVisibility(View.GONE);
        } else {
            fragment.tagLighting.setVisibility(View.VISIBLE);
        }
        if (lightingData == null) {
            lightingList = Collections.emptyList();
        } else {
            lightingList = lightingData;
        }
        fragment.adapterLighting.setData(lightingList);
        List<DrawerLabelBean.DataBean> data4K = drawerLabelBean.getData("4k");
        if (data4K == null || data4K.size() == 0) {
            fragment.tag4k.setVisibility(View.GONE);
        } else {
            fragment.tag4k.setVisibility(View.VISIBLE);
        }
        if (data4K == null) {
            data4K = Collections.emptyList();
        }
        fragment.adapter4k.setData(data4K);
    }
}
