/*
 * Gives typed access to the phone login screen's views: slogan view, top bar, number input layout,
 * area-code text, number and password edit texts, a CheckBox, the login button, two FrameLayouts,
 * a ConstraintLayout and an ImageView. Static factories inflate
 * R.layout.accountsdk_login_phone_activity or bind to a view already inflated from it. Each
 * factory without a component argument first calls DataBindingUtil.getDefaultComponent, ignores
 * the result, and passes a null component to its deprecated twin. The twin calls
 * ViewDataBinding.inflateInternal or bind and casts the result. This class declares no binding
 * variables, so the public fields are the whole surface.
 */
package com.renvozo.library.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBinderMapperImpl;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;
import com.renvozo.library.account.widget.AccountInputLayout;
import com.renvozo.library.account.widget.AccountSdkClearEditText;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;
import com.renvozo.library.account.widget.AccountSloganView;

public abstract class AccountsdkLoginPhoneActivityBinding extends ViewDataBinding {

    public final AccountSloganView accountSloganView;

    public final AccountSdkNewTopBar accountsdkLoginTopBar;

    public final AccountInputLayout ailPhoneNum;

    public final Button btnLogin;

    public final ConstraintLayout clyContent;

    public final AccountSdkClearEditText etLoginPhoneNum;

    public final AccountSdkClearEditText etLoginPhonePassword;

    public final FrameLayout flyPlatformLogin;

    public final FrameLayout fragmentAgreeRuleContent;

    public final CheckBox ivLoginPhonePassword;

    public final ImageView ivSloganBg;

    public final TextView tvLoginPhoneAreacode;

    /**
     * Takes views the subclass has already resolved and only assigns them. The twelve view
     * parameters have a fixed order, which a subclass must follow regardless of the order of the
     * views in the layout.
     */
    public AccountsdkLoginPhoneActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AccountSloganView accountSloganView
        , AccountSdkNewTopBar accountsdkLoginTopBar
        , AccountInputLayout ailPhoneNum
        , Button btnLogin
        , ConstraintLayout clyContent
        , AccountSdkClearEditText etLoginPhoneNum
        , AccountSdkClearEditText etLoginPhonePassword
        , FrameLayout flyPlatformLogin
        , FrameLayout fragmentAgreeRuleContent
        , CheckBox ivLoginPhonePassword
        , ImageView ivSloganBg
        , TextView tvLoginPhoneAreacode
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.accountSloganView = accountSloganView;
        this.accountsdkLoginTopBar = accountsdkLoginTopBar;
        this.ailPhoneNum = ailPhoneNum;
        this.btnLogin = btnLogin;
        this.clyContent = clyContent;
        this.etLoginPhoneNum = etLoginPhoneNum;
        this.etLoginPhonePassword = etLoginPhonePassword;
        this.flyPlatformLogin = flyPlatformLogin;
        this.fragmentAgreeRuleContent = fragmentAgreeRuleContent;
        this.ivLoginPhonePassword = ivLoginPhonePassword;
        this.ivSloganBg = ivSloganBg;
        this.tvLoginPhoneAreacode = tvLoginPhoneAreacode;
    }

    public static AccountsdkLoginPhoneActivityBinding inflate(LayoutInflater inflater) {
        DataBindingUtil.getDefaultComponent();
        // Inflates with no parent and attachToRoot false, so the caller must add the returned root
        // to a hierarchy.
        return inflate(inflater, null);
    }
    @Deprecated
    public static AccountsdkLoginPhoneActivityBinding inflate(LayoutInflater inflater, Object bindingComponent) {
        return (AccountsdkLoginPhoneActivityBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.accountsdk_login_phone_activity, null, false, bindingComponent);
    }
    public static AccountsdkLoginPhoneActivityBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        DataBindingUtil.getDefaultComponent();
        // With attachToRoot true the root is added to root. With false, root only supplies layout
        // parameters, following LayoutInflater's rules.
        return inflate(inflater, root, attachToRoot, null);
    }
    @Deprecated
    public static AccountsdkLoginPhoneActivityBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        return (AccountsdkLoginPhoneActivityBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.accountsdk_login_phone_activity, root, attachToRoot, bindingComponent);
    }
    public static AccountsdkLoginPhoneActivityBinding bind(View view) {
        DataBindingUtil.getDefaultComponent();
        // Binds to a view already inflated from this layout instead of inflating a new one.
        return bind(view, null);
    }
    @Deprecated
    public static AccountsdkLoginPhoneActivityBinding bind(View view, Object bindingComponent) {
        // The cast relies on the layout id resolving to a binding of this type.
        return (AccountsdkLoginPhoneActivityBinding)androidx.databinding.ViewDataBinding.bind(bindingComponent, view, R.layout.accountsdk_login_phone_activity);
    }

}
