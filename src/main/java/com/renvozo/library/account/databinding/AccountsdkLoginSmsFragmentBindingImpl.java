/*
 * Concrete binding for the SMS login fragment layout. A two-entry id table drives mapBindings, and
 * the private constructor casts the filled slots into the parent's two fields. No variables or
 * observable fields are bound. So invalidateAll and executeBindings only set and clear a dirty
 * flag.
 */
package com.renvozo.library.account.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;
import com.renvozo.library.account.widget.AccountHalfScreenTitleView;

public class AccountsdkLoginSmsFragmentBindingImpl extends AccountsdkLoginSmsFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    @NonNull
    private final ScrollView mboundView0;
    /**
     * -1L has every bit set, so a new binding reports pending work. Any nonzero value means
     * pending.
     */
    private long mDirtyFlags = -1L;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // Indexes 1 and 2 plus the root at 0 make up the 3 slots requested below.
        sparseIntArray.put(R.id.title_view, 1);
        sViewsWithIds.put(R.id.fragment_content, 2);
    }

    public AccountsdkLoginSmsFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree under root and fills 3 entries by id through sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private AccountsdkLoginSmsFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order here is the parent's, not the ids'. For example, title_view maps to 1, yet
        // bindings[2] (fragmentContent) is passed first and bindings[1] second. The 0 means no
        // observable fields.
        super(bindingComponent, root, 0, (FrameLayout) bindings[2], (AccountHalfScreenTitleView) bindings[1]);
        // The root is a ScrollView here. Its plain tag is cleared before setRootTag attaches this
        // binding to it.
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Same lock as hasPendingBindings and executeBindings.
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
        // Any variable id is accepted and nothing is kept.
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no change triggers a rebind.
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
