/*
 * Builds a themed confirmation dialog with an optional title, an optional message, a single
 * positive button and a close icon. The builder takes strings directly rather than resource ids,
 * plus a compact flag that picks one of two layouts. create inflates that layout through the given
 * theme, fills or hides each view, attaches click listeners that receive the builder and the
 * dialog, and returns a BackgroundMaskWrapperDialog. As in the alert dialog, the outer class logs
 * and swallows exceptions from show and dismiss.
 */
package com.renvozo.library.mtsubxml.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renvozo.library.account.activity.bind.ClickDispatchListener;
import com.renvozo.library.account.activity.bind.GenericClickListener;
import com.renvozo.library.account.activity.help.HelpDialogClickListener;
import com.renvozo.library.mtsubxml.R;

import app.dialog.LifecycleSecureDialog;
import app.logging.MtssLog;

public class ConfirmDialog extends LifecycleSecureDialog {

    // Inner Classes
    public static final class ConfirmDialogBuilder {
        public final Context mContext;
        public String title;
        public String message;
        /**
         * Message size in dip. A value of 0 or below keeps the layout's size.
         */
        public int messageTextSize = 0;
        public String positiveText;
        public DialogInterface.OnClickListener positiveListener;
        public boolean cancelable = true;
        /**
         * True by default, which selects the alert3 layout. False selects alert4.
         */
        public boolean compact = true;

        public ConfirmDialogBuilder(final Context context) {
            mContext = context;
        }

        public final ConfirmDialogBuilder setCancelable(final boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public final ConfirmDialogBuilder setTitle(final String title) {
            this.title = title;
            return this;
        }

        public final ConfirmDialogBuilder setCompact(final boolean compact) {
            this.compact = compact;
            return this;
        }

        public final ConfirmDialogBuilder setMessage(final String message) {
            this.message = message;
            return this;
        }

        public final ConfirmDialogBuilder setMessageTextSize(final int messageTextSize) {
            this.messageTextSize = messageTextSize;
            return this;
        }

        /**
         * Text and listener are set together. A null or empty text hides the positive button.
         */
        public final ConfirmDialogBuilder setPositiveListener(final String text, final DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        /**
         * The theme styles only the inflated content. The dialog window uses the fixed dialog
         * style.
         */
        public final BackgroundMaskWrapperDialog create(final int theme) {
            BackgroundMaskWrapperDialog dialog = new BackgroundMaskWrapperDialog(
                    ConfirmDialogBuilder.this,
                    mContext,
                    R.style.talnenix_ModularVip__Dialog
            );
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Context contextForDialog = new ContextThemeWrapper(mContext, theme);
            // Inflating through the cloned inflater makes the layout's theme attributes resolve
            // against the given theme.
            inflater = inflater.cloneInContext(contextForDialog);
            View dialogLayout;

            if (compact) {
                dialogLayout = inflater.inflate(R.layout.talnenix_vip__common_dialog_alert3, null);
            } else {
                dialogLayout = inflater.inflate(R.layout.talnenix_vip__common_dialog_alert4, null);
            }


            TextView btnPositive = dialogLayout.findViewById(R.id.btn_positive);
            TextView btnNegative = dialogLayout.findViewById(R.id.btn_negative);
            TextView tvDialogTitle = dialogLayout.findViewById(R.id.tv_dialog_title);
            FontIconView btnClose = dialogLayout.findViewById(R.id.btn_close);
            TextView tvDialogMessage = dialogLayout.findViewById(R.id.tv_dialog_message);
            if (btnNegative != null) {
                if (TextUtils.isEmpty(null)) {
                    btnNegative.setVisibility(View.GONE);
                } else {
                    btnNegative.setText(null);
                }
            }
            // Each lookup may be null, which lets a layout omit a view. Empty strings hide views
            // with GONE.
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
                // For example, 14 gives 14dip, while the default 0 leaves the size alone.
                if (messageTextSize > 0) {
                    tvDialogMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, messageTextSize);
                }
                if (TextUtils.isEmpty(message)) {
                    tvDialogMessage.setVisibility(View.GONE);
                } else {
                    tvDialogMessage.setText(message);
                }
            }
            // Negative clicks go to ClickDispatchListener with the builder and the dialog.
            // Positive clicks go to GenericClickListener with 1, the builder and the dialog.
            if (btnNegative != null) {
                btnNegative.setOnClickListener(
                        new ClickDispatchListener(ConfirmDialogBuilder.this, dialog)
                );
            }
            if (btnPositive != null) {
                btnPositive.setOnClickListener(
                        new GenericClickListener(
                                1,
                                ConfirmDialogBuilder.this,
                                dialog
                        )
                );
            }
            dialog.setCancelable(cancelable);
            // Outside touches never cancel. DEFAULT is null, so the cancel and dismiss listeners
            // are cleared.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(DEFAULT);
            DialogInterface.OnDismissListener onDismiss = null;
            dialog.setOnDismissListener(onDismiss);

            // A dialog that is not cancelable swallows every key, BACK included, through
            // ConsumeAllKeyListener.
            if (!cancelable) {
                dialog.setOnKeyListener(new ConsumeAllKeyListener());
            }
            // The close icon is used without a null check, so both layouts must contain it. Its
            // listener receives the dialog and 2.
            btnClose.setOnClickListener(
                    new HelpDialogClickListener(
                            dialog,
                            2
                    )
            );
            // The content is set only after every view is filled and every listener is attached,
            // and the filled dialog is returned unshown.
            dialog.setContentView(dialogLayout);
            return dialog;
        }
    }

    // Constructors
    public ConfirmDialog(final Context context, final int theme) {
        super(context, theme);
    }

    // Overriding Methods
    @Override
    public void show() {
        // Exceptions from the base show are logged and swallowed, leaving the dialog unshown
        // rather than crashing the caller.
        try {
            super.show();
        } catch (Exception e) {
            MtssLog.error("CommonAlertDialog", e, e.toString());
        }
    }

    @Override
    public final void dismiss() {
        // Dismiss failures are likewise only logged.
        try {
            super.dismiss();
        } catch (Exception e) {
            MtssLog.error("CommonAlertDialog", e, e.toString());
        }
    }

    // Static Area
    private static final DialogInterface.OnCancelListener DEFAULT = null;
}
