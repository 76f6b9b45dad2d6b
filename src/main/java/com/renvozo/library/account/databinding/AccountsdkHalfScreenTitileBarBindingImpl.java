/*
 * Concrete binding for the half-screen title bar, which can span several root views. Its
 * constructors take a View array, mapBindings walks all of those roots into a five-slot array, and
 * setRootTag tags each root. The views at slots 2 to 4 are found by id through sViewsWithIds,
 * while the toolbar and subtitle at slots 0 and 1 have no entry there and get their tags cleared
 * after mapping. There are no variables, so the flag only tracks whether a pass is still pending.
 */
package com.renvozo.library.account.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;
import com.renvozo.library.account.widget.AutoSizeTextView;

public class AccountsdkHalfScreenTitileBarBindingImpl extends AccountsdkHalfScreenTitileBarBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // Slots 0 and 1 are left out of this table, so the ids here start at 2.
        sparseIntArray.put(R.id.iv_left, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.iv_right, 4);
    }

    public AccountsdkHalfScreenTitileBarBindingImpl(DataBindingComponent dataBindingComponent, View[] viewArr) {
        // The five slots hold the toolbar, the subtitle and the three views with ids. No layouts
        // are included.
        this(dataBindingComponent, viewArr, ViewDataBinding.mapBindings(dataBindingComponent, viewArr, 5, sIncludes, sViewsWithIds));
    }

    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        // A pass only clears the flag, since no expressions are bound.
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Returns true until the first executeBindings, and after each invalidateAll.
            if (this.mDirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // One bit is enough when there are no variables.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int i2, Object obj, int i3) {
        // Nothing is observed, so no change is ever reported as handled.
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int i2, Object obj) {
        // Returns true for every id without keeping the value.
        return true;
    }

    private AccountsdkHalfScreenTitileBarBindingImpl(DataBindingComponent dataBindingComponent, View[] viewArr, Object[] objArr) {
        // viewArr[0] becomes the binding's root. Slot 1 feeds subtitleView and slot 3 feeds
        // tvTitle, so the argument order differs from the table's id order.
        super(dataBindingComponent, viewArr[0], 0, (ConstraintLayout) objArr[0], (ImageButton) objArr[2], (ImageView) objArr[4], (TextView) objArr[1], (AutoSizeTextView) objArr[3]);
        // Sets all bits until invalidateAll below sets the value to 1.
        this.mDirtyFlags = -1;
        // The toolbar and subtitle have no id entry and were located by their tags, which are
        // cleared now that mapping is done.
        this.clyToolBar.setTag(null);
        this.subtitleView.setTag(null);
        // Tags every root in the array with this binding, not only viewArr[0].
        setRootTag(viewArr);
        invalidateAll();
    }
}
