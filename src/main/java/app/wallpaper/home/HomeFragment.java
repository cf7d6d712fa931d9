/*
 * Builds the home page from three horizontal wallpaper rows, 3D, lighting and 4K, each with a
 * label, a WallpaperAdapter and spacing between items. onActivityCreated finds the views and
 * creates and attaches the adapters. It then shows the offline layout when there is no network, or
 * requests all categories, and DrawerLabelCallback fills the rows. The retry button repeats that
 * request. Without mounted storage a separate layout is inflated and setup stops early. In
 * onCreate, a FourKViewModel is taken from the activity's scope.
 */
package app.wallpaper.home;

import com.norvenor.live.wallpapers.R;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvenor.live.wallpapers.network.SameTypeRequest;

import adapter.WallpaperAdapter;
import analytics.AppHelper;
import ui.grid.LoadMoreListener;
import app.preview.ImageProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;
import util.AppUtils;
import viewmodel.FourKViewModel;

public class HomeFragment extends BaseFragment implements View.OnClickListener, OnRefreshListener, LoadMoreListener {
    public static final int DEFAULT_POSITION = 0;
    public RecyclerView list3D;
    public RecyclerView listLighting;
    public RecyclerView list4k;
    public WallpaperAdapter adapter3D;
    public WallpaperAdapter adapterLighting;
    public WallpaperAdapter adapter4k;
    public LinearLayout contentLayout;
    public LinearLayout offlineLayout;
    /**
     * DrawerLabelCallback hides each of these labels when its category comes back null or empty.
     */
    public TextView tag4k;
    public TextView tag3D;
    public TextView tagLighting;
    public FourKViewModel viewModel;

    /**
     * Lays a row out horizontally, attaches the adapter, sets a new ImageProvider of type 1 on it
     * in place of any set before, and adds 8 dp of spacing on each side of every item.
     */
    public final void setupRecyclerView(RecyclerView recyclerView, WallpaperAdapter adapter) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        adapter.imageProvider = new ImageProvider(this, 1);
        recyclerView.addItemDecoration(new SpacingItemDecoration(this));
    }

    @Override
    public final void onLoadMore() {
    }

    @Override
    public final void onRefresh() {
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            arguments.getBoolean("is_vip_user");
        }
        // The event is logged before the storage check, so it is counted even when the no-SD
        // layout is shown.
        AppHelper.logSimpleEvent("homepage_show");
        boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        // This check must match onCreateView, because the no-SD layout has none of the ids looked
        // up below.
        if (!mounted) {
            return;
        }
        this.list3D = findViewSafe(R.id.list_3d);
        this.listLighting = findViewSafe(R.id.list_lighting);
        this.list4k = findViewSafe(R.id.list_4k);
        this.contentLayout = findViewSafe(R.id.page_loading);
        this.offlineLayout = findViewSafe(R.id.offline_layout);
        this.tag3D = findViewSafe(R.id.tag_3d);
        this.tagLighting = findViewSafe(R.id.tag_lighting);
        this.tag4k = findViewSafe(R.id.tag_4k);
        findViewSafe(R.id.retry_button).setOnClickListener(this);
        this.adapter3D = new WallpaperAdapter(getContext());
        this.adapter3D.imageProvider = new ImageProvider(this, 1);
        this.adapterLighting = new WallpaperAdapter(getContext());
        this.adapterLighting.imageProvider = new ImageProvider(this, 1);
        this.adapter4k = new WallpaperAdapter(getContext());
        this.adapter4k.imageProvider = new ImageProvider(this, 1);
        // Each row is set up only once, because every added decoration adds its offsets again.
        setupRecyclerView(this.list3D, this.adapter3D);
        setupRecyclerView(this.listLighting, this.adapterLighting);
        setupRecyclerView(this.list4k, this.adapter4k);
        if (!AppUtils.isNetworkConnected(getContext())) {
            this.contentLayout.setVisibility(View.GONE);
            this.offlineLayout.setVisibility(View.VISIBLE);
            return;
        }
        this.contentLayout.setVisibility(View.VISIBLE);
        this.offlineLayout.setVisibility(View.GONE);
        // DrawerLabelCallback later hides the loading layout and fills all three adapters, or
        // shows the offline layout if the request fails.
        SameTypeRequest.getAllCategory(getContext(), new DrawerLabelCallback(this));
    }

    @Override
    public final void onClick(View v) {
        // A retry shows the loading layout and asks for the categories again.
        if (v.getId() == R.id.retry_button) {
            this.contentLayout.setVisibility(View.VISIBLE);
            this.offlineLayout.setVisibility(View.GONE);
            SameTypeRequest.getAllCategory(getContext(), new DrawerLabelCallback(this));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ViewModel is scoped to the activity, so fragments of the same activity that ask for
        // FourKViewModel share one instance.
        this.viewModel = ViewModelProviders.of(getActivity()).get(FourKViewModel.class);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return inflater.inflate(R.layout.fragment_no_sd, container, false);
        }
        return inflater.inflate(R.layout.fragment_home, container, false);
    }
}
