package app.talnenix.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.library.mtsubxml.R;

/** Views of the level-up explanation window (talnenix_vip__uplevel_info) that UplevelInfoDialog fills. */
public final class UplevelInfoBinding {
    private final LinearLayout rootView;
    public final View closeIcon;
    public final TextView talnenixDialogUplevelInfoTitle;
    public final TextView talnenixDialogLowVipName;
    public final TextView talnenixDialogLowVipDuration;
    public final TextView talnenixDialogLowVipExpire;
    public final TextView talnenixDialogHighVipName;
    public final TextView talnenixDialogHighVipDuration;
    public final TextView talnenixDialogCountRuleDesc;
    public final TextView talnenixDialogExplainTitle;
    public final TextView talnenixDialogLowVip;
    public final TextView talnenixDialogLowVipS;
    public final TextView talnenixDialogUpVipDesc;
    public final TextView talnenixDialogUpVipDuration;
    public final TextView talnenixDialogUpVipDuration2;
    public final TextView talnenixDialogUpVipDuration2S;
    public final TextView talnenixDialogHighVip;
    public final TextView talnenixDialogHighVipS;
    public final TextView talnenixDialogLowVipDec;
    public final TextView talnenixDialogHighVipDec;
    public final TextView talnenixDialogUpVipPeriod2;
    public final TextView talnenixDialogExplainList;

    private UplevelInfoBinding(LinearLayout root) {
        rootView = root;
        closeIcon = root.findViewById(R.id.close_icon);
        talnenixDialogUplevelInfoTitle = root.findViewById(R.id.talnenix_dialog_uplevel_info_title);
        talnenixDialogLowVipName = root.findViewById(R.id.talnenix_dialog_low_vip_name);
        talnenixDialogLowVipDuration = root.findViewById(R.id.talnenix_dialog_low_vip_duration);
        talnenixDialogLowVipExpire = root.findViewById(R.id.talnenix_dialog_low_vip_expire);
        talnenixDialogHighVipName = root.findViewById(R.id.talnenix_dialog_high_vip_name);
        talnenixDialogHighVipDuration = root.findViewById(R.id.talnenix_dialog_high_vip_duration);
        talnenixDialogCountRuleDesc = root.findViewById(R.id.talnenix_dialog_count_rule_desc);
        talnenixDialogExplainTitle = root.findViewById(R.id.talnenix_dialog_explain_title);
        talnenixDialogLowVip = root.findViewById(R.id.talnenix_dialog_low_vip);
        talnenixDialogLowVipS = root.findViewById(R.id.talnenix_dialog_low_vip_s);
        talnenixDialogUpVipDesc = root.findViewById(R.id.talnenix_dialog_up_vip_desc);
        talnenixDialogUpVipDuration = root.findViewById(R.id.talnenix_dialog_up_vip_duration);
        talnenixDialogUpVipDuration2 = root.findViewById(R.id.talnenix_dialog_up_vip_duration2);
        talnenixDialogUpVipDuration2S = root.findViewById(R.id.talnenix_dialog_up_vip_duration2_s);
        talnenixDialogHighVip = root.findViewById(R.id.talnenix_dialog_high_vip);
        talnenixDialogHighVipS = root.findViewById(R.id.talnenix_dialog_high_vip_s);
        talnenixDialogLowVipDec = root.findViewById(R.id.talnenix_dialog_low_vip_dec);
        talnenixDialogHighVipDec = root.findViewById(R.id.talnenix_dialog_high_vip_dec);
        talnenixDialogUpVipPeriod2 = root.findViewById(R.id.talnenix_dialog_up_vip_period2);
        talnenixDialogExplainList = root.findViewById(R.id.talnenix_dialog_explain_list);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static UplevelInfoBinding bind(View root) {
        return new UplevelInfoBinding((LinearLayout) root);
    }
}
