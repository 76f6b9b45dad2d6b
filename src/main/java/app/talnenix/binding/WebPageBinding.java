/*
 * Inflates the web page screen and keeps its ConstraintLayout root, web view, action bar, two icon
 * buttons and title text.
 */
package app.talnenix.binding;

import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.widget.FontIconView;
import com.renvozo.webview.core.CommonWebView;

public final class WebPageBinding {
    private final ConstraintLayout rootView;
    public final CommonWebView webView;
    public final FontIconView backButton;
    public final RelativeLayout webActionBar;
    public final FontIconView closeButton;
    public final TextView titleText;

    public WebPageBinding(
        ConstraintLayout rootView,
        CommonWebView webView,
        FontIconView backButton,
        RelativeLayout webActionBar,
        FontIconView closeButton,
        TextView titleText
    ) {
        this.rootView = rootView;
        this.webView = webView;
        this.backButton = backButton;
        this.webActionBar = webActionBar;
        this.closeButton = closeButton;
        this.titleText = titleText;

    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static WebPageBinding inflate(LayoutInflater inflater) {
        // A null parent leaves the root unattached, and the cast requires the layout root to be a
        // ConstraintLayout.
        ConstraintLayout root = (ConstraintLayout) inflater.inflate(R.layout.talnenix_web_page, null, false);
        // Fields are set by argument position: backButton comes from talnenix_error_web_back_fiv
        // and closeButton from talnenix_web_back_fiv. An id absent from the layout leaves a null
        // field, and a view of another type throws ClassCastException here.
        return new WebPageBinding(root, root.findViewById(R.id.talnenix_web_view),
            root.findViewById(R.id.talnenix_error_web_back_fiv), root.findViewById(R.id.talnenix_web_action_bar),
            root.findViewById(R.id.talnenix_web_back_fiv), root.findViewById(R.id.talnenix_web_title));
    }
}
