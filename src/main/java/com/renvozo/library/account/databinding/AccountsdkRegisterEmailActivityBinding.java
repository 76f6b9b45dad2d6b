/*
 * Declares the abstract binding for the email registration layout. It exposes eight views as
 * public final fields: a top bar, two clearable edit texts for email and password, a password
 * ConstraintLayout, a CheckBox, a register Button, a login TextView and a FrameLayout. The
 * constructor stores the references it is given. The static inflate and bind methods turn
 * R.layout.accountsdk_register_email_activity into an instance, and each non-deprecated overload
 * first calls DataBindingUtil.getDefaultComponent and then passes a null component to the
 * deprecated overload. Nothing here is observable, so the type only gives typed access to the
 * views.
 */
package com.renvozo.library.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBinderMapperImpl;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;
import com.renvozo.library.account.widget.AccountSdkClearEditText;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;

public abstract class AccountsdkRegisterEmailActivityBinding extends ViewDataBinding {

    public final AccountSdkNewTopBar accountsdkLoginTopBar;
    public final TextView btnLogin;
    public final Button btnRegisterEmail;
    public final ConstraintLayout clyPassword;
    public final AccountSdkClearEditText etRegisterEmail;
    public final AccountSdkClearEditText etRegisterEmailPassword;
    public final FrameLayout fragmentAgreeRuleContent;
    /**
     * Despite the prefix on its name, this is a CheckBox, and its checked state is read like any
     * CheckBox.
     */
    public final CheckBox ivRegisterEmailPassword;

    /**
     * Parameters arrive in alphabetical field order; the implementation casts array slots into
     * this order, so reordering them here would put views into the wrong fields.
     */
    public AccountsdkRegisterEmailActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                                  AccountSdkNewTopBar accountsdkLoginTopBar,
                                                  TextView btnLogin,
                                                  Button btnRegisterEmail,
                                                  ConstraintLayout clyPassword,
                                                  AccountSdkClearEditText etRegisterEmail,
                                                  AccountSdkClearEditText etRegisterEmailPassword,
                                                  FrameLayout fragmentAgreeRuleContent,
                                                  CheckBox ivRegisterEmailPassword) {
        // Arguments are stored only after the base class has set up its state.
        super(_bindingComponent, _root, _localFieldCount);
        this.accountsdkLoginTopBar = accountsdkLoginTopBar;
        this.btnLogin = btnLogin;
        this.btnRegisterEmail = btnRegisterEmail;
        this.clyPassword = clyPassword;
        this.etRegisterEmail = etRegisterEmail;
        this.etRegisterEmailPassword = etRegisterEmailPassword;
        this.fragmentAgreeRuleContent = fragmentAgreeRuleContent;
        this.ivRegisterEmailPassword = ivRegisterEmailPassword;
    }

    /**
     * When attachToRoot is true, root must be non-null to receive the tree.
     */
    public static AccountsdkRegisterEmailActivityBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // makes sure DataBindingUtil is initialized
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, root, attachToRoot, null);
    }

    @Deprecated
    public static AccountsdkRegisterEmailActivityBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // inflateInternal returns the general binding type, so the cast narrows it to this
        // layout's type.
        return (AccountsdkRegisterEmailActivityBinding) ViewDataBinding.inflateInternal(inflater, R.layout.accountsdk_register_email_activity, root, attachToRoot, component);
    }

    /**
     * The root is never attached here; the caller adds binding.getRoot() to a parent itself.
     */
    public static AccountsdkRegisterEmailActivityBinding inflate(LayoutInflater inflater) {
        // makes sure DataBindingUtil is initialized
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, null);
    }

    @Deprecated
    public static AccountsdkRegisterEmailActivityBinding inflate(LayoutInflater inflater, Object component) {
        return (AccountsdkRegisterEmailActivityBinding) ViewDataBinding.inflateInternal(inflater, R.layout.accountsdk_register_email_activity, null, false, component);
    }

    /**
     * This takes a view tree that already exists instead of inflating a new one, so the same views
     * are wrapped without being recreated.
     */
    public static AccountsdkRegisterEmailActivityBinding bind(View view) {
        // makes sure DataBindingUtil is initialized
        DataBindingUtil.getDefaultComponent();
        return bind(view, null);
    }

    @Deprecated
    public static AccountsdkRegisterEmailActivityBinding bind(View view, Object component) {
        return (AccountsdkRegisterEmailActivityBinding) ViewDataBinding.bind(component, view, R.layout.accountsdk_register_email_activity);
    }
}
