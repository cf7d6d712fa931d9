/*
 * Shows the games of one category in a four-column grid and refreshes them from the server. The
 * category arrives as a parcelable in the launch intent. Its own items are the fallback list
 * whenever the request fails or returns nothing. When the screen is launched to open a game
 * directly, it first starts GameActivity for the item at the given position. fetchGameList and the
 * static updateGameList toggle the loading and failure views around each request, and
 * pull-to-refresh stays disabled until the first response or failure.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import com.norvenor.live.wallpapers.MyApp;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import util.AppUtils;

import com.google.android.gms.common.util.CollectionUtils;
import com.norvenor.live.wallpapers.network.ListCallback;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.GameBean;
import com.norvenor.live.wallpapers.network.entity.GameListBean;
import com.norvenor.live.wallpapers.R;

import app.wallpaper.module.core.adapter.GameAdapter;
import app.wallpaper.module.core.decoration.SpaceItemDecoration;
import app.wallpaper.module.core.listener.BackClickListener;
import com.taldatec.wallpaper.common.PreferenceHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import security.mobo.security.SecurityMgr;

public class GameListActivity extends BaseAdsActivity implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public LinearLayout loadingView;
    public LinearLayout failView;
    public GameAdapter adapter;
    public TextView reloadButton;
    public int categoryId;
    public GameBean gameBean;
    public List<GameListBean> gameList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_game_list);

        TextView titleView = findViewById(R.id.iv_title);

        findViewById(R.id.iv_back).setOnClickListener(new BackClickListener(this));
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.green);
        refreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh is switched on only after a first response or failure.
        refreshLayout.setEnabled(false);
        recyclerView = findViewById(R.id.rv_game);
        loadingView = findViewById(R.id.ll_loading);
        failView = findViewById(R.id.ll_fail);
        reloadButton = findViewById(R.id.tv_reload);
        reloadButton.setOnClickListener(this);

        try {
            // A missing or unreadable extra leaves gameBean null, and the screen then stays
            // without a title or list.
            gameBean = getIntent().getParcelableExtra("game_item");
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean isGame = getIntent().getBooleanExtra("isGame", false);
        int positionId = getIntent().getIntExtra("position", 0);
        boolean isVip = PreferenceHelper.getInstance(MyApp.appContext).preferences.getBoolean("is_vip_user", false);
        if (gameBean != null) {
            titleView.setText(gameBean.getCate_name());
            categoryId = gameBean.getCate_id();
            gameList = gameBean.getItems();

            if (isGame) {
                // Opens the chosen game right away with request code 8, while the list below is
                // still built behind it. The position must lie inside the category's items.
                GameListBean listBean = gameList.get(positionId);
                Intent intent = new Intent(this, GameActivity.class);
                intent.putExtra("GAME_KEY", listBean);
                intent.putExtra("MY_GAME", false);
                startActivityForResult(intent, 8);
            }

            // The adapter and the request are set up only when the category has items. An empty
            // category leaves the loading and fail views as the layout defines them.
            if (!CollectionUtils.isEmpty(gameList)) {
                adapter = new GameAdapter(!isVip, "game",
                        this);
                int space = AppUtils.dpToPx(this, 8.0F);
                recyclerView.addItemDecoration(new SpaceItemDecoration(space));
                recyclerView.setHasFixedSize(true);
                GridLayoutManager manager = new GridLayoutManager(this, 4);
                recyclerView.setLayoutManager(manager);
                recyclerView.setAdapter(adapter);

                // Without network the request is skipped and only the fail view shows, with its
                // reload button.
                if (AppUtils.isNetworkAvailable(this)) {
                    loadingView.setVisibility(View.VISIBLE);
                    failView.setVisibility(View.GONE);
                    fetchGameList();
                } else {
                    loadingView.setVisibility(View.GONE);
                    failView.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    @Override
    public void onRefresh() {
        fetchGameList();
    }

    public final void fetchGameList() {
        // Asks for up to 20 games of this category, sorted as hot.
        HashMap<String, String> params = new HashMap<>();
        params.put("packageName", getPackageName());
        params.put("versionCode", AppUtils.getVersionCode(this));
        params.put("pageSize", Integer.toString(20));
        params.put("w_type", "game");
        params.put("cate_id", Integer.toString(categoryId));
        params.put("sort", "hot");

        params.put("tm", "" + System.currentTimeMillis());
        // The signature is computed from every param put so far, including the timestamp. Any new
        // parameter must be added above this line to be signed.
        params.put("sign", SecurityMgr.mdEncryption(this, params));

        RetrofitNetwork.INSTANCE.getRequest()
                .listGameCategory(params).enqueue(new ListCallback<GameListBean>() {
            @Override
            public void onResponse(List<GameListBean> bean) {
                // An empty server list falls back to the category's own items rather than clearing
                // the grid.
                if (bean.size() == 0) {
                    updateGameList(GameListActivity.this, gameList);
                } else {
                    updateGameList(GameListActivity.this, bean);
                }
            }

            @Override
            public void onFailure(
                    Throwable e,
                    boolean isCacheEmpty) {
                Log.d("GameListActivity", "fetchData onFailure");
                refreshLayout.setEnabled(true);
                refreshLayout.setRefreshing(false);
                // A failed request also falls back to the category's own items.
                updateGameList(GameListActivity.this, gameList);
                if (loadingView.getVisibility() == View.VISIBLE) {
                    failView.setVisibility(View.VISIBLE);
                } else {
                    failView.setVisibility(View.GONE);
                }
                loadingView.setVisibility(View.GONE);
            }
        });

    }

    /**
     * This static helper receives the activity. A null list becomes empty so that setData always
     * gets a list, and the loading, fail and refresh indicators are all cleared.
     */
    public static void updateGameList(GameListActivity activity, List<GameListBean> wallpaperList) {
        if (wallpaperList == null) {
            wallpaperList = Collections.emptyList();
        }
        activity.loadingView.setVisibility(View.GONE);
        activity.failView.setVisibility(View.GONE);
        activity.refreshLayout.setEnabled(true);
        activity.refreshLayout.setRefreshing(false);

        activity.adapter.setData(wallpaperList);


    }

    /**
     * Launches this screen for a result from a fragment. With isGame set, the screen opens the
     * game at position at once.
     */
    public static void start(Fragment fragment, int requestCode, GameBean item,
                             boolean isGame, int position) {
        Intent intent = new Intent(fragment.getContext(), GameListActivity.class);
        intent.putExtra("game_item", item);
        intent.putExtra("isGame", isGame);
        intent.putExtra("position", position);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_reload) {
            // Reload shows the loading view again before requesting.
            loadingView.setVisibility(View.VISIBLE);
            failView.setVisibility(View.GONE);
            fetchGameList();
        }
    }
}
