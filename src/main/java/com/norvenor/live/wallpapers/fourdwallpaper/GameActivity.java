/*
 * Plays a web game in a WebView. onCreate reads a GameListBean from the GAME_KEY extra and records
 * it through SPManager.addGameBean unless MY_GAME is true, then configures the WebView and loads
 * the game's link. The retry button shows the title bar again, hides the placeholder layout and
 * reloads the same link.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import compat.PermissionCompat;

import app.preview.VideoWebChromeClient;

import web.GameWebViewClient;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.network.entity.GameListBean;
import com.norvenor.live.wallpapers.utils.SPManager;

public class GameActivity extends BaseActivity implements View.OnClickListener {
    public GameListBean game;
    public TextView titleView;
    public WebView webView;
    public LinearLayout placeholderLayout;
    public Intent intent;

    @Override
    public void onClick(View view) {
        // Retry reloads the link stored in game, so it depends on onCreate having set that field.
        if (view.getId() == R.id.tryagin_btn_layout) {
            titleView.setVisibility(View.VISIBLE);
            placeholderLayout.setVisibility(View.GONE);
            webView.loadUrl(game.getLink());
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        titleView = findViewById(R.id.title_bar);
        webView = findViewById(R.id.web_view);
        placeholderLayout = findViewById(R.id.placeholder_layout);
        findViewById(R.id.tryagin_btn_layout).setOnClickListener(this);
        this.webView.setBackgroundColor(PermissionCompat.getColor(this, android.R.color.transparent));
        this.webView.setBackgroundResource(R.color.transparent);
        this.intent = getIntent();
        try {
            this.game = (GameListBean) this.intent.getParcelableExtra("GAME_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // MY_GAME defaults to true, so a game is added only when the caller explicitly passes
        // false.
        if (this.game != null && !this.intent.getBooleanExtra("MY_GAME", true)) {
            SPManager.getInstance().addGameBean(this.game);
        }
        WebSettings webSettings = this.webView.getSettings();
        // JavaScript is on and caching is off, so every load fetches the page again; overview mode
        // with a single-column layout fits the page to the view's width.
        webSettings.setJavaScriptEnabled(true);
        this.webView.setWebChromeClient(new VideoWebChromeClient());
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        this.webView.loadUrl(this.game.getLink());
        this.webView.setWebViewClient(new GameWebViewClient(this, 1));

    }
}
