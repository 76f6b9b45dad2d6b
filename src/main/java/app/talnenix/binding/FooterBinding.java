/*
 * Keeps two containers of a footer. The constructor accepts a root, several text views, an icon
 * and two linear containers, and stores only those two.
 */
package app.talnenix.binding;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

public final class FooterBinding{
    public final LinearLayoutCompat compatContainer;
    public final LinearLayout linearContainer;
    public FooterBinding(RelativeLayout rootView, AppCompatTextView brandText,
                         AppCompatTextView warningText, AppCompatTextView ddText, AppCompatImageView securityIcon,
                         AppCompatTextView policyText, AppCompatTextView termsText, AppCompatTextView restoreText,
                         LinearLayoutCompat linearLayoutCompat, LinearLayout linearLayout, TextView noteText) {

        // Only the LinearLayoutCompat and LinearLayout arguments are kept; rootView and the text
        // and icon views are dropped once construction ends.
        this.compatContainer = linearLayoutCompat;
        this.linearContainer = linearLayout;
    }
}
