/*
 * Base fragment for the account screens that hides the keyboard on pause and reopens it on resume,
 * forwards toasts to the host activity, and supplies an application-scoped ViewModel factory.
 * hideKeyboard records in mShowKeyboard whether it closed the keyboard. showKeyboard then reopens
 * it 100 ms later through FragmentViewRunnable, but only when that flag is set, and clears the
 * flag. Both act on the view returned by getCurrentFocus, which is null in this class, so the
 * pause/resume pairing acts only in subclasses that return an input field.
 */
package com.renvozo.library.account.fragment;

import android.app.Activity;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.screen.fragment.OnFragmentTransaction;
import com.renvozo.library.account.util.AccountSdkKeyboardManager;

import app.AppContextHolder;

public class AccountSdkBaseFragment extends Fragment implements HasDefaultViewModelProviderFactory {
    /**
     * Holds the time in milliseconds of the latest isProcessing call, shared by every fragment;
     * starting at 0 makes the first call return false.
     */
    private static long isProcessing = 0L;
    protected boolean mShowKeyboard = false;

    public static void forceShowKeyboard(AccountSdkBaseFragment accountSdkBaseFragment, EditText editText) {
        AccountSdkKeyboardManager.forceOpenKeyboard(accountSdkBaseFragment.getActivity(), editText);
    }

    // Returns whether the previous call happened less than the given interval ago.
    public static synchronized boolean isProcessing(long j10) {
        // With an interval of 500 and calls at 1000, 1300 and 1700, the results are false, true,
        // true, because the stamp moves on every call, including those that return true.
        boolean z11 = System.currentTimeMillis() - isProcessing < j10;
        isProcessing = System.currentTimeMillis();
        return z11;
    }

    public void finishActivity() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public EditText getCurrentFocus() {
        return null;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().getApplication());
    }

    public OnFragmentTransaction getFragmentTransaction() {
        FragmentActivity activity = getActivity();
        if (activity instanceof OnFragmentTransaction) {
            return (OnFragmentTransaction) activity;
        }
        return null;
    }

    public void hideKeyboard(EditText editText) {
        if (editText != null) {
            FragmentActivity activity = getActivity();
            // Closes only when no reopen is pending; a true result arms the reopen in
            // showKeyboard.
            if (!this.mShowKeyboard) {
                this.mShowKeyboard = AccountSdkKeyboardManager.forceCloseKeyboard(activity, editText);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard(getCurrentFocus());
    }

    @Override
    public void onResume() {
        super.onResume();
        showKeyboard(getCurrentFocus());
    }

    public int pageTag() {
        return -1;
    }

    public void showKeyboard(EditText editText) {
        if (editText != null && this.mShowKeyboard) {
            editText.postDelayed(new FragmentViewRunnable(this, editText, 0), 100);
        }
        // Cleared even when nothing is posted, so each hide arms at most one reopen.
        this.mShowKeyboard = false;
    }

    public void showNoNetwork() {
        toastOnUIThread(R.string.accountsdk_error_network);
    }

    public void toastOnUIThread(int i11, int i12) {
        toastOnUIThread(AppContextHolder.instance.getString(i11), i12);
    }

    public void toastOnUIThread(int i11) {
        toastOnUIThread(i11, 0);
    }

    public void toastOnUIThread(String str) {
        toastOnUIThread(str, 0);
    }

    public void toastOnUIThread(String str, int i11) {
        FragmentActivity activity = getActivity();
        // The toast is dropped when the host is not a BaseAccountSdkActivity or the fragment is
        // detached.
        if (activity instanceof BaseAccountSdkActivity) {
            ((BaseAccountSdkActivity) activity).toastOnUIThread(str, i11);
        }
    }
}
