/*
 * Wires the phone login layout to its base binding. A static id table puts twelve views in slots 1
 * to 12 of a 13-slot array, and slot 0 holds the root ConstraintLayout. The constructor casts each
 * slot to the view type the base constructor expects. The layout has no variables or observed
 * fields, so the only state is a dirty-flag word that invalidateAll sets and executeBindings
 * clears.
 */
package com.renvozo.library.account.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;

public class AccountsdkLoginPhoneActivityBindingImpl extends AccountsdkLoginPhoneActivityBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers follow layout order, for example iv_slogan_bg in slot 1 and
     * fragment_agree_rule_content in slot 12. The constructor arguments below reorder them.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_slogan_bg, 1);
        sViewsWithIds.put(R.id.accountsdk_login_top_bar, 2);
        sViewsWithIds.put(R.id.account_slogan_view, 3);
        sViewsWithIds.put(R.id.cly_content, 4);
        sViewsWithIds.put(R.id.ail_phone_num, 5);
        sViewsWithIds.put(R.id.tv_login_phone_areacode, 6);
        sViewsWithIds.put(R.id.et_login_phone_num, 7);
        sViewsWithIds.put(R.id.et_login_phone_password, 8);
        sViewsWithIds.put(R.id.iv_login_Phone_password, 9);
        sViewsWithIds.put(R.id.btn_login, 10);
        sViewsWithIds.put(R.id.fly_platform_login, 11);
        sViewsWithIds.put(R.id.fragment_agree_rule_content, 12);
    }
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public AccountsdkLoginPhoneActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 13 covers the root plus the twelve mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private AccountsdkLoginPhoneActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 (account_slogan_view) comes first and slot 1 (iv_slogan_bg) eleventh, matching
        // the base parameter order. If a slot's view had a different type, the cast would throw a
        // ClassCastException during construction.
        super(bindingComponent, root, 0
            , (com.renvozo.library.account.widget.AccountSloganView) bindings[3]
            , (com.renvozo.library.account.widget.AccountSdkNewTopBar) bindings[2]
            , (com.renvozo.library.account.widget.AccountInputLayout) bindings[5]
            , (android.widget.Button) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (com.renvozo.library.account.widget.AccountSdkClearEditText) bindings[7]
            , (com.renvozo.library.account.widget.AccountSdkClearEditText) bindings[8]
            , (android.widget.FrameLayout) bindings[11]
            , (android.widget.FrameLayout) bindings[12]
            , (android.widget.CheckBox) bindings[9]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[6]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Forces one initial pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true only until executeBindings has run since the last invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            // Any variable id is reported as set, but nothing is kept.
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // There is nothing to evaluate, so the pass only marks the binding clean.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
