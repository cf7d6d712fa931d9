package com.norvenor.live.wallpapers.network.entity;

/**
 * Answer of the subscription price call; nothing reads it beyond ret.
 */
public class VipGetMoney {
    /**
     * Nothing sets it but deserialisation by this field name.
     */
    private int ret;

    public int getRet() {
        return ret;
    }
}
