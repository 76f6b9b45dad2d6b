package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.library.mtsubxml.R;

/** Views of the meidou recharge window (talnenix_md_recharge) that RechargeFragment reads. */
public final class RechargeBinding {
    private final LinearLayout rootView;
    public final View backButton;
    public final View contentLayout;
    public final ImageView meidouIcon;
    public final TextView countText;
    public final RecyclerView productRecycler;
    public final View agreementInnerLayout;
    public final View agreementLayout;
    public final ImageView giftImage;
    public final TextView badgeText;
    public final View agreementLine;
    public final TextView agreementText;
    public final View submitLayout;
    public final TextView titleText;
    public final TextView subtitleText;

    private RechargeBinding(LinearLayout root) {
        rootView = root;
        backButton = root.findViewById(R.id.talnenix_md_recharge_back);
        contentLayout = root.findViewById(R.id.talnenix_md_recharge_ll);
        meidouIcon = root.findViewById(R.id.talnenix_md_recharge_meidou_icon);
        countText = root.findViewById(R.id.talnenix_vip__iv_vip_sub_meidou_count);
        productRecycler = root.findViewById(R.id.talnenix_md_recharge_rv);
        agreementInnerLayout = root.findViewById(R.id.talnenix_md_recharge_agreement_inner);
        agreementLayout = root.findViewById(R.id.talnenix_vip__ll_vip_sub_protocol_agreement_tips);
        giftImage = root.findViewById(R.id.talnenix_md_recharge_gift);
        badgeText = root.findViewById(R.id.talnenix_vip__tv_vip_protocol_badge);
        agreementLine = root.findViewById(R.id.talnenix_md_recharge_agreement_line);
        agreementText = root.findViewById(R.id.talnenix_vip__tv_vip_protocol_agreement);
        submitLayout = root.findViewById(R.id.talnenix_vip__ll_vip_sub_product_submit);
        titleText = root.findViewById(R.id.talnenix_vip__tv_vip_sub_product_submit_title);
        subtitleText = root.findViewById(R.id.talnenix_vip__tv_vip_sub_product_submit_subtitle);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static RechargeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.talnenix_md_recharge, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new RechargeBinding((LinearLayout) root);
    }
}
