/*
 * Builds a subscription management notice from one layout with up to four lines of text. The
 * builder's create takes a window config that supplies the theme and an extra app line. It wires
 * the close icon to a DialogCloseListener and reads each line from string resources through the
 * shared config context, switching or blanking lines in test mode. Views whose text ends up empty
 * are hidden. The returned MaskDialog is cancelable but ignores outside touches, and the outer
 * class logs and swallows exceptions from show and dismiss.
 */
package com.renvozo.library.mtsubxml.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;

import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe;

import app.dialog.LifecycleSecureDialog;
import app.logging.MtssLog;
import subscription.config.TalneNixConfig;

public class SubManageDialog extends LifecycleSecureDialog {
    // Inner Classes
    public static final class SubManageDialogBuilder {
        public final Context mContext;

        public SubManageDialogBuilder(final Context context) {
            mContext = context;
        }

        public final MaskDialog create(final TalneNixWindowConfigForServe config) {
            // instantiate the dialog with the custom Theme
            MaskDialog dialog = new MaskDialog(SubManageDialogBuilder.this,
                                               mContext,
                                               R.style.talnenix_ModularVip__Dialog);
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The theme comes from the config, and the cloned inflater makes the layout's theme
            // attributes resolve against it.
            Context contextForDialog = new ContextThemeWrapper(mContext, config.getThemePathInt());
            inflater = inflater.cloneInContext(contextForDialog);
            View dialogLayout = inflater.inflate(R.layout.talnenix_vip__common_dialog_alert2, null);
            // set the dialog message
            TextView textView = dialogLayout.findViewById(R.id.talnenix_dialog_tv_msg);
            View closeView = dialogLayout.findViewById(R.id.talnenix_vip__iv_vip_sub_close);
            // The close view is used without a null check, so the layout must contain it.
            DialogCloseListener closer = new DialogCloseListener(dialog);
            closeView.setOnClickListener(closer);
            if (textView != null) {
                // In test mode the first line uses content5 instead of content2. An empty result
                // hides the view.
                String textAlipay = String.valueOf(getAppString(R.string.talnenix_vip__dialog_sub_manager_content2));
                if (TalneNixConfig.INSTANCE.isTestMode()) {
                    textAlipay = String.valueOf(getAppString(R.string.talnenix_vip__dialog_sub_manager_content5));
                }
                if (TextUtils.isEmpty(textAlipay)) {
                    textView.setVisibility(View.GONE);
                } else {
                    textView.setText(textAlipay);
                }
            }
            TextView textViewWeixin = dialogLayout.findViewById(R.id.talnenix_dialog_tv_msg_below_wx);
            TextView textViewWxBelowZfb = dialogLayout.findViewById(R.id.talnenix_dialog_tv_msg_below_zfb);
            TextView textViewApp = dialogLayout.findViewById(R.id.talnenix_dialog_tv_msg_below_app);
            if (textViewWeixin != null) {
                // In test mode the second line switches from content3 to content6.
                String textAlipay = String.valueOf(getAppString(R.string.talnenix_vip__dialog_sub_manager_content3));
                if (TalneNixConfig.INSTANCE.isTestMode()) {
                    textAlipay = String.valueOf(getAppString(R.string.talnenix_vip__dialog_sub_manager_content6));
                }
                if (TextUtils.isEmpty(textAlipay)) {
                    textViewWeixin.setVisibility(View.GONE);
                } else {
                    textViewWeixin.setText(textAlipay);
                }
            }
            if (textViewWxBelowZfb != null) {
                String textAlipay = String.valueOf(getAppString(R.string.talnenix_vip__dialog_sub_manager_content4));
                if (TalneNixConfig.INSTANCE.isTestMode()) {
                    // In test mode this line is always hidden.
                    textAlipay = null;
                }
                if (TextUtils.isEmpty(textAlipay)) {
                    textViewWxBelowZfb.setVisibility(View.GONE);
                } else {
                    textViewWxBelowZfb.setText(textAlipay);
                }
            }
            // The config's text wins. An empty value falls back to the app resource string, and
            // test mode blanks the line either way. The config must return a non-null string here,
            // because isEmpty is called on it.
            String addendumText = config.getSubManageAddendumText();
            if (textViewApp != null) {
                String textAlipay = String.valueOf(getAppString(R.string.talnenix_vip__dialog_sub_manager_content_app));
                if (addendumText.isEmpty()) {
                    addendumText = textAlipay;
                }
                if (TalneNixConfig.INSTANCE.isTestMode()) {
                    addendumText = "";
                }
                if (TextUtils.isEmpty(addendumText)) {
                    textViewApp.setVisibility(View.GONE);
                } else {
                    textViewApp.setText(addendumText);
                }
            }
            // The dialog can be cancelled with BACK, but outside touches never cancel it. DEFAULT
            // is null, so the cancel and dismiss listeners are cleared.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(DEFAULT);
            dialog.setOnDismissListener(null);
            dialog.setContentView(dialogLayout);
            return dialog;
        }

        // looks the string up through the shared application context, empty when it is not available
        private static String getAppString(final int resId) {
            Context context = TalneNixConfig.INSTANCE.getContext();
            Resources resources;
            // Resources come from the shared config context, not from the builder's mContext.
            if (context != null && (resources = context.getResources()) != null) {
                return resources.getString(resId);
            }
            return "";
        }
    }

    // Constructors
    public SubManageDialog(final Context context, final int theme) {
        super(context, theme);
    }

    // Overriding Methods
    @Override
    public void show() {
        // Exceptions from the base show are logged under a fixed tag and swallowed.
        try {
            super.show();
        } catch (Exception e) {
            MtssLog.error("CommonAlertDialog", e, e.toString());
        }
    }

    @Override
    public final void dismiss() {
        // Dismiss failures are logged the same way.
        try {
            super.dismiss();
        } catch (Exception e) {
            MtssLog.error("CommonAlertDialog", e, e.toString());
        }
    }

    // Static Area
    private static final DialogInterface.OnCancelListener DEFAULT = null;
}
