/*
 * Receives network replies for the paged wallpaper fragments and routes each one by the type code
 * given at construction: 0 clock, 1 4K, 2 lighting, 3 kinds, any other value 3D. A reply whose ret
 * is non-zero is passed to onFailure with isNetworkError false, so both kinds of error end in the
 * same handling. The clock case does its own work here: it merges the reply into the stored clock
 * list, marks locks, and replaces or appends adapter data depending on the page. The other types
 * hand the list to fragment methods that store and show it.
 */
package app.wallpaper.home;

import android.view.View;

import com.google.android.gms.common.util.CollectionUtils;
import com.taldatec.clockwallpaper.clock.ClockWallpaperItem;
import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.network.entity.ClockWallpaperResponse;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.network.entity.KindsData;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.NewKindsBean;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;
import com.norvenor.live.wallpapers.utils.SPManager;

import java.util.Collections;
import java.util.List;

import analytics.AppHelper;

public final class ResponseCallback extends CommonCallback {
    // Selects which kind of fragment this callback serves.
    public final int fragmentType;
    /**
     * Must be an instance of the class that fragmentType selects, otherwise the casts below throw.
     */
    public final BaseFragment fragment;

    public ResponseCallback(BaseFragment fragment, int fragmentType) {
        this.fragmentType = fragmentType;
        this.fragment = fragment;
    }

    @Override
    public final void onFailure(Throwable throwable, boolean isNetworkError) {
        switch (this.fragmentType) {
            case 0: {
                ClockFragment clockFragment = (ClockFragment) this.fragment;
                // The swipe spinner stops and the offline layout is shown, while page is left
                // unchanged, so the retry button reloads from page 0 through onRefresh.
                clockFragment.refreshLayout.setRefreshing(false);
                clockFragment.contentLayout.setVisibility(View.GONE);
                clockFragment.offlineLayout.setVisibility(View.VISIBLE);
                return;
            }
            case 1:
                FourKFragment.handleLoadError((FourKFragment) this.fragment, isNetworkError);
                return;
            case 2:
                LightingFragment.handleRequestFailure((LightingFragment) this.fragment, isNetworkError);
                return;
            case 3: {
                KindsFragment kindsFragment = (KindsFragment) this.fragment;
                AppHelper.logSimpleEvent("reload_fail_page_show_net_ok");
                // Page 0 means no page has loaded yet, so the whole screen reflects the failure,
                // while a failed later page only marks the list's load as failed.
                if (kindsFragment.page == 0) {
                    AppHelper.logSimpleEvent("first_open_3d_request_fail");
                    if (CollectionUtils.isEmpty(null)) {
                        kindsFragment.refreshLayout.setEnabled(true);
                        kindsFragment.refreshLayout.setRefreshing(false);
                        // The empty view is shown only if the loading view was still visible, and
                        // the loading view is then hidden in either case.
                        if (kindsFragment.loadingView.getVisibility() == View.VISIBLE) {
                            kindsFragment.emptyView.setVisibility(View.VISIBLE);
                        } else {
                            kindsFragment.emptyView.setVisibility(View.GONE);
                        }
                        kindsFragment.loadingView.setVisibility(View.GONE);
                    } else {
                        kindsFragment.fromCache = true;
                        kindsFragment.showItems(null);
                    }
                } else {
                    kindsFragment.recyclerView.setLoadError(true);
                }
                return;
            }
            default:
                ThreeDFragment.onLoadFailed((ThreeDFragment) this.fragment, isNetworkError);
                return;
        }
    }

    @Override
    public final void onResponse(Object response) {
        switch (this.fragmentType) {
            case 0: {
                boolean hasLock;
                ClockWallpaperResponse clockWallpaperResponse = (ClockWallpaperResponse) response;
                if (clockWallpaperResponse.getRet() != 0) {
                    onFailure(new Throwable(), false);
                    return;
                }
                List<ClockWallpaperItem> data = clockWallpaperResponse.getData();
                ClockFragment clockFragment = (ClockFragment) this.fragment;
                // The stored clock list is updated only when both it and the reply have items.
                // Each reply item replaces the equal stored item found by indexOf, or is appended.
                // For example, stored [A, B] and reply [B', C], where B' equals B, give [A, B',
                // C].
                List<ClockWallpaperItem> clockBean = SPManager.getInstance().getClockBean();
                if (!CollectionUtils.isEmpty(clockBean) && !CollectionUtils.isEmpty(data)) {
                    for (ClockWallpaperItem clockWallpaperItem : data) {
                        int indexOf = clockBean.indexOf(clockWallpaperItem);
                        if (indexOf > -1) {
                            clockBean.set(indexOf, clockWallpaperItem);
                        } else {
                            clockBean.add(clockWallpaperItem);
                        }
                    }
                    SPManager.getInstance().putClockBean(clockBean);
                }
                // Null is replaced after the merge, so the code below can iterate over the list
                // and take its size.
                if (data == null) {
                    data = Collections.emptyList();
                }
                // When ads are on, each item is locked unless its id is in the fragment's unlock
                // set. When ads are off, the items keep the lock state they arrived with.
                if (GrayStatus.isAdOn()) {
                    for (ClockWallpaperItem clockWallpaperItem2 : data) {
                        if (clockFragment.unlockIds.contains(clockWallpaperItem2.getId())) {
                            hasLock = false;
                        } else {
                            hasLock = true;
                        }
                        clockWallpaperItem2.setHasLock(hasLock);
                    }
                }
                // The first page replaces the adapter data and enables swipe refresh and auto
                // load-more, and later pages append.
                if (clockFragment.page == 0) {
                    clockFragment.contentLayout.setVisibility(View.GONE);
                    clockFragment.offlineLayout.setVisibility(View.GONE);
                    clockFragment.refreshLayout.setEnabled(true);
                    clockFragment.refreshLayout.setRefreshing(false);
                    clockFragment.recyclerView.setAutoLoadMoreEnable(true);
                    clockFragment.adapter.setData(data);
                } else {
                    clockFragment.adapter.addData(data);
                }
                // An empty reply marks the end both on the list and on the fragment's flag, which
                // PagingScrollListener reads.
                if (data.size() == 0) {
                    clockFragment.recyclerView.setHasLoadAll(true);
                    clockFragment.hasLoadedAll = true;
                }
                clockFragment.recyclerView.setLoadedCount(data.size());
                // page advances only on a non-empty reply. For example, page 2 with 20 items
                // becomes 3, while page 2 with 0 items stays 2, so the next request asks for the
                // same page.
                if (data.size() > 0) {
                    clockFragment.page++;
                }
                return;
            }
            case 1: {
                FourKWallpaperItem fourKWallpaperItem = (FourKWallpaperItem) response;
                if (fourKWallpaperItem.getRet() != 0) {
                    onFailure(new Throwable(), false);
                } else {
                    List<FourKWallpaperItem.DataBean> data = fourKWallpaperItem.getData();
                    FourKFragment fourKFragment = (FourKFragment) this.fragment;
                    // The list is stored on the fragment, passed to the save step, and then that
                    // field is shown. The lighting and 3D cases follow the same store, save and
                    // show order.
                    fourKFragment.cachedList = data;
                    FourKFragment.saveBeans(fourKFragment, data);
                    fourKFragment.showItems(fourKFragment.cachedList);
                }
                return;
            }
            case 2: {
                LightingWallpaperItem lightingWallpaperItem = (LightingWallpaperItem) response;
                if (lightingWallpaperItem.getRet() != 0) {
                    onFailure(new Throwable(), false);
                } else {
                    List<LightingWallpaperItem.DataBean> data = lightingWallpaperItem.getData();
                    LightingFragment lightingFragment = (LightingFragment) this.fragment;
                    lightingFragment.dataList = data;
                    LightingFragment.saveLightingBeans(lightingFragment, data);
                    lightingFragment.showWallpapers(lightingFragment.dataList);
                }
                return;
            }
            case 3: {
                NewKindsBean newKindsBean = (NewKindsBean) response;
                if (newKindsBean.getRet() != 0) {
                    onFailure(new Throwable(), false);
                } else {
                    List<KindsData> data = newKindsBean.getData();
                    KindsFragment kindsFragment = (KindsFragment) this.fragment;
                    // Kinds replies are stored and shown with no save step.
                    kindsFragment.dataList = data;
                    kindsFragment.showItems(data);
                }
                return;
            }
            default: {
                ThreeDWallpaperItem threeDWallpaperItem = (ThreeDWallpaperItem) response;
                if (threeDWallpaperItem.getRet() != 0) {
                    onFailure(new Throwable(), false);
                } else {
                    List<ThreeDWallpaperItem.DataBean> data = threeDWallpaperItem.getData();
                    ThreeDFragment threeDFragment = (ThreeDFragment) this.fragment;
                    threeDFragment.cachedList = data;
                    ThreeDFragment.mergeToCache(threeDFragment, data);
                    threeDFragment.showData(threeDFragment.cachedList);
                }
                return;
            }
        }
    }
}
