package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.renvozo.library.mtsubxml.R;

/** Views of the red envelope popup (talnenix_redpacket_dialog) that RedEnvelopeDialog fills. */
public final class RedpacketDialogBinding {
    private final RelativeLayout rootView;
    public final ImageView image1;
    public final ConstraintLayout llLayout;
    public final ImageView image2;
    public final TextView title;
    public final RecyclerView rv;
    public final View redBt;
    public final TextView redBtTv;
    public final LottieAnimationView lottieHalo;
    public final TextView close;

    private RedpacketDialogBinding(RelativeLayout root) {
        rootView = root;
        image1 = root.findViewById(R.id.image1);
        llLayout = root.findViewById(R.id.ll_layout);
        image2 = root.findViewById(R.id.image2);
        title = root.findViewById(R.id.title);
        rv = root.findViewById(R.id.rv);
        redBt = root.findViewById(R.id.red_bt);
        redBtTv = root.findViewById(R.id.red_bt_tv);
        lottieHalo = root.findViewById(R.id.lottie_halo);
        close = root.findViewById(R.id.close);
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static RedpacketDialogBinding inflate(LayoutInflater inflater) {
        return new RedpacketDialogBinding((RelativeLayout) inflater.inflate(R.layout.talnenix_redpacket_dialog, null, false));
    }
}
