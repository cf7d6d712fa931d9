/*
 * Base class shared by the wallpaper list fragments: it holds a presenter, looks up child views in
 * the fragment's root view, and forwards analytics events with a category and an action.
 */
package app.wallpaper.home;

import android.view.View;

import androidx.fragment.app.Fragment;

import analytics.AppHelper;
import presenter.Presenter;

public abstract class BaseFragment extends Fragment {
    public Presenter presenter;

    // Returns null when the fragment has no view yet.
    public final <T extends View> T findViewSafe(int id) {
        try {
            // getView() is null before onCreateView returns or after the view is destroyed, and
            // the resulting exception is caught and printed.
            return getView().findViewById(id);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    public final void logEvent(String category, String action) {
        AppHelper.logEventWithCategory(category, action);
    }
}
