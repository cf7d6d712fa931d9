/*
 * Stores the seek bar position as the "moving_range" setting through the owning SettingsFragment's
 * spManager, and logs an event each time a drag ends.
 */
package app.wallpaper.home;

import android.widget.SeekBar;

import analytics.AnalyticsLogger;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final SettingsFragment owner;

    public SeekBarListener(SettingsFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user changes are saved, so setting the progress from code does not write it back.
        if (fromUser) {
            owner.spManager.setInt("moving_range", progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        AnalyticsLogger.logEvent("setting_page_horizontal_click");
    }

}
