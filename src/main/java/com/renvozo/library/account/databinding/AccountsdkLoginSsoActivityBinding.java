/*
 * Declares typed references to the nine views of the accountsdk_login_sso_activity layout, along
 * with static factories that either inflate that layout or attach to a view already inflated from
 * it. A subclass fills the final fields once through the constructor. Every factory ends in
 * ViewDataBinding.inflateInternal or bind with the same layout id, so the overloads differ only in
 * parent handling and in which binding component they pass.
 */
package com.renvozo.library.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;

public abstract class AccountsdkLoginSsoActivityBinding extends ViewDataBinding {
    @NonNull
    public final com.renvozo.library.account.widget.AccountSdkNewTopBar accountsdkLoginTopBar;
    @NonNull
    public final android.widget.Button btnLoginSso;
    @NonNull
    public final android.widget.FrameLayout fragmentAgreeRuleContent;
    @NonNull
    public final android.widget.ImageView ivLoginPic;
    @NonNull
    public final android.widget.ImageView ivSloganBg;
    @NonNull
    public final android.widget.LinearLayout llyContent;
    @NonNull
    public final android.widget.TextView tvLoginName;
    @NonNull
    public final android.widget.Button tvLoginSwitch;
    @NonNull
    public final android.widget.TextView tvSubTitle;

    /**
     * localFieldCount goes unchanged to ViewDataBinding as the number of observable fields
     * tracked. Each view argument is stored in the field of the same name, so the caller must pass
     * them in parameter order.
     */
    public AccountsdkLoginSsoActivityBinding(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount
        , com.renvozo.library.account.widget.AccountSdkNewTopBar accountsdkLoginTopBar
        , android.widget.Button btnLoginSso
        , android.widget.FrameLayout fragmentAgreeRuleContent
        , android.widget.ImageView ivLoginPic
        , android.widget.ImageView ivSloganBg
        , android.widget.LinearLayout llyContent
        , android.widget.TextView tvLoginName
        , android.widget.Button tvLoginSwitch
        , android.widget.TextView tvSubTitle
    ) {
        super(bindingComponent, root, localFieldCount);
        this.accountsdkLoginTopBar = accountsdkLoginTopBar;
        this.btnLoginSso = btnLoginSso;
        this.fragmentAgreeRuleContent = fragmentAgreeRuleContent;
        this.ivLoginPic = ivLoginPic;
        this.ivSloganBg = ivSloganBg;
        this.llyContent = llyContent;
        this.tvLoginName = tvLoginName;
        this.tvLoginSwitch = tvLoginSwitch;
        this.tvSubTitle = tvSubTitle;
    }
    /**
     * Inflates with no parent and uses the default component from DataBindingUtil, which is null
     * unless the app has set one.
     */
    @NonNull
    public static AccountsdkLoginSsoActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static AccountsdkLoginSsoActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // With a null parent and attachToRoot false, the root is returned unattached, and its XML
        // layout_ attributes have no parent to produce layout params from.
        return (AccountsdkLoginSsoActivityBinding) ViewDataBinding.inflateInternal(inflater, R.layout.accountsdk_login_sso_activity, null, false, bindingComponent);
    }

    /**
     * When attachToRoot is true the inflated root is added to root, so root must then be non-null.
     */
    @NonNull
    public static AccountsdkLoginSsoActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static AccountsdkLoginSsoActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (AccountsdkLoginSsoActivityBinding) ViewDataBinding.inflateInternal(inflater, R.layout.accountsdk_login_sso_activity, root, attachToRoot, bindingComponent);
    }

    /**
     * Wraps an existing view tree inflated from this layout instead of inflating new views.
     */
    @NonNull
    public static AccountsdkLoginSsoActivityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AccountsdkLoginSsoActivityBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The layout id tells the lookup which binding class to build for the view before the
        // cast.
        return (AccountsdkLoginSsoActivityBinding)bind(bindingComponent, view, R.layout.accountsdk_login_sso_activity);
    }

}
