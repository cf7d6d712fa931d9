package app.wallpaper.home;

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

import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.network.SameTypeRequest;

import adapter.WallpaperAdapter;
import app.util2.AppHelper;
import ui.grid.LoadMoreListener;
import app.preview.ImageProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;
import util.AppUtils;
import viewmodel.FourKViewModel;

/**
 * Home page with three horizontal rows: 3D, lighting and 4K wallpapers.
 */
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
    public TextView tag4k;
    public TextView tag3D;
    public TextView tagLighting;
    public FourKViewModel viewModel;

    public final void setupRecyclerView(RecyclerView recyclerView, WallpaperAdapter adapter) {
        getContext();
        // Orientation 0 makes each row scroll horizontally.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
        recyclerView.setAdapter(adapter);
        // This replaces the image provider already set on the adapter in onActivityCreated.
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
            // The flag is read but its value is dropped on this screen.
            arguments.getBoolean("is_vip_user");
        }
        AppHelper.getInstance();
        AppHelper.logSimpleEvent("homepage_show");
        boolean mounted = "mounted".equals(Environment.getExternalStorageState());
        FourDActivity fourDActivity = (FourDActivity) getActivity();
        // Without mounted external storage the other layout is inflated, and none of these views
        // exist, so setup stops here.
        if (!mounted) {
            return;
        }
        this.list3D = (RecyclerView) findViewSafe(2131297316);
        this.listLighting = (RecyclerView) findViewSafe(2131297320);
        this.list4k = (RecyclerView) findViewSafe(2131297317);
        this.contentLayout = (LinearLayout) findViewSafe(2131296986);
        this.offlineLayout = (LinearLayout) findViewSafe(2131296985);
        this.tag3D = (TextView) findViewSafe(2131297426);
        this.tagLighting = (TextView) findViewSafe(2131297428);
        this.tag4k = (TextView) findViewSafe(2131297427);
        // The same id is checked in onClick to restore the content layout.
        findViewSafe(2131297459).setOnClickListener(this);
        this.adapter3D = new WallpaperAdapter(getContext());
        this.adapter3D.imageProvider = new ImageProvider(this, 1);
        this.adapterLighting = new WallpaperAdapter(getContext());
        this.adapterLighting.imageProvider = new ImageProvider(this, 1);
        this.adapter4k = new WallpaperAdapter(getContext());
        this.adapter4k.imageProvider = new ImageProvider(this, 1);
        setupRecyclerView(this.list3D, this.adapter3D);
        setupRecyclerView(this.listLighting, this.adapterLighting);
        setupRecyclerView(this.list4k, this.adapter4k);
        // Offline at start: show the offline layout and make no request.
        if (!AppUtils.isNetworkConnected(getContext())) {
            this.contentLayout.setVisibility(8);
            this.offlineLayout.setVisibility(0);
            return;
        }
        this.contentLayout.setVisibility(0);
        this.offlineLayout.setVisibility(8);
        SameTypeRequest.getAllCategory(getContext(), new DrawerLabelCallback(this));
    }

    @Override
    public final void onClick(View v) {
        // A retry shows the loading layout and asks for the categories again.
        if (v.getId() == 2131297459) {
            this.contentLayout.setVisibility(0);
            this.offlineLayout.setVisibility(8);
            SameTypeRequest.getAllCategory(getContext(), new DrawerLabelCallback(this));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.viewModel = (FourKViewModel) ViewModelProviders.of(getActivity()).get(FourKViewModel.class);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout chosen must match the mounted check in onActivityCreated, which decides
        // whether its views are looked up.
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            return inflater.inflate(2131493092, container, false);
        }
        return inflater.inflate(2131493088, container, false);
    }
}
