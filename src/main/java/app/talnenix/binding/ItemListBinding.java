/*
 * Binds the retain dialog's views by id into four public fields through the static bind method.
 */
package app.talnenix.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.library.mtsubxml.R;

/**
 * Views of the retain dialog (talnenix_vip__dialog_vip_sub_retain_dialog_alert): the message, the
 * image list and the two buttons.
 */
public final class ItemListBinding {
    public final RecyclerView listView;
    public final TextView tvDialogMessage;
    public final TextView btnPositive;
    public final TextView btnNegative;

    /**
     * Arguments are matched by position, not name: listTitle becomes tvDialogMessage,
     * subscriptionHint becomes btnPositive and listNote becomes btnNegative; rootView is not kept.
     */
    public ItemListBinding(RelativeLayout rootView, AppCompatTextView listTitle,
                           AppCompatTextView subscriptionHint, RecyclerView listView, TextView listNote) {

        this.listView = listView;
        this.tvDialogMessage = listTitle;
        this.btnPositive = subscriptionHint;
        this.btnNegative = listNote;
    }

    /**
     * root must be a RelativeLayout or the cast throws. An id absent from it gives a null field,
     * and a view of the wrong type throws ClassCastException.
     */
    public static ItemListBinding bind(View root) {
        return new ItemListBinding((RelativeLayout) root, root.findViewById(R.id.tv_dialog_message),
                root.findViewById(R.id.btn_positive), root.findViewById(R.id.retain_dialog_rv),
                root.findViewById(R.id.btn_negative));
    }
}
