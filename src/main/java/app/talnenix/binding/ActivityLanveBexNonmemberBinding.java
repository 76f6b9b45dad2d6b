package app.talnenix.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.ui.banner.BannerIndicator;
import com.renvozo.library.mtsubxml.widget.MarqueeTextView;

/**
 * Views of the non-member subscription window (talnenix_vip__activity_vip_sub_nonmerber) that
 * LanveBexNonmemberActivity reads.
 */
public final class ActivityLanveBexNonmemberBinding {
    public final LinearLayout rootView;
    public final View talnenixVipIvLanveBexClose;
    public final View talnenixVipLlLanveBexProductSubmit;
    public final TextView talnenixVipTvFooterResumeBuy;
    public final TextView talnenixVipTvFooterRedeemCode;
    public final TextView talnenixVipTvFooterSubRenewalManagement;
    public final View subRenewalManagementLayout;
    public final ViewGroup flexBoxLayout;
    public final RecyclerView talnenixActivityTopBannerRv;
    public final BannerIndicator talnenixActivityTopBannerIndex;
    public final View talnenixVipLlVipOption;
    public final TextView talnenixVipTvOption1;
    public final TextView talnenixVipTvOption2;
    public final TextView talnenixVipTvOption3;
    public final RecyclerView talnenixActivityNonmerberRv;
    public final View talnenixActivityNonmerberCountdownLl;
    public final TextView talnenixVipTvDayDec;
    public final TextView talnenixVipTvDay;
    public final TextView talnenixVipTvHour;
    public final TextView talnenixVipTvMin;
    public final TextView talnenixVipTvSecond;
    public final View talnenixVipLlLanveBexMemberBuyGift;
    public final TextView talnenixVipTvLanveBexMemberBuyGift;
    public final ImageView talnenixVipIvLanveBexMemberBuyGift;
    public final TextView talnenixVipTvLanveBexProductSubmitTitle;
    public final MarqueeTextView talnenixVipTvLanveBexProductSubmitSubtitle;
    public final View talnenixVipVLanveBexSubmitCountdownOverlay;
    public final TextView talnenixVipTvVipProtocolAgreement;

    private ActivityLanveBexNonmemberBinding(LinearLayout rootView, View[] views) {
        this.rootView = rootView;
        this.talnenixVipIvLanveBexClose = views[0];
        this.talnenixVipLlLanveBexProductSubmit = views[1];
        this.talnenixVipTvFooterResumeBuy = (TextView) views[2];
        this.talnenixVipTvFooterRedeemCode = (TextView) views[3];
        this.talnenixVipTvFooterSubRenewalManagement = (TextView) views[4];
        this.subRenewalManagementLayout = views[5];
        this.flexBoxLayout = (ViewGroup) views[6];
        this.talnenixActivityTopBannerRv = (RecyclerView) views[7];
        this.talnenixActivityTopBannerIndex = (BannerIndicator) views[8];
        this.talnenixVipLlVipOption = views[9];
        this.talnenixVipTvOption1 = (TextView) views[10];
        this.talnenixVipTvOption2 = (TextView) views[11];
        this.talnenixVipTvOption3 = (TextView) views[12];
        this.talnenixActivityNonmerberRv = (RecyclerView) views[13];
        this.talnenixActivityNonmerberCountdownLl = views[14];
        this.talnenixVipTvDayDec = (TextView) views[15];
        this.talnenixVipTvDay = (TextView) views[16];
        this.talnenixVipTvHour = (TextView) views[17];
        this.talnenixVipTvMin = (TextView) views[18];
        this.talnenixVipTvSecond = (TextView) views[19];
        this.talnenixVipLlLanveBexMemberBuyGift = views[20];
        this.talnenixVipTvLanveBexMemberBuyGift = (TextView) views[21];
        this.talnenixVipIvLanveBexMemberBuyGift = (ImageView) views[22];
        this.talnenixVipTvLanveBexProductSubmitTitle = (TextView) views[23];
        this.talnenixVipTvLanveBexProductSubmitSubtitle = (MarqueeTextView) views[24];
        this.talnenixVipVLanveBexSubmitCountdownOverlay = views[25];
        this.talnenixVipTvVipProtocolAgreement = (TextView) views[26];
    }

    /** Binds an inflated non-member layout; every view is required. */
    public static ActivityLanveBexNonmemberBinding bind(View root) {
        int[] ids = {
            R.id.talnenix_vip__iv_vip_sub_close,
            R.id.talnenix_vip__ll_vip_sub_product_submit,
            R.id.talnenix_vip__tv_footer_resume_buy,
            R.id.talnenix_vip__tv_footer_redeem_code,
            R.id.talnenix_vip__tv_footer_sub_renewal_management,
            R.id.sub_renewal_management_layout,
            R.id.flex_box_layout,
            R.id.talnenix_activity_top_banner_rv,
            R.id.talnenix_activity_top_banner_index,
            R.id.talnenix_vip__ll_vip_option,
            R.id.talnenix_vip__tv_option1,
            R.id.talnenix_vip__tv_option2,
            R.id.talnenix_vip__tv_option3,
            R.id.talnenix_activity_nonmerber_rv,
            R.id.talnenix_activity_nonmerber_countdown_ll,
            R.id.talnenix_vip__tv_day_dec,
            R.id.talnenix_vip__tv_day,
            R.id.talnenix_vip__tv_hour,
            R.id.talnenix_vip__tv_min,
            R.id.talnenix_vip__tv_second,
            R.id.talnenix_vip__ll_vip_sub_member_buy_gift,
            R.id.talnenix_vip__tv_vip_sub_member_buy_gift,
            R.id.talnenix_vip__iv_vip_sub_member_buy_gift,
            R.id.talnenix_vip__tv_vip_sub_product_submit_title,
            R.id.talnenix_vip__tv_vip_sub_product_submit_subtitle,
            R.id.talnenix_vip__v_vip_sub_submit_countdown_overlay,
            R.id.talnenix_vip__tv_vip_protocol_agreement,
        };
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(root, ids[i]);
            if (views[i] == null) {
                String missingId = root.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        return new ActivityLanveBexNonmemberBinding((LinearLayout) root, views);
    }
}
