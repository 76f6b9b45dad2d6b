/*
 * Concrete binding for the recent-login screen layout, which has no bound variables or
 * expressions, so its only work is finding views and keeping a single dirty bit. The public
 * constructor has ViewDataBinding.mapBindings walk the inflated tree into an eight-slot array,
 * placing each view that has an id by sViewsWithIds. The private constructor then hands those
 * slots to the abstract class by index. A binding pass only clears mDirtyFlags, and invalidateAll
 * sets the bit again and asks for a rebind.
 */
package com.renvozo.library.account.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.widget.AccountHalfScreenTitleView;

public class AccountSdkLoginScreenRecentFragmentBindingImpl extends AccountSdkLoginScreenRecentFragmentBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    private final LinearLayout mboundView0;

    static {
        // Maps each view id to its slot in the mapBindings array. Slot 0 is the root LinearLayout,
        // so the ids fill slots 1 to 7, and these slots must match the casts in the private
        // constructor.
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.title_view, 1);
        sViewsWithIds.put(R.id.recycler_view, 2);
        sViewsWithIds.put(R.id.cly_bottom, 3);
        sViewsWithIds.put(R.id.tv_clear_history, 4);
        sViewsWithIds.put(R.id.center_line, 5);
        sViewsWithIds.put(R.id.tv_login_other, 6);
        sViewsWithIds.put(R.id.fragment_agree_rule_content, 7);
    }

    public AccountSdkLoginScreenRecentFragmentBindingImpl(DataBindingComponent dataBindingComponent, View view) {
        // The size 8 is the root plus the seven views with ids. sIncludes is null because the
        // layout includes no other binding layout.
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 8, sIncludes, sViewsWithIds));
    }

    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        // With nothing to bind, a pass only resets the flags, so hasPendingBindings reports false
        // afterward.
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Returns true from construction until the first executeBindings, and again after each
            // invalidateAll.
            if (this.mDirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // One bit is enough because there are no variables to track separately.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int i2, Object obj, int i3) {
        // No observable fields exist, so no change is ever reported as handled.
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int i2, Object obj) {
        // Reports true for every variable id and stores nothing.
        return true;
    }

    private AccountSdkLoginScreenRecentFragmentBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] objArr) {
        // The slots follow sViewsWithIds: 5 center_line, 3 cly_bottom, 7
        // fragment_agree_rule_content, 2 recycler_view, 1 title_view, 4 tv_clear_history, 6
        // tv_login_other. The 0 is the local field count.
        super(dataBindingComponent, view, 0, (View) objArr[5], (ConstraintLayout) objArr[3], (FrameLayout) objArr[7], (RecyclerView) objArr[2], (AccountHalfScreenTitleView) objArr[1], (TextView) objArr[4], (TextView) objArr[6]);
        // Sets all bits until invalidateAll below narrows the value to 1.
        this.mDirtyFlags = -1;
        LinearLayout linearLayout = (LinearLayout) objArr[0];
        this.mboundView0 = linearLayout;
        // Clears the root's tag, which mapBindings has already read.
        linearLayout.setTag(null);
        // Stores this binding on the root view, so a later bind on the same view can find it.
        setRootTag(view);
        invalidateAll();
    }
}
