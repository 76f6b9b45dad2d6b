/*
 * Fills the email registration binding from a nine-slot array. The root ConstraintLayout is slot
 * 0, and the eight views with ids are slots 1 to 8. There are no includes and no observed fields,
 * so mDirtyFlags only records whether invalidateAll has run. executeBindings just zeroes it,
 * because no view properties are computed from data.
 */
package com.renvozo.library.account.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;

public class AccountsdkRegisterEmailActivityBindingImpl extends AccountsdkRegisterEmailActivityBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // With no included layouts, mapBindings needs only the id table.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The slots follow the id order listed here, not the field order; for example
        // btn_register_email is slot 6 and btn_login is slot 7.
        sViewsWithIds.put(R.id.accountsdk_login_top_bar, 1);
        sViewsWithIds.put(R.id.et_register_email, 2);
        sViewsWithIds.put(R.id.cly_password, 3);
        sViewsWithIds.put(R.id.et_register_email_password, 4);
        sViewsWithIds.put(R.id.iv_register_email_password, 5);
        sViewsWithIds.put(R.id.btn_register_email, 6);
        sViewsWithIds.put(R.id.btn_login, 7);
        sViewsWithIds.put(R.id.fragment_agree_rule_content, 8);
    }

    // views
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public AccountsdkRegisterEmailActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 9 is one more than the highest slot, 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private AccountsdkRegisterEmailActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 says no local fields are observed, so onFieldChange is never given an id to
        // handle.
        super(bindingComponent, root, 0
                , (com.renvozo.library.account.widget.AccountSdkNewTopBar) bindings[1]
                , (android.widget.TextView) bindings[7]
                , (android.widget.Button) bindings[6]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
                , (com.renvozo.library.account.widget.AccountSdkClearEditText) bindings[2]
                , (com.renvozo.library.account.widget.AccountSdkClearEditText) bindings[4]
                , (android.widget.FrameLayout) bindings[8]
                , (android.widget.CheckBox) bindings[5]
        );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // With no local fields, bit 0 is free and serves as the invalidate-all bit.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // After invalidateAll this is 0x1 and the method returns true until executeBindings
            // runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so every change report returns false.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Clearing the flag is the whole pass, and afterward hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
