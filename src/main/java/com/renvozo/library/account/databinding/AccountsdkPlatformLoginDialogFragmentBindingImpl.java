/*
 * Wires the dialog variant of the platform login layout to its abstract binding through a
 * five-slot array. Slot 0 is the root ConstraintLayout, slot 1 is the included expandable-platform
 * binding, and slots 2 to 4 are the title view, the RecyclerView and the agreement FrameLayout.
 * Dirty state lives in mDirtyFlags under synchronized(this). invalidateAll sets 0x2, a
 * whole-object change in the include sets 0x1, and executeBindings clears both before running the
 * include's pending work.
 */
package com.renvozo.library.account.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.BR;
import com.renvozo.library.account.R;

public class AccountsdkPlatformLoginDialogFragmentBindingImpl extends AccountsdkPlatformLoginDialogFragmentBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // The size 5 covers slots 0 to 4; the include is declared on slot 0, the root, and bound
        // into slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        // included layout bound at index 1
        sIncludes.setIncludes(0,
                new String[]{"account_platform_expandable_fragment"},
                new int[]{1},
                new int[]{R.layout.account_platform_expandable_fragment});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_view, 2);
        sViewsWithIds.put(R.id.recycler_view, 3);
        sViewsWithIds.put(R.id.fragment_agree_rule_content, 4);
    }

    // views
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public AccountsdkPlatformLoginDialogFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings walks root once and returns the filled array that the private constructor
        // consumes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private AccountsdkPlatformLoginDialogFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the base constructor's parameter order, not slot order, so the title
        // view in slot 2 goes last.
        super(bindingComponent, root, 1
                , (com.renvozo.library.account.databinding.AccountPlatformExpandableFragmentBinding) bindings[1]
                , (android.widget.FrameLayout) bindings[4]
                , (androidx.recyclerview.widget.RecyclerView) bindings[3]
                , (com.renvozo.library.account.widget.AccountHalfScreenTitleView) bindings[2]
        );
        // Links the included binding to this one as its container; it must run after super has set
        // clyOtherPlatform.
        setContainedBinding(this.clyOtherPlatform);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks everything pending, so the first pass also reaches the included binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the bit just above the single local-field bit 0x1.
            mDirtyFlags = 0x2L;
        }
        clyOtherPlatform.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The lock covers only the flag read; the child is asked afterward, so a non-zero flag
        // here, such as 0x2 after invalidateAll, returns true before the child is consulted.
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
        // The included binding gets the same owner, so it observes the same lifecycle as this
        // binding.
        clyOtherPlatform.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Any local field id other than 0 returns false, which tells the caller no rebind is
        // needed.
        switch (localFieldId) {
            case 0:
                return onChangeClyOtherPlatform((com.renvozo.library.account.databinding.AccountPlatformExpandableFragmentBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeClyOtherPlatform(com.renvozo.library.account.databinding.AccountPlatformExpandableFragmentBinding ClyOtherPlatform, int fieldId) {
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
            mDirtyFlags = 0;
        }
        // The included binding's pending bindings run within this same pass.
        ViewDataBinding.executeBindingsOn(clyOtherPlatform);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
