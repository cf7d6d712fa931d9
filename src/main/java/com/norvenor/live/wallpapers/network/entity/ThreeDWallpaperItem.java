/*
 * Parses a list answer of 3D wallpapers, where each DataBean adds a PicturesBean of three layer
 * urls to the shared WallpaperBean fields. Parceling writes the base fields first and the pictures
 * last, and reading follows the same order.
 */
package com.norvenor.live.wallpapers.network.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 3D wallpaper list: each item has three picture layers.
 */
public class ThreeDWallpaperItem extends ListResponse<ThreeDWallpaperItem.DataBean> {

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

        private PicturesBean pictures;

        public DataBean() {
        }

        public DataBean(PicturesBean pictures, int id, String title) {
            // Passes no preview; the item's images are carried by pictures instead.
            super(id, title, null);
            this.pictures = pictures;
        }

        protected DataBean(Parcel in) {
            // Must come after super(in), because the base class takes its fields off the Parcel
            // first; PicturesBean's class loader lets readParcelable find its CREATOR.
            super(in);
            pictures = in.readParcelable(PicturesBean.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // Written after the base fields to mirror the Parcel constructor; a null pictures is
            // written as null and read back as null.
            dest.writeParcelable(pictures, flags);
        }

        public PicturesBean getPictures() {
            return pictures;
        }

        public void setPictures(PicturesBean pictures) {
            this.pictures = pictures;
        }

        public static class PicturesBean implements Parcelable {
            public static final Creator<PicturesBean> CREATOR = new Creator<PicturesBean>() {
                @Override
                public PicturesBean createFromParcel(Parcel in) {
                    // Reads the three strings in the order writeToParcel writes them; Java
                    // evaluates arguments left to right, so layer1 receives the first string.
                    return new PicturesBean(in.readString(), in.readString(), in.readString());
                }

                @Override
                public PicturesBean[] newArray(int size) {
                    return new PicturesBean[size];
                }
            };

            private String layer1;
            private String layer2;
            private String layer3;

            public PicturesBean(String layer1, String layer2, String layer3) {
                this.layer1 = layer1;
                this.layer2 = layer2;
                this.layer3 = layer3;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(layer1);
                dest.writeString(layer2);
                dest.writeString(layer3);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public String getLayer1() {
                return layer1;
            }

            public String getLayer2() {
                return layer2;
            }

            public String getLayer3() {
                return layer3;
            }

            /**
             * The three layer urls in order.
             */
            public List<String> getUrls() {
                // Builds a new list on each call, so callers may change it without touching this
                // bean; null layers stay as null entries and the size is always three.
                List<String> urls = new ArrayList<>(3);
                urls.add(layer1);
                urls.add(layer2);
                urls.add(layer3);
                return urls;
            }
        }
    }
}
