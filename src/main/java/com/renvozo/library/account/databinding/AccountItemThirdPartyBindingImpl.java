/*
 * Concrete binding for the third-party item layout. It locates the layout's views but binds no
 * variables. The static id table tells mapBindings which array slot receives each view. The
 * constructor passes slots 1 and 2 to the superclass fields and keeps slot 0, the ConstraintLayout
 * root. Dirty flags only record that a rebind is pending, and executeBindings just clears them.
 */
package com.renvozo.library.account.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;

public class AccountItemThirdPartyBindingImpl extends AccountItemThirdPartyBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // These slot numbers index the array that mapBindings returns. Slot 0 is the root, so the
    // array holds 3 entries.
    sViewsWithIds.put(R.id.iv_icon, 1);
    sViewsWithIds.put(R.id.tv_name, 2);
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public AccountItemThirdPartyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The 3 must cover the highest slot number in sViewsWithIds plus one. Adding an id without
    // raising it would overflow the array.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private AccountItemThirdPartyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (android.widget.TextView) bindings[2]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // A single flag stands for everything, because the layout declares no variables and there
        // is nothing finer to track.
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
            // Returns true for every id without storing anything, so a caller cannot tell whether
            // a variable was accepted.
            return true;
    }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    // Clearing the flags under the lock makes hasPendingBindings report false until invalidateAll
    // runs again.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
