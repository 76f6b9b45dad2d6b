/*
 * Inflates the redeem-code screen and binds its back icon, submit button, code field, hint text
 * and gradient layout, failing at once if any of them is absent. The nested lookups run in a fixed
 * order, and id always holds the last one tried, so it names the absent view in the exception.
 */
package app.talnenix.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.widget.FontIconView;
import com.renvozo.library.mtsubxml.widget.TalneNixGradientBackgroundLayout;

import androidx.viewbinding.ViewBindings;

public final class RedeemCodeBinding {
    public final LinearLayout rootLayout;
    public final FontIconView backIcon;
    public final TextView submitButton;
    public final EditText codeInput;
    public final TextView hintText;
    public final TalneNixGradientBackgroundLayout backgroundLayout;

    public RedeemCodeBinding(
        LinearLayout rootLayout,
        FontIconView backIcon,
        TextView submitButton,
        EditText codeInput,
        TextView hintText,
        TalneNixGradientBackgroundLayout backgroundLayout
    ) {
        this.rootLayout = rootLayout;
        this.backIcon = backIcon;
        this.submitButton = submitButton;
        this.codeInput = codeInput;
        this.hintText = hintText;
        this.backgroundLayout = backgroundLayout;
    }


    public static RedeemCodeBinding inflate(LayoutInflater inflater) {
        // The root is inflated without a parent, so it is not attached to anything and has to be
        // added to a window or container by the caller.
        View root = inflater.inflate(R.layout.talnenix_vip__activity_vip_sub_redeemcode, null, false);
        int id = R.id.talnenix_vip__iv_vip_sub_mamanger_title_go_back;
        // findChildViewById searches only the root's children, not the root itself. A null result
        // skips every later lookup.
        FontIconView backIcon = (FontIconView) ViewBindings.findChildViewById(root, id);
        if (backIcon != null) {
            id = R.id.talnenix_vip__tv_vip_sub_redeem_code_bt;
            TextView submitButton = (TextView) ViewBindings.findChildViewById(root, id);
            if (submitButton != null) {
                id = R.id.talnenix_vip__tv_vip_sub_redeem_code_et;
                EditText codeInput = (EditText) ViewBindings.findChildViewById(root, id);
                if (codeInput != null) {
                    id = R.id.talnenix_vip__tv_vip_sub_redeem_code_layout1;
                    TextView hintText = (TextView) ViewBindings.findChildViewById(root, id);
                    if (hintText != null) {
                        id = R.id.talnenix_vip__tv_vip_sub_redeem_code_layout2;
                        TalneNixGradientBackgroundLayout backgroundLayout = (TalneNixGradientBackgroundLayout) ViewBindings.findChildViewById(root, id);
                        if (backgroundLayout != null) {
                            // Reached only when all five lookups returned a view. root must also
                            // be a LinearLayout or the cast throws.
                            return new RedeemCodeBinding(
                                (LinearLayout) root,
                                backIcon,
                                submitButton,
                                codeInput,
                                hintText,
                                backgroundLayout
                            );
                        }
                    }
                }
            }
        }

        // Example: if the code field is absent, id still holds
        // talnenix_vip__tv_vip_sub_redeem_code_et, and getResourceName turns it into its
        // package:type/entry name for the message.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
