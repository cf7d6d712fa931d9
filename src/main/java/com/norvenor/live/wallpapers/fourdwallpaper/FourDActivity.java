/*
 * Runs the home screen, where two tab labels drive a ViewPager holding a wallpaper tab fragment
 * and a settings fragment, and selectTab keeps the selected label and the page in step. A
 * "notification" int extra in the launching intent is used as one index into four parallel
 * string-array resources. tagsArray gives the preview type, and typesArray, imgUrlArray and
 * contentIdsArray choose and fill a preview screen that opens at once. onCreate also pads the
 * bottom bar for a navigation bar, preloads both ad managers and logs launch and
 * notification-state events. MyApp.isHomeActive is true from onCreate until onDestroy.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import system.NotificationChecker;

import adapter.ClickListener;
import adapter.MainPagerAdapter;

import ads.AdManager;
import ads.InterstitialAdManager;

import app.wallpaper.home.SettingsFragment;
import app.wallpaper.home.WallpaperTabFragment;

import premium.PremiumHelper;

import analytics.AppHelper;

import analytics.AnalyticsLogger;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;
import com.norvenor.live.wallpapers.utils.SPManager;

import java.util.ArrayList;

public class FourDActivity extends BaseActivity {
	public SparseArray<TextView> tabViews;
	public MainPagerAdapter pagerAdapter;
	public ViewPager viewPager;

	/**
	 * Stays -1 unless the launching intent carries a "notification" extra; any other value must be
	 * a valid index into all four notification string arrays, which are read in parallel.
	 */
	public Integer notificationIndex = -1;
	/**
	 * Defaults to 1; replaced from tagsArray on a notification launch, then handed to
	 * WallpaperTabFragment as a static value and forwarded to any preview opened from here.
	 */
	public int previewType = 1;

	/**
	 * index is a position in tabViews, not a key; onCreate stores keys 0 and 1 in order, so
	 * position, key and pager page all match. Clearing every tab first leaves exactly one
	 * selected, and false switches the page without a scroll animation.
	 */
	public final void selectTab(int index) {
		for (int i = 0; i < tabViews.size(); i++) {
			TextView tv = tabViews.valueAt(i);
			tv.setSelected(false);
		}
		TextView tv = tabViews.valueAt(index);
		tv.setSelected(true);
		viewPager.setCurrentItem(index, false);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 101 is handled, and only when the user has not rated, the rate page
		// flag is on and PremiumHelper reports active; even then the stored count is just logged.
		if (resultCode == 101) {
			boolean hasRated = SPManager.getInstance().getBoolean("RATING_VALUE", false);
			if (!hasRated && GrayStatus.rate_us_page_show_control && PremiumHelper.isActive()) {
				int sum = SPManager.getInstance().getInt("RATING_KEY", 0);
				Log.d("FourDActivity", "onActivityResult: " + sum);
			}
		}
	}

	@Override
	public final void onBackPressed() {
		// Back does not finish this activity; it sends the user to the launcher home screen, so
		// this task stays alive in the background.
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	/**
	 * Only the first two tabs switch pages; the game tab shares this listener but matches neither
	 * id, so its clicks do nothing here.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.topics_tab) {
			selectTab(0);
		} else if (v.getId() == R.id.categories_tab) {
			selectTab(1);
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		MyApp.isHomeActive = true;

		notificationIndex = getIntent().getIntExtra("notification", -1);
		Log.d("MainActiviy", "notification_index: " + this.notificationIndex);

		// previewType has to be parsed before the pager is built, because WallpaperTabFragment
		// reads it as a static value when its fragment is created; a non-numeric tag entry throws
		// NumberFormatException.
		if (notificationIndex != -1) {
			String[] tagsArray = getResources().getStringArray(R.array.tagsArray);
			previewType = Integer.parseInt(tagsArray[notificationIndex]);
			Log.d("FourDActivity", "handleNotification: tagsArray_______" + tagsArray[notificationIndex]);
		}


		TextView topics_tab = findViewById(R.id.topics_tab);

		TextView categories_tab = findViewById(R.id.categories_tab);

		TextView myGameTab = findViewById(R.id.my_game_tab);
		myGameTab.setVisibility(GrayStatus.game_tab ? View.VISIBLE : View.GONE);

		topics_tab.setOnClickListener(new ClickListener(this, 7));
		myGameTab.setOnClickListener(new ClickListener(this, 7));
		categories_tab.setOnClickListener(new ClickListener(this, 7));
		topics_tab.setSelected(true);

		// Capacity 3, but only the two page tabs are stored, so the game tab can never be selected
		// through selectTab.
		this.tabViews = new SparseArray<>(3);
		this.tabViews.put(0, topics_tab);
		this.tabViews.put(1, categories_tab);


		// In a fresh onCreate pagerAdapter is still null, so this block runs; the check only skips
		// rebuilding when an adapter with pages already exists.
		if (pagerAdapter == null || pagerAdapter.getCount() <= 0) {
			final ArrayList<Fragment> fragments = new ArrayList<>();

			WallpaperTabFragment.previewType = previewType;
			WallpaperTabFragment discoverFragment = new WallpaperTabFragment();
			Bundle discoverArgs = new Bundle();
			discoverArgs.putBoolean("is_vip_user", false);
			discoverFragment.setArguments(discoverArgs);
			fragments.add(discoverFragment);


			SettingsFragment accountFragment = new SettingsFragment();
			Bundle accountArgs = new Bundle();
			accountArgs.putBoolean("is_vip_user", false);
			accountFragment.setArguments(accountArgs);
			fragments.add(accountFragment);

			// ViewPager
			viewPager = findViewById(R.id.view_pager);
			pagerAdapter = new MainPagerAdapter(this.getSupportFragmentManager(), fragments);
			viewPager.setAdapter(pagerAdapter);
			// The limit equals the page count (2), so both fragments stay alive and switching tabs
			// never recreates either one.
			viewPager.setOffscreenPageLimit(fragments.size());
		}

		selectTab(0);

		if (!PremiumHelper.isActive()) {
			SPManager.getInstance().getBoolean("has_push_sensor_error", false);
		}
		// The padding step below is skipped only when the manufacturer matches and the global
		// setting force_fsg_nav_bar is nonzero.
		boolean isRedmiHysteriaOS = "xiaomi".equalsIgnoreCase(Build.MANUFACTURER)
				&& Settings.Global.getInt(getContentResolver(), "force_fsg_nav_bar", 0) != 0;
		if (!isRedmiHysteriaOS) {
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			Point point = new Point();
			Point realSize = new Point();
			display.getSize(point);
			display.getRealSize(realSize);
			// getSize leaves out system decoration and getRealSize does not, so unequal heights
			// mean a navigation bar takes room. For example, real 2400 against usable 2274 differ,
			// so the bottom bar gets the platform's navigation_bar_height as bottom padding.
			if (realSize.y != point.y) {
				View linearLayout = findViewById(R.id.bottom_float_bar);
				Resources resources = getResources();
				linearLayout.setPadding(0, 0, 0, resources.getDimensionPixelSize(resources.getIdentifier("navigation_bar_height", "dimen", "android")));
			}
		}



		logEvent("view_homepage_all");
		AdManager.getInstance();
		AdManager.getInstance().preload();

		InterstitialAdManager.getInstance();
		InterstitialAdManager.getInstance().preload();

		// Opened from a notification: show the wallpaper it points to
		if (this.notificationIndex != -1) {

			final String[] typesArray = getResources().getStringArray(R.array.typesArray);
			final String[] imgUrlArray = getResources().getStringArray(R.array.imgUrlArray);
			final String[] contentIdsArray = getResources().getStringArray(R.array.contentIdsArray);

			Log.d("FourDActivity", "handleNotification: typesArray_______" + typesArray[notificationIndex]);
			Log.d("FourDActivity", "handleNotification: imgUrlArray_______" + imgUrlArray[notificationIndex]);
			Log.d("FourDActivity", "handleNotification: idsArray_______" + contentIdsArray[notificationIndex]);


			// The content id is parsed to int for the preview beans, so all three arrays must list
			// their entries in the same order as tagsArray.
			int id = Integer.parseInt(contentIdsArray[notificationIndex]);

			// A type other than 4d, 4k or live opens no preview, but the launch events below are
			// still logged.
			switch (typesArray[this.notificationIndex]) {
				case "4d":
					Intent intent5 = new Intent(FourDActivity.this, ThreeDPreViewActivity.class);
					// A 4d entry packs three parts joined by semicolons, so "a;b;c" becomes the
					// PicturesBean arguments a, b and c; fewer than three parts throws
					// ArrayIndexOutOfBoundsException.
					String[] split = imgUrlArray[this.notificationIndex].split(";");
					ThreeDWallpaperItem.DataBean.PicturesBean picturesBean = new ThreeDWallpaperItem.DataBean.PicturesBean(split[0], split[1], split[2]);
					intent5.putExtra("wallpaper", new ThreeDWallpaperItem.DataBean(picturesBean, id, "aab"));
					intent5.putExtra("preview_type", previewType);
					intent5.putExtra("position", 111);
					startActivity(intent5);
					break;
				case "4k":

					Intent intent3 = new Intent(FourDActivity.this, FourKPreViewActivity.class);
					intent3.putExtra("wallpaper", new FourKWallpaperItem.DataBean(id, imgUrlArray[this.notificationIndex]));
					// Position 111 is above 100, so FourKPreViewActivity skips its position-gated
					// thumbnail and download events for launches from a notification.
					intent3.putExtra("position", 111);
					intent3.putExtra("preview_type", previewType);
					startActivity(intent3);
					break;
				case "live":

					Intent intent2 = new Intent(FourDActivity.this, LightingPreViewActivity.class);
					intent2.putExtra("wallpaper", new LightingWallpaperItem.DataBean(imgUrlArray[this.notificationIndex], id, "aab"));
					intent2.putExtra("preview_type", previewType);
					intent2.putExtra("position", 111);
					startActivity(intent2);
					break;
			}

			AppHelper.logSimpleEvent("Launch_from_" + this.notificationIndex);
			// Only preview types 6 to 9 get a named launch event; any other type, including the
			// default 1, logs just the index-based event above.
			switch (previewType) {
				case 6:
					AnalyticsLogger.logEvent("Launch_from_Anime");

					break;
				case 7:
					AnalyticsLogger.logEvent("Launch_from_Emoji");

					break;
				case 8:
					AnalyticsLogger.logEvent("Launch_from_Trends");

					break;
				case 9:
					AnalyticsLogger.logEvent("Launch_from_Sports");
					break;
			}
		}

		AppHelper.logSimpleEvent("Notification_State");
		NotificationChecker notificationChecker = new NotificationChecker(this);
		if (!notificationChecker.isEnabled()) {
			AnalyticsLogger.logEvent("Notification_State_Close");

		}
	}

	@Override
	public final void onDestroy() {
		MyApp.isHomeActive = false;
		super.onDestroy();
	}

	@Override
	public final void onResume() {
		super.onResume();
		AdManager.getInstance();
		// Both ad managers keep a static reference to an activity; resetting it on every resume
		// points them back at this screen after another activity was in front.
		AdManager.contextActivity = this;
		InterstitialAdManager.getInstance();
		InterstitialAdManager.contextActivity = this;
	}

	@Override
	public final void onStop() {
		super.onStop();

		// Set to true each time this screen stops; nothing in this class sets it back.
		SPManager.isHotEnter = Boolean.TRUE;
	}
}
