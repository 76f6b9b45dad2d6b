/*
 * Binds the SMS login layout to smallScreen and to the included common_cloud_disk layout, using
 * ten slots. The constructor fills the slots through mapBindings, stores the views in the base
 * class, links the child binding, and starts a full pass. Setters and child changes only set bits
 * in mDirtyFlags and request a rebind: 0x1 for a child change, 0x2 for smallScreen, 0x4 for
 * everything. executeBindings later consumes those bits, sets two bottom margins, and drives the
 * child's pass.
 */
package com.renvozo.library.account.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.renvozo.library.account.BR;
import com.renvozo.library.account.R;
import com.renvozo.library.account.util.AccountBindingAdapter;

public class ActivityAccountCloudDiskSmsLoginBindingImpl extends ActivityAccountCloudDiskSmsLoginBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The include sits under slot 0 and its binding goes to slot 3 of the ten-slot array.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(0,
            new String[] {"common_cloud_disk"},
            new int[] {3},
            new int[] {R.layout.common_cloud_disk});
        // These six views are located by id into slots 4 to 9. Slots 1 and 2 come from layout
        // tags, which the constructor clears afterwards.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_slogan_bg, 4);
        sViewsWithIds.put(R.id.et_login_phone_num, 5);
        sViewsWithIds.put(R.id.cly_verify_code, 6);
        sViewsWithIds.put(R.id.et_login_phone_password, 7);
        sViewsWithIds.put(R.id.btn_login_get_sms, 8);
        sViewsWithIds.put(R.id.btn_login_quick, 9);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public ActivityAccountCloudDiskSmsLoginBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityAccountCloudDiskSmsLoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 1 reserves local field 0 for the included binding, and onFieldChange matches
        // that with its single case.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[8]
            , (android.widget.Button) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (com.renvozo.library.account.databinding.CommonCloudDiskBinding) bindings[3]
            , (com.renvozo.library.account.widget.AccountSdkClearEditText) bindings[5]
            , (android.widget.EditText) bindings[7]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[1]
            );
        // Links the included binding to this one as its container.
        setContainedBinding(this.commonCloudDisk);
        this.fragmentAgreeRuleContent.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvService.setTag(null);
        setRootTag(root);
        // Called after all fields are assigned; it sets mDirtyFlags to 0x4 so the first pass
        // computes everything.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Earlier bits are overwritten, because 0x4 alone triggers the full margin work.
                // The child is also invalidated so both layouts rebind.
                mDirtyFlags = 0x4L;
        }
        commonCloudDisk.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The binding counts as pending if it has any bit of its own or the child still has
            // work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (commonCloudDisk.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.smallScreen == variableId) {
            setSmallScreen((java.lang.Boolean) variable);
        }
        else {
            // An unknown variable id returns false and nothing changes. A null smallScreen is
            // accepted.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSmallScreen(@Nullable java.lang.Boolean SmallScreen) {
        this.mSmallScreen = SmallScreen;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.smallScreen);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner so the included layout observes with the same lifecycle.
        commonCloudDisk.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeCommonCloudDisk((com.renvozo.library.account.databinding.CommonCloudDiskBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCommonCloudDisk(com.renvozo.library.account.databinding.CommonCloudDiskBinding CommonCloudDisk, int fieldId) {
        // Only BR._all from the child sets bit 0x1. Narrower field ids are ignored.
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
        // Snapshot and reset under the lock, so a setter called during the pass flags a new pass
        // instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean smallScreen = mSmallScreen;
        float tvServiceAndroidDimenAccountSdk14DpTvServiceAndroidDimenAccountSdk2Dp = 0;
        float fragmentAgreeRuleContentAndroidDimenAccountSdk14DpFragmentAgreeRuleContentAndroidDimenAccountSdk26Dp = 0;

        // The margins are recomputed only for bit 0x2 or 0x4. A child-only change (0x1) goes
        // straight to the child's pass.
        if ((dirtyFlags & 0x6L) != 0) {
            // read smallScreen
            boolean booleanSafeUnboxSmallScreen = ViewDataBinding.safeUnbox(smallScreen);
            if((dirtyFlags & 0x6L) != 0) {
                if(booleanSafeUnboxSmallScreen) {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x8L;
                }
            }
            // small screen ? @dimen/account_sdk_14_dp : @dimen/account_sdk_26_dp
            fragmentAgreeRuleContentAndroidDimenAccountSdk14DpFragmentAgreeRuleContentAndroidDimenAccountSdk26Dp = fragmentAgreeRuleContent.getResources().getDimension(booleanSafeUnboxSmallScreen ? R.dimen.account_sdk_14_dp : R.dimen.account_sdk_26_dp);
            // small screen ? @dimen/account_sdk_2_dp : @dimen/account_sdk_14_dp
            tvServiceAndroidDimenAccountSdk14DpTvServiceAndroidDimenAccountSdk2Dp = tvService.getResources().getDimension(booleanSafeUnboxSmallScreen ? R.dimen.account_sdk_2_dp : R.dimen.account_sdk_14_dp);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // Worked case: if smallScreen is true, the bottom margins become account_sdk_14_dp for
            // the agree-rule frame and account_sdk_2_dp for tvService. If it is false or null,
            // they become account_sdk_26_dp and account_sdk_14_dp, in pixels from getDimension.
            AccountBindingAdapter.setMarginBottom(this.fragmentAgreeRuleContent, fragmentAgreeRuleContentAndroidDimenAccountSdk14DpFragmentAgreeRuleContentAndroidDimenAccountSdk26Dp);
            AccountBindingAdapter.setMarginBottom(this.tvService, tvServiceAndroidDimenAccountSdk14DpTvServiceAndroidDimenAccountSdk2Dp);
        }
        // Runs every time, so the included layout's bindings are executed after this binding's.
        ViewDataBinding.executeBindingsOn(commonCloudDisk);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
