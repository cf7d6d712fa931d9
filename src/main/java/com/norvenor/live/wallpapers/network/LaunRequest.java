/*
 * Describes the content service's HTTP GET endpoints for Retrofit. Each method returns a Call that
 * the caller enqueues or executes. Every method takes all of its query string from one map, which
 * callers fill with fields such as the package name, version code, timestamp and a signature.
 * Relative paths resolve against the base URL the Retrofit instance is built with. The gray-status
 * and subscription-price methods give full URLs, which Retrofit uses instead of that base.
 */
package com.norvenor.live.wallpapers.network;

import com.norvenor.live.wallpapers.network.entity.ClockWallpaperResponse;
import com.norvenor.live.wallpapers.network.entity.ConfigsBean;
import com.norvenor.live.wallpapers.network.entity.DrawerLabelBean;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.GameBean;
import com.norvenor.live.wallpapers.network.entity.GameListBean;
import com.norvenor.live.wallpapers.network.entity.GrayItem;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.ListResponse;
import com.norvenor.live.wallpapers.network.entity.NewKindsBean;
import com.norvenor.live.wallpapers.network.entity.SameBean;
import com.norvenor.live.wallpapers.network.entity.TagsBean;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.VipGetMoney;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface LaunRequest {
    /**
     * Base address for the relative paths below; all of them start with "client/v3/".
     */
    String HOST = "https://api.content-service.example/";

    /**
     * Same path as listGameCategory, but the body is parsed as a list of SameBean instead of
     * GameListBean.
     */
    @GET("client/v3/wallpaper_reco/category_list.json")
    Call<ListResponse<SameBean>> listCategoryWallpaper(@QueryMap Map<String, String> queryParams);

    @GET("client/v3/wallpaper_reco/category_home.json?")
    Call<DrawerLabelBean> getAllCategory(@QueryMap Map<String, String> queryParams);

    @GET("client/v3/wallpaper_4d/wallpaperList.json")
    Call<ThreeDWallpaperItem> get4DWallpaper(@QueryMap Map<String, String> queryParams);

    @GET("client/v3/wallpaper_4k/wallpaperList.json")
    Call<FourKWallpaperItem> get4KWallpaper(@QueryMap Map<String, String> queryParams);

    @GET("client/v3/wallpaper_clock/wallpaperList.json")
    Call<ClockWallpaperResponse> getClockWallpaper(@QueryMap Map<String, String> queryParams);

    @GET("client/v3/wallpaper_video/wallpaperList.json")
    Call<LightingWallpaperItem> getLightingWallpaper(@QueryMap Map<String, String> queryParams);

    @GET("client/v3/wallpaper_reco/tab_home.json?")
    Call<TagsBean> getTags(@QueryMap Map<String, String> queryParams);

    @GET("client/v3/wallpaper_reco/tab_list.json?")
    Call<NewKindsBean> getNewKindsWallpaper(@QueryMap Map<String, String> queryParams);

    /**
     * A full URL, so this request ignores HOST and goes to a separate gray-config host.
     */
    @GET("https://gray.config-service.example/ipo/api/gray/status")
    Call<GrayItem> getSwitchConfig(@QueryMap Map<String, String> queryParams);

    @GET("client/v3/game_reco/games_today.json")
    Call<ListResponse<GameListBean>> listGamePushCategory(@QueryMap Map<String, String> queryParams);

    @GET("client/v3/wallpaper_reco/category_summary.json")
    Call<ListResponse<GameBean>> listGameWallpaper(@QueryMap Map<String, String> queryParams);

    /**
     * Same endpoint as listCategoryWallpaper, with a different response type chosen by the caller.
     */
    @GET("client/v3/wallpaper_reco/category_list.json")
    Call<ListResponse<GameListBean>> listGameCategory(@QueryMap Map<String, String> queryParams);

    @GET("client/v3/wallpaper_reco/configs.json?")
    Call<ConfigsBean> getConfigs(@QueryMap Map<String, String> queryParams);

    /**
     * Also a full URL, and plain http rather than https, so it bypasses the base URL too.
     */
    @GET("http://api.pricing-service.example/client/v2/subscribe_price.json")
    Call<VipGetMoney> getGooglePayMoney(@QueryMap Map<String, String> queryParams);

}
