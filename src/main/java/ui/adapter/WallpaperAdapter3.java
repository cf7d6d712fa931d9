/*
 * Holds a mixed list of WallpaperBean, ClockWallpaperItem and KindsData entries and binds each to
 * an item_wallpaper view. thumbnailOf and lockedOf read each entry type's own fields.
 * loadThumbnail fetches images over the network on a shared two-thread pool and posts them back to
 * the main thread. A view tag stops a recycled view from showing a stale image.
 */
package ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.network.entity.KindsData;
import com.norvenor.live.wallpapers.network.entity.WallpaperBean;
import com.taldatec.clockwallpaper.clock.ClockWallpaperItem;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.listener.WallpaperClickListener;

/**
 * Grid of wallpaper items of any kind: each shows its thumbnail and, when lock badges are on and
 * the item is locked, a lock. A tap goes to clickListener.
 */
public class WallpaperAdapter3 extends RecyclerView.Adapter<WallpaperAdapter3.Holder> {
    /**
     * Static, so every adapter shares these two threads and at most two downloads run at once.
     */
    private static final ExecutorService loader = Executors.newFixedThreadPool(2);
    private static final Handler main = new Handler(Looper.getMainLooper());

    public Context context;
    public WallpaperClickListener clickListener;
    public final boolean showLock;
    public boolean visibleToUser = true;
    public final List<Object> items = new ArrayList<>();

    public WallpaperAdapter3(Context context, boolean showLock) {
        this.context = context;
        this.showLock = showLock;
    }

    /**
     * Replaces the whole list and redraws everything.
     */
    public void setData(List list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(List list) {
        int start = items.size();
        items.addAll(list);
        // Only the new range is announced: with 20 items and 10 added, positions 20 to 29 are
        // reported as inserted.
        notifyItemRangeInserted(start, list.size());
    }

    public void setItems(List list) {
        setData(list);
    }

    public void addItems(List list) {
        addData(list);
    }

    public Object getItem(int position) {
        // Out-of-range positions, such as -1 or the item count, give null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public void setVisibleToUser(boolean visible) {
        visibleToUser = visible;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallpaper, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Object item = items.get(position);
        loadThumbnail(holder.thumbnail, thumbnailOf(item));
        // A badge needs both the adapter's showLock and the entry's own lock flag.
        holder.lock.setVisibility(showLock && lockedOf(item) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the tap happens, since inserts may have moved the holder;
            // NO_POSITION means the item is being removed, so the tap is ignored.
            int at = holder.getAdapterPosition();
            if (clickListener != null && at != RecyclerView.NO_POSITION) {
                clickListener.onItemClick(at, at, items.get(at));
            }
        });
    }

    public static String thumbnailOf(Object item) {
        if (item instanceof WallpaperBean) {
            WallpaperBean bean = (WallpaperBean) item;
            // Falls back to the preview image when the thumbnail field is empty; clock items use
            // micro_thumbnail the same way.
            return TextUtils.isEmpty(bean.getThumbnail()) ? bean.getPreview() : bean.getThumbnail();
        } else if (item instanceof ClockWallpaperItem) {
            ClockWallpaperItem clock = (ClockWallpaperItem) item;
            return TextUtils.isEmpty(clock.getMicro_thumbnail()) ? clock.getPreview() : clock.getMicro_thumbnail();
        } else if (item instanceof KindsData) {
            return ((KindsData) item).getThumbnail();
        }
        // Other types have no image, so loadThumbnail only clears the view.
        return null;
    }

    public static boolean lockedOf(Object item) {
        if (item instanceof WallpaperBean) {
            return ((WallpaperBean) item).isLock();
        } else if (item instanceof ClockWallpaperItem) {
            return ((ClockWallpaperItem) item).isHasLock();
        } else if (item instanceof KindsData) {
            return ((KindsData) item).isLock();
        }
        return false;
    }

    /**
     * Fetches the image at url off the main thread and shows it, unless the view was rebound to
     * another url meanwhile.
     */
    public static void loadThumbnail(final ImageView view, final String url) {
        // Tagging with url before clearing lets the callback check that the view still wants this
        // image after a recycled holder is rebound.
        view.setTag(url);
        view.setImageDrawable(null);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        loader.execute(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception ignored) {
            }
            final Bitmap loaded = bitmap;
            main.post(() -> {
                // The tag comparison drops results for a view that now shows another item.
                if (url.equals(view.getTag()) && loaded != null) {
                    view.setImageBitmap(loaded);
                }
            });
        });
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final ImageView lock;

        public Holder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_thumbnail);
            lock = itemView.findViewById(R.id.iv_lock);
        }
    }
}
