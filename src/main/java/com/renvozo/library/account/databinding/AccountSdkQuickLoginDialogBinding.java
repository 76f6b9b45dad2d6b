/*
 * Gives typed access to the account_sdk_quick_login_dialog layout: a title view, the binding of an
 * included quick-login layout, and a loginViewModel variable. Static factories inflate the layout
 * or attach to an existing view through ViewDataBinding.bind and inflateInternal, casting the
 * result to this type. The view model is kept in a protected field that only the subclass's
 * setLoginViewModel writes and that getLoginViewModel reads back. The included binding is exposed
 * so callers can reach its views, while the subclass drives its view model and margins.
 */
package com.renvozo.library.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBinderMapperImpl;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel;
import com.renvozo.library.account.widget.AccountHalfScreenTitleView;

public abstract class AccountSdkQuickLoginDialogBinding extends ViewDataBinding {
    /**
     * This is the included layout's own binding, not a view. The subclass pushes the view model
     * into it and runs its binding passes.
     */
    public final AccountLayoutQuickLoginBinding clyQuickLogin;
    /**
     * Stays null until setLoginViewModel is called.
     */
    protected AccountQuickLoginViewModel mLoginViewModel;
    public final AccountHalfScreenTitleView titleView;

    /**
     * i2 is ViewDataBinding's count of observed local fields. The subclass passes 1, for the
     * included binding.
     */
    public AccountSdkQuickLoginDialogBinding(Object obj, View view, int i2, AccountLayoutQuickLoginBinding accountLayoutQuickLoginBinding, AccountHalfScreenTitleView accountHalfScreenTitleView) {
        super(obj, view, i2);
        this.clyQuickLogin = accountLayoutQuickLoginBinding;
        this.titleView = accountHalfScreenTitleView;
    }

    public static AccountSdkQuickLoginDialogBinding bind(View view) {
        DataBindingUtil.getDefaultComponent();
        return bind(view, null);
    }

    public static AccountSdkQuickLoginDialogBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        DataBindingUtil.getDefaultComponent();
        return inflate(layoutInflater, viewGroup, z, null);
    }

    /**
     * Returns the last value given to setLoginViewModel, or null if it was never called.
     */
    public AccountQuickLoginViewModel getLoginViewModel() {
        return this.mLoginViewModel;
    }

    /**
     * Implementations store the value, mark it dirty and schedule a rebind so the included layout
     * receives it.
     */
    public abstract void setLoginViewModel(AccountQuickLoginViewModel accountQuickLoginViewModel);

    @Deprecated
    public static AccountSdkQuickLoginDialogBinding bind(View view, Object obj) {
        return (AccountSdkQuickLoginDialogBinding) ViewDataBinding.bind(obj, view, R.layout.account_sdk_quick_login_dialog);
    }

    @Deprecated
    public static AccountSdkQuickLoginDialogBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z, Object obj) {
        return (AccountSdkQuickLoginDialogBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.account_sdk_quick_login_dialog, viewGroup, z, obj);
    }

    /**
     * Inflates without a parent, so the result is not attached anywhere.
     */
    public static AccountSdkQuickLoginDialogBinding inflate(LayoutInflater layoutInflater) {
        DataBindingUtil.getDefaultComponent();
        return inflate(layoutInflater, null);
    }

    @Deprecated
    public static AccountSdkQuickLoginDialogBinding inflate(LayoutInflater layoutInflater, Object obj) {
        return (AccountSdkQuickLoginDialogBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.account_sdk_quick_login_dialog, null, false, obj);
    }
}
