/*
 * Builds the home screen's tabbed pager: five fixed pages, then one KindsFragment per stored tag.
 * Each page gets the VIP flag, and each swipe-refresh page also gets a presenter. The pages go
 * through a MainPagerAdapter into the ViewPager, and the TabLayout is bound to it. Each tab's view
 * is then replaced by an inflated title that handles its own click. Last, the fragment observes
 * the activity-wide FourKViewModel's selected label for as long as the view lives.
 */
package app.wallpaper.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.utils.SPManager;

import java.util.ArrayList;
import java.util.List;

import adapter.MainPagerAdapter;
import app.preview.ImageProvider;
import presenter.Presenter;
import viewmodel.FourKViewModel;

/**
 * The wallpapers page of the home screen: a tab strip over the pages 0 category, 1 3D, 2 live,
 * 3 4K, 4 clock, then one page per stored tag. previewType picks the first page: a stored tag code
 * opens that tag's page, anything else the category page.
 */
public class WallpaperTabFragment extends BaseFragment {
    public static int previewType = 1;

    public ViewPager viewPager;
    public TabLayout tabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wallpaper_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        boolean isVip = getArguments() != null && getArguments().getBoolean("is_vip_user");
        List<Fragment> pages = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        pages.add(page(new HomeFragment(), isVip));
        titles.add(getString(R.string.tab_category));
        pages.add(page(new ThreeDFragment(), isVip));
        titles.add(getString(R.string.tab_3d));
        pages.add(page(new LightingFragment(), isVip));
        titles.add(getString(R.string.tab_live));
        pages.add(page(new FourKFragment(), isVip));
        titles.add(getString(R.string.tab_4k));
        pages.add(page(new ClockFragment(), isVip));
        titles.add(getString(R.string.tab_clock));
        List<Integer> codes = SPManager.getInstance().getTagsCode();
        List<String> names = SPManager.getInstance().getTagsName();
        int firstPage = 0;
        // Stops at the shorter of the two stored lists, so an unpaired code or name is dropped
        // rather than throwing. If codes repeat, the last match becomes the first page.
        for (int i = 0; i < codes.size() && i < names.size(); i++) {
            KindsFragment kinds = new KindsFragment();
            // page() installs a fresh Bundle, so the code goes into that same Bundle after it
            // returns.
            page(kinds, isVip).getArguments().putInt("code", codes.get(i));
            pages.add(kinds);
            titles.add(names.get(i));
            // The Integer from the list is unboxed against the int previewType, so values are
            // compared, not references.
            if (codes.get(i) == previewType) {
                firstPage = pages.size() - 1;
            }
        }

        viewPager = view.findViewById(R.id.tab_view_pager);
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager.setAdapter(new MainPagerAdapter(getChildFragmentManager(), pages));
        // Keeps every page's fragment alive off screen, so switching tabs never recreates them.
        // With many tags, all of them stay in memory.
        viewPager.setOffscreenPageLimit(pages.size());
        viewPager.addOnPageChangeListener(new PageChangeListener(this));
        tabLayout.setupWithViewPager(viewPager);
        // Runs after setupWithViewPager, which creates one tab per adapter page, so getTabAt(i) is
        // non-null for each i below pages.size().
        for (int i = 0; i < pages.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            TextView title = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_tab, tabLayout, false);
            title.setText(titles.get(i));
            title.setTag(i);
            title.setOnClickListener(new TabClickListener(this, tab));
            tab.setCustomView(title);
        }
        // Passing false skips the scroll animation; this runs after the custom tab views exist, so
        // the strip opens on the chosen tab.
        viewPager.setCurrentItem(firstPage, false);

        // The ViewModel is scoped to the activity, so a label chosen on a sibling screen reaches
        // this fragment. Observing with the view's lifecycle owner stops delivery once the view is
        // destroyed.
        FourKViewModel viewModel = ViewModelProviders.of(getActivity()).get(FourKViewModel.class);
        viewModel.getSelectedLabel().observe(getViewLifecycleOwner(), new ImageProvider(this, 0));
    }

    /**
     * Gives a page its arguments and, for a list page, the presenter that reloads it.
     */
    private BaseFragment page(BaseFragment fragment, boolean isVip) {
        Bundle args = new Bundle();
        args.putBoolean("is_vip_user", isVip);
        fragment.setArguments(args);
        // Only fragments implementing OnRefreshListener get a presenter here; others keep whatever
        // presenter they already have.
        if (fragment instanceof androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) {
            fragment.setPresenter(new Presenter(fragment, 1));
        }
        return fragment;
    }
}
