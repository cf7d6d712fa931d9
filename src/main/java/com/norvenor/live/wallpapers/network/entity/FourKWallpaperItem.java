/*
 * Parses a list answer whose items are 4K still wallpapers; DataBean adds only a Parcelable
 * creator to the fields WallpaperBean holds.
 */
package com.norvenor.live.wallpapers.network.entity;

import android.os.Parcel;

/**
 * 4K still wallpaper list: preview is the full image.
 */
public class FourKWallpaperItem extends ListResponse<FourKWallpaperItem.DataBean> {

    public static class DataBean extends WallpaperBean {
        /**
         * Lets an item be rebuilt from a Parcel; it hands off to the Parcel constructor, which
         * reads fields in WallpaperBean's order.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        public DataBean() {
        }

        /**
         * Builds an item with no title; thumbnail, is_free and lock keep their defaults.
         */
        public DataBean(int id, String preview) {
            super(id, null, preview);
        }

        protected DataBean(Parcel in) {
            super(in);
        }
    }
}
