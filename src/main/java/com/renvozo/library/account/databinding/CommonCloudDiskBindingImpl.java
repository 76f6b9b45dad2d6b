/*
 * Sets top and bottom margins on a cloud-disk screen's icons and texts from two nullable Boolean
 * variables, smallScreen and quicklogin. Each setter stores its value, sets one bit in mDirtyFlags
 * under a lock and requests a rebind. executeBindings then takes and clears those bits, recomputes
 * only the margins whose inputs changed, and passes them to AccountBindingAdapter. Bit 0x4 marks a
 * full refresh; invalidateAll sets it from the constructor so the first pass applies every margin.
 * The constructor looks up each view once from a nine-slot bindings array and hands them to the
 * superclass.
 */
package com.renvozo.library.account.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.BR;
import com.renvozo.library.account.R;
import com.renvozo.library.account.util.AccountBindingAdapter;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;

public class CommonCloudDiskBindingImpl extends CommonCloudDiskBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to their slots in the bindings array. Slots 0 to 4 are not listed here;
        // they are the views whose tags the constructor clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.account_sdk_new_top_bar, 5);
        sViewsWithIds.put(R.id.iv_cloud_disk, 6);
        sViewsWithIds.put(R.id.tv_sub_title, 7);
        sViewsWithIds.put(R.id.iv_transport, 8);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public CommonCloudDiskBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the size of the bindings array, one slot per view, matching indices 0 to 8 as read
        // in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private CommonCloudDiskBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable fields this binding tracks, which is why onFieldChange
        // has nothing to handle. The casts follow the slot numbers; for example, slot 3 goes to
        // the first ImageView parameter and slot 2 to the third.
        super(bindingComponent, root, 0
            , (AccountSdkNewTopBar) bindings[5]
            , (ImageView) bindings[3]
            , (ImageView) bindings[6]
            , (ImageView) bindings[2]
            , (ImageView) bindings[8]
            , (TextView) bindings[4]
            , (TextView) bindings[7]
            , (TextView) bindings[1]
            );
        // Clears the tags on the views whose margins are bound and on the root layout, after
        // mapBindings has already filled their slots.
        this.ivAppIcon.setTag(null);
        this.ivCucc.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvActivity.setTag(null);
        this.tvTitle.setTag(null);
        // Attaches this binding to the root view so it can be found from that view later.
        setRootTag(root);
        // Sets the full-refresh bit so the first executeBindings applies every margin, even though
        // no variable has been set yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces rather than ORs, which also drops the all-ones starting value. Bit 0x4
                // alone already makes the 0x7 and 0x5 checks in executeBindings pass.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining bit, including the full-refresh bit 0x4, means margins still need to
            // be applied.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a variable by its BR id and returns false for ids this layout does not declare. A
     * value that is not a Boolean fails the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.smallScreen == variableId) {
            setSmallScreen((java.lang.Boolean) variable);
        }
        else if (BR.quicklogin == variableId) {
            setQuicklogin((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSmallScreen(@Nullable java.lang.Boolean SmallScreen) {
        // Stores the value before marking bit 0x1 so the rebind reads the new value. Null is
        // accepted and later unboxes to false.
        this.mSmallScreen = SmallScreen;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.smallScreen);
        super.requestRebind();
    }
    @Override
    public void setQuicklogin(@Nullable java.lang.Boolean Quicklogin) {
        // Same sequence as setSmallScreen but with bit 0x2. On its own, this bit only causes the
        // tvActivity margins to be recomputed.
        this.mQuicklogin = Quicklogin;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.quicklogin);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (count 0 in the constructor), so there is never a
        // field change to react to.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the pending bits under the same lock the setters use. A variable set
        // during this pass therefore marks a fresh rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean smallScreen = mSmallScreen;
        java.lang.Boolean quicklogin = mQuicklogin;
        float ivAppIconMarginTop = 0;
        float ivCuccMarginTop = 0;
        float tvTitleMarginTop = 0;
        float tvActivityMarginTop = 0;
        float tvActivityMarginBottom = 0;
        float quickloginMarginBottom = 0;
        float quickloginMarginTop = 0;
        boolean smallScreenBoolean = false;

        // Bits 0x1, 0x2 or 0x4 mean some margin depends on a changed input. smallScreen is unboxed
        // even when only quicklogin changed, because the tvActivity margins depend on both.
        if ((dirtyFlags & 0x7L) != 0) {
                // read ViewDataBinding.safeUnbox(smallScreen)
                smallScreenBoolean = ViewDataBinding.safeUnbox(smallScreen);
            if ((dirtyFlags & 0x5L) != 0) {
                if(smallScreenBoolean) {
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x8L;
                }
            }
            // 0x4000 and 0x10000 (together 0x14000) are set only when smallScreen is true, since
            // only then do the tvActivity margins come from quicklogin. Otherwise 0xa000 is set,
            // and quicklogin is never read.
            if ((dirtyFlags & 0x7L) != 0) {
                if(smallScreenBoolean) {
                        dirtyFlags |= 0x14000L;
                }
                else {
                        dirtyFlags |= 0xa000L;
                }
            }
            // Runs on a smallScreen change or a full refresh. Small screens get smaller top
            // margins: ivCucc and ivAppIcon take account_sdk_16_dp instead of account_sdk_24_dp,
            // and tvTitle takes account_sdk_24_dp instead of account_sdk_32_dp.
            if ((dirtyFlags & 0x5L) != 0) {
                // read smallScreen ? @dimen/account_sdk_16_dp : @dimen/account_sdk_24_dp
                ivCuccMarginTop = this.ivCucc.getResources().getDimension(smallScreenBoolean ? R.dimen.account_sdk_16_dp : R.dimen.account_sdk_24_dp);
                // read smallScreen ? @dimen/account_sdk_24_dp : @dimen/account_sdk_32_dp
                tvTitleMarginTop = smallScreenBoolean ? this.tvTitle.getResources().getDimension(R.dimen.account_sdk_24_dp) : this.tvTitle.getResources().getDimension(R.dimen.account_sdk_32_dp);
                // read smallScreen ? @dimen/account_sdk_16_dp : @dimen/account_sdk_24_dp
                ivAppIconMarginTop = this.ivAppIcon.getResources().getDimension(smallScreenBoolean ? R.dimen.account_sdk_16_dp : R.dimen.account_sdk_24_dp);
            }
        }
        // Entered only in a pass where smallScreen is true. A null quicklogin unboxes to false,
        // giving 0 for both margins.
        if ((dirtyFlags & 0x14000L) != 0) {
                // read ViewDataBinding.safeUnbox(quicklogin)
                boolean safeUnboxQuicklogin = ViewDataBinding.safeUnbox(quicklogin);
            if((dirtyFlags & 0x4000L) != 0) {
                if(safeUnboxQuicklogin) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if((dirtyFlags & 0x10000L) != 0) {
                if(safeUnboxQuicklogin) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
                // read quicklogin ? @dimen/account_sdk_8_dp : 0
                quickloginMarginBottom = ((dirtyFlags & 0x4000L) != 0 && safeUnboxQuicklogin) ? this.tvActivity.getResources().getDimension(R.dimen.account_sdk_8_dp) : 0;
                // read quicklogin ? @dimen/account_sdk_24_dp : 0
                quickloginMarginTop = ((dirtyFlags & 0x10000L) != 0 && safeUnboxQuicklogin) ? this.tvActivity.getResources().getDimension(R.dimen.account_sdk_24_dp) : 0;
        }
        // Worked cases: smallScreen false gives top account_sdk_32_dp and bottom account_sdk_12_dp
        // whatever quicklogin is. smallScreen true with quicklogin true gives top
        // account_sdk_24_dp and bottom account_sdk_8_dp. smallScreen true with quicklogin false
        // gives 0 and 0.
        if ((dirtyFlags & 0x7L) != 0) {
            // read smallScreen ? quicklogin margin : @dimen/account_sdk_12_dp
            tvActivityMarginBottom = smallScreenBoolean ? quickloginMarginBottom : this.tvActivity.getResources().getDimension(R.dimen.account_sdk_12_dp);
            // read smallScreen ? quicklogin margin : @dimen/account_sdk_32_dp
            tvActivityMarginTop = smallScreenBoolean ? quickloginMarginTop : this.tvActivity.getResources().getDimension(R.dimen.account_sdk_32_dp);
        }
        // Mirrors the 0x5 computation above. When only quicklogin changed, these three values were
        // never computed and are still 0, so they must not be written.
        if ((dirtyFlags & 0x5L) != 0) {
            AccountBindingAdapter.setMarginTop(this.ivAppIcon, ivAppIconMarginTop);
            AccountBindingAdapter.setMarginTop(this.ivCucc, ivCuccMarginTop);
            AccountBindingAdapter.setMarginTop(this.tvTitle, tvTitleMarginTop);
        }
        // tvActivity is refreshed on any change because its margins depend on both variables.
        if ((dirtyFlags & 0x7L) != 0) {
            AccountBindingAdapter.setMarginTop(this.tvActivity, tvActivityMarginTop);
            AccountBindingAdapter.setMarginBottom(this.tvActivity, tvActivityMarginBottom);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): smallScreen
        flag 1 (0x2L): quicklogin
        flag 2 (0x4L): null
    flag mapping end*/
}
