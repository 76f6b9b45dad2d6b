/*
 * Describes the quick-login screen binding. clyQuickLogin is a nested
 * AccountLayoutQuickLoginBinding rather than a plain view, and the binding has one variable, an
 * AccountQuickLoginViewModel held in mLoginViewModel. The static factories inflate or bind
 * R.layout.accountsdk_login_quick_activity. The component-less overloads call
 * DataBindingUtil.getDefaultComponent and pass null to the deprecated overloads. setLoginViewModel
 * is abstract, so storing the model is left to a subclass, while getLoginViewModel reads back
 * whatever is in mLoginViewModel.
 */
package com.renvozo.library.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;

import androidx.databinding.DataBinderMapperImpl;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;
import com.renvozo.library.account.widget.AccountSloganView;

public abstract class AccountsdkLoginQuickActivityBinding extends ViewDataBinding {

    public final AccountSloganView accountSloganView;

    public final AccountSdkNewTopBar accountsdkLoginTopBar;

    /**
     * Protected so a subclass setter can write it. It stays null until setLoginViewModel is
     * called, because the constructor does not set it.
     */
    protected AccountQuickLoginViewModel mLoginViewModel;

    /**
     * Holds the included layout's binding, so code reaches that layout's views and setters through
     * this object.
     */
    public final AccountLayoutQuickLoginBinding clyQuickLogin;

    public final ImageView ivSloganBg;

    public final Space space;

    public AccountsdkLoginQuickActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AccountSloganView accountSloganView
        , AccountSdkNewTopBar accountsdkLoginTopBar
        , AccountLayoutQuickLoginBinding clyQuickLogin
        , ImageView ivSloganBg
        , Space space
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.accountSloganView = accountSloganView;
        this.accountsdkLoginTopBar = accountsdkLoginTopBar;
        this.clyQuickLogin = clyQuickLogin;
        this.ivSloganBg = ivSloganBg;
        this.space = space;
    }

    public static AccountsdkLoginQuickActivityBinding inflate(LayoutInflater inflater) {
        DataBindingUtil.getDefaultComponent();
        // Inflates with no parent and attachToRoot false, so the returned root is not attached to
        // any hierarchy.
        return inflate(inflater, null);
    }
    @Deprecated
    public static AccountsdkLoginQuickActivityBinding inflate(LayoutInflater inflater, Object bindingComponent) {
        return (AccountsdkLoginQuickActivityBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.accountsdk_login_quick_activity, null, false, bindingComponent);
    }
    public static AccountsdkLoginQuickActivityBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, root, attachToRoot, null);
    }
    @Deprecated
    public static AccountsdkLoginQuickActivityBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        return (AccountsdkLoginQuickActivityBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.accountsdk_login_quick_activity, root, attachToRoot, bindingComponent);
    }
    public static AccountsdkLoginQuickActivityBinding bind(View view) {
        DataBindingUtil.getDefaultComponent();
        // Attaches to an existing view tree instead of inflating a new one.
        return bind(view, null);
    }
    @Deprecated
    public static AccountsdkLoginQuickActivityBinding bind(View view, Object bindingComponent) {
        // The cast relies on the layout id resolving to a binding of this type.
        return (AccountsdkLoginQuickActivityBinding)androidx.databinding.ViewDataBinding.bind(bindingComponent, view, R.layout.accountsdk_login_quick_activity);
    }

    /**
     * getLoginViewModel returns mLoginViewModel, so an implementation has to write that field for
     * the getter to see the value.
     */
    public abstract void setLoginViewModel(AccountQuickLoginViewModel loginViewModel);

    public AccountQuickLoginViewModel getLoginViewModel() {
        return mLoginViewModel;
    }

}
