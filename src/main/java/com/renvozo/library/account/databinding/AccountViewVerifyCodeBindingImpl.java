/*
 * Concrete binding for the verify-code layout, which has no variables or expressions, so it only
 * locates views and keeps one dirty bit. The public constructor asks ViewDataBinding.mapBindings
 * for an eleven-slot array, placing each view that has an id by sViewsWithIds. The private
 * constructor passes those slots to the abstract class by index. Binding passes clear the flag,
 * invalidateAll sets it and requests a rebind, and hasPendingBindings reads it.
 */
package com.renvozo.library.account.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;

public class AccountViewVerifyCodeBindingImpl extends AccountViewVerifyCodeBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    private final ConstraintLayout mboundView0;

    static {
        // Slot 0 is the root ConstraintLayout, so the ids fill slots 1 to 10, and these slots must
        // match the casts in the private constructor.
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.et_input_code, 1);
        sViewsWithIds.put(R.id.tv_verify_code_1, 2);
        sViewsWithIds.put(R.id.tv_verify_code_2, 3);
        sViewsWithIds.put(R.id.tv_verify_code_3, 4);
        sViewsWithIds.put(R.id.tv_verify_code_4, 5);
        sViewsWithIds.put(R.id.view_divide_1, 6);
        sViewsWithIds.put(R.id.view_divide_2, 7);
        sViewsWithIds.put(R.id.view_divide_3, 8);
        sViewsWithIds.put(R.id.view_divide_4, 9);
        sViewsWithIds.put(R.id.cursor_line, 10);
    }

    public AccountViewVerifyCodeBindingImpl(DataBindingComponent dataBindingComponent, View view) {
        // The 11 is the root plus ten views with ids. There are no includes, so sIncludes is null.
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 11, sIncludes, sViewsWithIds));
    }

    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        // Only clears the flag, since there is nothing to bind.
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Returns true from construction until the first pass, and after each invalidateAll.
            if (this.mDirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // A single bit is enough, as no variable needs its own.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int i2, Object obj, int i3) {
        // There are no observable fields, so nothing is ever reported as changed.
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int i2, Object obj) {
        // Reports true for any variable id and stores nothing.
        return true;
    }

    private AccountViewVerifyCodeBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] objArr) {
        // Slot 10 (cursor_line) comes first because cursorLine is the constructor's first view.
        // Slots 1 to 9 follow in order.
        super(dataBindingComponent, view, 0, (View) objArr[10], (EditText) objArr[1], (TextView) objArr[2], (TextView) objArr[3], (TextView) objArr[4], (TextView) objArr[5], (View) objArr[6], (View) objArr[7], (View) objArr[8], (View) objArr[9]);
        // Sets all bits until invalidateAll narrows the value to 1.
        this.mDirtyFlags = -1;
        ConstraintLayout constraintLayout = (ConstraintLayout) objArr[0];
        this.mboundView0 = constraintLayout;
        // Clears the root's tag, which mapBindings has already read.
        constraintLayout.setTag(null);
        // Ties this binding to the root, so bind on the same view can return it.
        setRootTag(view);
        invalidateAll();
    }
}
