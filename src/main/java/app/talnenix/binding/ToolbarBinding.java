package app.talnenix.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.library.mtsubxml.widget.FontIconView;

/**
 * Back icon and title of a toolbar row, both stored exactly as passed.
 */
public final class ToolbarBinding {
    public final FontIconView backIcon;
    public final TextView titleText;

    public ToolbarBinding(LinearLayout rootView, FontIconView backIcon,
                          TextView titleText) {

        this.backIcon = backIcon;
        this.titleText = titleText;
    }
}
