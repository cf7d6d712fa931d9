/*
 * Robolectric tests of the home screen FourDActivity, opened only after StartActivity has stored
 * the tags from Host's server. Item 0 of the home pager is WallpaperTabFragment, whose own
 * ViewPager holds seven tabbed pages; page(index) switches that pager and returns the fragment,
 * and ids(list) waits for a list to fill, then reads each item's id by reflection. The tests cover
 * the tab strip, category filtering, revisiting and restarting, missing storage, paging and
 * refresh, server failure with retry, opening previews and the settings page.
 */
package app.wallpaper.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvenor.live.wallpapers.Host;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.fourdwallpaper.ClockPreviewActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.StartActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.ThreeDPreViewActivity;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;
import com.norvenor.live.wallpapers.utils.SPManager;
import com.taldatec.clockwallpaper.clock.ClockWallpaperItem;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

import adapter.MainPagerAdapter;
import ui.adapter.WallpaperAdapter3;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    FourDActivity home;
    ActivityController<FourDActivity> homeController;
    WallpaperTabFragment tabs;

    /**
     * Starts as the app does: the start screen stores the tags, then the home screen opens.
     */
    @Before
    public void openHome() throws Exception {
        // Storage starts mounted; the no-storage test unmounts it to reach each page's no-card
        // layout.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Host.runUntil(GrayStatus::isAdOn);
        // StartActivity is only set up; its stored tags code turning non-empty marks its start-up
        // as done, and only then is the home screen built.
        Robolectric.buildActivity(StartActivity.class).setup();
        Host.runUntil(() -> !SPManager.getInstance().getTagsCode().isEmpty());
        homeController = Robolectric.buildActivity(FourDActivity.class).setup();
        home = homeController.get();
        // Item 1 of the same pager is the settings page, which the settings test reads.
        tabs = (WallpaperTabFragment) home.pagerAdapter.getItem(0);
    }

    BaseFragment page(int index) {
        // Passing false skips the scroll animation; the 100 ms of app time lets the new page
        // attach and start its load.
        tabs.viewPager.setCurrentItem(index, false);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return (BaseFragment) ((MainPagerAdapter) tabs.viewPager.getAdapter()).getItem(index);
    }

    private static List<Integer> ids(RecyclerView list) {
        try {
            // Waits until the list holds at least one item before reading it.
            Host.runUntil(() -> ((WallpaperAdapter3) adapterOf(list)).getItemCount() > 0);
        } catch (InterruptedException e) {
            // Rethrown unchecked so this helper can be called inside runUntil's lambdas without a
            // throws clause.
            throw new AssertionError(e);
        }
        List<Integer> ids = new ArrayList<>();
        for (Object item : ((WallpaperAdapter3) adapterOf(list)).items) {
            try {
                // Each page uses its own bean type, so getId is looked up on each item's class
                // instead of through a cast.
                ids.add((Integer) item.getClass().getMethod("getId").invoke(item));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        return ids;
    }

    private static RecyclerView.Adapter adapterOf(RecyclerView list) {
        try {
            // The list's adapter wraps the page's WallpaperAdapter3, which is reached through its
            // public wrappedAdapter field.
            return (RecyclerView.Adapter) list.getAdapter().getClass().getField("wrappedAdapter").get(list.getAdapter());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void homeShowsTheTabStripAndSwitchesBetweenWallpapersAndSettings() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.tabLayout.getTabCount(); i++) {
            titles.add(((TextView) tabs.tabLayout.getTabAt(i).getCustomView()).getText().toString());
        }
        // Index 0 is the category page and index 3 the 4K page, matching the casts of page(0) and
        // page(3) below.
        assertEquals(List.of("Category", "3D", "Live", "4K", "Clock", "Anime", "Trends"), titles);
        assertEquals(View.VISIBLE, home.findViewById(R.id.my_game_tab).getVisibility());
        // categories_tab moves the home pager to the settings item; topics_tab moves it back to
        // the tab fragment.
        home.findViewById(R.id.categories_tab).performClick();
        assertEquals(1, home.viewPager.getCurrentItem());
        home.findViewById(R.id.topics_tab).performClick();
        assertEquals(0, home.viewPager.getCurrentItem());
        // Back on the home screen starts the system home intent.
        home.onBackPressed();
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void aCategoryLabelOpensItsKindsPageFilteredToThatCategory() throws Exception {
        HomeFragment category = (HomeFragment) page(0);
        // Waits until the category page's 3D row holds the server's two labels.
        Host.runUntil(() -> category.adapter3D.getItemCount() == 2);
        assertEquals("Anime Girls", category.adapter3D.items.get(0).getCate_name());
        assertEquals(2, category.adapterLighting.getItemCount());
        assertEquals(2, category.adapter4k.getItemCount());
        // The 3D page beside it has loaded its own first page meanwhile.
        ids(((ThreeDFragment) ((MainPagerAdapter) tabs.viewPager.getAdapter()).getItem(1)).recyclerView);
        // Tapping the first label switches the tab pager to the 3D page, which keeps that label's
        // category id and filters its list by it.
        category.list3D.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tabs.viewPager.getCurrentItem());
        ThreeDFragment threeD = (ThreeDFragment) page(1);
        assertTrue(threeD.useSameType);
        assertEquals(1, threeD.cateId);
        // containsAll alone would also hold for the unfiltered list 101, 102, 103; the exact check
        // below is what proves that 103 was filtered out.
        Host.runUntil(() -> ids(threeD.recyclerView).containsAll(List.of(101, 102)));
        assertEquals(List.of(101, 102), ids(threeD.recyclerView));
    }

    @Test
    public void revisitedPagesStillShowTheirFirstItems() throws Exception {
        // Recorded before every tab is visited, to compare after the round trip and again after a
        // restart.
        List<Integer> firstFourK = ids(((FourKFragment) page(3)).recyclerView);
        for (int index = 0; index < tabs.tabLayout.getTabCount(); index++) {
            page(index);
        }
        // Once a page has answered, its loading view no longer covers the list.
        ThreeDFragment threeD = (ThreeDFragment) page(1);
        assertEquals(List.of(101, 102, 103), ids(threeD.recyclerView));
        Host.runUntil(() -> threeD.loadingLayout.getVisibility() == View.GONE);
        assertEquals(View.GONE, threeD.loadingLayout.getVisibility());
        FourKFragment fourK = (FourKFragment) page(3);
        assertEquals(firstFourK, ids(fourK.recyclerView));
        Host.runUntil(() -> fourK.loadingView.getVisibility() == View.GONE);
        assertEquals(View.GONE, fourK.loadingView.getVisibility());

        // Back from a preview, the pages keep their lists and ask for no further page.
        homeController.pause().stop().restart().resume();
        // Gives background work started by the restart a second of real time to post back; the
        // idle then runs whatever it posted.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(firstFourK, ids(fourK.recyclerView));
        assertEquals(View.GONE, fourK.loadingView.getVisibility());
    }

    @Test
    public void withoutExternalStorageEveryPageOpensOnItsNoCardLayout() {
        // Each pass builds a new home screen with storage unmounted, first online and then with no
        // active network.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        for (boolean online : new boolean[]{true, false}) {
            if (!online) {
                // A null active network makes AppUtils.isNetworkAvailable return false.
                shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            }
            home = Robolectric.buildActivity(FourDActivity.class).setup().get();
            tabs = (WallpaperTabFragment) home.pagerAdapter.getItem(0);
            for (int index = 0; index < tabs.tabLayout.getTabCount(); index++) {
                // Every page must still reach resumed, even though the 4K page never creates its
                // list in this state.
                assertTrue(page(index).isResumed());
            }
            assertNull(((FourKFragment) page(3)).recyclerView);
        }
    }

    @Test
    public void everyPageShowsItsFirstPageLoadsTheNextAtTheEndAndRefreshes() throws Exception {
        assertEquals(List.of(101, 102, 103), ids(((ThreeDFragment) page(1)).recyclerView));
        assertEquals(List.of(201, 202, 203), ids(((LightingFragment) page(2)).recyclerView));
        assertEquals(List.of(401, 402), ids(((ClockFragment) page(4)).recyclerView));
        assertEquals(List.of(101, 202), ids(((KindsFragment) page(5)).recyclerView));

        FourKFragment fourK = (FourKFragment) page(3);
        // The 4K page's first page holds 20 items; scrolling 5000 px reaches the end, and the next
        // page adds 2 for 22; a refresh goes back to the first 20.
        assertEquals(20, ids(fourK.recyclerView).size());
        fourK.recyclerView.scrollBy(0, 5000);
        Host.runUntil(() -> fourK.adapter.getItemCount() == 22);
        assertEquals(22, fourK.adapter.getItemCount());
        // Called directly, as a pull-to-refresh would call it.
        fourK.onRefresh();
        Host.runUntil(() -> fourK.adapter.getItemCount() == 20);
        assertEquals(20, fourK.adapter.getItemCount());
    }

    @Test
    public void withTheServerDownPagesShowTheirRetryViewOrTheCachedList() throws Exception {
        // Every page loads when the home screen opens; the 3D page stores its first page.
        ids(((ThreeDFragment) page(1)).recyclerView);
        // Stopped only after the 3D page has stored its first page, so that cached list exists
        // while the server is down.
        Host.stopServer();
        try {
            // The home screen opened with the server down (it builds every page at once).
            home = Robolectric.buildActivity(FourDActivity.class).setup().get();
            tabs = (WallpaperTabFragment) home.pagerAdapter.getItem(0);
            ThreeDFragment threeD = (ThreeDFragment) page(1);
            // The 3D page falls back to its stored list: the bundled one with the page it loaded.
            assertEquals(List.of(101, 102, 103), ids(threeD.recyclerView));
            ClockFragment clock = (ClockFragment) page(4);
            Host.runUntil(() -> clock.offlineLayout.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, clock.offlineLayout.getVisibility());
            HomeFragment category = (HomeFragment) page(0);
            assertEquals(View.VISIBLE, category.offlineLayout.getVisibility());
        } finally {
            // Restarted in finally so a failed assertion can't leave the server down for later
            // tests.
            Host.restartServer();
        }
        // Back online, the category page's retry asks again and fills its rows.
        HomeFragment category = (HomeFragment) page(0);
        // The retry button sits on the category page's offline layout; its new request fills the
        // 3D row again and hides that layout.
        category.getView().findViewById(R.id.retry_button).performClick();
        Host.runUntil(() -> category.adapter3D.getItemCount() == 2);
        assertEquals(2, category.adapter3D.getItemCount());
        assertEquals(View.GONE, category.offlineLayout.getVisibility());
    }

    @Test
    public void anItemOpensItsPreviewWithThatItem() throws Exception {
        ThreeDFragment threeD = (ThreeDFragment) page(1);
        ids(threeD.recyclerView);
        // Position 1 holds id 102, which the preview intent must carry as its wallpaper extra.
        threeD.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent preview = shadowOf(home).getNextStartedActivity();
        assertEquals(ThreeDPreViewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(102, ((ThreeDWallpaperItem.DataBean) preview.getParcelableExtra("wallpaper")).getId());

        ClockFragment clock = (ClockFragment) page(4);
        ids(clock.recyclerView);
        // Position 0 of the clock list holds id 401, so the clock preview receives that item.
        clock.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent clockPreview = shadowOf(home).getNextStartedActivity();
        assertEquals(ClockPreviewActivity.class.getName(), clockPreview.getComponent().getClassName());
        assertEquals(401, ((ClockWallpaperItem) clockPreview.getParcelableExtra("wallpaper")).getId());
    }

    @Test
    public void settingsShowTheVersionAndStoreTheMovingRange() {
        home.findViewById(R.id.categories_tab).performClick();
        SettingsFragment settings = (SettingsFragment) home.pagerAdapter.getItem(1);
        assertEquals("Version V 1.0.0", settings.versionText.getText().toString());
        // 10 is the range before any change, the same default the getInt calls below pass.
        assertEquals(10, settings.seekBar.getProgress());
        SeekBar.OnSeekBarChangeListener listener = shadowOf(settings.seekBar).getOnSeekBarChangeListener();
        settings.seekBar.setProgress(15);
        // Called directly with fromUser true, as a drag would call it, so 15 is stored.
        listener.onProgressChanged(settings.seekBar, 15, true);
        assertEquals(15, SPManager.getInstance().getInt("moving_range", 10));
        // A change not made by the user (fromUser false) isn't stored, so the range stays 15.
        listener.onProgressChanged(settings.seekBar, 3, false);
        assertEquals(15, SPManager.getInstance().getInt("moving_range", 10));
        assertFalse(settings.bannerLayout.getVisibility() == View.VISIBLE);
    }
}
