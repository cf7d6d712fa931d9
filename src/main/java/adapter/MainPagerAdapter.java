/*
 * Feeds a fixed list of fragments to a ViewPager, one page per entry, in list order.
 */
package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of fixed fragments.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    public final List<Fragment> fragments;

    public MainPagerAdapter(FragmentManager manager, List<Fragment> fragments) {
        // BEHAVIOR_SET_USER_VISIBLE_HINT keeps the setUserVisibleHint calls on page change instead
        // of capping off-screen pages at STARTED.
        super(manager, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
