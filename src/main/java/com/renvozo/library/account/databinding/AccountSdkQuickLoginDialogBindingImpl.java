/*
 * Concrete binding for the quick-login dialog, which wraps an included quick-login layout and
 * forwards its single variable to it. mDirtyFlags uses three bits: 1 when the included binding
 * reports a full change, 2 when setLoginViewModel runs, and 4 after invalidateAll. executeBindings
 * reads and clears those bits under the lock, applies the included layout's margins only on bit 4,
 * pushes the view model on bit 2 or 4, and then always runs the included binding's own pass.
 * invalidateAll, hasPendingBindings and setLifecycleOwner also reach down to the included binding,
 * so the two stay in step.
 */
package com.renvozo.library.account.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.renvozo.library.account.BR;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel;
import com.renvozo.library.account.widget.AccountHalfScreenTitleView;

public class AccountSdkQuickLoginDialogBindingImpl extends AccountSdkQuickLoginDialogBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    private final LinearLayout mboundView0;

    static {
        // There are three slots: 0 is the root, 1 the included binding and 2 the title view.
        ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(3);
        sIncludes = includedLayouts;
        // Declares that the root at slot 0 includes account_layout_quick_login, and that its
        // binding goes into slot 1.
        includedLayouts.setIncludes(0, new String[]{"account_layout_quick_login"}, new int[]{1}, new int[]{R.layout.account_layout_quick_login});
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // title_view takes slot 2, after the slot used by the include.
        sparseIntArray.put(R.id.title_view, 2);
    }

    public AccountSdkQuickLoginDialogBindingImpl(DataBindingComponent dataBindingComponent, View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 3, sIncludes, sViewsWithIds));
    }

    /**
     * Only a BR._all notice from the included binding marks bit 1. Any other property id is
     * ignored and reported as not handled.
     */
    private boolean onChangeClyQuickLogin(AccountLayoutQuickLoginBinding accountLayoutQuickLoginBinding, int i2) {
        if (i2 == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        long j;
        synchronized (this) {
            // Reads and resets the flags together, so a change that arrives during the pass sets
            // fresh bits for the next pass.
            j = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Read once, so both branches below use the same instance.
        AccountQuickLoginViewModel accountQuickLoginViewModel = this.mLoginViewModel;
        // Only invalidateAll sets bit 4, so the dimensions are applied on the first pass and after
        // each full invalidation, not on every view model change.
        if ((j & 4) != 0) {
            this.clyQuickLogin.setPlatformMarginBottom(getRoot().getResources().getDimension(R.dimen.account_sdk_10_dp));
            this.clyQuickLogin.setSmsLoginMarginBottom(getRoot().getResources().getDimension(R.dimen.account_sdk_20_dp));
        }
        // The mask 6 covers bits 2 and 4. For example, after setLoginViewModel alone j is 2: 2 & 6
        // is 2, so the model is pushed, while 2 & 4 is 0, so the margins are skipped.
        if ((j & 6) != 0) {
            this.clyQuickLogin.setLoginViewModel(accountQuickLoginViewModel);
        }
        // Runs the included binding's pending work in the same pass, even when j is 0 or only bit
        // 1 is set, neither of which matches the branches above.
        ViewDataBinding.executeBindingsOn(this.clyQuickLogin);
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // The included binding can have pending work of its own while this binding's flags are
        // clear.
        if (this.clyQuickLogin.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so bits 1 and 2 are dropped. Bit 4 still causes the model
            // push through the 6 mask.
            this.mDirtyFlags = 4;
        }
        // Invalidates the included binding as well, so its views are rebound in the same cycle.
        this.clyQuickLogin.invalidateAll();
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int i2, Object obj, int i3) {
        // Local field 0 is the included binding registered by setContainedBinding, and no other
        // field is observed.
        if (i2 != 0) {
            return false;
        }
        return onChangeClyQuickLogin((AccountLayoutQuickLoginBinding) obj, i3);
    }

    @Override // androidx.databinding.ViewDataBinding
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner down, so the included binding uses the same lifecycle owner as this
        // one.
        this.clyQuickLogin.setLifecycleOwner(lifecycleOwner);
    }

    @Override // com.renvozo.library.account.databinding.AccountSdkQuickLoginDialogBinding
    public void setLoginViewModel(AccountQuickLoginViewModel accountQuickLoginViewModel) {
        // Stores the value before marking the bit, so a pass triggered by the bit reads the new
        // value.
        this.mLoginViewModel = accountQuickLoginViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        // Notifies listeners of this binding's loginViewModel property before the rebind is
        // scheduled.
        notifyPropertyChanged(BR.loginViewModel);
        super.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int i2, Object obj) {
        // Any id other than BR.loginViewModel returns false, telling the caller this layout has no
        // such variable.
        if (BR.loginViewModel != i2) {
            return false;
        }
        setLoginViewModel((AccountQuickLoginViewModel) obj);
        return true;
    }

    private AccountSdkQuickLoginDialogBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] objArr) {
        // The 1 is the number of observed local fields: the included binding, at field id 0.
        super(dataBindingComponent, view, 1, (AccountLayoutQuickLoginBinding) objArr[1], (AccountHalfScreenTitleView) objArr[2]);
        this.mDirtyFlags = -1;
        // Registers the included binding as local field 0, which routes its change notices to
        // onFieldChange.
        setContainedBinding(this.clyQuickLogin);
        LinearLayout linearLayout = (LinearLayout) objArr[0];
        this.mboundView0 = linearLayout;
        linearLayout.setTag(null);
        setRootTag(view);
        // Sets bit 4 and invalidates the child, scheduling the first pass that applies the margins
        // and the model.
        invalidateAll();
    }
}
