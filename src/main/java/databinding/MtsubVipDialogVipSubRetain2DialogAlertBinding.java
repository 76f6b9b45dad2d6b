package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.library.mtsubxml.R;

/** Views of the termination retention window (talnenix_vip__dialog_vip_sub_retain2_dialog_alert) that RetentionDialog fills. */
public final class MtsubVipDialogVipSubRetain2DialogAlertBinding {
    private final LinearLayout rootView;
    public final TextView tvDialogMessage;
    public final LinearLayout talnenixVipLlLanveBexManagerGift;
    public final ImageView talnenixVipTvLanveBexManagerGiftLogo;
    public final TextView talnenixVipTvLanveBexManagerGiftTitle;
    public final TextView talnenixVipTvLanveBexManagerGiftSign;
    public final TextView talnenixVipTvLanveBexManagerGiftNum;
    public final TextView talnenixVipTvLanveBexManagerGiftDay;
    public final TextView btnPositive;
    public final TextView btnNegative;

    private MtsubVipDialogVipSubRetain2DialogAlertBinding(LinearLayout root) {
        rootView = root;
        tvDialogMessage = root.findViewById(R.id.tv_dialog_message);
        talnenixVipLlLanveBexManagerGift = root.findViewById(R.id.talnenix_vip__ll_vip_sub_manager_gift);
        talnenixVipTvLanveBexManagerGiftLogo = root.findViewById(R.id.talnenix_vip__tv_vip_sub_manager_gift_logo);
        talnenixVipTvLanveBexManagerGiftTitle = root.findViewById(R.id.talnenix_vip__tv_vip_sub_manager_gift_title);
        talnenixVipTvLanveBexManagerGiftSign = root.findViewById(R.id.talnenix_vip__tv_vip_sub_manager_gift_sign);
        talnenixVipTvLanveBexManagerGiftNum = root.findViewById(R.id.talnenix_vip__tv_vip_sub_manager_gift_num);
        talnenixVipTvLanveBexManagerGiftDay = root.findViewById(R.id.talnenix_vip__tv_vip_sub_manager_gift_day);
        btnPositive = root.findViewById(R.id.btn_positive);
        btnNegative = root.findViewById(R.id.btn_negative);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static MtsubVipDialogVipSubRetain2DialogAlertBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.talnenix_vip__dialog_vip_sub_retain2_dialog_alert, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new MtsubVipDialogVipSubRetain2DialogAlertBinding((LinearLayout) root);
    }
}
