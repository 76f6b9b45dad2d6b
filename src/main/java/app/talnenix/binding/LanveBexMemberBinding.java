package app.talnenix.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.library.mtsubxml.R;

import androidx.viewbinding.ViewBindings;

/**
 * Views of the member half window (talnenix_vip__activity_vip_sub_merber) that
 * LanveBexMemberActivity reads.
 */
public final class LanveBexMemberBinding {
    public final LinearLayout root;
    public final View closeIcon;
    public final ImageView topBackgroundImage;
    public final RecyclerView topBannerView;
    public final View headerLayout;
    public final TextView vipPeriodTitle;
    public final TextView vipPeriodTextAlt;
    public final ScrollView renewTipsView;
    public final View autoRenewalTipsLayout;
    public final View productSubmitLayout;
    public final View armLayout;
    public final View armOkButton;
    public final View usLayout;
    public final View ppLayout;

    private LanveBexMemberBinding(LinearLayout root, View[] views) {
        this.root = root;
        this.closeIcon = views[0];
        this.topBackgroundImage = (ImageView) views[1];
        this.topBannerView = (RecyclerView) views[2];
        this.headerLayout = views[3];
        this.vipPeriodTitle = (TextView) views[4];
        this.vipPeriodTextAlt = (TextView) views[5];
        this.renewTipsView = (ScrollView) views[6];
        this.autoRenewalTipsLayout = views[7];
        this.productSubmitLayout = views[8];
        this.armLayout = views[9];
        this.armOkButton = views[10];
        this.usLayout = views[11];
        this.ppLayout = views[12];
    }

    /** Binds an inflated member layout; every view is required. */
    public static LanveBexMemberBinding bind(View root) {
        int[] ids = {
            R.id.talnenix_vip__iv_vip_sub_close,
            R.id.talnenix_vip__iv_vip_sub_merber_top_bg,
            R.id.talnenix_activity_top_banner_rv,
            R.id.talnenix_vip__rl_vip_sub_merber_header,
            R.id.talnenix_vip__tv_vip_sub_merber_period,
            R.id.talnenix_vip__tv_vip_sub_merber_period2,
            R.id.talnenix_vip__sv_vip_sub_merber_renew_tips,
            R.id.talnenix_activity_arm_tips_ll,
            R.id.talnenix_vip__ll_vip_sub_product_submit,
            R.id.talnenix_activity_arm_ll,
            R.id.talnenix_activity_arm_ok,
            R.id.talnenix_activity_us_ll,
            R.id.talnenix_activity_pp_ll,
        };
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(root, ids[i]);
            if (views[i] == null) {
                String missingId = root.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        return new LanveBexMemberBinding((LinearLayout) root, views);
    }
}
