/*
 * Keeps the server's feature switches as static flags that any code reads directly, making them
 * process-wide shared state. Only update changes them, copying every flag at once from a GrayItem
 * answer.
 */
package com.norvenor.live.wallpapers.network.entity;

import java.util.Map;

/**
 * The gray switches, all off until the gray-status call answers.
 */
public class GrayStatus {
    public static boolean ad;
    public static boolean splash_ad;
    public static boolean int_ad;
    public static boolean native_ad;
    public static boolean game_tab;
    public static boolean incentive_ad_show_quit;
    public static boolean incentive_ad_watching_quit;
    public static boolean rate_us_page_show_control;
    public static boolean tip_banner_show_control;
    public static boolean wallpaper_3d_list_return_ads;
    public static boolean wallpaper_lighting_list_return_ads;
    public static boolean wallpaper_live_detail_back;
    public static boolean wallpaper_4k_detail_back;
    public static boolean wallpaper_4k_list_return_ads;

    public static boolean isAdOn() {
        return ad;
    }

    /**
     * Takes the switches of a successful answer; a switch the answer leaves out is off.
     */
    public static void update(GrayItem item) {
        // A missing, non-zero or data-less answer leaves every flag as it was, so earlier values
        // or the initial false stay in force.
        if (item == null || item.getRet() != 0 || item.getData() == null) {
            return;
        }
        Map<String, Boolean> data = item.getData();
        ad = on(data, "ad");
        splash_ad = on(data, "splash_ad");
        int_ad = on(data, "int_ad");
        native_ad = on(data, "native_ad");
        game_tab = on(data, "game_tab");
        incentive_ad_show_quit = on(data, "incentive_ad_show_quit");
        incentive_ad_watching_quit = on(data, "incentive_ad_watching_quit");
        rate_us_page_show_control = on(data, "rate_us_page_show_control");
        tip_banner_show_control = on(data, "tip_banner_show_control");
        wallpaper_3d_list_return_ads = on(data, "wallpaper_3d_list_return_ads");
        wallpaper_lighting_list_return_ads = on(data, "wallpaper_lighting_list_return_ads");
        wallpaper_live_detail_back = on(data, "wallpaper_live_detail_back");
        wallpaper_4k_detail_back = on(data, "wallpaper_4k_detail_back");
        wallpaper_4k_list_return_ads = on(data, "wallpaper_4k_list_return_ads");
    }

    /**
     * Maps a missing key or a JSON null to false without the NullPointerException that unboxing
     * data.get(name) would throw. Example: data {"ad": true} turns ad on and every other flag off.
     */
    private static boolean on(Map<String, Boolean> data, String name) {
        return Boolean.TRUE.equals(data.get(name));
    }
}
