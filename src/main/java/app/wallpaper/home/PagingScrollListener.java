/*
 * Watches a fragment's vertical list to detect a drag past the end of a list that has no more
 * pages. onScrolled records whether the last move went down and whether the last item is visible.
 * When scrolling then becomes idle, onScrollStateChanged casts the fragment according to its type
 * code. If that fragment reports that all data is loaded, its presenter resets and loads, and the
 * list jumps back to the top.
 */
package app.wallpaper.home;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class PagingScrollListener extends RecyclerView.OnScrollListener {
    // Selects which kind of fragment this listener serves.
    public final int fragmentType;
    /**
     * Must be an instance of the class that fragmentType selects: 0 ClockFragment, 1
     * FourKFragment, 2 LightingFragment, 3 KindsFragment, any other value ThreeDFragment.
     * Otherwise the cast throws ClassCastException.
     */
    public final BaseFragment fragment;
    public boolean isAtEnd;
    /**
     * Starts true and is rewritten on every scroll. Together with isAtEnd, it decides whether the
     * idle state triggers a reset.
     */
    public boolean isScrollingDown;
    public int lastOffset;

    public PagingScrollListener(BaseFragment baseFragment, int fragmentType) {
        this.fragmentType = fragmentType;
        this.isAtEnd = false;
        this.isScrollingDown = true;
        this.lastOffset = 0;
        this.fragment = baseFragment;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // State 1 is SCROLL_STATE_DRAGGING and is skipped; state 2, settling, passes this check,
        // but only state 0, idle, acts below.
        if (newState == 1) {
            return;
        }
        if (newState == 0 && this.isAtEnd && this.isScrollingDown) {
            // At the end of a fully loaded list, hand over to the presenter and jump back to the top.
            switch (this.fragmentType) {
                case 0: {
                    ClockFragment clockFragment = (ClockFragment) this.fragment;
                    if (clockFragment.hasLoadedAll) {
                        clockFragment.presenter2.resetAndLoad();
                        recyclerView.scrollToPosition(0);
                    }
                    return;
                }
                case 1: {
                    FourKFragment fourKFragment = (FourKFragment) this.fragment;
                    if (fourKFragment.allLoaded) {
                        fourKFragment.presenter.resetAndLoad();
                        recyclerView.scrollToPosition(0);
                    }
                    return;
                }
                case 2: {
                    LightingFragment lightingFragment = (LightingFragment) this.fragment;
                    if (lightingFragment.noMoreData) {
                        lightingFragment.presenter.resetAndLoad();
                        recyclerView.scrollToPosition(0);
                    }
                    return;
                }
                case 3: {
                    KindsFragment kindsFragment = (KindsFragment) this.fragment;
                    if (kindsFragment.noMoreData) {
                        kindsFragment.presenter.resetAndLoad();
                        recyclerView.scrollToPosition(0);
                    }
                    return;
                }
                default: {
                    ThreeDFragment threeDFragment = (ThreeDFragment) this.fragment;
                    if (threeDFragment.noMoreData) {
                        threeDFragment.presenter.resetAndLoad();
                        recyclerView.scrollToPosition(0);
                    }
                    return;
                }
            }
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int computeVerticalScrollOffset = recyclerView.computeVerticalScrollOffset();
        // The offset is compared with the previous call's, and an equal offset counts as not
        // scrolling down. For example, offsets 300 then 450 set this to true, and 450 then 450 set
        // it to false.
        if (computeVerticalScrollOffset > this.lastOffset) {
            this.isScrollingDown = true;
        } else {
            this.isScrollingDown = false;
        }
        this.lastOffset = computeVerticalScrollOffset;
        // GridLayoutManager, used by ClockFragment, extends LinearLayoutManager, so this cast
        // holds for grids as well.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // For example, with 20 items the list is at its end when item 19 is the last visible one.
        if (linearLayoutManager.findLastVisibleItemPosition() == linearLayoutManager.getItemCount() - 1) {
            this.isAtEnd = true;
        } else {
            this.isAtEnd = false;
        }
    }
}
