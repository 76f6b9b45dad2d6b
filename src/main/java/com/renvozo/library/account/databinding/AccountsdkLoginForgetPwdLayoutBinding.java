/*
 * Exposes the forgot-password layout's three TextViews (tvCancel, tvForgetEmail, tvForgetPhone) as
 * public fields. Static factories either inflate R.layout.accountsdk_login_forget_pwd_layout or
 * bind to a view already inflated from it. The overloads without a component call
 * DataBindingUtil.getDefaultComponent, ignore its result, and delegate with a null component. The
 * deprecated overloads do the work through ViewDataBinding.inflateInternal or ViewDataBinding.bind
 * and cast the result to this type.
 */
package com.renvozo.library.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBinderMapperImpl;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;

public abstract class AccountsdkLoginForgetPwdLayoutBinding extends ViewDataBinding {

    public final TextView tvCancel;

    public final TextView tvForgetEmail;

    public final TextView tvForgetPhone;

    /**
     * Stores views the subclass has already looked up. _localFieldCount goes to the base class as
     * the number of observed fields.
     */
    public AccountsdkLoginForgetPwdLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView tvCancel
        , TextView tvForgetEmail
        , TextView tvForgetPhone
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvCancel = tvCancel;
        this.tvForgetEmail = tvForgetEmail;
        this.tvForgetPhone = tvForgetPhone;
    }

    public static AccountsdkLoginForgetPwdLayoutBinding inflate(LayoutInflater inflater) {
        DataBindingUtil.getDefaultComponent();
        // Inflates with no parent and attachToRoot false, so the returned root is not attached to
        // any hierarchy.
        return inflate(inflater, null);
    }
    @Deprecated
    public static AccountsdkLoginForgetPwdLayoutBinding inflate(LayoutInflater inflater, Object bindingComponent) {
        return (AccountsdkLoginForgetPwdLayoutBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.accountsdk_login_forget_pwd_layout, null, false, bindingComponent);
    }
    public static AccountsdkLoginForgetPwdLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        DataBindingUtil.getDefaultComponent();
        // With attachToRoot true the inflated root is added to root. With false, root only
        // supplies layout parameters, following LayoutInflater's rules.
        return inflate(inflater, root, attachToRoot, null);
    }
    @Deprecated
    public static AccountsdkLoginForgetPwdLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        return (AccountsdkLoginForgetPwdLayoutBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.accountsdk_login_forget_pwd_layout, root, attachToRoot, bindingComponent);
    }
    public static AccountsdkLoginForgetPwdLayoutBinding bind(View view) {
        DataBindingUtil.getDefaultComponent();
        // Attaches to an existing view tree instead of inflating a new one.
        return bind(view, null);
    }
    @Deprecated
    public static AccountsdkLoginForgetPwdLayoutBinding bind(View view, Object bindingComponent) {
        // The cast relies on the layout id resolving to a binding of this type.
        return (AccountsdkLoginForgetPwdLayoutBinding)androidx.databinding.ViewDataBinding.bind(bindingComponent, view, R.layout.accountsdk_login_forget_pwd_layout);
    }

}
