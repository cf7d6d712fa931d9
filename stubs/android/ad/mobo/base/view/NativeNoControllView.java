package ad.mobo.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Stand-in for the native ad SDK's view: a frame holding the parts of a native ad that the app
 * fills in.
 */
public class NativeNoControllView extends FrameLayout {
    public ViewGroup adRoot;
    public TextView titleText;
    public TextView descText;
    public ContentLayout mediaLayout;
    public ImageView iconImage;
    public TextView actionText;
    public FrameLayout adFrame;
    public ContentLayout choicesLayout;

    public NativeNoControllView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
