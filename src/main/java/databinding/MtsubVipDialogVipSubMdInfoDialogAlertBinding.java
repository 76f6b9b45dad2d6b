package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.library.mtsubxml.R;

/** Views of the meidou balance window (talnenix_vip__dialog_vip_sub_md_info_dialog_alert) that MDBalanceDialog fills. */
public final class MtsubVipDialogVipSubMdInfoDialogAlertBinding {
    private final LinearLayout rootView;
    public final TextView titleText;
    public final ImageView icon;
    public final TextView countText;
    public final RecyclerView rightsList;
    public final TextView messageText;
    public final TextView submitButton;

    private MtsubVipDialogVipSubMdInfoDialogAlertBinding(LinearLayout root) {
        rootView = root;
        titleText = root.findViewById(R.id.title_text);
        icon = root.findViewById(R.id.icon);
        countText = root.findViewById(R.id.count_text);
        rightsList = root.findViewById(R.id.rights_list);
        messageText = root.findViewById(R.id.message_text);
        submitButton = root.findViewById(R.id.submit_button);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static MtsubVipDialogVipSubMdInfoDialogAlertBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.talnenix_vip__dialog_vip_sub_md_info_dialog_alert, null, false);
        return new MtsubVipDialogVipSubMdInfoDialogAlertBinding((LinearLayout) root);
    }
}
