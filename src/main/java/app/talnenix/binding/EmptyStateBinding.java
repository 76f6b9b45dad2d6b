/*
 * Holds one view from an empty-state screen. The constructor accepts nine views, including a
 * Lottie animation, texts and a list, but keeps only the one passed as rationaleLayout.
 */
package app.talnenix.binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.renvozo.library.mtsubxml.widget.TalneNixGradientBackgroundLayout;

public final class EmptyStateBinding {
    public final ConstraintLayout rootLayout;

    public EmptyStateBinding(ConstraintLayout rootView, LottieAnimationView lottieAnimationView,
                             TalneNixGradientBackgroundLayout backgroundLayout, TextView loadingText, ImageView lottieBackground, ImageView networkErrorBackground, ConstraintLayout rationaleLayout, RecyclerView recyclerView, TextView titleText) {

        // rootLayout takes rationaleLayout, not rootView.
        this.rootLayout = rationaleLayout;
    }
}
