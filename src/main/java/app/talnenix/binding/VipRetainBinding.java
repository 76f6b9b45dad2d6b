package app.talnenix.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.library.mtsubxml.R;

/** Views of the retention popup (talnenix_vip__fragment_vip_sub_retain) that VipRetainDialog reads. */
public final class VipRetainBinding {
    private final FrameLayout rootView;
    public final RecyclerView retainDialogRv;
    public final ImageView talnenixRetainDialogBgIv;
    public final TextView talnenixRetainDialogBtnPositive;
    public final TextView talnenixRetainDialogMessage;
    public final TextView talnenixRetainDialogTitle;
    public final View talnenixVipIvLanveBexClose;

    private VipRetainBinding(FrameLayout root) {
        rootView = root;
        retainDialogRv = root.findViewById(R.id.retain_dialog_rv);
        talnenixRetainDialogBgIv = root.findViewById(R.id.talnenix_retain_dialog_bg_iv);
        talnenixRetainDialogBtnPositive = root.findViewById(R.id.talnenix_retain_dialog_btn_positive);
        talnenixRetainDialogMessage = root.findViewById(R.id.talnenix_retain_dialog_message);
        talnenixRetainDialogTitle = root.findViewById(R.id.talnenix_retain_dialog_title);
        talnenixVipIvLanveBexClose = root.findViewById(R.id.talnenix_vip__iv_vip_sub_close);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static VipRetainBinding bind(View root) {
        return new VipRetainBinding((FrameLayout) root);
    }
}
