/*
 * Builds and shows a themed alert with an optional title, an optional message and up to two
 * buttons. The builder's setters collect strings resolved from resources, the listeners and the
 * cancelable flag. create then inflates the alert layout through the given theme, hides each view
 * whose text is empty, wires the buttons to listeners that receive the builder and the dialog, and
 * returns a BackgroundMaskDialog. The outer dialog wraps show and dismiss so that any exception
 * from the base dialog is logged under a fixed tag instead of reaching the caller.
 */
package com.renvozo.library.mtsubxml.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import com.renvozo.library.account.activity.screen.fragment.RecentLoginDialogClickListener;
import com.renvozo.library.mtsubxml.R;

import app.dialog.LifecycleSecureDialog;
import app.logging.MtssLog;
import subscription.config.TalneNixConfig;

public class CommonAlertDialog extends LifecycleSecureDialog {

    // Inner Classes
    public static final class CommonAlertDialogBuilder {
        public final Context mContext;
        public String title;
        public String message;
        /**
         * Message size in dip. A value of 0 or below keeps the size set in the layout.
         */
        public int messageTextSize = 0;
        public String positiveText;
        public String negativeText;
        public DialogInterface.OnClickListener negativeListener;
        public DialogInterface.OnClickListener positiveListener;
        /**
         * Defaults to true. When false, create also installs a listener that swallows every key.
         */
        public boolean cancelable = true;

        public CommonAlertDialogBuilder(final Context context) {
            mContext = context;
        }

        /**
         * The theme only styles the inflated content. The dialog window itself always uses the
         * fixed dialog style passed to the constructor.
         */
        public final BackgroundMaskDialog create(final int theme) {
            BackgroundMaskDialog dialog = new BackgroundMaskDialog(
                    CommonAlertDialogBuilder.this,
                    mContext,
                    R.style.talnenix_ModularVip__Dialog
            );
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Context contextForDialog = new ContextThemeWrapper(mContext, theme);
            // Cloning the inflater into the themed context makes the layout's theme attributes
            // resolve against the given theme instead of the caller's.
            inflater = inflater.cloneInContext(contextForDialog);
            View dialogLayout = inflater.inflate(R.layout.talnenix_vip__common_dialog_alert, null);
            TextView btnPositive = dialogLayout.findViewById(R.id.btn_positive);
            TextView btnNegative = dialogLayout.findViewById(R.id.btn_negative);
            TextView tvDialogTitle = dialogLayout.findViewById(R.id.tv_dialog_title);
            TextView tvDialogMessage = dialogLayout.findViewById(R.id.tv_dialog_message);
            // Each lookup may return null, so a layout can leave any of these views out. A null or
            // empty string hides the view with GONE, so it takes no space.
            if (btnNegative != null) {
                if (TextUtils.isEmpty(negativeText)) {
                    btnNegative.setVisibility(View.GONE);
                } else {
                    btnNegative.setText(negativeText);
                }
            }
            if (btnPositive != null) {
                if (TextUtils.isEmpty(positiveText)) {
                    btnPositive.setVisibility(View.GONE);
                } else {
                    btnPositive.setText(positiveText);
                }
            }
            if (tvDialogTitle != null) {
                if (TextUtils.isEmpty(title)) {
                    tvDialogTitle.setVisibility(View.GONE);
                } else {
                    tvDialogTitle.setText(title);
                }
            }
            if (tvDialogMessage != null) {
                // For example, a messageTextSize of 15 sets 15dip, while the default 0 skips the
                // call.
                if (messageTextSize > 0) {
                    tvDialogMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, messageTextSize);
                }
                if (TextUtils.isEmpty(message)) {
                    tvDialogMessage.setVisibility(View.GONE);
                } else {
                    tvDialogMessage.setText(message);
                }
            }
            if (btnNegative != null) {
                btnNegative.setOnClickListener(
                        new RecentLoginDialogClickListener(
                                1,
                                CommonAlertDialogBuilder.this,
                                dialog
                        )
                );
            }
            // The positive listener runs the builder's positive callback, if there is one, and
            // then always dismisses the dialog.
            if (btnPositive != null) {
                btnPositive.setOnClickListener(
                        new PositiveButtonClickListener(
                                CommonAlertDialogBuilder.this,
                                dialog
                        )
                );
            }
            dialog.setCancelable(cancelable);
            // Outside touches never cancel, even when the dialog is cancelable. DEFAULT is null,
            // so this call and the next two clear any cancel and dismiss listeners.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(DEFAULT);
            DialogInterface.OnDismissListener onDismiss = null;
            dialog.setOnDismissListener(onDismiss);

            if (!cancelable) {
                dialog.setOnKeyListener(new ConsumeAllKeyListener());
            }

            ImageView imgMeituFamily = dialogLayout.findViewById(R.id.img_meitu_family);
            Space space1 = dialogLayout.findViewById(R.id.talnenix_vip_dialog_space1);
            Space space2 = dialogLayout.findViewById(R.id.talnenix_vip_dialog_space2);
            // The window's gravity and offset change only when the layout has this image view and
            // it is visible.
            if (imgMeituFamily != null && imgMeituFamily.getVisibility() == View.VISIBLE) {
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                dialog.getWindow().setGravity(Gravity.CENTER);
                // shift the window up by 40dp
                Resources resources = TalneNixConfig.INSTANCE.getContext().getApplicationContext().getResources();
                float scale = resources.getDisplayMetrics().density;
                // Converts 40dp to pixels with rounding. At density 3.0, 40 * 3 + 0.5 = 120.5 is
                // cast to 120, so y drops by 120 px and the centred window moves up.
                int marginTop = (int) (40 * scale + 0.5f);
                params.y = params.y - marginTop;
                dialog.getWindow().setAttributes(params);
            }
            dialog.setContentView(dialogLayout);
            return dialog;
        }

        public final CommonAlertDialogBuilder setTitle(final int strResId) {
            if (mContext != null) {
                // The text is resolved at once. With a null context the title keeps its previous
                // value.
                title = (String) mContext.getText(strResId);
            }
            return this;
        }

        public final CommonAlertDialogBuilder setCancelable(final boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public final CommonAlertDialogBuilder setNegativeButton(final int strResId, final DialogInterface.OnClickListener listener) {
            if (mContext != null) {
                negativeText = (String) mContext.getText(strResId);
            }
            // The listener is stored even when the context is null and the button text could not
            // be resolved.
            negativeListener = listener;
            return this;
        }

        public final CommonAlertDialogBuilder setPositiveButton(final int strResId, final DialogInterface.OnClickListener listener) {
            if (mContext != null) {
                positiveText = (String) mContext.getText(strResId);
            }
            positiveListener = listener;
            return this;
        }

    }

    // Constructors
    public CommonAlertDialog(final Context context, final int theme) {
        super(context, theme);
    }

    // Overriding Methods
    @Override
    public void show() {
        // Any exception from the base show is logged and swallowed, so a failed show leaves the
        // dialog hidden instead of crashing the caller.
        try {
            super.show();
        } catch (Exception e) {
            MtssLog.error("CommonAlertDialog", e, e.toString());
        }
    }

    @Override
    public final void dismiss() {
        // Dismiss has the same guard, so a failed dismiss is only logged.
        try {
            super.dismiss();
        } catch (Exception e) {
            MtssLog.error("CommonAlertDialog", e, e.toString());
        }
    }

    // Static Area
    private static final DialogInterface.OnCancelListener DEFAULT = null;
}
