/*
 * Shows lighting wallpapers in a three-column grid, fetched page by page either from the general
 * lighting endpoint or, when sameTypeRequest is set, from a same-type query for typeId. A local
 * list kept in SPManager mirrors the pages. It is seeded from assets during setup,
 * saveLightingBeans merges fetched items into it, and getCachedPage slices it into pages of 20.
 * When the first request fails, handleRequestFailure shows the cached first page and sets
 * fromCache, after which onLoadMore reads further cached slices instead of the network.
 * showWallpapers advances the paging fields page and noMoreData, and onRefresh resets them.
 */
package app.wallpaper.home;

import android.content.Context;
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
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;
import com.norvenor.live.wallpapers.ui.LoadMoreRecyclerView;
import com.norvenor.live.wallpapers.utils.AssetsUtil;
import com.norvenor.live.wallpapers.utils.SPManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import adapters.LightingAdapter;
import viewmodel.FourKViewModel;
import util.AppUtils;
import security.mobo.security.SecurityMgr;
import ui.grid.GridSpacingDecoration;
import ui.grid.LoadMoreListener;
import analytics.AppHelper;
import analytics.AnalyticsLogger;

public class LightingFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, LoadMoreListener {
    public SwipeRefreshLayout refreshLayout;
    public LoadMoreRecyclerView recyclerView;
    public LightingAdapter adapter;
    /**
     * Bound to the loading_view layout and used as the loading indicator.
     */
    public LinearLayout emptyView;
    /**
     * Bound to the empty_view layout, which holds the reload button and is shown on failure or
     * with no network.
     */
    public LinearLayout errorView;
    public List dataList;
    public boolean isVipUser = false;
    public boolean fromCache = false;
    public int page = 0;
    /**
     * When true, requestPage asks SameTypeRequest for typeId's items instead of calling the
     * general lighting endpoint.
     */
    public boolean sameTypeRequest = false;
    public int typeId = 0;
    /**
     * Only the "lt" stored unlock ids, unlike the merged set in KindsFragment.
     */
    public HashSet unlockIds;
    public boolean noMoreData = false;
    public int clickedPosition;

    public boolean reloadOnResume = false;

    public static void saveLightingBeans(LightingFragment fragment, List result) {
        List<LightingWallpaperItem.DataBean> lightingBeans = SPManager.getInstance().getLTBean();
        // Nothing is merged while the stored list is empty, so the asset seeding in
        // onActivityCreated must happen first.
        if (CollectionUtils.isEmpty(lightingBeans) || CollectionUtils.isEmpty(result)) {
            return;
        }
        for (LightingWallpaperItem.DataBean dataBean : (List<LightingWallpaperItem.DataBean>) result) {
            // Matches rely on DataBean equality. For example, stored [A, B] and result [B', C],
            // with B' equal to B, become [A, B', C]: matches are replaced in place and new items
            // are appended.
            int index = lightingBeans.indexOf(dataBean);
            if (index > -1) {
                lightingBeans.set(index, dataBean);
            } else {
                lightingBeans.add(dataBean);
            }
        }
        // The merged list is written back only after all items are applied.
        SPManager.getInstance().putLTBean(lightingBeans);
    }

    // Pages of 20 items, the same size as requested from the server
    public static List getCachedPage(int page) {
        List<LightingWallpaperItem.DataBean> dataBeans = SPManager.getInstance().getLTBean();
        // Slices are 0-based. For a stored list of 45: page 1 gives items 20 to 39, page 2 is
        // clipped to 40 to 44, and page 3 starts at 60, past the end, so it is empty.
        int start = page * 20;
        if (start >= dataBeans.size()) {
            return Collections.emptyList();
        }
        int end = start + 20;
        if (end > dataBeans.size()) {
            end = dataBeans.size();
        }

        // subList returns a view backed by the list read from SPManager, not a separate copy.
        return dataBeans.subList(start, end);
    }

    @Override
    public void onLoadMore() {
        if (fromCache) {
            // page has advanced once per non-empty slice shown, so this reads the next 20 cached
            // items; an empty slice ends loading in showWallpapers.
            showWallpapers(getCachedPage(page));
        } else {
            requestPage();
        }
    }

    @Override
    public void onRefresh() {
        // Back to page 0 and network mode, so the next answer replaces the grid and a failure can
        // fall back to the cache again.
        page = 0;
        fromCache = false;
        recyclerView.setHasLoadAll(false);
        requestPage();
    }

    public void showWallpapers(List result) {
        if (result == null) {
            // A null answer counts as an empty page and ends loading.
            result = Collections.emptyList();
        }

        // Locks are recomputed only while ads are on: an item is locked unless its id is among the
        // stored "lt" unlock ids.
        if (GrayStatus.isAdOn()) {
            for (LightingWallpaperItem.DataBean dataBean : (List<LightingWallpaperItem.DataBean>) result) {
                dataBean.setLock(!unlockIds.contains(dataBean.getId()));
            }
        }

        // Every answer, also the one a resume asks for, ends the loading view.
        emptyView.setVisibility(View.GONE);
        if (page == 0) {
            errorView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshing(false);
            recyclerView.setAutoLoadMoreEnable(true);
            // A first page with fewer than 10 items is taken as the whole list.
            recyclerView.setHasLoadAll(result.size() < 10);
            adapter.setData(result);
        } else {
            adapter.addData(result);
        }

        if (result.size() == 0) {
            recyclerView.setHasLoadAll(true);
            noMoreData = true;
        }

        recyclerView.loadMoreComplete(result.size());

        // page advances only on non-empty pages. For example, a first page of 20 sets page to 1
        // and logs "show_lighting_page_1".
        if (result.size() > 0) {
            page++;
            AppHelper.logSimpleEvent("show_lighting_page_" + page);
        }
    }

    public void requestPage() {
        if (getContext() == null) return;

        AppHelper.logSimpleEvent("all_request_times");
        AppHelper.logSimpleEvent("request_live");
        // The same-type path uses the same 1-based page number and returns before the general
        // request is built.
        if (sameTypeRequest) {
            SameTypeRequest.getRequestSameType(getContext(), typeId, page + 1,
                    new LightingSameCallback(this));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("packageName", getContext().getPackageName());
        params.put("versionCode", AppUtils.getVersionCode(getContext()));
        params.put("pageSize", Integer.toString(20));
        params.put("page", Integer.toString(page + 1));
        params.put("tm", System.currentTimeMillis() + "");
        // The signature covers the parameters in the map at this point; "sign" itself is added
        // afterwards.
        params.put("sign", SecurityMgr.mdEncryption(getContext(), params));
        RetrofitNetwork.INSTANCE.getRequest().getLightingWallpaper(params).enqueue(new ResponseCallback(this, 2));
    }

    /**
     * Called when a request fails. A later page only marks a load error on the list. A failed
     * first page tries the cached first slice, but only when isNetworkConnected is true; otherwise
     * result stays null and the error view is shown.
     */
    public static void handleRequestFailure(LightingFragment fragment, boolean isNetworkConnected) {
        AppHelper.logSimpleEvent("reload_fail_page_show_net_ok");
        if (fragment.page == 0) {
            AnalyticsLogger.logEvent("first_open_lighting_request_fail");
            List result = null;
            if (isNetworkConnected) {
                result = getCachedPage(fragment.page);
            }
            if (CollectionUtils.isEmpty(result)) {
                fragment.refreshLayout.setEnabled(true);
                fragment.refreshLayout.setRefreshing(false);
                fragment.emptyView.setVisibility(View.GONE);
                fragment.errorView.setVisibility(View.VISIBLE);
            } else {
                // fromCache makes later onLoadMore calls read cached slices rather than the
                // network, until onRefresh clears it.
                fragment.fromCache = true;
                fragment.showWallpapers(result);
            }
        } else {
            fragment.recyclerView.setLoadError(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            isVipUser = bundle.getBoolean("is_vip_user");
        }

        AppHelper.logSimpleEvent("lighting_wallpaper_page_show");
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return;
        }
        refreshLayout = findViewSafe(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.pinkIcon);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnabled(false);
        recyclerView = findViewSafe(R.id.recyclerView);
        emptyView = findViewSafe(R.id.loading_view);
        // The field names cross the layout ids: emptyView is bound to loading_view and errorView
        // to empty_view.
        errorView = findViewSafe(R.id.empty_view);

        View reloadButton = findViewSafe(R.id.reload_btn);
        reloadButton.setOnClickListener(this);

        Context context = getContext();
        adapter = new LightingAdapter(context, !isVipUser);
        adapter.context = context;
        adapter.clickListener = new LightingClickListener(this);
        recyclerView.addItemDecoration(
                new GridSpacingDecoration(AppUtils.dpToPx(MyApp.appContext, 8)));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(adapter);
        recyclerView.setOnLoadMoreListener(this);

        Set unlockSet = SPManager.getInstance().getUnLockIds("lt_unlock_ids");
        unlockIds = new HashSet<>(unlockSet);
        // The local list is seeded from assets only when it is empty, which gives
        // saveLightingBeans and the failure fallback something to work with.
        if (CollectionUtils.isEmpty(SPManager.getInstance().getLTBean())) {
            List list = AssetsUtil.loadLightingList(getContext());
            if (!CollectionUtils.isEmpty(list)) {
                SPManager.getInstance().putLTBean(list);
            }
        }

        // The scroll listener gets this fragment and 2, the same number given to this fragment's
        // ResponseCallback.
        recyclerView.addOnScrollListener(new PagingScrollListener(this, 2));
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared first, so the check runs once per opened preview. The "lt" ids are
        // re-read and the clicked item is unlocked if its id is now stored. Any Throwable, such as
        // a stale position, is swallowed.
        if (reloadOnResume) {
            reloadOnResume = false;

            try {
                LightingWallpaperItem.DataBean bean = (LightingWallpaperItem.DataBean) adapter.getItem(clickedPosition);

                Set unlockSet = SPManager.getInstance().getUnLockIds("lt_unlock_ids");
                this.unlockIds = new HashSet<>(unlockSet);

                if (bean != null && this.unlockIds.contains(bean.getId())) {
                    bean.setLock(false);
                    recyclerView.refreshItem(clickedPosition);
                }
            } catch (Throwable ignored) {
            }
        }

        // emptyView is null when onActivityCreated returned early for unmounted storage.
        if (emptyView == null) return;
        boolean isNetworkConnected = AppUtils.isNetworkAvailable(getContext());
        if (isNetworkConnected) {
            emptyView.setVisibility(View.VISIBLE);
            // Fetches only when nothing is loaded; dataList holds the last answer.
            if (dataList == null) {
                requestPage();
            } else {
                // When data already exists, the loading indicator just shown is hidden again at
                // once.
                if (emptyView.getVisibility() == View.VISIBLE) emptyView.setVisibility(View.GONE);
            }
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // With no network, the error view with its reload button takes the list's place.
        errorView.setVisibility(isNetworkConnected ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(isNetworkConnected ? View.VISIBLE : View.GONE);

        // While SPManager.isHotEnter is set, the adapter is marked not visible; a later true
        // visibility hint sets it back.
        if (adapter != null && SPManager.isHotEnter) {
            adapter.setVisibleToUser(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FourKViewModel sharedViewModel = ViewModelProviders.of(getActivity()).get(FourKViewModel.class);
        // The view model is scoped to the activity and shared. Each selected label goes to
        // LightingClickListener while this fragment's lifecycle is active.
        sharedViewModel.getSelectedLabel().observe(this,
                new LightingClickListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return inflater.inflate(R.layout.no_sd_card_layout, container, false);
        }
        return inflater.inflate(R.layout.fragment_4k_layout, container, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // adapter is null until onActivityCreated has run; only a true hint is forwarded.
            if (adapter != null) {
                adapter.setVisibleToUser(true);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.reload_btn) {
            // The loading indicator replaces the error view before paging restarts from page 0.
            emptyView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            onRefresh();
        }
    }
}
