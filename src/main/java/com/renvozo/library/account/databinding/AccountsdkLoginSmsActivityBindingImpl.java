/*
 * Concrete binding for the SMS login activity layout. A static id-to-index table tells mapBindings
 * where to store each view, and the private constructor casts those slots into the parent's five
 * fields. No variables or observable fields exist. So the dirty-flag cycle of invalidateAll,
 * requestRebind and executeBindings never writes to a view.
 */
package com.renvozo.library.account.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;
import com.renvozo.library.account.widget.AccountSloganView;

public class AccountsdkLoginSmsActivityBindingImpl extends AccountsdkLoginSmsActivityBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    @NonNull
    private final ConstraintLayout mboundView0;
    /**
     * -1L sets every bit, so a new binding reports pending work. Any nonzero value means pending.
     */
    private long mDirtyFlags = -1L;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // Indexes 1 to 5 here plus the root at 0 make up the 6 slots requested below. Adding a
        // view needs a new index, a larger count and a matching cast.
        sparseIntArray.put(R.id.iv_slogan_bg, 1);
        sViewsWithIds.put(R.id.accountsdk_login_top_bar, 2);
        sViewsWithIds.put(R.id.account_slogan_view, 3);
        sViewsWithIds.put(R.id.space, 4);
        sViewsWithIds.put(R.id.fragment_content, 5);
    }

    public AccountsdkLoginSmsActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree under root and returns 6 entries placed through
        // sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private AccountsdkLoginSmsActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots follow the parent's parameter order, not id order. For example,
        // R.id.account_slogan_view maps to 3, so bindings[3] is passed first as the
        // AccountSloganView. The 0 means no observable local fields.
        super(bindingComponent, root, 0, (AccountSloganView) bindings[3], (AccountSdkNewTopBar) bindings[2], (ConstraintLayout) bindings[5], (ImageView) bindings[1], (Space) bindings[4]);
        // Slot 0 holds the root, cast to ConstraintLayout. Its plain tag is cleared next, and
        // setRootTag attaches this binding to it.
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The monitor guards mDirtyFlags against concurrent hasPendingBindings and
            // executeBindings calls.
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
        // Returns true for any id without storing a value.
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so this never requests a rebind.
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        synchronized (this) {
            // Only clears the flag. No view is touched.
            this.mDirtyFlags = 0L;
        }
    }
}
