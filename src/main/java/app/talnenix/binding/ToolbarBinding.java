/*
 * Inflates one manager screen and keeps its LinearLayout root, back icon and tips text.
 */
package app.talnenix.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.widget.FontIconView;

public final class ToolbarBinding {
    private final LinearLayout rootView;
    public final FontIconView backIcon;
    public final TextView titleText;

    public ToolbarBinding(LinearLayout rootView, FontIconView backIcon,
                          TextView titleText) {
        this.rootView = rootView;
        this.backIcon = backIcon;
        this.titleText = titleText;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /** The Google Play manager window (talnenix_vip__activity_vip_sub_iab_manager). */
    public static ToolbarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false gives the root LayoutParams from parent, while
        // adding happens only below. Either value of attachToParent yields the same binding.
        View root = inflater.inflate(R.layout.talnenix_vip__activity_vip_sub_iab_manager, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true, or addView throws.
            parent.addView(root);
        }
        // An id absent from the layout leaves its field null rather than failing.
        return new ToolbarBinding((LinearLayout) root,
                root.findViewById(R.id.talnenix_vip__iv_vip_sub_mamanger_title_go_back),
                root.findViewById(R.id.talnenix_vip__tv_vip_sub_manager_tips));
    }
}
