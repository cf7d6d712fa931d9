package app.wallpaper.module.core.listener;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.norvenor.live.wallpapers.fourdwallpaper.CameraPreviewActivity;

/**
 * Keeps the camera preview's arrows in step with its page: none to the left of the first page,
 * none to the right of the last.
 */
public class PreviewPageListener implements ViewPager.OnPageChangeListener {
    public final CameraPreviewActivity activity;

    public PreviewPageListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.leftArrow.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        // With one image, position 0 is also the last, so both arrows hide. previewImages must be
        // set before the first page change.
        activity.rightArrow.setVisibility(position == activity.previewImages.size() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
