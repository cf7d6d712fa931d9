/*
 * Base of the wallpaper list items: the JSON converter fills the fields by name, subclasses add
 * their own fields and CREATOR, and the Parcel constructor and writeToParcel move the shared
 * fields in one fixed order that subclasses extend after it.
 */
package com.norvenor.live.wallpapers.network.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The fields every wallpaper item of a list shares: id, title, preview (image or video), thumbnail,
 * is_free and the lock the app sets. Items are the same wallpaper when their ids match.
 */
public abstract class WallpaperBean implements Parcelable {
    private int id;
    private String title;
    private String preview;
    private String thumbnail;
    private int is_free;
    private boolean lock;

    protected WallpaperBean() {
    }

    protected WallpaperBean(int id, String title, String preview) {
        this.id = id;
        this.title = title;
        this.preview = preview;
    }

    /**
     * Order must match writeToParcel exactly: id, title, preview, thumbnail, is_free, lock;
     * subclasses read their extra fields only after this constructor returns.
     */
    protected WallpaperBean(Parcel in) {
        id = in.readInt();
        title = in.readString();
        preview = in.readString();
        thumbnail = in.readString();
        is_free = in.readInt();
        // lock travels as one byte, so 1 reads as locked and any other byte as unlocked.
        lock = in.readByte() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(preview);
        dest.writeString(thumbnail);
        dest.writeInt(is_free);
        dest.writeByte((byte) (lock ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getIs_free() {
        return is_free;
    }

    public void setIs_free(int is_free) {
        this.is_free = is_free;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    @Override
    public boolean equals(Object o) {
        // Comparing exact classes keeps a 3D item and a video item with the same id apart, while
        // title, preview and lock play no part. Example: two ThreeDWallpaperItem.DataBean with id
        // 7 are equal even if only one is locked.
        return o != null && o.getClass() == getClass() && ((WallpaperBean) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
