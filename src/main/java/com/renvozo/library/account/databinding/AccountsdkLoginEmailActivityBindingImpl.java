/*
 * Realizes the email activity binding by collecting the layout's views into a thirteen-slot array
 * at construction. Slot 0 holds the root ConstraintLayout and slots 1 to 12 come from the id
 * table. The constructor passes those slots to the base class, tags the root and calls
 * invalidateAll to mark the binding dirty and schedule a rebind. executeBindings only clears the
 * dirty flag, because no variable or expression is bound.
 */
package com.renvozo.library.account.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.renvozo.library.account.R;

public class AccountsdkLoginEmailActivityBindingImpl extends AccountsdkLoginEmailActivityBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Twelve ids take slots 1 to 12 in order; together with the root in slot 0 that gives the
        // array size of 13.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_slogan_bg, 1);
        sViewsWithIds.put(R.id.accountsdk_login_top_bar, 2);
        sViewsWithIds.put(R.id.account_slogan_view, 3);
        sViewsWithIds.put(R.id.et_login_email, 4);
        sViewsWithIds.put(R.id.et_login_email_password, 5);
        sViewsWithIds.put(R.id.iv_login_email_password, 6);
        sViewsWithIds.put(R.id.btn_login_email, 7);
        sViewsWithIds.put(R.id.btn_register, 8);
        sViewsWithIds.put(R.id.center_line, 9);
        sViewsWithIds.put(R.id.btn_forget, 10);
        sViewsWithIds.put(R.id.fly_platform_login, 11);
        sViewsWithIds.put(R.id.fragment_agree_rule_content, 12);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public AccountsdkLoginEmailActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private AccountsdkLoginEmailActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts are ordered by the base constructor, not by slot. For example, btnForget is the
        // third argument but comes from slot 10, and ivSloganBg is last but comes from slot 1.
        super(bindingComponent, root, 0
            , (com.renvozo.library.account.widget.AccountSloganView) bindings[3]
            , (com.renvozo.library.account.widget.AccountSdkNewTopBar) bindings[2]
            , (android.widget.TextView) bindings[10]
            , (android.widget.Button) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.view.View) bindings[9]
            , (com.renvozo.library.account.widget.AccountSdkClearEditText) bindings[4]
            , (com.renvozo.library.account.widget.AccountSdkClearEditText) bindings[5]
            , (android.widget.FrameLayout) bindings[11]
            , (android.widget.FrameLayout) bindings[12]
            , (android.widget.CheckBox) bindings[6]
            , (android.widget.ImageView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's plain tag after mapBindings has read it.
        this.mboundView0.setTag(null);
        // Attaches this binding to the root view so DataBindingUtil.getBinding finds it.
        setRootTag(root);
        // Runs after all fields are set because it schedules executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // A single set bit is enough, since hasPendingBindings checks only for non-zero.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Reports every id as set without storing it; nothing in executeBindings reads
            // variables.
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole rebind, so hasPendingBindings returns false until the
            // next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
