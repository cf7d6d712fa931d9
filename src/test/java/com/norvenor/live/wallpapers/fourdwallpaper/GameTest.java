/*
 * Checks the game category list and the game page against the content server. The list loads a
 * category's games, a tapped game opens its web page and is saved to preferences, and a page error
 * shows a try-again view. listIntent fetches the first category with the app's own Retrofit
 * client, so it must run while the server is up. The server-down test stops the server only after
 * building its intent, then restarts it at the same port in finally so that later tests still find
 * it.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;

import com.norvenor.live.wallpapers.Host;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.GameBean;
import com.norvenor.live.wallpapers.network.entity.GameListBean;
import com.norvenor.live.wallpapers.utils.SPManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import web.GameWebViewClient;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    /**
     * The intent GameListActivity.start builds for a category of the games summary.
     */
    private Intent listIntent() throws Exception {
        // Runs the request synchronously on the test thread and takes element 0; a null body or an
        // empty list would throw here rather than in an assertion.
        GameBean category = RetrofitNetwork.INSTANCE.getRequest().listGameWallpaper(new HashMap<>()).execute().body().getData().get(0);
        return new Intent(RuntimeEnvironment.getApplication(), GameListActivity.class)
                .putExtra("game_item", category).putExtra("isGame", false).putExtra("position", 0);
    }

    /**
     * Item ids in adapter order, so list contents compare as plain integers.
     */
    private static List<Integer> ids(GameListActivity list) {
        return list.adapter.items.stream().map(GameListBean::getId).collect(Collectors.toList());
    }

    @Test
    public void theListShowsTheCategorysGamesAndAGameOpensItsPage() throws Exception {
        GameListActivity list = Robolectric.buildActivity(GameListActivity.class, listIntent()).setup().get();
        assertEquals("Puzzle", ((android.widget.TextView) list.findViewById(R.id.iv_title)).getText().toString());
        // The intent's category carries two games, as the server-down test shows, so a count of
        // three means the server's list has arrived.
        Host.runUntil(() -> list.adapter.getItemCount() == 3);
        assertEquals(List.of(501, 502, 503), ids(list));
        assertEquals(View.GONE, list.failView.getVisibility());

        // Clicks row 2 (id 503), then builds GameActivity from the intent that click started, so
        // the hand-off between the two screens is exercised.
        list.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent page = shadowOf(list).getNextStartedActivity();
        GameActivity game = Robolectric.buildActivity(GameActivity.class, page).setup().get();
        // Host.server() returns the running server's base URL without starting a second server.
        assertEquals(Host.server() + "media/game.html", shadowOf(game.webView).getLastLoadedUrl());
        // The opened game sits first in the saved games list.
        assertEquals(503, SPManager.getInstance().getGameBean().get(0).getId());

        // A failing game page shows the try-again view, which loads the page again.
        new GameWebViewClient(game, 1).onReceivedError(game.webView, mainFrame(), null);
        assertEquals(View.VISIBLE, game.placeholderLayout.getVisibility());
        game.findViewById(R.id.tryagin_btn_layout).performClick();
        assertEquals(View.GONE, game.placeholderLayout.getVisibility());

        game.onBackPressed();
        assertTrue(game.isFinishing());
    }

    @Test
    public void withTheServerDownTheListShowsTheIntentsItemsOrTheReloadView() throws Exception {
        Intent intent = listIntent();
        // The server is stopped after the intent is built, because listIntent itself needs the
        // server.
        Host.stopServer();
        try {
            GameListActivity list = Robolectric.buildActivity(GameListActivity.class, intent).setup().get();
            // With the server down, the list falls back to the two games carried in the intent's
            // category.
            Host.runUntil(() -> list.adapter.getItemCount() == 2);
            assertEquals(List.of(501, 502), ids(list));

            // An intent with no category leaves nothing to show, so the reload view appears.
            GameListActivity empty = Robolectric.buildActivity(GameListActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), GameListActivity.class)).setup().get();
            assertEquals(View.VISIBLE, empty.failView.getVisibility());
        } finally {
            // Restarting in finally keeps the address in content.server valid for later tests,
            // even when an assertion above fails.
            Host.restartServer();
        }
    }

    /**
     * Reports a GET of about:blank with isForMainFrame true, so the error counts as one for the
     * page itself rather than for a sub-resource.
     */
    private static WebResourceRequest mainFrame() {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("about:blank"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }
}
