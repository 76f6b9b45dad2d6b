/*
 * Concrete binding for the logo layout. There is no id table, so the constructor takes the image
 * from slot 0 and the title from slot 1 of the array that mapBindings fills from the root views.
 * No variables are bound. The dirty flag only marks a pending rebind, and executeBindings clears
 * it.
 */
package com.renvozo.library.account.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class AccountLayoutLogoBindingImpl extends AccountLayoutLogoBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = null;
  }

  // The layout has a merge root, so it is bound from several root views.
  public AccountLayoutLogoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] root) {
    // The array needs 2 slots, one for each view read in the constructor below.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private AccountLayoutLogoBindingImpl(DataBindingComponent bindingComponent, View[] root, Object[] bindings) {
    // root[0] becomes the binding's root for the superclass, while setRootTag below tags every
    // root in the array.
    super(bindingComponent, root[0], 0
        , (com.renvozo.library.account.widget.AutoSizeTextView) bindings[1]
        , (android.widget.ImageView) bindings[0]
        );
    // Both tags are cleared once mapBindings has located the views, so the views carry no lookup
    // tag afterwards.
    this.accountsdkLoginTopTitle.setTag(null);
    this.ivLogo.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The layout has no variables, so one flag covers a full rebind.
        mDirtyFlags = 0x1L;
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
  public boolean setVariable(int variableId, @Nullable Object variable)  {
            // Accepts any id without storing a value.
            return true;
    }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
