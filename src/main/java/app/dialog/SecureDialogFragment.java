/*
 * DialogFragment whose dialog is a SecureDialog built from the fragment's context and theme, so
 * its listeners are held weakly.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class SecureDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new SecureDialog(requireContext(), getTheme());
    }
}
