/*
 * Concrete binding for the SSO screen layout. A static id-to-index table drives mapBindings, which
 * fills an array that the private constructor casts into the parent's seven fields. The layout
 * binds no variables or observable fields. So invalidateAll and executeBindings only set and clear
 * a dirty flag.
 */
package com.renvozo.library.account.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;
import com.renvozo.library.account.widget.AccountHalfScreenTitleView;

public class AccountsdkLoginScreenSsoFragmentBindingImpl extends AccountsdkLoginScreenSsoFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    @NonNull
    private final LinearLayout mboundView0;
    /**
     * Starts at -1L with every bit set, so a new binding reports pending work. Any nonzero value
     * means pending.
     */
    private long mDirtyFlags = -1L;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // Indexes 1 to 7 here plus the root at 0 give the 8 slots requested below. A new view
        // needs a new index, a larger count and a cast in the constructor.
        sparseIntArray.put(R.id.accountsdk_topbar, 1);
        sViewsWithIds.put(R.id.iv_login_pic, 2);
        sViewsWithIds.put(R.id.tv_login_name, 3);
        sViewsWithIds.put(R.id.tv_sso_title, 4);
        sViewsWithIds.put(R.id.btn_login_sso, 5);
        sViewsWithIds.put(R.id.tv_login_switch, 6);
        sViewsWithIds.put(R.id.fragment_agree_rule_content, 7);
    }

    public AccountsdkLoginScreenSsoFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings scans the tree under root and returns 8 entries placed by id through
        // sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private AccountsdkLoginScreenSsoFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered to match the parent's parameters. For example, R.id.btn_login_sso
        // maps to 5, so bindings[5] becomes the Button btnLoginSso, the second argument. The 0
        // means no observable local fields.
        super(bindingComponent, root, 0, (AccountHalfScreenTitleView) bindings[1], (Button) bindings[5], (FrameLayout) bindings[7], (ImageView) bindings[2], (TextView) bindings[3], (TextView) bindings[6], (TextView) bindings[4]);
        // The root in slot 0 is a LinearLayout here. A layout whose root had another type would
        // fail this cast.
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Set under the same monitor that hasPendingBindings and executeBindings use.
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any variable id and keeps nothing.
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change ever causes a rebind.
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        synchronized (this) {
            // Clears the flag without writing to any view.
            this.mDirtyFlags = 0L;
        }
    }
}
