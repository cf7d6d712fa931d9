package com.norvenor.live.wallpapers.network.entity;

import java.util.Map;

/**
 * Answer of the gray-status call: each switch by name, on or off.
 */
public class GrayItem {
    private int ret;
    /**
     * A switch may be missing or null; GrayStatus treats both as off.
     */
    private Map<String, Boolean> data;

    public int getRet() {
        return ret;
    }

    public Map<String, Boolean> getData() {
        return data;
    }
}
