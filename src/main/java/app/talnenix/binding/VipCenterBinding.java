/*
 * Gives the purchase window's views typed public fields. The constructor takes 62 views in field
 * order and copies each one. inflate fills that list by id and then sets vipPriceFrom, the one
 * field outside the constructor and the only one that is not final, so the other view references
 * cannot be swapped after construction. getRoot returns the FrameLayout that inflate created.
 */
package app.talnenix.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.widget.FlexBoxLayout;
import com.renvozo.library.mtsubxml.widget.FontIconView;
import com.renvozo.library.mtsubxml.widget.MarqueeTextView;
import com.renvozo.library.mtsubxml.widget.TalneNixGradientBackgroundLayout;

public final class VipCenterBinding {
    /**
     * Always the inflated root when the binding is built by inflate, and the view getRoot returns.
     */
    public final FrameLayout frameRoot;
    /**
     * linearRoot, flexContainer and headerText stay null after inflate, which looks up none of
     * them.
     */
    public final LinearLayout linearRoot;
    public final FlexBoxLayout flexContainer;
    /**
     * firstBlock and secondBlock are found by id and are null only if the layout lacks those ids.
     */
    public final LinearLayout firstBlock;
    public final LinearLayout secondBlock;
    public final TextView headerText;
    /**
     * constraintRoot is looked up by id; the six gradient fields after it are always null after
     * inflate.
     */
    public final ConstraintLayout constraintRoot;
    public final TalneNixGradientBackgroundLayout gradientOne;
    public final TalneNixGradientBackgroundLayout gradientTwo;
    public final TalneNixGradientBackgroundLayout gradientThree;
    public final TalneNixGradientBackgroundLayout gradientFour;
    public final TalneNixGradientBackgroundLayout gradientFive;
    public final TalneNixGradientBackgroundLayout gradientSix;
    /**
     * iconOne, iconTwo and iconThree are bound by id; relativeRoot, iconFour, iconFive,
     * dividerView and iconSix get null.
     */
    public final FontIconView iconOne;
    public final RelativeLayout relativeRoot;
    public final FontIconView iconTwo;
    public final FontIconView iconThree;
    public final FontIconView iconFour;
    public final FontIconView iconFive;
    public final View dividerView;
    public final FontIconView iconSix;
    /**
     * titleText and compatContainer are bound; imageOne, imageTwo, gradientSeven and gradientEight
     * are not.
     */
    public final TextView titleText;
    public final ImageView imageOne;
    public final LinearLayoutCompat compatContainer;
    public final ImageView imageTwo;
    public final TalneNixGradientBackgroundLayout gradientSeven;
    public final TalneNixGradientBackgroundLayout gradientEight;
    /**
     * footerLayout and footerText are bound; compatFooter, imageThree and imageFour are null after
     * inflate.
     */
    public final LinearLayout footerLayout;
    public final TextView footerText;
    public final LinearLayoutCompat compatFooter;
    public final ImageView imageThree;
    public final ImageView imageFour;
    /**
     * imageFive and listOne are the only image and list that inflate binds; listTwo stays null.
     */
    public final ImageView imageFive;
    public final RecyclerView listOne;
    public final RecyclerView listTwo;
    /**
     * textOne to textSix are bound by id in order; textSeven to textTwelve are passed as null.
     */
    public final TextView textOne;
    public final TextView textTwo;
    public final TextView textThree;
    public final TextView textFour;
    public final TextView textFive;
    public final TextView textSix;
    public final TextView textSeven;
    public final TextView textEight;
    public final TextView textNine;
    public final TextView textTen;
    public final TextView textEleven;
    public final TextView textTwelve;
    /**
     * From scrollView through marqueeTwo and textThirteen to textSixteen, inflate passes null;
     * marqueeThree is the next field it binds.
     */
    public final ScrollView scrollView;
    public final View dividerTwo;
    public final MarqueeTextView marqueeOne;
    public final MarqueeTextView marqueeTwo;
    public final TextView textThirteen;
    public final TextView textFourteen;
    public final TextView textFifteen;
    public final TextView textSixteen;
    public final MarqueeTextView marqueeThree;
    /**
     * Of the three dividers only dividerFive is bound, taken as a plain View with no cast.
     */
    public final View dividerThree;
    public final View dividerFour;
    public final View dividerFive;
    /**
     * linearOne and linearThree are bound; linearTwo between them stays null.
     */
    public final LinearLayout linearOne;
    public final LinearLayout linearTwo;
    public final LinearLayout linearThree;


    /**
     * Arguments map to fields by position only and are copied unchanged, with no null or type
     * check, so any caller other than inflate must keep this exact order.
     */
    public VipCenterBinding(
        FrameLayout frameRoot,
        LinearLayout linearRoot,
        FlexBoxLayout flexContainer,
        LinearLayout firstBlock,
        LinearLayout secondBlock,
        TextView headerText, ConstraintLayout constraintRoot,
        TalneNixGradientBackgroundLayout gradientOne,
        TalneNixGradientBackgroundLayout gradientTwo,
        TalneNixGradientBackgroundLayout gradientThree,
        TalneNixGradientBackgroundLayout gradientFour,
        TalneNixGradientBackgroundLayout gradientFive,
        TalneNixGradientBackgroundLayout gradientSix,
        FontIconView iconOne,
        RelativeLayout relativeRoot,
        FontIconView iconTwo,
        FontIconView iconThree,
        FontIconView iconFour,
        FontIconView iconFive,
        View dividerView,
        FontIconView iconSix,
        TextView titleText,
        ImageView imageOne,
        LinearLayoutCompat compatContainer,
        ImageView imageTwo,
        TalneNixGradientBackgroundLayout gradientSeven,
        TalneNixGradientBackgroundLayout gradientEight,
        LinearLayout footerLayout,
        TextView footerText,
        LinearLayoutCompat compatFooter,
        ImageView imageThree,
        ImageView imageFour,
        ImageView imageFive,
        RecyclerView listOne,
        RecyclerView listTwo,
        TextView textOne,
        TextView textTwo,
        TextView textThree,
        TextView textFour,
        TextView textFive,
        TextView textSix,
        TextView textSeven,
        TextView textEight,
        TextView textNine,
        TextView textTen,
        TextView textEleven,
        TextView textTwelve,
        ScrollView scrollView,
        View dividerTwo,
        MarqueeTextView marqueeOne,
        MarqueeTextView marqueeTwo,
        TextView textThirteen,
        TextView textFourteen,
        TextView textFifteen,
        TextView textSixteen,
        MarqueeTextView marqueeThree,
        View dividerThree,
        View dividerFour,
        View dividerFive,
        LinearLayout linearOne,
        LinearLayout linearTwo,
        LinearLayout linearThree
    ) {
        // Assignments follow declaration order. vipPriceFrom is not among them and stays null
        // until it is set separately.
        this.frameRoot = frameRoot;
        this.linearRoot = linearRoot;
        this.flexContainer = flexContainer;
        this.firstBlock = firstBlock;
        this.secondBlock = secondBlock;
        this.headerText = headerText;
        this.constraintRoot = constraintRoot;
        this.gradientOne = gradientOne;
        this.gradientTwo = gradientTwo;
        this.gradientThree = gradientThree;
        this.gradientFour = gradientFour;
        this.gradientFive = gradientFive;
        this.gradientSix = gradientSix;
        this.iconOne = iconOne;
        this.relativeRoot = relativeRoot;
        this.iconTwo = iconTwo;
        this.iconThree = iconThree;
        this.iconFour = iconFour;
        this.iconFive = iconFive;
        this.dividerView = dividerView;
        this.iconSix = iconSix;
        this.titleText = titleText;
        this.imageOne = imageOne;
        this.compatContainer = compatContainer;
        this.imageTwo = imageTwo;
        this.gradientSeven = gradientSeven;
        this.gradientEight = gradientEight;
        this.footerLayout = footerLayout;
        this.footerText = footerText;
        this.compatFooter = compatFooter;
        this.imageThree = imageThree;
        this.imageFour = imageFour;
        this.imageFive = imageFive;
        this.listOne = listOne;
        this.listTwo = listTwo;
        this.textOne = textOne;
        this.textTwo = textTwo;
        this.textThree = textThree;
        this.textFour = textFour;
        this.textFive = textFive;
        this.textSix = textSix;
        this.textSeven = textSeven;
        this.textEight = textEight;
        this.textNine = textNine;
        this.textTen = textTen;
        this.textEleven = textEleven;
        this.textTwelve = textTwelve;
        this.scrollView = scrollView;
        this.dividerTwo = dividerTwo;
        this.marqueeOne = marqueeOne;
        this.marqueeTwo = marqueeTwo;
        this.textThirteen = textThirteen;
        this.textFourteen = textFourteen;
        this.textFifteen = textFifteen;
        this.textSixteen = textSixteen;
        this.marqueeThree = marqueeThree;
        this.dividerThree = dividerThree;
        this.dividerFour = dividerFour;
        this.dividerFive = dividerFive;
        this.linearOne = linearOne;
        this.linearTwo = linearTwo;
        // The constructor does no work beyond these copies, so a binding made by hand is only as
        // complete as its arguments.
        this.linearThree = linearThree;

    }

    /** The price-from label beside the price (talnenix_vip__center_vip_price_from). */
    public TextView vipPriceFrom;

    /** The window's root view (talnenix_vip__dialog_vip_center). */
    public FrameLayout getRoot() {
        // Returns the field instead of doing a new lookup, so it is null only if the constructor
        // received null.
        return frameRoot;
    }

    /**
     * Inflates talnenix_vip__dialog_vip_center and binds the views the purchase window uses by id;
     * the layout holds no others, and they are bound as null.
     */
    public static VipCenterBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed with attach set to false so the root gets LayoutParams from parent.
        // The cast requires the layout root to be a FrameLayout.
        FrameLayout root = (FrameLayout) inflater.inflate(R.layout.talnenix_vip__dialog_vip_center, parent, false);
        if (attachToParent) {
            // parent must be non-null on this path. Adding happens before binding, and the lookups
            // run on root itself, so the views are found either way.
            parent.addView(root);
        }
        // Arguments follow the constructor's order, so each non-null entry lands in the field at
        // the same position: first frameRoot, then linearRoot and flexContainer as null, then
        // firstBlock. The explicit casts check each view against its type and throw
        // ClassCastException on a mismatch; an absent id gives null, which casts without error. In
        // all, inflate passes the root, 22 lookups and 39 nulls.
        VipCenterBinding binding = new VipCenterBinding(root,
                null,
                null,
                (LinearLayout) root.findViewById(R.id.talnenix_vip__center_first_block),
                (LinearLayout) root.findViewById(R.id.talnenix_vip__center_second_block),
                null,
                (ConstraintLayout) root.findViewById(R.id.talnenix_vip__center_constraint_root),
                null,
                null,
                null,
                null,
                null,
                null,
                (FontIconView) root.findViewById(R.id.talnenix_vip__center_icon_one),
                null,
                (FontIconView) root.findViewById(R.id.talnenix_vip__center_icon_two),
                (FontIconView) root.findViewById(R.id.talnenix_vip__center_icon_three),
                null,
                null,
                null,
                null,
                (TextView) root.findViewById(R.id.talnenix_vip__center_title_text),
                null,
                (LinearLayoutCompat) root.findViewById(R.id.talnenix_vip__center_compat_container),
                null,
                null,
                null,
                (LinearLayout) root.findViewById(R.id.talnenix_vip__center_footer_layout),
                (TextView) root.findViewById(R.id.talnenix_vip__center_footer_text),
                null,
                null,
                null,
                (ImageView) root.findViewById(R.id.talnenix_vip__center_image_five),
                (RecyclerView) root.findViewById(R.id.talnenix_vip__center_list_one),
                null,
                (TextView) root.findViewById(R.id.talnenix_vip__center_text_one),
                (TextView) root.findViewById(R.id.talnenix_vip__center_text_two),
                (TextView) root.findViewById(R.id.talnenix_vip__center_text_three),
                (TextView) root.findViewById(R.id.talnenix_vip__center_text_four),
                (TextView) root.findViewById(R.id.talnenix_vip__center_text_five),
                (TextView) root.findViewById(R.id.talnenix_vip__center_text_six),
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                (MarqueeTextView) root.findViewById(R.id.talnenix_vip__center_marquee_three),
                null,
                null,
                root.findViewById(R.id.talnenix_vip__center_divider_five),
                (LinearLayout) root.findViewById(R.id.talnenix_vip__center_linear_one),
                null,
                (LinearLayout) root.findViewById(R.id.talnenix_vip__center_linear_three));
        // Set after construction because the constructor has no slot for it. A caller that uses
        // the constructor directly gets null here.
        binding.vipPriceFrom = root.findViewById(R.id.talnenix_vip__center_vip_price_from);
        // Returned only after vipPriceFrom is filled, so callers never see it unset from inflate.
        return binding;
    }
}
