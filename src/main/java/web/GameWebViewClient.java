/*
 * Receives the callbacks of a game WebView and changes its GameActivity's views directly; the kind
 * passed in is only stored here.
 */
package web;

import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvenor.live.wallpapers.fourdwallpaper.GameActivity;

/**
 * Keeps the game's links in its WebView; when the game page itself fails, the try-again view
 * replaces it.
 */
public class GameWebViewClient extends WebViewClient {
    public final GameActivity activity;
    public final int kind;

    public GameWebViewClient(GameActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Returning false lets the WebView load every link itself rather than hand it to another
        // app.
        return false;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // A failed subresource, such as an image, is ignored so it can't hide a page that did
        // load.
        if (request.isForMainFrame()) {
            activity.titleView.setVisibility(View.GONE);
            activity.placeholderLayout.setVisibility(View.VISIBLE);
        }
    }
}
