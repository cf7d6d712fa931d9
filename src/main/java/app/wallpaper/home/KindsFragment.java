/*
 * Shows one tab's mix of wallpaper types in a three-column grid. Items are fetched page by page
 * from the server and marked locked or unlocked against the stored unlock ids. onActivityCreated
 * wires the views, adapter, click listener and paging listeners. onResume, onRefresh, the reload
 * button and onLoadMore lead to requestPage, which passes the reply to a ResponseCallback built
 * with this fragment and 3. showItems displays one page. The public fields page, fromCache,
 * noMoreData, clickedPosition and reloadOnResume are shared state: showItems advances paging,
 * onRefresh resets it, and KindsItemListener sets the click fields.
 */
package app.wallpaper.home;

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

import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.network.entity.KindsData;
import com.norvenor.live.wallpapers.ui.LoadMoreRecyclerView;
import com.norvenor.live.wallpapers.utils.SPManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import adapter.ClockAdapter;
import banner.TipBanner;
import app.reward.ExitAdDialog;
import viewmodel.FourKViewModel;
import util.AppUtils;
import security.mobo.security.SecurityMgr;
import ui.grid.GridSpacingDecoration;
import ui.grid.LoadMoreListener;
import analytics.AppHelper;
import analytics.AnalyticsLogger;

public class KindsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, LoadMoreListener {
    public SwipeRefreshLayout refreshLayout;
    public LoadMoreRecyclerView recyclerView;
    public ClockAdapter adapter;
    public LinearLayout emptyView;
    /**
     * Checked by onResume to decide whether a first request is still needed, and re-shown by
     * onLoadMore in cache mode.
     */
    public List dataList;
    public LinearLayout loadingView;
    /**
     * Read from the "is_vip_user" argument and passed negated to the adapter.
     */
    public boolean isVipUser = false;
    public boolean fromCache = false;
    /**
     * Count of non-empty pages shown so far, starting at 0; requests send page + 1, so the server
     * sees 1-based pages.
     */
    public int page = 0;
    public boolean noMoreData = false;
    /**
     * Union of the "3d", "4k" and "lt" stored unlock id sets, rebuilt in onActivityCreated and
     * again in onResume.
     */
    public HashSet unlockIds;
    /**
     * Adapter position of the last clicked item, set by KindsItemListener and read by onResume to
     * refresh just that item.
     */
    public int clickedPosition;
    /**
     * Set by KindsItemListener after opening a preview, so the next onResume re-checks the clicked
     * item's lock.
     */
    public boolean reloadOnResume = false;
    public ExitAdDialog dialogHolder;
    public FrameLayout bannerView;

    /**
     * 100001 when the network was available at the last resume, 100002 when not; onClick uses it
     * to pick the retry event.
     */
    public int errorCode;
    /**
     * Read from the "code" argument; sent as the tabCode request parameter and, for 6 to 9, picks
     * the tab-specific analytics events.
     */
    public int tabCode;
    @Override
    public void onLoadMore() {
        // Cache mode re-shows dataList, the last answer.
        if (fromCache) {
            showItems(dataList);
        } else {
            requestPage();
        }
    }

    @Override
    public void onRefresh() {
        // Resetting page to 0 makes showItems replace the adapter data instead of appending, and
        // re-arming load-all lets scrolling load more again.
        page = 0;
        fromCache = false;
        recyclerView.setHasLoadAll(false);
        requestPage();
    }

    public void showItems(List result) {
        // A null answer is treated as an empty page, which marks the list as fully loaded below.
        if (result == null) {
            result = Collections.emptyList();
        }

        // Lock flags are only recomputed while ads are on; otherwise the items keep the flags they
        // arrived with. An item is locked unless its id is in unlockIds.
        if (GrayStatus.isAdOn()) {
            for (KindsData dataBean : (List<KindsData>) result) {
                dataBean.setLock(!unlockIds.contains(dataBean.getId()));
            }
        }

        // Page 0 resets the views and replaces the adapter data; later pages append.
        // Every answer, also the one a resume asks for, ends the loading view.
        loadingView.setVisibility(View.GONE);
        if (page == 0) {
            emptyView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshing(false);
            recyclerView.setAutoLoadMoreEnable(true);
            // A first page with fewer than 10 items counts as everything there is. For example, 7
            // items stop further load-more calls.
            recyclerView.setHasLoadAll(result.size() < 10);
            adapter.setData(result);
        } else {
            adapter.addData(result);
        }

        // An empty page on any page number ends loading for good until onRefresh re-arms it.
        if (result.size() == 0) {
            recyclerView.setHasLoadAll(true);
            noMoreData = true;
        }

        recyclerView.loadMoreComplete(result.size());

        // page only advances on a non-empty page. For example, after a first page of 20, page
        // becomes 1, the event "show_3d_page_1" is logged, and the next request sends page=2.
        if (result.size() > 0) {
            page++;
            AppHelper.logSimpleEvent("show_3d_page_" + page);
        }
    }
    public void requestPage() {
        // No context means the fragment is detached, so nothing is requested.
        if (getContext() == null) return;
        AnalyticsLogger.logEvent("all_request_times");
        switch (tabCode) {
            case 6:
                AnalyticsLogger.logEvent("request_anime");
                break;
            case 7:
                AnalyticsLogger.logEvent("request_emoji");
                break;
            case 8:
                AnalyticsLogger.logEvent("request_trends");
                break;
            case 9:
                AnalyticsLogger.logEvent("request_sports");
                break;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("packageName", getContext().getPackageName());
        params.put("versionCode", AppUtils.getVersionCode(getContext()));
        // The server is asked for 20 items per page, while showItems treats under 10 on page 0 as
        // the end.
        params.put("pageSize", Integer.toString(20));
        params.put("page", Integer.toString(page + 1));
        params.put("tabCode", Integer.toString(tabCode));
        params.put("tm", System.currentTimeMillis() + "");
        // The signature is computed over the map as filled so far, so "sign" itself and any
        // parameter added after this line are not covered by it.
        params.put("sign", SecurityMgr.mdEncryption(getContext(), params));
        // The request runs asynchronously; this method returns before any answer arrives.
        RetrofitNetwork.INSTANCE.getRequest().getNewKindsWallpaper(params).enqueue(new ResponseCallback(this, 3));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, tabCode stays 0, so no tab-specific request or click events are
        // logged.
        if (bundle != null) {
            isVipUser = bundle.getBoolean("is_vip_user");
            tabCode = bundle.getInt("code");
        }

        AppHelper.logSimpleEvent("homepage_show");
        String state = Environment.getExternalStorageState();
        // With storage unmounted, onCreateView inflated the no-SD-card layout, and this early
        // return leaves every view field null. onResume relies on that through its null checks.
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return;
        }
        refreshLayout = findViewSafe(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.pinkIcon);
        refreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh stays off until showItems shows the first page and enables it.
        refreshLayout.setEnabled(false);
        recyclerView = findViewSafe(R.id.list_3d);
        loadingView = findViewSafe(R.id.loading_view);
        emptyView = findViewSafe(R.id.empty_view);
        bannerView = findViewSafe(R.id.mediation_banner);
        findViewSafe(R.id.coin_button).setOnClickListener(this);
        findViewSafe(R.id.reload_btn).setOnClickListener(this);
        // The banner is shown only when the control flag is on and it has not been dismissed;
        // onActivityResult repeats this check.
        if (GrayStatus.tip_banner_show_control&&!TipBanner.isDismissed()) {
            bannerView.setVisibility(View.VISIBLE);
        }
        dialogHolder = new ExitAdDialog(getContext());
        adapter = new ClockAdapter(getContext(), 1, !isVipUser);
        adapter.context = getContext();

        adapter.clickListener = new KindsItemListener(this);
        recyclerView.addItemDecoration(new GridSpacingDecoration(AppUtils.dpToPx(MyApp.appContext, 8)));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(adapter);
        recyclerView.setOnLoadMoreListener(this);

        // Items of every type can appear here, so all unlocked ids are merged
        Set unlockSet_3d = SPManager.getInstance().getUnLockIds("3d_unlock_ids");
        // Copying into new HashSets before addAll keeps the merge from changing the sets SPManager
        // returned.
        unlockIds = new HashSet<String>(unlockSet_3d);

        Set unlockSet_4k = SPManager.getInstance().getUnLockIds("4k_unlock_ids");
        HashSet set_4k = new HashSet(unlockSet_4k);

        Set unlockSet_lt = SPManager.getInstance().getUnLockIds("lt_unlock_ids");
        HashSet set_lt = new HashSet<>(unlockSet_lt);

        unlockIds.addAll(set_4k);
        unlockIds.addAll(set_lt);
        // The scroll listener gets this fragment and 3, the same number given to this fragment's
        // ResponseCallback.
        recyclerView.addOnScrollListener(new PagingScrollListener(this, 3));
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared first, so the check runs once per preview opened. The three unlock
        // sets are re-read and the clicked item is unlocked if its id now appears. Any Throwable,
        // such as a stale position or a cast failure, is swallowed and leaves the list as it was.
        if (reloadOnResume) {
            reloadOnResume = false;

            try {
                KindsData bean = (KindsData) adapter.getItem(clickedPosition);

                Set unlockSet_3d = SPManager.getInstance().getUnLockIds("3d_unlock_ids");
                unlockIds = new HashSet<>(unlockSet_3d);

                Set unlockSet_4k = SPManager.getInstance().getUnLockIds("4k_unlock_ids");
                HashSet set_4k = new HashSet(unlockSet_4k);

                Set unlockSet_lt = SPManager.getInstance().getUnLockIds("lt_unlock_ids");
                HashSet set_lt = new HashSet<>(unlockSet_lt);

                unlockIds.addAll(set_4k);
                unlockIds.addAll(set_lt);
                if (bean != null && this.unlockIds.contains(bean.getId())) {
                    bean.setLock(false);
                    recyclerView.refreshItem(clickedPosition);
                }
            } catch (Throwable ignored) {
            }
        }

        // These views are null when onActivityCreated returned early for unmounted storage.
        if(emptyView == null) return;
        if(loadingView == null) return;
        boolean isNetworkConnected = AppUtils.isNetworkAvailable(getContext());
        if (isNetworkConnected) {
            loadingView.setVisibility(View.VISIBLE);
            errorCode = 100001;
            // A request is sent only while dataList is still null; otherwise the loading view just
            // shown is hidden again at once.
            if (dataList == null) {
                requestPage();
            } else {
                if (loadingView.getVisibility() == View.VISIBLE) loadingView.setVisibility(View.GONE);
            }
        } else {
            loadingView.setVisibility(View.GONE);
            errorCode = 100002;
            AnalyticsLogger.logEvent("reload_fail_page_show_net_no");
        }

        // With no network, the empty view with its reload button replaces the list.
        emptyView.setVisibility(isNetworkConnected ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(isNetworkConnected ? View.VISIBLE : View.GONE);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 8 re-shows the banner under the same conditions as onActivityCreated.
        if (requestCode == 8&&GrayStatus.tip_banner_show_control&&!TipBanner.isDismissed()) {
            bannerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.coin_button) {
            if (dialogHolder != null) {
                dialogHolder.show();
            }
        } else if (v.getId() == R.id.reload_btn) {
            AnalyticsLogger.logEvent("homepage_reload_click");
            // errorCode is whatever the last onResume recorded, so the retry event reflects the
            // network state at that time.
            if (errorCode == 100001) {
                AnalyticsLogger.logEvent("reload_fail_page_show_net_ok_retry");
            } else if (errorCode == 100002) {
                AnalyticsLogger.logEvent("reload_fail_page_show_net_no_retry");
            }
            loadingView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // The reload button restarts paging from page 0 through the same path as a
            // pull-to-refresh.
            onRefresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to the activity, so other fragments share it. Each selected
        // label is handled by KindsItemListener.onChanged while this fragment's lifecycle is
        // active.
        FourKViewModel sharedViewModel = ViewModelProviders.of(getActivity()).get(FourKViewModel.class);
        sharedViewModel.getSelectedLabel().observe(this,
                new KindsItemListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String state = Environment.getExternalStorageState();
        // The same storage check as onActivityCreated picks the layout, so the two methods agree
        // on whether views exist.
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return inflater.inflate(R.layout.no_sd_card_layout, container, false);
        }
        return inflater.inflate(R.layout.fragment_clocklwallpaper_layout, container, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // adapter is null until onActivityCreated has run; only a true hint is passed on.
            if (adapter != null) {
                adapter.setVisibleToUser(true);
            }
        }
    }


}
