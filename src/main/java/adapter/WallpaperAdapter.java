/*
 * Shows category labels in a RecyclerView. setData replaces the whole list and redraws it. Each
 * bind sets the name and loads the thumbnail through WallpaperAdapter3.loadThumbnail. A tap hands
 * the label to the listener in imageProvider, which can be set or swapped at any time after
 * construction.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.network.entity.DrawerLabelBean;

import java.util.ArrayList;
import java.util.List;

import app.listener.WallpaperClickListener;
import ui.adapter.WallpaperAdapter3;

/**
 * A row of category labels on the category page: thumbnail and name; a tap goes to imageProvider.
 */
public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.Holder> {
    public final Context context;
    /**
     * May stay null, and taps are then ignored.
     */
    public WallpaperClickListener imageProvider;
    public final List<DrawerLabelBean.DataBean> items = new ArrayList<>();

    public WallpaperAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the entries into items, so later changes to the caller's list show only after the
     * next setData; a null list throws.
     */
    public void setData(List<DrawerLabelBean.DataBean> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_label, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        DrawerLabelBean.DataBean item = items.get(position);
        holder.name.setText(item.getCate_name());
        WallpaperAdapter3.loadThumbnail(holder.thumbnail, item.getThumbnail());
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time, not at bind, because rows may have moved since.
            // NO_POSITION means the row is being removed. Both position arguments get the same
            // value.
            int at = holder.getAdapterPosition();
            if (imageProvider != null && at != RecyclerView.NO_POSITION) {
                imageProvider.onItemClick(at, at, items.get(at));
            }
        });
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final TextView name;

        public Holder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_thumbnail);
            name = itemView.findViewById(R.id.tv_name);
        }
    }
}
