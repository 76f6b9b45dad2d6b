package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.library.mtsubxml.R;

/** Views of the add-on retention popup (talnenix_vip__dialog_add_on_retention) that AddOnRetentionDialog fills. */
public final class MtsubVipDialogAddOnRetentionBinding {
    private final FrameLayout rootView;
    public final FrameLayout addOnPopupContainer;
    public final ImageView addOnPopupBackground;
    public final TextView addOnPopupPositive;
    public final TextView addOnPopupNegative;
    public final TextView addOnPopupClose;

    private MtsubVipDialogAddOnRetentionBinding(FrameLayout root) {
        rootView = root;
        addOnPopupContainer = root.findViewById(R.id.add_on_popup_container);
        addOnPopupBackground = root.findViewById(R.id.add_on_popup_background);
        addOnPopupPositive = root.findViewById(R.id.add_on_popup_positive);
        addOnPopupNegative = root.findViewById(R.id.add_on_popup_negative);
        addOnPopupClose = root.findViewById(R.id.add_on_popup_close);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static MtsubVipDialogAddOnRetentionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.talnenix_vip__dialog_add_on_retention, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new MtsubVipDialogAddOnRetentionBinding((FrameLayout) root);
    }
}
