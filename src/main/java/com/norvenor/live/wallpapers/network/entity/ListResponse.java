package com.norvenor.live.wallpapers.network.entity;

import java.util.List;

/**
 * Envelope of the list calls: ret 0 means success.
 */
public class ListResponse<T> {
    private int ret;
    /**
     * Null when the answer has no data; ListCallback passes it on as it is.
     */
    private List<T> data;

    public int getRet() {
        return ret;
    }

    public List<T> getData() {
        return data;
    }
}
