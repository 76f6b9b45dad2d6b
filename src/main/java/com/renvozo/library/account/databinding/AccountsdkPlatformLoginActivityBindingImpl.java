/*
 * Builds the binding for the platform login screen, whose root ConstraintLayout holds five views
 * with ids and one included expandable-platform layout. The public constructor has mapBindings
 * fill a seven-slot array from the inflated tree, and the private constructor passes those slots
 * to the base-class fields. One long, mDirtyFlags, is read and written only under
 * synchronized(this). Bit 0 is set when the included binding reports a change, and bit 1 is set by
 * invalidateAll. executeBindings clears the flags and forwards the pass to the included binding,
 * because it sets nothing on this layout's own views.
 */
package com.renvozo.library.account.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.BR;
import com.renvozo.library.account.R;

public class AccountsdkPlatformLoginActivityBindingImpl extends AccountsdkPlatformLoginActivityBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is the root, slot 1 is the include attached under the root, and slots 2 to 6 are
        // the views listed below.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        // included layout bound at index 1
        sIncludes.setIncludes(0,
                new String[]{"account_platform_expandable_fragment"},
                new int[]{1},
                new int[]{R.layout.account_platform_expandable_fragment});
        // Each entry maps a view id to its slot, so the view with R.id.recycler_view lands in
        // bindings[5] and is cast to RecyclerView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_slogan_bg, 2);
        sViewsWithIds.put(R.id.accountsdk_login_top_bar, 3);
        sViewsWithIds.put(R.id.account_slogan_view, 4);
        sViewsWithIds.put(R.id.recycler_view, 5);
        sViewsWithIds.put(R.id.fragment_agree_rule_content, 6);
    }

    // views
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public AccountsdkPlatformLoginActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The 7 matches the IncludedLayouts size, and the highest slot is 6, so every index fits
        // the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private AccountsdkPlatformLoginActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count, and the included binding is local field 0, the id that
        // onFieldChange switches on.
        super(bindingComponent, root, 1
                , (com.renvozo.library.account.widget.AccountSloganView) bindings[4]
                , (com.renvozo.library.account.widget.AccountSdkNewTopBar) bindings[3]
                , (com.renvozo.library.account.databinding.AccountPlatformExpandableFragmentBinding) bindings[1]
                , (android.widget.FrameLayout) bindings[6]
                , (android.widget.ImageView) bindings[2]
                , (androidx.recyclerview.widget.RecyclerView) bindings[5]
        );
        setContainedBinding(this.clyOtherPlatform);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The mDirtyFlags initializer already ran before this body, so this call replaces its
        // all-ones value with 0x2.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        // The child is invalidated outside this binding's lock.
        clyOtherPlatform.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (clyOtherPlatform.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        clyOtherPlatform.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeClyOtherPlatform((com.renvozo.library.account.databinding.AccountPlatformExpandableFragmentBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeClyOtherPlatform(com.renvozo.library.account.databinding.AccountPlatformExpandableFragmentBinding ClyOtherPlatform, int fieldId) {
        // Only a whole-object change (BR._all) sets bit 0 and returns true to ask for a rebind;
        // every other field id is ignored.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Zeroing before the child runs means a change that arrives during the child's pass
            // sets a bit again and stays pending.
            mDirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(clyOtherPlatform);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
