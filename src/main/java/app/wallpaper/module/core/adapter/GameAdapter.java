/*
 * Lists games in a RecyclerView, reusing the label row layout and WallpaperAdapter's holder.
 * setData replaces the list and redraws it. Each bind sets the title and thumbnail. A tap starts
 * GameActivity for a result with request code 8, passing the game and MY_GAME set to false.
 */
package app.wallpaper.module.core.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.fourdwallpaper.GameActivity;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

import java.util.ArrayList;
import java.util.List;

import adapter.WallpaperAdapter;
import ui.adapter.WallpaperAdapter3;

/**
 * Grid of games (icon and name); a tap opens the game's page, which stores it as played.
 */
public class GameAdapter extends RecyclerView.Adapter<WallpaperAdapter.Holder> {
    public final boolean showAds;
    public final String type;
    public final Activity activity;
    public final List<GameListBean> items = new ArrayList<>();

    public GameAdapter(boolean showAds, String type, Activity activity) {
        this.showAds = showAds;
        this.type = type;
        this.activity = activity;
    }

    public void setData(List<GameListBean> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public WallpaperAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the view RecyclerView layout
        // params, which the next line widens; without a parent, getLayoutParams would be null.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_label, parent, false);
        // A grid cell is as wide as its column.
        view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        return new WallpaperAdapter.Holder(view);
    }

    @Override
    public void onBindViewHolder(WallpaperAdapter.Holder holder, int position) {
        GameListBean game = items.get(position);
        holder.name.setText(game.getTitle());
        WallpaperAdapter3.loadThumbnail(holder.thumbnail, game.getThumbnail());
        // The game is captured at bind time. setData calls notifyDataSetChanged, which rebinds
        // every visible row, so the captured game stays in step with the list.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(activity, GameActivity.class);
            intent.putExtra("GAME_KEY", game);
            intent.putExtra("MY_GAME", false);
            // The result comes back to the activity's onActivityResult under request code 8;
            // putExtra compiles only because GameListBean is Parcelable or Serializable.
            activity.startActivityForResult(intent, 8);
        });
    }
}
