/*
 * Holds one game category parsed from JSON and makes it Parcelable so it can be passed between
 * components together with its list of GameListBean entries.
 */
package com.norvenor.live.wallpapers.network.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A game category with its first games.
 */
public class GameBean implements Parcelable {
    public static final Creator<GameBean> CREATOR = new Creator<GameBean>() {
        @Override
        public GameBean createFromParcel(Parcel in) {
            return new GameBean(in);
        }

        @Override
        public GameBean[] newArray(int size) {
            return new GameBean[size];
        }
    };

    private int cate_id;
    private String cate_name;
    private List<GameListBean> items;

    /**
     * Reads fields in exactly the order writeToParcel writes them (int, string, typed list), so
     * changing one side without the other garbles the read; a null items list written by
     * writeTypedList comes back as null.
     */
    protected GameBean(Parcel in) {
        cate_id = in.readInt();
        cate_name = in.readString();
        items = in.createTypedArrayList(GameListBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cate_id);
        dest.writeString(cate_name);
        dest.writeTypedList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCate_id() {
        return cate_id;
    }

    public String getCate_name() {
        return cate_name;
    }

    public List<GameListBean> getItems() {
        return items;
    }
}
