package ad.mobo.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the native ad SDK's ContentLayout: a plain frame for ad media or choices.
 */
public class ContentLayout extends FrameLayout {
    public ContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
