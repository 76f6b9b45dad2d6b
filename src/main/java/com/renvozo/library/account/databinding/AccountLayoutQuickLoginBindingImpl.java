/*
 * Concrete binding for the quick-login layout. Setters record values and OR a bit into
 * mDirtyFlags: 0x1 for the SMS margin, 0x2 for the view model, 0x4 for the platform margin, and
 * 0x8 for a full invalidate. executeBindings takes and clears those bits under the lock. It then
 * updates only the views whose mask intersects them: margins go through AccountBindingAdapter, and
 * text comes from the view model. Views without expressions are placed in the array by the id
 * table.
 */
package com.renvozo.library.account.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.BR;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel;

import androidx.databinding.adapters.TextViewBindingAdapter;

public class AccountLayoutQuickLoginBindingImpl extends AccountLayoutQuickLoginBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Slots 5 and 6 hold the two views that have no binding expression. Slots 1 to 4 go to the
    // bound views, and slot 0 to the root.
    sViewsWithIds.put(R.id.btn_login_quick, 5);
    sViewsWithIds.put(R.id.fragment_agree_rule_content, 6);
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public AccountLayoutQuickLoginBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The 7 is the highest slot, 6, plus one.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private AccountLayoutQuickLoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.Button) bindings[5]
        , (android.widget.Button) bindings[3]
        , (android.widget.FrameLayout) bindings[4]
        , (android.widget.FrameLayout) bindings[6]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[1]
        );
    // Only the views with expressions are listed here; btnLoginQuick and the agree-rule container
    // are not.
    this.btnLoginWithSms.setTag(null);
    this.flyPlatformLogin.setTag(null);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.tvLoginOperator.setTag(null);
    this.tvLoginQuickNumber.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Setting only the invalidate-all bit works because every mask in executeBindings includes
        // 0x8. A full invalidate therefore reapplies all three updates.
        mDirtyFlags = 0x8L;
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
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
        // For the margin ids the variable must be a non-null Float, because the cast unboxes it.
        // The view model id accepts null.
        if (BR.smsLoginMarginBottom == variableId) {
            setSmsLoginMarginBottom((float) variable);
        }
        else if (BR.loginViewModel == variableId) {
            setLoginViewModel((com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel) variable);
        }
        else if (BR.platformMarginBottom == variableId) {
            setPlatformMarginBottom((float) variable);
        }
        else {
            variableSet = false;
        }
    return variableSet;
  }

  @Override
  public void setSmsLoginMarginBottom(float smsLoginMarginBottom) {
    this.mSmsLoginMarginBottom = smsLoginMarginBottom;
    synchronized(this) {
      // The bit is ORed in, so earlier pending changes survive until the next executeBindings.
      mDirtyFlags |= 0x1L;
    }
    // Listeners registered for this property hear about the change before the rebind runs.
    notifyPropertyChanged(BR.smsLoginMarginBottom);
    super.requestRebind();
  }

  @Override
  public void setLoginViewModel(@Nullable AccountQuickLoginViewModel loginViewModel) {
    this.mLoginViewModel = loginViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.loginViewModel);
    super.requestRebind();
  }

  @Override
  public void setPlatformMarginBottom(float platformMarginBottom) {
    this.mPlatformMarginBottom = platformMarginBottom;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.platformMarginBottom);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    // The flags are copied and cleared inside the lock, so a setter that runs mid-bind sets a
    // fresh bit and causes a later rebind instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    float smsLoginMarginBottom = mSmsLoginMarginBottom;
    com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel loginViewModel = mLoginViewModel;
    float platformMarginBottom = mPlatformMarginBottom;

        // 0x9 combines the SMS-margin bit with invalidate-all. For example, if only the view model
        // changed, the flags are 0x2. Then 0x2 & 0x9 = 0 skips this margin, 0x2 & 0xa = 2 updates
        // the texts, and 0x2 & 0xc = 0 skips the platform margin.
        long dirtyFlagsForVariable = dirtyFlags & 0x9L;
    // get loginViewModel.operatorServiceText
    java.lang.String operatorServiceTextLoginViewModel = null;
    // get loginViewModel.quickLoginNumber
    java.lang.String quickLoginNumberLoginViewModel = null;

    if ((dirtyFlags & 0xaL) != 0) {

        // With a null view model both strings stay null, and the text views are cleared.
        if (loginViewModel != null) {
            // read loginViewModel.operatorServiceText
            operatorServiceTextLoginViewModel = loginViewModel.getOperatorServiceText();
            // read loginViewModel.quickLoginNumber
            quickLoginNumberLoginViewModel = loginViewModel.getQuickLoginNumber();
        }
    }

    if (dirtyFlagsForVariable != 0) {
            com.renvozo.library.account.util.AccountBindingAdapter.setMarginBottom(this.btnLoginWithSms, smsLoginMarginBottom);
    }

        // 0xc combines the platform-margin bit with invalidate-all.
        dirtyFlagsForVariable = dirtyFlags & 0xcL;

    if (dirtyFlagsForVariable != 0) {
            com.renvozo.library.account.util.AccountBindingAdapter.setMarginBottom(this.flyPlatformLogin, platformMarginBottom);
    }
    // The same 0xa mask as the read above means the texts are written only when freshly read
    // values, or nulls, are available.
    if ((dirtyFlags & 0xaL) != 0) {
            TextViewBindingAdapter.setText(this.tvLoginOperator, operatorServiceTextLoginViewModel);
            TextViewBindingAdapter.setText(this.tvLoginQuickNumber, quickLoginNumberLoginViewModel);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
        flag 0 (0x1L): smsLoginMarginBottom
        flag 1 (0x2L): loginViewModel
        flag 2 (0x4L): platformMarginBottom
        flag 3 (0x8L): invalidate all
    flag mapping end*/
}
