/*
 * Parses a list answer whose items are video wallpapers; DataBean adds only a Parcelable creator
 * to WallpaperBean's fields.
 */
package com.norvenor.live.wallpapers.network.entity;

import android.os.Parcel;

/**
 * Video (lighting) wallpaper list: preview is the video.
 */
public class LightingWallpaperItem extends ListResponse<LightingWallpaperItem.DataBean> {

    public static class DataBean extends WallpaperBean {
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
         * Arguments come in a different order from WallpaperBean's (id, title, preview): the video
         * url is passed first here, before the id.
         */
        public DataBean(String preview, int id, String title) {
            super(id, title, preview);
        }

        protected DataBean(Parcel in) {
            super(in);
        }
    }
}
