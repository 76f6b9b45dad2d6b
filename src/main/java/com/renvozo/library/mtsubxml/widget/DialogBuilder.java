package com.renvozo.library.mtsubxml.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.renvozo.library.mtsubxml.R;

import java.lang.ref.WeakReference;

import app.dialog.LifecycleSecureDialog;
import app.logging.MtssLog;

/**
 * The pay windows' result dialog: a head image (a url, else a drawable), a title, a message, one
 * button and an optional close button. The builder holds the activity weakly.
 */
public class DialogBuilder extends LifecycleSecureDialog {

    public static final class DialogBuilderImpl {
        public final WeakReference<FragmentActivity> activityRef;
        public String title;
        public String message;
        public int messageTextSize = 0;
        public int imageRes = 0;
        public String imageUrl;
        public boolean showCloseButton = false;
        public boolean cancelable = true;
        public String positiveText;
        public DialogInterface.OnClickListener positiveClickListener;

        public DialogBuilderImpl(final WeakReference<FragmentActivity> activityRef) {
            this.activityRef = activityRef;
        }

        public final void setPositiveButton(final int strResId, final DialogInterface.OnClickListener listener) {
            FragmentActivity activity = activityRef.get();
            if (activity != null) {
                positiveText = activity.getString(strResId);
            }
            positiveClickListener = listener;
        }

        /** Null when the activity is gone; the theme styles the content, as the other dialogs do. */
        @androidx.annotation.Nullable
        public final WeakMaskDialog create(final int theme) {
            FragmentActivity activity = activityRef.get();
            if (activity == null) {
                return null;
            }
            WeakMaskDialog dialog = new WeakMaskDialog(activity, R.style.talnenix_ModularVip__Dialog);
            LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(activity, theme));
            View layout = inflater.inflate(R.layout.talnenix_vip__common_dialog_image, null);
            ImageView image = layout.findViewById(R.id.iv_dialog_image);
            if (!TextUtils.isEmpty(imageUrl)) {
                Glide.with(activity).load(imageUrl).into(image);
            } else if (imageRes != 0) {
                image.setImageResource(imageRes);
            } else {
                image.setVisibility(View.GONE);
            }
            setText(layout.findViewById(R.id.tv_dialog_title), title);
            TextView messageView = layout.findViewById(R.id.tv_dialog_message);
            if (messageTextSize > 0) {
                messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, messageTextSize);
            }
            setText(messageView, message);
            TextView positive = layout.findViewById(R.id.btn_positive);
            setText(positive, positiveText);
            // The listener hears BUTTON_POSITIVE; the dialog closes either way.
            positive.setOnClickListener(v -> {
                if (positiveClickListener != null) {
                    positiveClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
                dialog.dismiss();
            });
            View close = layout.findViewById(R.id.btn_close);
            close.setVisibility(showCloseButton ? View.VISIBLE : View.GONE);
            close.setOnClickListener(v -> dialog.dismiss());
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(layout);
            return dialog;
        }

        private static void setText(final TextView view, final String text) {
            if (TextUtils.isEmpty(text)) {
                view.setVisibility(View.GONE);
            } else {
                view.setText(text);
            }
        }
    }

    public DialogBuilder(final Context context, final int theme) {
        super(context, theme);
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            MtssLog.error("DialogBuilder", e, e.toString());
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            MtssLog.error("DialogBuilder", e, e.toString());
        }
    }
}
