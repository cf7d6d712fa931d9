/*
 * Forwards a view click to the onClick of one of three screen types, chosen by kind; the target
 * must be of the type its kind names.
 */
package adapter;

import android.view.View;

import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.FourKPreViewActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.LightingPreViewActivity;

/**
 * Hands a click to its screen's onClick; kind names the screen: 7 home, 8 4K preview, 9 lighting
 * preview.
 */
public class ClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 7:
                ((FourDActivity) target).onClick(v);
                break;
            case 8:
                ((FourKPreViewActivity) target).onClick(v);
                break;
            // Any kind other than 7 or 8 comes here, so a target of another type throws
            // ClassCastException when clicked.
            default:
                ((LightingPreViewActivity) target).onClick(v);
                break;
        }
    }
}
