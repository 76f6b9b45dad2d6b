/*
 * Binds the email verification-code login layout to its base binding class. A static table gives
 * each identified view a slot in a 13-slot array. The private constructor passes slots 1 to 12 to
 * the base class and keeps slot 0 as the root LinearLayout. The layout has no variables and no
 * observed fields. As a result, invalidateAll, hasPendingBindings and executeBindings only move a
 * single dirty-flag word between 0x1 and 0.
 */
package com.renvozo.library.account.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;

public class AccountsdkLoginEmailVerifyCodeActivityBindingImpl extends AccountsdkLoginEmailVerifyCodeActivityBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is reserved for the root view,
     * so the numbers start at 1 and must stay below the count of 13 passed to mapBindings.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.accountsdk_login_top_bar, 1);
        sViewsWithIds.put(R.id.tv_subtitle, 2);
        sViewsWithIds.put(R.id.tv_content, 3);
        sViewsWithIds.put(R.id.lly_email, 4);
        sViewsWithIds.put(R.id.et_register_email, 5);
        sViewsWithIds.put(R.id.btn_verify_code, 6);
        sViewsWithIds.put(R.id.fly_platform_login, 7);
        sViewsWithIds.put(R.id.fragment_agree_rule_content, 8);
        sViewsWithIds.put(R.id.lly_verify, 9);
        sViewsWithIds.put(R.id.et_login_verify_code, 10);
        sViewsWithIds.put(R.id.btn_login_email, 11);
        sViewsWithIds.put(R.id.btn_resend, 12);
    }
    private final android.widget.LinearLayout mboundView0;

    public AccountsdkLoginEmailVerifyCodeActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The 13 is the array size: the root plus the twelve ids in sViewsWithIds. It has to grow
        // whenever a view is added to that table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private AccountsdkLoginEmailVerifyCodeActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no fields are observed. The casts pick slots by the numbers in sViewsWithIds
        // but follow the base constructor's parameter order, so slot 11 (btn_login_email) is the
        // second argument.
        super(bindingComponent, root, 0
            , (com.renvozo.library.account.widget.AccountSdkNewTopBar) bindings[1]
            , (android.widget.Button) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.Button) bindings[6]
            , (com.renvozo.library.account.widget.AccountSdkClearEditText) bindings[10]
            , (com.renvozo.library.account.widget.AccountSdkClearEditText) bindings[5]
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.FrameLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the dirty flag so the first pass is scheduled even though there is nothing to bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs, because 0x1 is the only flag this layout uses.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            // Reports every variable id as accepted but stores nothing, since the layout declares
            // no variables.
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // With no expressions to evaluate, a pass only clears the flags, which makes
            // hasPendingBindings return false afterwards.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
