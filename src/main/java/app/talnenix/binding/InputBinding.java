/*
 * Groups the three views of a text input row: a delete icon, a button label and the edit field;
 * rootView is accepted but not stored.
 */
package app.talnenix.binding;

import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.library.mtsubxml.widget.FontIconView;

public final class InputBinding {
    public final FontIconView iconView;
    public final TextView textView;
    public final EditText inputField;

    public InputBinding(RelativeLayout rootView, FontIconView deleteIcon,
                        TextView buttonText, EditText inputField) {

        this.iconView = deleteIcon;
        this.textView = buttonText;
        this.inputField = inputField;
    }
}
