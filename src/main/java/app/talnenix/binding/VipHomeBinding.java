/*
 * Gives the function window's views typed fields behind a FrameLayout root. The constructor takes
 * 57 views and stores them by position. Its parameter names do not match the fields, so position
 * alone decides where a view lands. inflate builds the layout, binds 11 of those views by id and
 * passes null for the other 45, and getRoot hands back the root.
 */
package app.talnenix.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.widget.FontIconView;
import com.renvozo.library.mtsubxml.widget.MarqueeTextView;
import com.renvozo.library.mtsubxml.widget.TalneNixGradientBackgroundLayout;

public final class VipHomeBinding {
    /**
     * Private, unlike the other fields; it is reached through getRoot.
     */
    private final FrameLayout rootView;
    /**
     * compatOne and compatTwo are bound by inflate; frameOne and compatThree to compatSix get
     * null.
     */
    public final LinearLayoutCompat compatOne;
    public final FrameLayout frameOne;
    public final LinearLayoutCompat compatTwo;
    public final LinearLayoutCompat compatThree;
    public final LinearLayoutCompat compatFour;
    public final LinearLayoutCompat compatFive;
    public final LinearLayoutCompat compatSix;
    /**
     * textOne and iconOne are bound; imageOne between them is null after inflate.
     */
    public final TextView textOne;
    public final ImageView imageOne;
    public final FontIconView iconOne;
    /**
     * Of iconTwo to iconFour, only iconThree is bound by inflate.
     */
    public final FontIconView iconTwo;
    public final FontIconView iconThree;
    public final FontIconView iconFour;
    /**
     * From compatSeven through iconEight, including both relative layouts and dividerOne, inflate
     * passes null.
     */
    public final LinearLayoutCompat compatSeven;
    public final RelativeLayout relativeOne;
    public final RelativeLayout relativeTwo;
    public final FontIconView iconFive;
    public final FontIconView iconSix;
    public final FontIconView iconSeven;
    public final View dividerOne;
    public final FontIconView iconEight;
    /**
     * textTwo and textThree are bound by id; textFour through gradientThree are all null after
     * inflate.
     */
    public final TextView textTwo;
    public final TextView textThree;
    public final TextView textFour;
    public final TextView textFive;
    public final ImageView imageTwo;
    public final ImageView imageThree;
    public final LinearLayoutCompat compatEight;
    public final TextView textSix;
    public final ImageView imageFour;
    public final TextView textSeven;
    public final TalneNixGradientBackgroundLayout gradientOne;
    public final TalneNixGradientBackgroundLayout gradientTwo;
    public final TalneNixGradientBackgroundLayout gradientThree;
    /**
     * linearOne and listOne are bound; the gradient fields around them are null after inflate.
     */
    public final LinearLayout linearOne;
    public final TalneNixGradientBackgroundLayout gradientFour;
    public final TalneNixGradientBackgroundLayout gradientFive;
    public final RecyclerView listOne;
    public final TalneNixGradientBackgroundLayout gradientSix;
    public final TalneNixGradientBackgroundLayout gradientSeven;
    /**
     * textEight through marqueeFour are all passed as null by inflate.
     */
    public final TextView textEight;
    public final TextView textNine;
    public final MarqueeTextView marqueeOne;
    public final MarqueeTextView marqueeTwo;
    public final MarqueeTextView marqueeThree;
    public final TextView textTen;
    public final TextView textEleven;
    public final TextView textTwelve;
    public final TextView textThirteen;
    public final TextView textFourteen;
    public final MarqueeTextView marqueeFour;
    /**
     * frameTwo and textFifteen are the last views inflate binds; gradientEight, gradientNine and
     * textSixteen stay null.
     */
    public final FrameLayout frameTwo;
    public final TalneNixGradientBackgroundLayout gradientEight;
    public final TalneNixGradientBackgroundLayout gradientNine;
    public final TextView textFifteen;
    public final TextView textSixteen;

    /**
     * Parameter names are not field names: layout becomes the private root, the parameter named
     * root becomes compatOne, wrapper becomes frameOne and linear1 becomes compatTwo. Only
     * argument order matters, and nothing is checked for null or type.
     */
    public VipHomeBinding(
        FrameLayout layout,
        LinearLayoutCompat root,
        FrameLayout wrapper,
        LinearLayoutCompat linear1,
        LinearLayoutCompat linear2,
        LinearLayoutCompat layout1,
        LinearLayoutCompat layout2,
        LinearLayoutCompat layout3,
        TextView text1,
        ImageView image1,
        FontIconView icon1,
        FontIconView icon2,
        FontIconView icon3,
        FontIconView icon4,
        LinearLayoutCompat layout7,
        RelativeLayout relativeLayout1,
        RelativeLayout relativeLayout2,
        FontIconView icon5,
        FontIconView icon6,
        FontIconView icon7,
        View divider1,
        FontIconView icon8,
        TextView text2,
        TextView text3,
        TextView text4,
        TextView text5,
        ImageView image2,
        ImageView image3,
        LinearLayoutCompat layout8,
        TextView text6,
        ImageView image4,
        TextView text7,
        TalneNixGradientBackgroundLayout gradient1,
        TalneNixGradientBackgroundLayout gradient2,
        TalneNixGradientBackgroundLayout gradient3,
        LinearLayout linearLayout,
        TalneNixGradientBackgroundLayout gradient4,
        TalneNixGradientBackgroundLayout gradient5,
        RecyclerView listView,
        TalneNixGradientBackgroundLayout gradient6,
        TalneNixGradientBackgroundLayout gradient7,
        TextView text8,
        TextView text9,
        MarqueeTextView marquee1,
        MarqueeTextView marquee2,
        MarqueeTextView marquee3,
        TextView text10,
        TextView text11,
        TextView text12,
        TextView text13,
        TextView text14,
        MarqueeTextView marquee4,
        FrameLayout frame2,
        TalneNixGradientBackgroundLayout gradient8,
        TalneNixGradientBackgroundLayout gradient9,
        TextView text15,
        TextView text16
    ) {
        // The layout argument, not the one named root, is what getRoot returns.
        this.rootView = layout;
        this.compatOne = root;
        this.frameOne = wrapper;
        this.compatTwo = linear1;
        this.compatThree = linear2;
        this.compatFour = layout1;
        this.compatFive = layout2;
        this.compatSix = layout3;
        this.textOne = text1;
        this.imageOne = image1;
        this.iconOne = icon1;
        this.iconTwo = icon2;
        this.iconThree = icon3;
        this.iconFour = icon4;
        this.compatSeven = layout7;
        this.relativeOne = relativeLayout1;
        this.relativeTwo = relativeLayout2;
        this.iconFive = icon5;
        this.iconSix = icon6;
        this.iconSeven = icon7;
        this.dividerOne = divider1;
        this.iconEight = icon8;
        this.textTwo = text2;
        this.textThree = text3;
        this.textFour = text4;
        this.textFive = text5;
        this.imageTwo = image2;
        this.imageThree = image3;
        this.compatEight = layout8;
        this.textSix = text6;
        this.imageFour = image4;
        this.textSeven = text7;
        this.gradientOne = gradient1;
        this.gradientTwo = gradient2;
        this.gradientThree = gradient3;
        // linearOne is the only plain LinearLayout field, while the other linear containers are
        // LinearLayoutCompat. Arguments of those two types are not interchangeable, and a swap
        // fails to compile.
        this.linearOne = linearLayout;
        this.gradientFour = gradient4;
        this.gradientFive = gradient5;
        // listOne comes from listView, the 39th argument and the only RecyclerView in the list.
        this.listOne = listView;
        this.gradientSix = gradient6;
        this.gradientSeven = gradient7;
        this.textEight = text8;
        this.textNine = text9;
        this.marqueeOne = marquee1;
        this.marqueeTwo = marquee2;
        this.marqueeThree = marquee3;
        this.textTen = text10;
        this.textEleven = text11;
        this.textTwelve = text12;
        this.textThirteen = text13;
        this.textFourteen = text14;
        this.marqueeFour = marquee4;
        // frameTwo is the second FrameLayout field and comes from frame2, the 53rd argument.
        this.frameTwo = frame2;
        this.gradientEight = gradient8;
        this.gradientNine = gradient9;
        this.textFifteen = text15;
        // Like the other assignments, this copies the argument unchanged, so a null passed in
        // stays null.
        this.textSixteen = text16;

    }

    /** The window's root view (talnenix_vip__dialog_vip_home). */
    public FrameLayout getRoot() {
        // Returns the stored root without a lookup; after inflate it is the inflated FrameLayout.
        return rootView;
    }

    /**
     * Inflates talnenix_vip__dialog_vip_home and binds the views the function window uses by id;
     * the layout holds no others, and they are bound as null.
     */
    public static VipHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against parent with attach set to false gives the root LayoutParams from
        // parent. The cast requires the layout root to be a FrameLayout.
        FrameLayout root = (FrameLayout) inflater.inflate(R.layout.talnenix_vip__dialog_vip_home, parent, false);
        if (attachToParent) {
            // parent must not be null on this path, or addView throws.
            parent.addView(root);
        }
        // Each lookup sits at the same position as its field, so the talnenix_vip__home_icon_three
        // lookup, as the thirteenth argument, reaches iconThree and not iconTwo. Casts throw
        // ClassCastException when a view has another type; an absent id passes null, which casts
        // without error.
        return new VipHomeBinding(root,
                (LinearLayoutCompat) root.findViewById(R.id.talnenix_vip__home_compat_one),
                null,
                (LinearLayoutCompat) root.findViewById(R.id.talnenix_vip__home_compat_two),
                null,
                null,
                null,
                null,
                (TextView) root.findViewById(R.id.talnenix_vip__home_text_one),
                null,
                (FontIconView) root.findViewById(R.id.talnenix_vip__home_icon_one),
                null,
                (FontIconView) root.findViewById(R.id.talnenix_vip__home_icon_three),
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                (TextView) root.findViewById(R.id.talnenix_vip__home_text_two),
                (TextView) root.findViewById(R.id.talnenix_vip__home_text_three),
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
                (LinearLayout) root.findViewById(R.id.talnenix_vip__home_linear_one),
                null,
                null,
                (RecyclerView) root.findViewById(R.id.talnenix_vip__home_list_one),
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
                (FrameLayout) root.findViewById(R.id.talnenix_vip__home_frame_two),
                null,
                null,
                (TextView) root.findViewById(R.id.talnenix_vip__home_text_fifteen),
                null);
    }
}
