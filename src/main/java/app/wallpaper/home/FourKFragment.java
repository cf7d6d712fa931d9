/*
 * Shows a paged two-column grid of 4K wallpapers, loading pages of 20 from the network and falling
 * back to a locally stored list when the first page fails. requestPage asks for page + 1, either
 * from the general list or, once a drawer label switches sameType on, from one category. The
 * answer arrives in showItems, which applies lock state, fills the adapter and advances page, or
 * in handleLoadError. Once fromCache is set, onLoadMore reads further pages from the store instead
 * of the network. onActivityCreated must run before any load, because it builds the views, the
 * adapter and unlockIds that showItems uses.
 */
package app.wallpaper.home;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.util.CollectionUtils;
import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.SameTypeRequest;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.ui.LoadMoreRecyclerView;
import com.norvenor.live.wallpapers.utils.AssetsUtil;
import com.norvenor.live.wallpapers.utils.SPManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;
import gallery.WallpaperAdapter2;
import viewmodel.FourKViewModel;
import util.AppUtils;
import security.mobo.security.SecurityMgr;
import analytics.AppHelper;
import ui.grid.GridSpacingDecoration;
import ui.grid.LoadMoreListener;
import analytics.AnalyticsLogger;

public class FourKFragment
        extends BaseFragment
        implements View.OnClickListener, LoadMoreListener, OnRefreshListener {
    public WallpaperAdapter2 adapter;
    public List cachedList;
    /**
     * Adapter position of the last clicked item, set by FourKClickListener and read in onResume.
     */
    public int clickedPosition;
    public LinearLayout errorView;
    /**
     * True once the grid is served from the stored list; onLoadMore then pages through
     * getCachedPage, and onRefresh or a label change clears it.
     */
    public boolean fromCache = false;
    public SwipeRefreshLayout refreshLayout;
    public LoadMoreRecyclerView recyclerView;
    public LinearLayout loadingView;
    public boolean allLoaded = false;
    public int cateId = 0;
    public boolean isVip = false;
    /**
     * Ids the user has unlocked, read from storage; when ads are on, showItems marks any item
     * whose id is absent as locked.
     */
    public HashSet unlockIds;
    /**
     * Set in onResume to 100001 with a network or 100002 without, and read only to pick the retry
     * event in onClick.
     */
    public int netState;
    public boolean needRefresh = false;
    /**
     * Number of non-empty pages shown so far; a request asks for page + 1 and the store is read
     * from page * 20, so 0 means the next answer replaces the list.
     */
    public int page = 0;
    /**
     * Once true, requestPage asks for the cateId category instead of the general list.
     */
    public boolean sameType = false;

    // On a failed first page, optionally shows the cached list instead of the error view
    public static void handleLoadError(FourKFragment fourKFragment, boolean canFallbackToCache) {
        List pageFromCache = null;
        AppHelper.logSimpleEvent("reload_fail_page_show_net_ok");
        // A failure after the first page only marks the load-more footer as failed and keeps the
        // items already shown.
        if (fourKFragment.page != 0) {
            fourKFragment.recyclerView.setLoadError(true);
            return;
        }
        AnalyticsLogger.logEvent("first_open_4k_request_fail");
        // Both same-type callbacks pass false, so they never fall back to the store here.
        if (canFallbackToCache) {
            pageFromCache = getCachedPage(fourKFragment.page);
        }
        boolean hasData = !CollectionUtils.isEmpty(pageFromCache);
        if (!hasData) {
            fourKFragment.refreshLayout.setEnabled(true);
            fourKFragment.refreshLayout.setRefreshing(false);
            // The error view appears only if the loading view was still showing; otherwise it
            // stays hidden and only the refresh layout is re-enabled.
            if (fourKFragment.loadingView.getVisibility() == View.VISIBLE) {
                fourKFragment.errorView.setVisibility(View.VISIBLE);
            } else {
                fourKFragment.errorView.setVisibility(View.GONE);
            }
            fourKFragment.loadingView.setVisibility(View.GONE);
            return;
        }
        // From here onLoadMore pages through the store instead of the network, until onRefresh or
        // a label change resets fromCache.
        fourKFragment.fromCache = true;
        fourKFragment.showItems(pageFromCache);
    }

    // Merges the fetched beans into the stored 4K list
    public static void saveBeans(FourKFragment fourKFragment, List<FourKWallpaperItem.DataBean> list) {
        List<FourKWallpaperItem.DataBean> listBeans = SPManager.getInstance().get4KBean();
        // Nothing is saved when the store or the fetched list is empty; onActivityCreated seeds
        // the store from assets, so the store is normally non-empty.
        if (CollectionUtils.isEmpty(listBeans)) {
            return;
        }
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        for (FourKWallpaperItem.DataBean bean : list) {
            // indexOf matches by equals, so a fetched bean equal to a stored one replaces it in
            // place and any other is appended; stored [A, B] plus fetched [B', C], with B' equal
            // to B, gives [A, B', C].
            int index = listBeans.indexOf(bean);
            if (index > -1) {
                listBeans.set(index, bean);
            } else {
                listBeans.add(bean);
            }
        }
        SPManager.getInstance().put4KBean(listBeans);
    }

    /**
     * Returns page i of the stored list at 20 items per page, as a subList of the list get4KBean
     * returned. With 45 stored, i = 2 gives start 40 and end clamped from 60 to 45, so 5 items; i
     * = 3 starts past the end and gives an empty list, which showItems treats as the end of the
     * data.
     */
    public static List getCachedPage(int i) {
        List<FourKWallpaperItem.DataBean> beans = SPManager.getInstance().get4KBean();
        int start = i * 20;
        if (start >= beans.size()) {
            return Collections.emptyList();
        } else {
            int end = start + 20;
            if (end > beans.size()) {
                end = beans.size();
            }
            return beans.subList(start, end);
        }
    }

    @Override // ui.grid.LoadMoreListener
    public final void onLoadMore() {
        // Once the first page came from the store, later pages come from it too, with no network
        // call.
        if (fromCache) {
            showItems(getCachedPage(page));
        } else {
            requestPage();
        }
    }

    @Override // refresh.OnRefreshListener
    public final void onRefresh() {
        // Resets to the first page so the next answer replaces the list instead of appending to
        // it; sameType and cateId are kept.
        page = 0;
        fromCache = false;
        recyclerView.setHasLoadAll(false);
        requestPage();
    }

    public final void showItems(List<FourKWallpaperItem.DataBean> list) {
        if (list == null) {
            list = Collections.emptyList();
        }
        // Needs unlockIds, which onActivityCreated loads; an item is locked unless its id is in
        // that set.
        if (GrayStatus.isAdOn()) {
            for (FourKWallpaperItem.DataBean bean : list) {
                bean.setLock(!unlockIds.contains(bean.getId()));
            }
        }
        // Every answer, also the one a resume asks for, ends the loading view.
        loadingView.setVisibility(View.GONE);
        // page still counts the pages shown before this one, so 0 means this answer replaces the
        // list and ends the first-load state.
        if (page == 0) {
            errorView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshing(false);
            recyclerView.setAutoLoadMoreEnable(true);
            // A first page under 10 items counts as all the data, although pages are requested in
            // 20s; 8 items end paging, 15 leave load-more on.
            recyclerView.setHasLoadAll(list.size() < 10);
            adapter.setItems(list);
        } else {
            adapter.addItems(list);
        }
        // An empty answer on any page ends paging, and page is not advanced.
        if (list.size() == 0) {
            recyclerView.setHasLoadAll(true);
            allLoaded = true;
        }
        recyclerView.finishLoadMore(list.size());
        if (list.size() > 0) {
            // Advanced only after a non-empty page, so an empty answer or a failure leaves the
            // next request at the same page; 20 items on page 0 set page to 1 and log
            // show_4k_page_1.
            page++;
            AppHelper.logSimpleEvent("show_4k_page_" + page);
        }
    }

    public final void requestPage() {
        // Without a context the fragment is detached, so nothing is requested and no callback will
        // fire.
        if (getContext() == null) {
            return;
        }
        AppHelper.logSimpleEvent("all_request_times");
        AppHelper.logSimpleEvent("request_4k");
        if (sameType) {
            // A category page is requested by number only; its answer goes through
            // FourKSameCallback into saveBeans and showItems.
            SameTypeRequest.getRequestSameType(getContext(), cateId, page + 1, new FourKSameCallback(this));
        } else {
            HashMap map = new HashMap<>();
            map.put("packageName", getContext().getPackageName());
            map.put("versionCode", AppUtils.getVersionCode(getContext()));
            map.put("pageSize", Integer.toString(20));
            map.put("page", Integer.toString(page + 1));
            map.put("tm", System.currentTimeMillis() + "");
            // The sign is computed from the entries put above, timestamp included, and is added
            // last.
            map.put("sign", SecurityMgr.mdEncryption(getContext(), map));
            RetrofitNetwork.INSTANCE.getRequest().get4KWallpaper(map).enqueue(new ResponseCallback(this, 1));
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        BaseBundle arguments = getArguments();
        if (arguments != null) {
            isVip = arguments.getBoolean("is_vip_user");
        }
        // Matches onCreateView: without mounted storage the no-SD layout is used and every view
        // field stays null, which onResume and the label observer check for.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            refreshLayout = findViewSafe(R.id.swipe_layout);
            SwipeRefreshLayout layout = refreshLayout;
            layout.setColorSchemeResources(R.color.global_deep_dark_color);
            layout.setOnRefreshListener(this);
            // Pull-to-refresh stays off until the first answer or failure turns it back on.
            layout.setEnabled(false);
            recyclerView = findViewSafe(R.id.lmRecyclerView);
            loadingView = findViewSafe(R.id.loading_layout);
            errorView = findViewSafe(R.id.error_layout);
            findViewSafe(R.id.retry_btn).setOnClickListener(this);
            AppHelper.logSimpleEvent("wallpaper_4k_page_show_retry");
            Context context = getContext();
            adapter = new WallpaperAdapter2(context, !isVip);
            adapter.context = context;
            adapter.clickListener = new FourKClickListener(this);
            recyclerView.addItemDecoration(new GridSpacingDecoration(AppUtils.dpToPx(MyApp.instance, 8.0f)));
            recyclerView.setHasFixedSize(true);
            LoadMoreRecyclerView loadMoreRecyclerView = recyclerView;
            loadMoreRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            recyclerView.setAdapter(adapter);
            recyclerView.setOnLoadMoreListener(this);
            // Copied into a HashSet for the id lookups in showItems; onResume reloads it after a
            // preview.
            unlockIds = new HashSet(SPManager.getInstance().getUnLockIds("4k_unlock_ids"));
            // Seeding an empty store from assets gives handleLoadError a list to fall back on when
            // the first request fails before any fetch has succeeded.
            if (CollectionUtils.isEmpty(SPManager.getInstance().get4KBean())) {
                List<FourKWallpaperItem.DataBean> fourKBeans = AssetsUtil.loadFourKList(getContext());
                if (!CollectionUtils.isEmpty(fourKBeans)) {
                    SPManager.getInstance().put4KBean(fourKBeans);
                }
            }
            recyclerView.addOnScrollListener(new PagingScrollListener(this, 1));
        }
    }

    @Override // View.OnClickListener
    public final void onClick(View view) {
        if (view.getId() == R.id.retry_btn) {
            // netState holds what the last onResume found, so the retry is logged as with or
            // without network.
            if (netState == 100001) {
                AnalyticsLogger.logEvent("reload_fail_page_show_net_ok_retry");
            } else if (netState == 100002) {
                AnalyticsLogger.logEvent("reload_fail_page_show_net_no_retry");
            }
            AnalyticsLogger.logEvent("homepage_reload_click");
            loadingView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            // onRefresh restarts from the first page, and its answer or failure hides the loading
            // view again.
            onRefresh();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so a label picked elsewhere in the same activity reaches this
        // fragment; with this fragment as the owner, delivery ends when it is destroyed.
        FourKViewModel viewModel = ViewModelProviders.of(getActivity()).get(FourKViewModel.class);
        viewModel.getSelectedLabel().observe(this, new FourKClickListener(this));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return inflater.inflate(R.layout.fragment_4k, container, false);
        } else {
            return inflater.inflate(R.layout.fragment_no_sd_card, container, false);
        }
    }

    @Override
    public final void onResume() {
        FourKWallpaperItem.DataBean bean;
        super.onResume();
        // Set by a thumbnail click; the clicked item's lock is cleared if its id was unlocked
        // while the preview was open.
        if (needRefresh) {
            needRefresh = false;
            // Any Throwable in this update is ignored, so the rest of resume still runs.
            try {
                bean = (FourKWallpaperItem.DataBean) adapter.getItem(clickedPosition);
                unlockIds = new HashSet(SPManager.getInstance().getUnLockIds("4k_unlock_ids"));
               if (bean != null && unlockIds.contains(bean.getId())) {
                      bean.setLock(false);
                      recyclerView.refreshItem(clickedPosition);
                }
            } catch (Throwable th) {
            }
        }
        // loadingView is null when the no-storage layout was inflated, so resume stops after the
        // unlock check.
        if (loadingView == null) {
            return;
        }
        boolean hasNetwork = AppUtils.isNetworkAvailable(getContext());
        if (hasNetwork) {
            loadingView.setVisibility(View.VISIBLE);
            netState = 100001;
            // cachedList holds the last answer, so only a resume before any answer requests.
            if (cachedList == null) {
              requestPage();
            } else if (loadingView.getVisibility() == View.VISIBLE) {
              loadingView.setVisibility(View.GONE);
            }
        }
        else {
            loadingView.setVisibility(View.GONE);
            netState = 100002;
            AnalyticsLogger.logEvent("reload_fail_page_show_net_no");
        }
        // Without network the error view takes the grid's place; with network the grid shows and
        // the error view is hidden.
        errorView.setVisibility(hasNetwork ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(hasNetwork ? View.VISIBLE : View.GONE);
    }
}
