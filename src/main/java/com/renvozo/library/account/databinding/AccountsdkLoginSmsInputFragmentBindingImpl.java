/*
 * Concrete binding for the SMS login input layout. It maps the layout's views into slots and
 * records which of its five variables changed as bits in a dirty mask. During executeBindings it
 * recomputes visibility, bottom margins and constraint anchors for the password row, the password
 * text, the third-party frame, the agreement frame and the inner container. Each setter stores its
 * value, ORs its bit under the object lock, notifies observers and requests a rebind.
 * executeBindings then takes and clears the mask under the same lock and applies only the writes
 * whose inputs are dirty. The constructor ends with invalidateAll, so the first pass writes every
 * bound attribute.
 */
package com.renvozo.library.account.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.BR;
import com.renvozo.library.account.R;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.util.AccountBindingAdapter;

public class AccountsdkLoginSmsInputFragmentBindingImpl extends AccountsdkLoginSmsInputFragmentBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 6–13 of the bindings array. Slots 0–5 hold the root, the inner
     * container and the views with bound attributes, which are found through their binding tags;
     * the constructor later clears those tags.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.et_login_phone, 6);
        sViewsWithIds.put(R.id.tv_login_areacode, 7);
        sViewsWithIds.put(R.id.btn_login_get_sms, 8);
        sViewsWithIds.put(R.id.btn_skip_bind, 9);
        sViewsWithIds.put(R.id.btn_login_by_password, 10);
        sViewsWithIds.put(R.id.tv_phone_unavailable1, 11);
        sViewsWithIds.put(R.id.iv_arrow, 12);
        sViewsWithIds.put(R.id.tv_phone_unavailable, 13);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Inner container in slot 1. executeBindings sets its bottom margin and both bottom
     * constraints from sceneType, login, passwordLoginEnable and showThirdPartyLogin.
     */
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    // dirty flags
    private long mDirtyFlags = -1L;

    public AccountsdkLoginSmsInputFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 14 is the slot array size, covering indices 0 through 13 as used by sViewsWithIds and
        // the private constructor.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private AccountsdkLoginSmsInputFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // _localFieldCount is 0 because no observable fields are tracked, and onFieldChange
        // accordingly returns false.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[10]
            , (android.widget.Button) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (com.renvozo.library.account.widget.AccountSdkClearEditText) bindings[6]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.ImageView) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[11]
            );
        this.flyPlatformLogin.setTag(null);
        this.fragmentAgreeRuleContent.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.rlyPasswordLogin.setTag(null);
        this.tvLoginByPassword.setTag(null);
        // Tags the root with this binding so the binding can be recovered from that view later.
        setRootTag(root);
        // Marks everything dirty so the first pass also applies the defaults of variables never
        // set: false for the booleans and null for sceneType.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is the all bit. It is part of every mask executeBindings tests (0x2d, 0x32,
                // 0x22, 0x2c, 0x28, 0x30), for example 0x2d & 0x20 = 0x20, so every block runs.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while a setter or invalidateAll has marked work that executeBindings has not
            // yet taken.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Dispatches on the BR id. An id this layout does not declare returns false so the caller
        // knows the variable was not accepted. A null passed for a boolean variable fails on
        // unboxing, and a value of the wrong type fails the cast.
        boolean variableSet = true;
        if (BR.china == variableId) {
            setChina((boolean) variable);
        }
        else if (BR.sceneType == variableId) {
            setSceneType((com.renvozo.library.account.common.enums.SceneType) variable);
        }
        else if (BR.passwordLoginEnable == variableId) {
            setPasswordLoginEnable((boolean) variable);
        }
        else if (BR.login == variableId) {
            setLogin((boolean) variable);
        }
        else if (BR.showThirdPartyLogin == variableId) {
            setShowThirdPartyLogin((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setChina(boolean Value) {
        // The field is written before the dirty bit is set, so the pass that consumes the bit
        // reads the new value. Bit layout: 0x1 china, 0x2 sceneType, 0x4 passwordLoginEnable, 0x8
        // login, 0x10 showThirdPartyLogin, 0x20 all.
        this.mChina = Value;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.china);
        super.requestRebind();
    }
    @Override
    public void setSceneType(com.renvozo.library.account.common.enums.SceneType Value) {
        this.mSceneType = Value;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.sceneType);
        super.requestRebind();
    }
    @Override
    public void setPasswordLoginEnable(boolean Value) {
        this.mPasswordLoginEnable = Value;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.passwordLoginEnable);
        super.requestRebind();
    }
    @Override
    public void setLogin(boolean Value) {
        this.mLogin = Value;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.login);
        super.requestRebind();
    }
    @Override
    public void setShowThirdPartyLogin(boolean Value) {
        this.mShowThirdPartyLogin = Value;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.showThirdPartyLogin);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so this path never triggers a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The mask is taken and zeroed atomically. A setter that runs during this pass therefore
        // sets its bit again and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean china = mChina;
        SceneType sceneType = mSceneType;
        boolean passwordLoginEnable = mPasswordLoginEnable;
        boolean login = mLogin;
        boolean showThirdPartyLogin = mShowThirdPartyLogin;

        boolean notChina = false;
        // Mask 0x2d covers china, passwordLoginEnable, login and all. Bits 0x40 and above are set
        // only on this local copy, to record which branch a condition took, and later blocks test
        // some of them.
        if ((dirtyFlags & 0x2dL) != 0) {
            if ((dirtyFlags & 0x2dL) != 0) {
                if (china) {
                        dirtyFlags |= 0x80000000L;
                }
                else {
                        dirtyFlags |= 0x40000000L;
                }
            }
            notChina = !china;
            if ((dirtyFlags & 0x2dL) != 0) {
                if (notChina) {
                        dirtyFlags |= 0x800000000L;
                }
                else {
                        dirtyFlags |= 0x400000000L;
                }
            }
        }

        float mboundView1MarginBottom = 0;
        boolean sceneTypeNotHalfScreen = false;
        int mboundView1ConstraintBottomToBottomOf = 0;
        float tvLoginByPasswordMarginBottom = 0;
        float rlyPasswordLoginMarginBottom = 0;
        float flyPlatformLoginMarginBottom = 0;
        // Scene-type block. For HALF_SCREEN the password row and password text get an
        // account_sdk_32_dp bottom margin and the third-party frame gets account_sdk_14_dp. Any
        // other value, including null, gives 14 dp to the first two and
        // account_third_party_margin_bottom to the frame.
        if ((dirtyFlags & 0x32L) != 0) {
            if ((dirtyFlags & 0x22L) != 0) {
                boolean sceneTypeFullScreen = sceneType == SceneType.FULL_SCREEN;
                boolean sceneTypeHalfScreen = sceneType == SceneType.HALF_SCREEN;
                if ((dirtyFlags & 0x22L) != 0) {
                    if (sceneTypeFullScreen) {
                            dirtyFlags |= 0x200000000L;
                    }
                    else {
                            dirtyFlags |= 0x100000000L;
                    }
                }
                if ((dirtyFlags & 0x22L) != 0) {
                    if (sceneTypeHalfScreen) {
                            dirtyFlags |= 0x2000080800L;
                    }
                    else {
                            dirtyFlags |= 0x1000040400L;
                    }
                }
                // FULL_SCREEN yields 0 and any other value yields -1. In ConstraintLayout, 0 is
                // the parent id and -1 is the unset value.
                mboundView1ConstraintBottomToBottomOf = sceneTypeFullScreen ? 0 : -1;
                tvLoginByPasswordMarginBottom = (tvLoginByPassword.getResources().getDimension(sceneTypeHalfScreen ? R.dimen.account_sdk_32_dp : R.dimen.account_sdk_14_dp));
                rlyPasswordLoginMarginBottom = (rlyPasswordLogin.getResources().getDimension(sceneTypeHalfScreen ? R.dimen.account_sdk_32_dp : R.dimen.account_sdk_14_dp));
                flyPlatformLoginMarginBottom = (flyPlatformLogin.getResources().getDimension(sceneTypeHalfScreen ? R.dimen.account_sdk_14_dp : R.dimen.account_third_party_margin_bottom));
            }
            // This runs when either sceneType or showThirdPartyLogin is dirty, because the
            // bottom-to-top anchor further down depends on both. The HALF_SCREEN branch sets bit
            // 0x100000, which gates the target-id computation.
            sceneTypeNotHalfScreen = sceneType != SceneType.HALF_SCREEN;
            if ((dirtyFlags & 0x32L) != 0) {
                if (sceneTypeNotHalfScreen) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
            }
        }

        int fragmentAgreeRuleContentVisibility = 0;
        if ((dirtyFlags & 0x2cL) != 0) {
            if ((dirtyFlags & 0x2cL) != 0) {
                if (login) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
            if ((dirtyFlags & 0x28L) != 0) {
                if (login) {
                        dirtyFlags |= 0x2000000L;
                }
                else {
                        dirtyFlags |= 0x1000000L;
                }
            }
            // View.VISIBLE is 0, so the initial value leaves the agreement frame visible when
            // login is true.
            if ((dirtyFlags & 0x28L) != 0 && !login) {
                fragmentAgreeRuleContentVisibility = View.GONE;
            }
        }

        int flyPlatformLoginVisibility = 0;
        if ((dirtyFlags & 0x30L) != 0) {
            if ((dirtyFlags & 0x30L) != 0) {
                if (showThirdPartyLogin) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            if ((dirtyFlags & 0x100000L) != 0) {
                if (showThirdPartyLogin) {
                        dirtyFlags |= 0x8000000L;
                }
                else {
                        dirtyFlags |= 0x4000000L;
                }
            }
            flyPlatformLoginVisibility = showThirdPartyLogin ? View.VISIBLE : View.GONE;
        }

        // 0x80000000 and 0x800000000 are the china and not-china branch bits set above, so this
        // block runs whenever the china block ran. It sets the same login branch bits as the login
        // block, under the same masks.
        if ((dirtyFlags & 0x880000000L) != 0) {
            if ((dirtyFlags & 0x2cL) != 0) {
                if (login) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
            if ((dirtyFlags & 0x28L) != 0) {
                if (login) {
                        dirtyFlags |= 0x2000000L;
                }
                else {
                        dirtyFlags |= 0x1000000L;
                }
            }
        }

        int halfScreenBottomTargetId = 0;
        // Runs only for HALF_SCREEN (bit 0x100000). The inner container then anchors above the
        // third-party frame when that frame is shown, and above the agreement frame otherwise.
        if ((dirtyFlags & 0x100000L) != 0) {
            if ((dirtyFlags & 0x30L) != 0) {
                if (showThirdPartyLogin) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            if ((dirtyFlags & 0x100000L) != 0) {
                if (showThirdPartyLogin) {
                        dirtyFlags |= 0x8000000L;
                }
                else {
                        dirtyFlags |= 0x4000000L;
                }
            }
            halfScreenBottomTargetId = showThirdPartyLogin ? R.id.fly_platform_login : R.id.fragment_agree_rule_content;
        }
        // half screen anchors above the third party / agreement block, otherwise unset (-1)
        int mboundView1ConstraintBottomToTopOf = (dirtyFlags & 0x32L) != 0 ? (sceneTypeNotHalfScreen ? -1 : halfScreenBottomTargetId) : 0;

        boolean chinaAndLogin = false;
        boolean notChinaAndLogin = false;
        if ((dirtyFlags & 0x2dL) != 0) {
            // These ternaries act as logical AND: chinaAndLogin = china && login and
            // notChinaAndLogin = !china && login.
            chinaAndLogin = china ? login : false;
            notChinaAndLogin = notChina ? login : false;
            if ((dirtyFlags & 0x2dL) != 0) {
                if (chinaAndLogin) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
            if ((dirtyFlags & 0x2dL) != 0) {
                if (notChinaAndLogin) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
        }

        // Bit 0x8000 is set only when login was true in the login block. This value is therefore
        // !passwordLoginEnable when login is true and false otherwise; the 0xa080 test passes
        // whenever 0x8000 is set.
        boolean notPasswordLoginEnable = (dirtyFlags & 0xa080L) != 0 && (dirtyFlags & 0x8000L) != 0 ? !passwordLoginEnable : false;

        int tvLoginByPasswordVisibility = 0;
        int rlyPasswordLoginVisibility = 0;
        if ((dirtyFlags & 0x2dL) != 0) {
            boolean notChinaAndLoginAndPasswordLoginEnable = notChinaAndLogin ? passwordLoginEnable : false;
            boolean chinaAndLoginAndPasswordLoginEnable = chinaAndLogin ? passwordLoginEnable : false;
            if ((dirtyFlags & 0x2dL) != 0) {
                if (notChinaAndLoginAndPasswordLoginEnable) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }
            if ((dirtyFlags & 0x2dL) != 0) {
                if (chinaAndLoginAndPasswordLoginEnable) {
                        dirtyFlags |= 0x800000L;
                }
                else {
                        dirtyFlags |= 0x400000L;
                }
            }
            // Example: china=true, login=true, passwordLoginEnable=true shows only the password
            // row, while china=false with the same other inputs shows only the password text.
            // login=false hides both.
            tvLoginByPasswordVisibility = notChinaAndLoginAndPasswordLoginEnable ? View.VISIBLE : View.GONE;
            rlyPasswordLoginVisibility = chinaAndLoginAndPasswordLoginEnable ? View.VISIBLE : View.GONE;
        }

        if ((dirtyFlags & 0x2cL) != 0) {
            boolean loginAndNotPasswordLoginEnable = login ? notPasswordLoginEnable : false;
            if ((dirtyFlags & 0x2cL) != 0) {
                if (loginAndNotPasswordLoginEnable) {
                        dirtyFlags |= 0x20000000L;
                }
                else {
                        dirtyFlags |= 0x10000000L;
                }
            }
            // Example: login=true with passwordLoginEnable=false gives the inner container an
            // account_sdk_32_dp bottom margin. Every other combination leaves 0, which is still
            // applied and so clears an earlier margin.
            if (loginAndNotPasswordLoginEnable) {
                mboundView1MarginBottom = mboundView1.getResources().getDimension(R.dimen.account_sdk_32_dp);
            }
        }

        // batch finished
        if ((dirtyFlags & 0x30L) != 0) {
            // Each view write below is guarded by the mask of the variables it reads, so
            // attributes whose inputs are clean keep their current values.
            this.flyPlatformLogin.setVisibility(flyPlatformLoginVisibility);
        }
        // These margins and the bottom-to-bottom anchor depend only on sceneType (mask 0x22).
        if ((dirtyFlags & 0x22L) != 0) {
            AccountBindingAdapter.setMarginBottom(this.flyPlatformLogin, flyPlatformLoginMarginBottom);
            AccountBindingAdapter.setConstraintBottomToBottomOf(this.mboundView1, mboundView1ConstraintBottomToBottomOf);
            AccountBindingAdapter.setMarginBottom(this.rlyPasswordLogin, rlyPasswordLoginMarginBottom);
            AccountBindingAdapter.setMarginBottom(this.tvLoginByPassword, tvLoginByPasswordMarginBottom);
        }
        if ((dirtyFlags & 0x28L) != 0) {
            this.fragmentAgreeRuleContent.setVisibility(fragmentAgreeRuleContentVisibility);
        }
        if ((dirtyFlags & 0x2cL) != 0) {
            AccountBindingAdapter.setMarginBottom(this.mboundView1, mboundView1MarginBottom);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            // The anchor is either -1 or a view id, depending on sceneType and
            // showThirdPartyLogin.
            AccountBindingAdapter.setConstraintBottomToTopOf(this.mboundView1, mboundView1ConstraintBottomToTopOf);
        }
        if ((dirtyFlags & 0x2dL) != 0) {
            // Both password views share mask 0x2d because each depends on china, login and
            // passwordLoginEnable.
            this.rlyPasswordLogin.setVisibility(rlyPasswordLoginVisibility);
            this.tvLoginByPassword.setVisibility(tvLoginByPasswordVisibility);
        }
    }

}
