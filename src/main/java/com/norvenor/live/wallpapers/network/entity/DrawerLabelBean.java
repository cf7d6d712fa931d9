/*
 * Gson fills ret and the data map from the JSON answer; callers check ret and then fetch one
 * kind's row of category labels with getData(kind).
 */
package com.norvenor.live.wallpapers.network.entity;

import java.util.List;
import java.util.Map;

/**
 * The category home: for each kind ("3d", "lighting", "4k") its row of category labels.
 */
public class DrawerLabelBean {
    private int ret;
    private Map<String, List<DataBean>> data;

    public int getRet() {
        return ret;
    }

    /**
     * Returns null both when the answer had no data map and when the map has no entry for kind, so
     * callers must check for null before iterating.
     */
    public List<DataBean> getData(String kind) {
        return data == null ? null : data.get(kind);
    }

    public static class DataBean {
        private int cate_id;
        private String cate_name;
        private String w_type;
        private String thumbnail;

        public int getCate_id() {
            return cate_id;
        }

        public String getCate_name() {
            return cate_name;
        }

        public String getW_type() {
            return w_type;
        }

        public String getThumbnail() {
            return thumbnail;
        }
    }
}
