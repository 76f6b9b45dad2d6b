/*
 * Binds the recharge window's views by id into sixteen public fields through the static bind
 * method. The constructor copies each argument straight into the field of the same name, and bind
 * supplies them in constructor order, so the ids bind looks up decide what each field really
 * holds.
 */
package app.talnenix.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.widget.FontIconView;
import com.renvozo.library.mtsubxml.widget.MarqueeTextView;
import com.renvozo.library.mtsubxml.widget.TalneNixGradientBackgroundLayout;

public final class MemberCenterBinding {
    public final TextView titleText;
    public final ImageView iconImage;
    public final TextView subtitleText;
    public final TextView descriptionText;
    public final LinearLayoutCompat priceContainer;
    public final RecyclerView recyclerList;
    public final TextView priceText;
    public final LinearLayoutCompat buttonContainer;
    /**
     * A child container looked up by its own id. It is separate from the root view passed to bind,
     * which no field keeps.
     */
    public final RelativeLayout rootLayout;
    public final ImageView avatarImage;
    public final FontIconView closeIcon;
    public final TalneNixGradientBackgroundLayout backgroundLayout;
    public final Space spacer;
    public final TextView footerText;
    public final MarqueeTextView marqueeText;
    public final TextView noteText;

    /**
     * rootView is accepted but not stored; every other argument is assigned unchanged, null
     * included.
     */
    public MemberCenterBinding(
        RelativeLayout rootView,
        TextView titleText,
        ImageView iconImage,
        TextView subtitleText,
        TextView descriptionText,
        LinearLayoutCompat priceContainer,
        RecyclerView recyclerList,
        TextView priceText,
        LinearLayoutCompat buttonContainer,
        RelativeLayout rootLayout,
        ImageView avatarImage,
        FontIconView closeIcon,
        TalneNixGradientBackgroundLayout backgroundLayout,
        Space spacer,
        TextView footerText,
        MarqueeTextView marqueeText,
        TextView noteText
    ) {
        // Fields are set in declaration order with no validation, so a null from bind stays null
        // here.
        this.titleText = titleText;
        this.iconImage = iconImage;
        this.subtitleText = subtitleText;
        this.descriptionText = descriptionText;
        this.priceContainer = priceContainer;
        this.recyclerList = recyclerList;
        this.priceText = priceText;
        this.buttonContainer = buttonContainer;
        this.rootLayout = rootLayout;
        this.avatarImage = avatarImage;
        this.closeIcon = closeIcon;
        this.backgroundLayout = backgroundLayout;
        this.spacer = spacer;
        this.footerText = footerText;
        this.marqueeText = marqueeText;
        this.noteText = noteText;

    }

    /** Binds the views of talnenix_my_recharge, whose root is the window's outer container. */
    public static MemberCenterBinding bind(View root) {
        // Arguments follow the constructor order, so some field and id names differ: titleText
        // comes from talnenix_my_recharge_count, priceText from talnenix_my_recharge_title,
        // noteText from talnenix_my_recharge_price, backgroundLayout from
        // talnenix_vip__ll_vip_sub_product_submit and footerText from the protocol agreement view.
        // root must be a RelativeLayout. An id absent from the layout yields null, and a view
        // whose type differs from its parameter throws ClassCastException here.
        return new MemberCenterBinding(
            (RelativeLayout) root,
            root.findViewById(R.id.talnenix_my_recharge_count),
            root.findViewById(R.id.talnenix_my_recharge_meidou_icon),
            root.findViewById(R.id.talnenix_my_recharge_balance),
            root.findViewById(R.id.talnenix_my_recharge_desc),
            root.findViewById(R.id.talnenix_my_recharge_price_ll),
            root.findViewById(R.id.talnenix_my_recharge_rv),
            root.findViewById(R.id.talnenix_my_recharge_title),
            root.findViewById(R.id.talnenix_my_recharge_button_ll),
            root.findViewById(R.id.talnenix_md_scart_main_container_rl),
            root.findViewById(R.id.talnenix_my_recharge_head_bg),
            root.findViewById(R.id.talnenix_vip__iv_vip_sub_close),
            root.findViewById(R.id.talnenix_vip__ll_vip_sub_product_submit),
            root.findViewById(R.id.talnenix_my_recharge_space),
            root.findViewById(R.id.talnenix_vip__tv_vip_protocol_agreement),
            root.findViewById(R.id.talnenix_my_recharge_subtitle),
            root.findViewById(R.id.talnenix_my_recharge_price)
        );
    }
}
