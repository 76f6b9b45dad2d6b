package com.renvozo.library.account.activity.login;

import android.view.View;

import com.renvozo.library.account.util.login.LoginSession;
import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.api.LanveBexBanner;
import com.renvozo.library.mtsubxml.ui.banner.BannerAdapter;
import com.renvozo.library.mtsubxml.ui.banner.BannerHost;
import com.renvozo.library.mtsubxml.ui.banner.LanveBexBannerViewHolder;
import app.billing.util.ClickUtils;

/**
 * Kind 0 expects a LoginSession target and any other kind a BannerAdapter. A mismatch throws
 * ClassCastException.
 */
public final class LoginBannerClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public LoginBannerClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                AccountSdkLoginEmailActivity.onRegisterClick((LoginSession) target, view);
                break;
            default:
                BannerAdapter adapter = (BannerAdapter) target;
                // Rapid repeat taps are dropped by isFastClick, so a quick double tap is handled
                // once.
                if (!ClickUtils.INSTANCE.isRapidClick()) {
                    int style = LanveBexBannerViewHolder.DEFAULT_STYLE;
                    // Banner data comes from the view tag. A null view, or a tag that is not a
                    // LanveBexBanner, leaves the click without effect.
                    Object tag = view != null ? view.getTag(R.id.talnenix_vip__item_data_tag) : null;
                    LanveBexBanner banner = null;
                    if (tag instanceof LanveBexBanner) {
                        banner = (LanveBexBanner) tag;
                    }
                    if (banner != null) {
                        BannerHost host = adapter.getListener();
                        // The adapter looks the banner up first, then the host handles the
                        // click on it.
                        adapter.indexOf(banner);
                        host.updateBanner(banner);
                    }
                }
        }
    }
}
