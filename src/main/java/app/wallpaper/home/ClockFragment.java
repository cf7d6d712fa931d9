/*
 * Shows clock wallpapers in a two-column grid that loads 20 items per request. onActivityCreated
 * wires up the refresh layout, the grid, its adapter and the scroll listener, and reads the stored
 * set of unlocked ids. It then shows the offline layout or sends the first request. Each request
 * is signed, and ResponseCallback either replaces or extends the adapter data and advances page.
 * Swipe refresh and retry reset page to 0. When needRefresh is set, resuming re-reads the unlock
 * set and clears the lock on the item at position.
 */
package app.wallpaper.home;

import com.norvenor.live.wallpapers.R;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taldatec.clockwallpaper.clock.ClockWallpaperItem;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.ui.LoadMoreRecyclerView;
import com.norvenor.live.wallpapers.utils.SPManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import security.mobo.security.SecurityMgr;

import adapter.ClockAdapter;
import analytics.AppHelper;
import ui.grid.LoadMoreListener;
import app.preview.ImageProvider;
import presenter.Presenter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;
import util.AppUtils;

public class ClockFragment extends BaseFragment implements View.OnClickListener, LoadMoreListener, OnRefreshListener {
    public LoadMoreRecyclerView recyclerView;
    public ClockAdapter adapter;
    public boolean isVip = false;
    /**
     * Count of pages already received, so each request asks for page + 1. ResponseCallback
     * increments it only when a reply holds items.
     */
    public int page = 0;
    /**
     * Set by ResponseCallback on an empty reply; PagingScrollListener checks it to decide whether
     * to reset through presenter2.
     */
    public boolean hasLoadedAll = false;
    public LinearLayout contentLayout;
    public LinearLayout offlineLayout;
    /**
     * needRefresh and position are read together in onResume to find the item whose lock may have
     * changed.
     */
    public boolean needRefresh = false;
    public int position;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Ids of unlocked items copied from shared preferences. When ads are on, ResponseCallback
     * locks every item whose id is not in this set.
     */
    public HashSet unlockIds;
    /**
     * setPresenter is overridden to store into this field instead of the inherited one, and
     * PagingScrollListener uses this field.
     */
    public Presenter presenter2;

    @Override
    public final void onLoadMore() {
        AppHelper.logSimpleEvent("clock_slide_num");
        requestClocks();
    }

    @Override
    public final void onRefresh() {
        // With page back at 0, the next reply replaces the adapter data instead of appending to
        // it.
        this.page = 0;
        this.recyclerView.setHasLoadAll(false);
        requestClocks();
    }

    @Override
    public final void setPresenter(Presenter presenter) {
        this.presenter2 = presenter;
    }

    public final void requestClocks() {
        // A detached fragment has no context for the package name, version or signing, so no
        // request is sent.
        if (getContext() == null) {
            return;
        }
        AppHelper.logSimpleEvent("all_request_times");
        AppHelper.logSimpleEvent("request_clock");
        HashMap hashMap = new HashMap();
        hashMap.put("packageName", getContext().getPackageName());
        hashMap.put("versionCode", AppUtils.getVersionCode(getContext()));
        hashMap.put("pageSize", Integer.toString(20));
        // For example, after two non-empty replies page is 2, so this request asks for page 3 with
        // 20 items.
        hashMap.put("page", Integer.toString(this.page + 1));
        hashMap.put("tm", "" + System.currentTimeMillis());
        // The signature is computed over the map as it stands, so it must be added after every
        // other entry, including tm.
        hashMap.put("sign", SecurityMgr.mdEncryption(getContext(), hashMap));
        // A ResponseCallback of type 0 casts its fragment back to ClockFragment.
        RetrofitNetwork.INSTANCE.getRequest().getClockWallpaper(hashMap).enqueue(new ResponseCallback(this, 0));
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.isVip = arguments.getBoolean("is_vip_user");
        }
        // Without mounted storage, onCreateView inflated the no-SD layout, which has none of the
        // views below, so setup stops here.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        this.refreshLayout = findViewSafe(R.id.clock_refresh_layout);
        this.refreshLayout.setColorSchemeResources(R.color.refresh_color);
        this.refreshLayout.setOnRefreshListener(this);
        // Swipe refresh stays disabled until the first page arrives, and ResponseCallback enables
        // it then.
        this.refreshLayout.setEnabled(false);
        this.contentLayout = findViewSafe(R.id.page_loading);
        this.offlineLayout = findViewSafe(R.id.offline_layout);
        findViewSafe(R.id.retry_button).setOnClickListener(this);
        this.recyclerView = findViewSafe(R.id.clock_list);
        this.recyclerView.addOnScrollListener(new PagingScrollListener(this, 0));
        Context context = getContext();
        // The adapter is given the inverse of isVip, which was read from the arguments above.
        this.adapter = new ClockAdapter(context, 0, !this.isVip);
        this.adapter.context = context;
        this.adapter.clickListener = new ImageProvider(this, 2);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setOnLoadMoreListener(this);
        Set unLockIds = SPManager.getInstance().getUnLockIds("clock_unlock_ids");
        // The stored ids are copied into a new HashSet, so the fragment works on its own set.
        this.unlockIds = new HashSet(unLockIds);
        // With no network, the offline layout with its retry button is shown instead of sending a
        // request.
        if (!AppUtils.isNetworkConnected(getContext())) {
            this.contentLayout.setVisibility(View.GONE);
            this.offlineLayout.setVisibility(View.VISIBLE);
            return;
        }
        this.contentLayout.setVisibility(View.VISIBLE);
        this.offlineLayout.setVisibility(View.GONE);
        requestClocks();
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.retry_button) {
            this.contentLayout.setVisibility(View.VISIBLE);
            this.offlineLayout.setVisibility(View.GONE);
            // As on the home page, a retry here also reloads, from page 0.
            onRefresh();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This check must match the one in onActivityCreated, which skips view setup under the
        // same condition.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return inflater.inflate(R.layout.fragment_no_sd, container, false);
        }
        return inflater.inflate(R.layout.fragment_clock, container, false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.needRefresh) {
            // The flag is cleared before the lookup, so this check runs only once for each time
            // the flag is set.
            this.needRefresh = false;
            try {
                ClockWallpaperItem dataBean = (ClockWallpaperItem) this.adapter.getItem(this.position);
                if (dataBean == null) {
                    return;
                }
                Set unLockIds = SPManager.getInstance().getUnLockIds("clock_unlock_ids");
                this.unlockIds = new HashSet(unLockIds);
                if (this.unlockIds.contains(dataBean.getId())) {
                    dataBean.setHasLock(false);
                    this.recyclerView.refreshItem(this.position);
                }
            } catch (Throwable e) {
            }
        }
    }
}
