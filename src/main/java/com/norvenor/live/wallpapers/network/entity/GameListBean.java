/*
 * Holds one game entry parsed from JSON, Parcelable so it can be passed on, with identity decided
 * by id alone.
 */
package com.norvenor.live.wallpapers.network.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One game: its page link, name and icon.
 */
public class GameListBean implements Parcelable {
    public static final Creator<GameListBean> CREATOR = new Creator<GameListBean>() {
        @Override
        public GameListBean createFromParcel(Parcel in) {
            return new GameListBean(in);
        }

        @Override
        public GameListBean[] newArray(int size) {
            return new GameListBean[size];
        }
    };

    private int id;
    private String title;
    private String thumbnail;
    private String link;

    /**
     * Field order must match writeToParcel exactly: id, title, thumbnail, then link.
     */
    protected GameListBean(Parcel in) {
        id = in.readInt();
        title = in.readString();
        thumbnail = in.readString();
        link = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(thumbnail);
        dest.writeString(link);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getLink() {
        return link;
    }

    /**
     * Games are the same when their ids match, so a stored game is found again after a reload.
     */
    @Override
    public boolean equals(Object o) {
        // Title, thumbnail and link are ignored, so two entries with the same id but different
        // text compare equal; null never matches because instanceof fails on it.
        return o instanceof GameListBean && ((GameListBean) o).id == id;
    }

    @Override
    public int hashCode() {
        // Returning the id keeps hashCode consistent with equals, so sets and maps treat entries
        // with the same id as one game.
        return id;
    }
}
