/*
 * Concrete binding for the recent-login layout. A static table gives each view id a slot index,
 * the library fills an array of views using that table, and the private constructor passes the
 * slots to the parent's fields. No variables or observable fields exist here. So the cycle of
 * invalidateAll, requestRebind and executeBindings only sets and clears a flag and never writes to
 * a view.
 */
package com.renvozo.library.account.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;
import com.renvozo.library.account.widget.AccountMaxHeightRecyclerView;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;
import com.renvozo.library.account.widget.AutoSizeTextView;

public class AccountsdkLoginRecentActivityBindingImpl extends AccountsdkLoginRecentActivityBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    @NonNull
    private final ConstraintLayout mboundView0;
    /**
     * -1L has every bit set, so a new instance reports pending bindings at once. Any nonzero value
     * counts as pending.
     */
    private long mDirtyFlags = -1L;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // Indexes 1 to 12 here plus the root at 0 make up the 13 slots requested from mapBindings.
        // Adding a view needs a new index, a larger count and a matching cast in the constructor.
        sparseIntArray.put(R.id.iv_slogan_bg, 1);
        sViewsWithIds.put(R.id.accountsdk_login_top_bar, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.tv_sub_title, 4);
        sViewsWithIds.put(R.id.cly_content, 5);
        sViewsWithIds.put(R.id.recycler_view, 6);
        sViewsWithIds.put(R.id.recent_mask, 7);
        sViewsWithIds.put(R.id.fragment_agree_rule_content, 8);
        sViewsWithIds.put(R.id.cly_bottom, 9);
        sViewsWithIds.put(R.id.tv_clear_history, 10);
        sViewsWithIds.put(R.id.center_line, 11);
        sViewsWithIds.put(R.id.tv_login_other, 12);
    }

    public AccountsdkLoginRecentActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree under root and returns 13 entries, placed by id through
        // sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private AccountsdkLoginRecentActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are read out of id order to match the parent constructor's parameters. For
        // example, R.id.tv_title maps to 3, so bindings[3] becomes the AutoSizeTextView tvTitle,
        // while bindings[2] becomes the top bar. The 0 tells the base there are no observable
        // local fields.
        super(bindingComponent, root, 0, (AccountSdkNewTopBar) bindings[2], (View) bindings[11], (ConstraintLayout) bindings[9], (ConstraintLayout) bindings[5], (FrameLayout) bindings[8], (ImageView) bindings[1], (View) bindings[7], (AccountMaxHeightRecyclerView) bindings[6], (TextView) bindings[10], (TextView) bindings[12], (TextView) bindings[4], (AutoSizeTextView) bindings[3]);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the root view's plain tag. setRootTag then attaches this binding to the root, so
        // a later bind on the same view can find it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The monitor guards mDirtyFlags, which hasPendingBindings and executeBindings also
            // touch under the same lock.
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
        // Accepts any variable id and returns true without storing anything.
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldCount is 0, so nothing is observed and a change notice never triggers a
        // rebind.
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        synchronized (this) {
            // Only clears the dirty flag. No view is written, so hasPendingBindings turns false
            // afterwards.
            this.mDirtyFlags = 0L;
        }
    }
}
