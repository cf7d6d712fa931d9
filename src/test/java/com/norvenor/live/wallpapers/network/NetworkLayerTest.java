/*
 * Checks the app's network layer against the content server that Host.server() names. It covers a
 * category request delivered through a ListCallback and a paged wallpaper list fetched with a
 * blocking Retrofit call. It also checks the gray status flags read at start and the URL routing
 * that sends only the app's own hosts to that server. Finally, it checks how a ListCallback turns
 * a refusing ret or an IOException into onFailure. The asynchronous tests poll with Host.runUntil
 * until their callback or flag has been set, then assert on it.
 */
package com.norvenor.live.wallpapers.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvenor.live.wallpapers.Host;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.network.entity.ListResponse;
import com.norvenor.live.wallpapers.network.entity.SameBean;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {

    /**
     * Runs once before any test, so the server is in place when requests go out and when expected
     * URLs are built from Host.server().
     */
    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void sameTypeRequestFetchesOneCategoryAsTypedList() throws Exception {
        // The AtomicReference carries the list out of the anonymous callback; it stays null until
        // onResponse runs, which is the condition runUntil polls for.
        AtomicReference<List<SameBean>> result = new AtomicReference<>();
        SameTypeRequest.getRequestSameType(context, 1, 1, new ListCallback<SameBean>() {
            @Override
            public void onResponse(List<SameBean> list) {
                result.set(list);
            }

            @Override
            public void onFailure(Throwable throwable, boolean isNetworkError) {
                // A failure ends the test at once instead of leaving runUntil waiting for a list
                // that never comes.
                throw new AssertionError(throwable);
            }
        });
        Host.runUntil(() -> result.get() != null);
        assertEquals(2, result.get().size());
        assertEquals(101, result.get().get(0).getId());
        assertTrue(result.get().get(1).isHasLock());
        // Media links in the response come back pointing at the test server's media/ path, not at
        // the host the content names.
        assertTrue(result.get().get(1).getPictures().getLayer3().startsWith(Host.server() + "media/"));
    }

    @Test
    public void wallpaperListIsPaged() throws Exception {
        // Pages count from 1: pageSize 2 with page 2 skips two items, and the single item left is
        // id 103.
        Map<String, String> params = new HashMap<>();
        params.put("pageSize", "2");
        params.put("page", "2");
        // execute() blocks on the test thread, so the body can be checked at once without polling.
        Response<ThreeDWallpaperItem> second = RetrofitNetwork.INSTANCE.getRequest().get4DWallpaper(params).execute();
        assertEquals(0, second.body().getRet());
        assertEquals(1, second.body().getData().size());
        assertEquals(103, second.body().getData().get(0).getId());
    }

    @Test
    public void grayStatusAbsoluteHostIsAskedAtStart() throws Exception {
        // The status request goes out when the app starts, so the test only waits for isAdOn to
        // turn true before checking the other flags.
        Host.runUntil(GrayStatus::isAdOn);
        assertTrue(GrayStatus.isAdOn());
        assertTrue(GrayStatus.game_tab);
        assertFalse(GrayStatus.incentive_ad_watching_quit);
    }

    @Test
    public void onlyLinksOnTheAppsHostsGoToTheContentServer() throws Exception {
        // route() rewrites links on LaunRequest.HOST and on the pricing host onto Host.server(),
        // keeping the path, and returns a link on any other host unchanged.
        assertEquals(Host.server() + "media/layer1.png", RetrofitNetwork.route(LaunRequest.HOST + "media/layer1.png"));
        assertEquals(Host.server() + "client/v2/subscribe_price.json", RetrofitNetwork.route("http://api.pricing-service.example/client/v2/subscribe_price.json"));
        assertEquals("https://cdn.other.example/a.png", RetrofitNetwork.route("https://cdn.other.example/a.png"));
    }

    @Test
    public void nonZeroRetAndNetworkErrorReachOnFailure() {
        // A well-formed response that refuses the request: ret 3 with an empty data array, which
        // must not reach the list callback.
        ListResponse<SameBean> refused = new Gson().fromJson("{\"ret\":3,\"data\":[]}", new TypeToken<ListResponse<SameBean>>() {
        }.getType());
        AtomicReference<Boolean> networkError = new AtomicReference<>();
        AtomicReference<List<SameBean>> delivered = new AtomicReference<>();
        ListCallback<SameBean> callback = new ListCallback<SameBean>() {
            @Override
            public void onResponse(List<SameBean> list) {
                delivered.set(list);
            }

            @Override
            public void onFailure(Throwable throwable, boolean isNetworkError) {
                networkError.set(isNetworkError);
            }
        };
        // The Retrofit-side onResponse(call, response) is called directly with a null call; a
        // nonzero ret is passed to onFailure with isNetworkError false.
        callback.onResponse(null, Response.success(refused));
        assertEquals(Boolean.FALSE, networkError.get());
        // An IOException through the Retrofit-side onFailure is reported with isNetworkError true.
        callback.onFailure(null, new IOException("refused"));
        assertEquals(Boolean.TRUE, networkError.get());
        // Neither case reached the list-taking onResponse.
        assertNull(delivered.get());
    }
}
