/*
 * Binds the quick-login screen and passes work down to the included layout's binding. Slot 0 holds
 * the root ConstraintLayout, the include's binding takes slot 1, and the other views take slots 2
 * to 5 of a 6-slot array. A dirty word drives executeBindings: 0x4 (full invalidation) pushes two
 * dimension resources into the child, 0x2 (new view model) or 0x4 passes the model down, and 0x1
 * is set when the child reports a whole change. invalidateAll, hasPendingBindings,
 * setLifecycleOwner and executeBindings also act on the child binding.
 */
package com.renvozo.library.account.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.renvozo.library.account.BR;
import com.renvozo.library.account.R;

public class AccountsdkLoginQuickActivityBindingImpl extends AccountsdkLoginQuickActivityBinding {

    /**
     * IncludedLayouts(6) is sized to the whole bindings array. The include is registered under
     * root index 0, with binding slot 1 and layout account_layout_quick_login.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0,
            new String[] {"account_layout_quick_login"},
            new int[] {1},
            new int[] {R.layout.account_layout_quick_login});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_slogan_bg, 2);
        sViewsWithIds.put(R.id.accountsdk_login_top_bar, 3);
        sViewsWithIds.put(R.id.account_slogan_view, 4);
        sViewsWithIds.put(R.id.space, 5);
    }
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public AccountsdkLoginQuickActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The 6 slots are the root, the include, and the four mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private AccountsdkLoginQuickActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 counts one observed local field, the included binding, which onFieldChange
        // receives as local id 0.
        super(bindingComponent, root, 1
            , (com.renvozo.library.account.widget.AccountSloganView) bindings[4]
            , (com.renvozo.library.account.widget.AccountSdkNewTopBar) bindings[3]
            , (com.renvozo.library.account.databinding.AccountLayoutQuickLoginBinding) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.Space) bindings[5]
            );
        // Links the included binding to this one as its container before invalidateAll, which
        // already acts on the child.
        setContainedBinding(this.clyQuickLogin);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 also passes the 0x6 test in executeBindings, so a full pass both sets the
                // margins and passes the view model down.
                mDirtyFlags = 0x4L;
        }
        // The child is invalidated too, so it runs its own pass with the values pushed into it
        // below.
        clyQuickLogin.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending if either this binding or the child still has work to do.
        if (clyQuickLogin.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only BR.loginViewModel is recognised, and any other id returns false. The cast throws a
        // ClassCastException if variable is not an AccountQuickLoginViewModel; null passes.
        if (BR.loginViewModel == variableId) {
            setLoginViewModel((com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLoginViewModel(com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel LoginViewModel) {
        this.mLoginViewModel = LoginViewModel;
        synchronized(this) {
            // ORs in 0x2 so an earlier full-invalidation bit is kept. For example, 0x4 before the
            // first pass becomes 0x6.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.loginViewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner owner) {
        super.setLifecycleOwner(owner);
        // Passes the same owner on to the included binding, so both bindings use one owner.
        clyQuickLogin.setLifecycleOwner(owner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local id 0 is the included binding, the only observed field declared by the 1 in the
        // constructor.
        switch (localFieldId) {
            case 0 :
                return onChangeClyQuickLogin((com.renvozo.library.account.databinding.AccountLayoutQuickLoginBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeClyQuickLogin(com.renvozo.library.account.databinding.AccountLayoutQuickLoginBinding ClyQuickLogin, int fieldId) {
        // Only a whole-object change (BR._all) sets 0x1 and is reported as handled. Any other
        // fieldId returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means bits set by setters during the pass are
            // kept for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel loginViewModel = mLoginViewModel;
        // Dimensions are read only on full invalidation. For example, dirty 0x2 alone skips them
        // because 0x2 & 0x4 is 0.
        if ((dirtyFlags & 0x4L) != 0) {
                this.clyQuickLogin.setPlatformMarginBottom(getRoot().getResources().getDimension(R.dimen.account_quick_login_platform_margin_bottom));
                this.clyQuickLogin.setSmsLoginMarginBottom(getRoot().getResources().getDimension(R.dimen.account_quick_login_sms_login_margin_bottom));
        }
        // 0x6 matches a new model (0x2) or full invalidation (0x4). A lone 0x1 from the child
        // matches neither, so the model is not passed down.
        if ((dirtyFlags & 0x6L) != 0) {
                clyQuickLogin.setLoginViewModel(loginViewModel);
        }
        // Runs the child's pending bindings now, so it reflects the values just set.
        androidx.databinding.ViewDataBinding.executeBindingsOn(clyQuickLogin);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
