/*
 * Holds seventeen views of a product detail page, from the close icon and cover image through the
 * price, discount and note texts to a content layout and gradient background. Only a constructor
 * is given, so the caller finds the views and passes them in order. The NestedScrollView root is
 * accepted but not kept.
 */
package app.talnenix.binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.renvozo.library.mtsubxml.widget.FontIconView;
import com.renvozo.library.mtsubxml.widget.TalneNixGradientBackgroundLayout;
import com.renvozo.library.mtsubxml.widget.RoundedImageView;

public final class ProductDetailBinding {
    public final FontIconView closeIcon;
    public final RoundedImageView coverImage;
    public final ImageView iconImage;
    public final TextView titleText;
    public final AppCompatTextView subtitleText;
    public final AppCompatTextView priceText;
    /**
     * Each price-related text is an AppCompatTextView, so a caller must pass that type rather than
     * a plain TextView.
     */
    public final AppCompatTextView originalPriceText;
    public final AppCompatTextView discountText;
    public final AppCompatTextView buttonText;
    public final TextView descriptionText;
    public final TextView footerText;
    public final TextView featureText;
    public final TextView validityText;
    public final TextView noteText;
    /**
     * The content area as a ConstraintLayout. It is distinct from the NestedScrollView root, which
     * no field holds.
     */
    public final ConstraintLayout contentLayout;
    public final TextView statusText;
    public final TalneNixGradientBackgroundLayout backgroundLayout;

    /**
     * Each argument goes unchanged into the field of the same name, with no null or type check.
     * Two swapped arguments of the same type would still compile and bind the wrong views.
     */
    public ProductDetailBinding(
        NestedScrollView rootView,
        FontIconView closeIcon,
        RoundedImageView coverImage,
        ImageView iconImage,
        TextView titleText,
        AppCompatTextView subtitleText,
        AppCompatTextView priceText,
        AppCompatTextView originalPriceText,
        AppCompatTextView discountText,
        AppCompatTextView buttonText,
        TextView descriptionText,
        TextView footerText,
        TextView featureText,
        TextView validityText,
        TextView noteText,
        ConstraintLayout contentLayout,
        TextView statusText,
        TalneNixGradientBackgroundLayout backgroundLayout
    ) {

        this.closeIcon = closeIcon;
        this.coverImage = coverImage;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.priceText = priceText;
        this.originalPriceText = originalPriceText;
        this.discountText = discountText;
        this.buttonText = buttonText;
        this.descriptionText = descriptionText;
        this.footerText = footerText;
        this.featureText = featureText;
        this.validityText = validityText;
        this.noteText = noteText;
        this.contentLayout = contentLayout;
        this.statusText = statusText;
        this.backgroundLayout = backgroundLayout;
    }

}
