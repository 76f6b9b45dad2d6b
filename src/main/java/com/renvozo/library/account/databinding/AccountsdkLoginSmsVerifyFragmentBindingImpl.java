/*
 * Binds four variables (areaCode, phoneNumber, sceneType and login) onto the SMS verification
 * layout. The outputs are tvPhone's text, visibility and top margin, the code view's top margin
 * and the root layout's vertical bias. Each setter stores its value, sets a dirty bit and requests
 * a rebind. executeBindings later takes and clears those bits under the lock, then recomputes only
 * the outputs whose masks match. Bit 0x10, set by invalidateAll from the constructor, is part of
 * every mask, so the first pass writes every output.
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
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.util.AccountBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class AccountsdkLoginSmsVerifyFragmentBindingImpl extends AccountsdkLoginSmsVerifyFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives the three views that have ids but no expressions fixed slots 3 to 5 in the array that
     * mapBindings fills; slots 0 to 2 hold the root, tvPhone and the code view.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tv_error_hint, 3);
        sViewsWithIds.put(R.id.tv_remain_time, 4);
        sViewsWithIds.put(R.id.tv_login_voice_code, 5);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public AccountsdkLoginSmsVerifyFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six is the full slot count: the root, the five views passed to the superclass
        // constructor, indexes 0 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private AccountsdkLoginSmsVerifyFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The indexes must follow the superclass parameter order: code view, error hint, voice
        // code, phone, remain time. A wrong index casts the wrong view and throws
        // ClassCastException or fills the wrong field.
        super(bindingComponent, root, 0
            , (com.renvozo.library.account.widget.AccountVerifyCodeView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            );
        this.accountVerifyCodeView.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvPhone.setTag(null);
        setRootTag(root);
        // Leaves only bit 0x10 set, so the first executeBindings writes every output even if no
        // setter has run.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing, because 0x10 alone already matches every mask in
                // executeBindings.
                mDirtyFlags = 0x10L;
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

    /**
     * Returns false for an id this layout does not declare, so the caller can tell the value was
     * ignored. A value of the wrong type throws ClassCastException in the matching cast.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.areaCode == variableId) {
            setAreaCode((java.lang.String) variable);
        }
        else if (BR.phoneNumber == variableId) {
            setPhoneNumber((java.lang.String) variable);
        }
        else if (BR.sceneType == variableId) {
            setSceneType((com.renvozo.library.account.common.enums.SceneType) variable);
        }
        else if (BR.login == variableId) {
            setLogin((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Each setter stores its value, ORs in its own bit and asks for a rebind. Bits accumulate
     * until executeBindings clears them, so setting areaCode and then phoneNumber before a pass
     * gives 0x3, and the text is formatted once.
     */
    public void setAreaCode(@Nullable java.lang.String AreaCode) {
        this.mAreaCode = AreaCode;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.areaCode);
        super.requestRebind();
    }
    public void setPhoneNumber(@Nullable java.lang.String PhoneNumber) {
        this.mPhoneNumber = PhoneNumber;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.phoneNumber);
        super.requestRebind();
    }
    public void setSceneType(@Nullable com.renvozo.library.account.common.enums.SceneType SceneType) {
        this.mSceneType = SceneType;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.sceneType);
        super.requestRebind();
    }
    public void setLogin(boolean Login) {
        this.mLogin = Login;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.login);
        super.requestRebind();
    }

    /**
     * The superclass receives 0 local fields, so nothing observable is tracked and no field change
     * causes a rebind.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags under the lock means a setter that runs during this pass
        // sets fresh bits for the next pass instead of losing them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String areaCode = mAreaCode;
        java.lang.String phoneNumber = mPhoneNumber;
        com.renvozo.library.account.common.enums.SceneType sceneType = mSceneType;
        boolean login = mLogin;
        java.lang.String tvPhoneText = null;
        boolean sceneTypeIsFullScreen = false;
        boolean sceneTypeIsHalfScreen = false;
        boolean loginIsOff = false;
        // Starts true so HALF_SCREEN always gets the 32dp code margin; only other scene types
        // replace it with loginIsOff.
        boolean useSmallCodeMargin = true;
        float tvPhoneMarginTop = 0;
        float fullScreenVerticalBias = 0;
        float verticalBias = 0;
        float codeViewMarginTop = 0;
        int loginIsOnViewVISIBLEViewGONE = 0;

        // 0x13 is areaCode (0x1), phoneNumber (0x2) or a full invalidate (0x10). Both values go
        // into one string resource, so a change to either reformats the whole text.
        if ((dirtyFlags & 0x13L) != 0) {
             // read tvPhone.getResources().getString(R.string.accoun_verification_code_sent_via_sms, areaCode, phoneNumber)
            tvPhoneText = tvPhone.getResources().getString(R.string.accoun_verification_code_sent_via_sms, areaCode, phoneNumber);
        }
        // 0x1c includes login (0x8) as well as sceneType (0x4), because the bias and the code
        // margin depend on both. A null sceneType matches neither constant and is handled like any
        // scene other than full or half screen.
        if ((dirtyFlags & 0x1cL) != 0) {

                // read sceneType == SceneType.FULL_SCREEN
                sceneTypeIsFullScreen = (sceneType) == (SceneType.FULL_SCREEN);
                // read sceneType == SceneType.HALF_SCREEN
                sceneTypeIsHalfScreen = (sceneType) == (SceneType.HALF_SCREEN);
            // The bits above 0x10 record which branch was taken. Of these, only 0x100 (full
            // screen) and 0x8000 (not half screen) are read further down, to decide whether
            // login-based values are needed.
            if((dirtyFlags & 0x1cL) != 0) {
                if(sceneTypeIsFullScreen) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if((dirtyFlags & 0x14L) != 0) {
                if(sceneTypeIsHalfScreen) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
            if((dirtyFlags & 0x1cL) != 0) {
                if(sceneTypeIsHalfScreen) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }
            // Only HALF_SCREEN gets a 16dp top margin on tvPhone; getDimension returns that size
            // in pixels.
            if((dirtyFlags & 0x14L) != 0 && sceneTypeIsHalfScreen) {
                tvPhoneMarginTop = tvPhone.getResources().getDimension(R.dimen.account_sdk_16_dp);
            }
        }
        if ((dirtyFlags & 0x18L) != 0) {
            if(login) {
                    dirtyFlags |= 0x40L;
            }
            else {
                    dirtyFlags |= 0x20L;
            }
            if((dirtyFlags & 0x100L) != 0) {
                if(login) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
                loginIsOnViewVISIBLEViewGONE = ((login) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // For HALF_SCREEN neither 0x100 nor 0x8000 is set, so login is not consulted for the bias
        // or the code margin.
        if ((dirtyFlags & 0x8100L) != 0) {
            if((dirtyFlags & 0x18L) != 0) {
                if(login) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            if((dirtyFlags & 0x100L) != 0) {
                if(login) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
            if((dirtyFlags & 0x100L) != 0) {
                fullScreenVerticalBias = ((login) ? (0.3f) : (0.4f));
            }
            if((dirtyFlags & 0x8000L) != 0) {
                // Only computed outside HALF_SCREEN, the only case in which useSmallCodeMargin
                // reads it.
                loginIsOff = !login;
            }
        }
        if ((dirtyFlags & 0x1cL) != 0) {
                // full screen uses the login dependent bias, everything else 0.5f
                verticalBias = ((sceneTypeIsFullScreen) ? (fullScreenVerticalBias) : (0.5f));
                // Examples: FULL_SCREEN with login false gives bias 0.4 and a 32dp code margin,
                // and FULL_SCREEN with login true gives 0.3 and 60dp. HALF_SCREEN gives 0.5 and
                // 32dp whatever login is. Any other or null scene gives 0.5, with 32dp when login
                // is false and 60dp when it is true.
                if(!sceneTypeIsHalfScreen) {
                    useSmallCodeMargin = loginIsOff;
                }
            if((dirtyFlags & 0x1cL) != 0) {
                if(useSmallCodeMargin) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
                codeViewMarginTop = accountVerifyCodeView.getResources().getDimension(useSmallCodeMargin ? R.dimen.account_sdk_32_dp : R.dimen.account_sdk_60_dp);
        }

        if ((dirtyFlags & 0x1cL) != 0) {
            AccountBindingAdapter.setMarginTop(this.accountVerifyCodeView, codeViewMarginTop);
            AccountBindingAdapter.setLayoutConstraintVerticalBias(this.mboundView0, verticalBias);
        }
        if ((dirtyFlags & 0x13L) != 0) {
            TextViewBindingAdapter.setText(this.tvPhone, tvPhoneText);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            this.tvPhone.setVisibility(loginIsOnViewVISIBLEViewGONE);
        }
        // Runs on any sceneType change, so leaving HALF_SCREEN applies the default 0 to tvPhone's
        // margin.
        if ((dirtyFlags & 0x14L) != 0) {
            AccountBindingAdapter.setMarginTop(this.tvPhone, tvPhoneMarginTop);
        }
    }
    // bits 0x1..0x8 mark areaCode, phoneNumber, sceneType and login as changed; 0x10 is set by invalidateAll
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
