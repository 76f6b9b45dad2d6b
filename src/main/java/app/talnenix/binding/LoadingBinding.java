/*
 * Holds one view from a loading screen. The constructor takes ten views, including a back icon,
 * Lottie animation, texts and a list, but keeps only rationaleLayout.
 */
package app.talnenix.binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.renvozo.library.mtsubxml.widget.FontIconView;
import com.renvozo.library.mtsubxml.widget.TalneNixGradientBackgroundLayout;

public final class LoadingBinding {
    public final ConstraintLayout rootLayout;

    public LoadingBinding(ConstraintLayout rootView, FontIconView backIcon, LottieAnimationView lottieAnimationView,
                          TalneNixGradientBackgroundLayout backgroundLayout, TextView loadingText, ImageView lottieBackground,
                          ImageView networkErrorBackground, ConstraintLayout rationaleLayout,
                          RecyclerView recyclerView, TextView titleText) {

        // rootLayout receives rationaleLayout, not rootView; every other argument is dropped.
        this.rootLayout = rationaleLayout;
    }
}
