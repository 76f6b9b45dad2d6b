package app.talnenix.binding;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.renvozo.library.mtsubxml.widget.FontIconView;
import com.renvozo.webview.core.CommonWebView;

/**
 * Holds view references for the web page screen. The constructor stores them exactly as given,
 * with no null checks, so callers must pass views that were already found.
 */
public final class WebPageBinding {
    public final CommonWebView webView;
    public final FontIconView backButton;
    public final RelativeLayout errorLayout;
    public final FontIconView closeButton;
    public final TextView titleText;

    public WebPageBinding(
        ConstraintLayout rootView,
        CommonWebView webView,
        FontIconView backButton,
        RelativeLayout errorLayout,
        FontIconView closeButton,
        TextView titleText
    ) {
        this.webView = webView;
        this.backButton = backButton;
        this.errorLayout = errorLayout;
        this.closeButton = closeButton;
        this.titleText = titleText;

    }
}
