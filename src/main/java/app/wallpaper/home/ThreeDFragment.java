/*
 * Shows 3D wallpapers in a two-column grid that grows page by page. requestData asks either the
 * general paged listing, signed through SecurityMgr, or the same-type listing for cateId;
 * SameTypeCallback hands its results to showData or onLoadFailed. Paging state sits in public
 * fields (page, allLoaded, useSameType, cateId) that ThreeDCallback also resets. A 3D list stored
 * in SPManager is seeded from assets, merged with fresh results and paged by getCachedPage.
 * onActivityCreated assigns the views and adapter that later calls use; without mounted external
 * storage it returns early and they stay null.
 */
package app.wallpaper.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.util.CollectionUtils;
import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.SameTypeRequest;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;
import com.norvenor.live.wallpapers.ui.LoadMoreRecyclerView;
import com.norvenor.live.wallpapers.utils.AssetsUtil;
import com.norvenor.live.wallpapers.utils.SPManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import analytics.AnalyticsLogger;
import app.reward.ExitAdDialog;
import analytics.AppHelper;
import billing.SubscriptionState;
import util.AppUtils;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;
import ui.adapter.WallpaperAdapter3;
import ui.grid.GridSpacingDecoration;
import ui.grid.LoadMoreListener;
import viewmodel.FourKViewModel;

import security.mobo.security.SecurityMgr;

public class ThreeDFragment extends BaseFragment implements View.OnClickListener, OnRefreshListener, LoadMoreListener {
    public LoadMoreRecyclerView recyclerView;
    public WallpaperAdapter3 adapter;
    public SwipeRefreshLayout refreshLayout;
    public LinearLayout loadingLayout;
    public LinearLayout errorLayout;
    public boolean isVip = false;
    public FrameLayout bannerContainer;
    public boolean allLoaded = false; // true once a failed first request fell back to paging the local cache
    /**
     * Count of pages already shown. Requests send page + 1, so the first request asks for page 1.
     */
    public int page = 0;
    /**
     * When true, requestData uses the same-type listing for cateId instead of the general one.
     */
    public boolean useSameType = false;
    public int cateId = 0;
    /**
     * Set to 100001 when the last resume found a network and to 100002 when it did not; the retry
     * button logs a different event for each.
     */
    public int errorCode;
    public boolean noMoreData = false;
    /**
     * Wallpaper ids unlocked so far, copied from the "3d_unlock_ids" preference. showData clears
     * the lock flag of items found here.
     */
    public HashSet unlockedIds;

    private static final int PAGE_SIZE = 20;
    public List cachedList;
    public ExitAdDialog dialog;
    public int pendingPosition;

    public boolean needUnlockRefresh = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;
        // Without mounted external storage a no-SD layout is used, and onActivityCreated returns
        // before binding any views.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            v = inflater.inflate(R.layout.fragment_wallpaper_others, container, false);
        } else {
            v = inflater.inflate(R.layout.fragment_no_sd, container, false);
        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            isVip = bundle.getBoolean("is_vip_user",false);
        }
        AppHelper.logSimpleEvent("homepage_show");
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        refreshLayout = findViewSafe(R.id.refresh_3d);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh stays off until the first answer or failure turns it on.
        refreshLayout.setEnabled(false);
        recyclerView = findViewSafe(R.id.other_list_di);
        loadingLayout = findViewSafe(R.id.loading_3d);
        errorLayout = findViewSafe(R.id.load_error);
        bannerContainer = findViewSafe(R.id.ll_banner_container);

        findViewSafe(R.id.tv_retry).setOnClickListener(this);
        findViewSafe(R.id.iv_service).setOnClickListener(this);

        // The tip banner shows only when the remote flag is set and the user has no subscription;
        // onActivityResult repeats this check.
        if (GrayStatus.tip_banner_show_control && !SubscriptionState.isSubscribed()) {
            bannerContainer.setVisibility(View.VISIBLE);
        }
        dialog = new ExitAdDialog(getContext());
        Context context = getContext();
        adapter = new WallpaperAdapter3(context, !isVip);
        adapter.context = context;
        adapter.clickListener = new ThreeDCallback(this);

        recyclerView.addItemDecoration(new GridSpacingDecoration(AppUtils.dpToPx(MyApp.appContext, 8)));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(adapter);
        recyclerView.setOnLoadMoreListener(this);
        Set<Integer> unlockId=SPManager.getInstance().getUnLockIds("3d_unlock_ids");
        unlockedIds=new HashSet<Integer>(unlockId);
        List<ThreeDWallpaperItem.DataBean> local = SPManager.getInstance().get3DBean();
        // When the stored 3D list is empty, it is seeded from the bundled assets and saved, so
        // cache paging has items even before a first response. An empty assets list is not saved.
        if (CollectionUtils.isEmpty(local)) {
            local = AssetsUtil.loadThreeDList(getContext());
            if (!CollectionUtils.isEmpty(local)) {
                SPManager.getInstance().put3DBean(local);
            }
        }

        recyclerView.addOnScrollListener(new PagingScrollListener(this, 4));
    }

    @Override
    public void onRefresh() {
        // Resetting page to 0 makes the next answer replace the grid instead of appending to it.
        // Clearing allLoaded sends paging back to the network.
        page = 0;
        allLoaded = false;
        recyclerView.setHasLoadAll(allLoaded);
        requestData();
    }

    /**
     * Updates the stored 3D list with a fresh batch: an item equal to a stored one replaces it in
     * place, any other item is appended, and the result is saved. Nothing is written when either
     * list is empty, so an empty cache is never filled from here.
     */
    public static void mergeToCache(ThreeDFragment fragment, List list) {
        SPManager spManager = SPManager.getInstance();
        List<ThreeDWallpaperItem.DataBean> cachedList = spManager.get3DBean();
        if (!CollectionUtils.isEmpty(cachedList) && !CollectionUtils.isEmpty(list)) {
            for (ThreeDWallpaperItem.DataBean bean : (List<ThreeDWallpaperItem.DataBean>) list) {
                int index = cachedList.indexOf(bean);
                if (index > -1) {
                    cachedList.set(index, bean);
                } else {
                    cachedList.add(bean);
                }
            }
            spManager.put3DBean(cachedList);
        }
    }

    public static void onLoadFailed(ThreeDFragment fragment, boolean isErrorCode) {
        AppHelper.logSimpleEvent("reload_fail_page_show_net_ok");
        if (fragment.page == 0) {
            AnalyticsLogger.logEvent("first_open_3d_request_fail");
            // With isErrorCode false no cache is consulted, so the list is null and the error
            // branch below runs.
            List list = isErrorCode ? getCachedPage(fragment.page) : null;
            if (CollectionUtils.isEmpty(list)) {
                fragment.refreshLayout.setEnabled(true);
                fragment.refreshLayout.setRefreshing(false);
                // The error view appears only if the loading spinner was showing, so a failed
                // pull-to-refresh over existing content stays silent.
                if (fragment.loadingLayout.getVisibility() == View.VISIBLE) {
                    fragment.errorLayout.setVisibility(View.VISIBLE);
                } else {
                    fragment.errorLayout.setVisibility(View.GONE);
                }
                fragment.loadingLayout.setVisibility(View.GONE);
            } else {
                fragment.allLoaded = true;
                fragment.showData(list);
            }
        } else {
            // A failure after the first page only flags the list's load error and keeps the items
            // already shown.
            fragment.recyclerView.setLoadError(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_retry:
                AnalyticsLogger.logEvent("homepage_reload_click");
                // errorCode was set by the last onResume, so the logged retry event reflects
                // whether a network was present then.
                if(errorCode == 100001){
                    AnalyticsLogger.logEvent("reload_fail_page_show_net_ok_retry");
                }else{
                    if (errorCode == 100002) {
                        AnalyticsLogger.logEvent("reload_fail_page_show_net_no_retry");
                    }
                }
                // The loading view is shown before onRefresh, so onLoadFailed can show the error
                // view again if this retry also fails.
                loadingLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                onRefresh();
                break;
            case R.id.iv_service:
                if (dialog != null) {
                    dialog.show();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FourKViewModel vm = ViewModelProviders.of(getActivity()).get(FourKViewModel.class);
        // Observing with the fragment as lifecycle owner stops label updates once the fragment is
        // destroyed. The view model is scoped to the activity, so the selected label is shared
        // with other fragments of that activity.
        vm.getSelectedLabel().observe(this, new ThreeDCallback(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // needUnlockRefresh is cleared before the lookup, so a failing lookup is not retried on
        // the next resume. Any Throwable here is dropped and the resume continues.
        if(needUnlockRefresh){
            try {
                needUnlockRefresh = false;
                ThreeDWallpaperItem.DataBean dataBean = (ThreeDWallpaperItem.DataBean) adapter.getItem(pendingPosition);
                Set<Integer> unlockId = SPManager.getInstance().getUnLockIds("3d_unlock_ids");
                unlockedIds = new HashSet<Integer>(unlockId);
                // Only the tapped item is unlocked and redrawn; the rest of the grid keeps its
                // lock flags until the next showData.
                if (dataBean != null && unlockedIds.contains(dataBean.getId())) {
                    dataBean.setLock(false);
                    recyclerView.refreshItem(pendingPosition);
                }
            } catch (Throwable th) {
            }
        }
        if (errorLayout == null) return;
        if (loadingLayout == null) return;
        boolean online = AppUtils.isNetworkAvailable(getContext());
        if(online){
            loadingLayout.setVisibility(View.VISIBLE);
            errorCode = 100001;
            // cachedList holds the last answer, so only a resume before any answer requests.
            if (cachedList == null) {
                requestData();
            } else if (loadingLayout.getVisibility() == View.VISIBLE) {
                loadingLayout.setVisibility(View.GONE);
            }
        }else{
            this.loadingLayout.setVisibility(View.GONE);
            errorCode = 100002;
            AnalyticsLogger.logEvent("reload_fail_page_show_net_no");
        }
        errorLayout.setVisibility(online?View.GONE:View.VISIBLE);
        refreshLayout.setVisibility(online?View.VISIBLE:View.GONE);
    }

    @Override
    public final void onLoadMore() {
        // Once allLoaded is set, further pages come from the local cache instead of the network,
        // and an empty cache page then ends the list.
        if (allLoaded) {
            showData(getCachedPage(page));
        } else {
            requestData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 8 re-applies the banner check from onActivityCreated, so the banner appears
        // on return if the conditions now hold.
        if (requestCode == 8 && GrayStatus.tip_banner_show_control && !SubscriptionState.isSubscribed()) {
            bannerContainer.setVisibility(View.VISIBLE);
        }
    }

    public final void requestData() {
        if (getContext() == null) {
            return;
        }
        AppHelper.logSimpleEvent("all_request_times");
        AppHelper.logSimpleEvent("request_4d");
        if (this.useSameType) {
            SameTypeRequest.getRequestSameType(getContext(), this.cateId, this.page + 1, new SameTypeCallback(this));
        } else {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("packageName", getContext().getPackageName());
            hashMap.put("versionCode", AppUtils.getVersionCode(getContext()));
            hashMap.put("pageSize", Integer.toString(PAGE_SIZE));
            // Each request sends the next page, page + 1; with page 2 the map gets "page" = "3".
            hashMap.put("page", Integer.toString(this.page + 1));
            hashMap.put("tm", System.currentTimeMillis() + "");
            // The sign is computed from the five entries already in the map, so any parameter put
            // after this line is not covered by it.
            hashMap.put("sign", SecurityMgr.mdEncryption(getContext(), hashMap));
            RetrofitNetwork.INSTANCE.getRequest().get4DWallpaper(hashMap).enqueue(new ResponseCallback(this, 4));
        }
    }


    /**
     * Returns page number page of the stored 3D list, PAGE_SIZE items per page. With 45 stored
     * items, page 2 gives items 40 to 44 and page 3 gives an empty list.
     */
    static public List getCachedPage(int page) {
        List<ThreeDWallpaperItem.DataBean> local = SPManager.getInstance().get3DBean();
        int from = page * PAGE_SIZE;
        if (from >= local.size()) {
            return Collections.emptyList();
        }
        int to = from + PAGE_SIZE;
        if (to > local.size()) {
            to = local.size();
        }
        return local.subList(from, to);
    }

    public final void showData(List list) {
        if (list == null) {
            list = Collections.emptyList();
        }
        // With ads on, each item's lock flag is set from unlockedIds; with ads off the flags are
        // left as received.
        if (GrayStatus.isAdOn()) {
            for (Object obj : list) {
                ThreeDWallpaperItem.DataBean dataBean = (ThreeDWallpaperItem.DataBean) obj;
                dataBean.setLock(!unlockedIds.contains(dataBean.getId()));
            }
        }
        // Every answer, also the one a resume asks for, ends the loading view.
        this.loadingLayout.setVisibility(View.GONE);
        // The first page replaces the adapter data and resets the refresh controls. With 8 items
        // it is already marked fully loaded, since fewer than 10 arrived.
        if (page == 0) {
            this.errorLayout.setVisibility(View.GONE);
            this.refreshLayout.setVisibility(View.VISIBLE);
            this.refreshLayout.setEnabled(true);
            this.refreshLayout.setRefreshing(false);
            this.recyclerView.setAutoLoadMoreEnable(true);
            this.recyclerView.setHasLoadAll(list.size() < 10);
            this.adapter.setData(list);
        } else {
            this.adapter.addData(list);
        }
        if (list.size() == 0) {
            recyclerView.setHasLoadAll(true);
            noMoreData = true;
        }
        recyclerView.onLoadFinished(list.size());
        // page advances only when items arrived, so an empty answer leaves the next request on the
        // same page.
        if (list.size() > 0) {
            page++;
            AppHelper.logSimpleEvent("show_3d_page_" + page);
        }
    }

}
