/*
 * Holds final, typed references to the five views of the accountsdk_login_sms_activity layout,
 * plus static calls that inflate the layout or bind an existing view built from it. Each public
 * call passes a null binding component on to a deprecated overload. That overload calls
 * ViewDataBinding with the fixed layout id and casts the result. A subclass sets the fields
 * through the constructor.
 */
package com.renvozo.library.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBinderMapperImpl;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;
import com.renvozo.library.account.widget.AccountSloganView;

/**
 * Abstract. Instances come from the inflate and bind calls below as the subclass the data binding
 * library builds for this layout id.
 */
public abstract class AccountsdkLoginSmsActivityBinding extends ViewDataBinding {
    @NonNull
    public final AccountSloganView accountSloganView;
    @NonNull
    public final AccountSdkNewTopBar accountsdkLoginTopBar;
    @NonNull
    public final ConstraintLayout fragmentContent;
    @NonNull
    public final ImageView ivSloganBg;
    @NonNull
    public final Space space;

    /**
     * Stores each view as passed. The subclass must follow this parameter order exactly, or fields
     * silently end up pointing at the wrong views.
     */
    public AccountsdkLoginSmsActivityBinding(Object bindingComponent, View root, int localFieldCount, AccountSloganView accountSloganView, AccountSdkNewTopBar accountSdkNewTopBar, ConstraintLayout fragmentContent, ImageView ivSloganBg, Space space) {
        super(bindingComponent, root, localFieldCount);
        this.accountSloganView = accountSloganView;
        this.accountsdkLoginTopBar = accountSdkNewTopBar;
        this.fragmentContent = fragmentContent;
        this.ivSloganBg = ivSloganBg;
        this.space = space;
    }

    @NonNull
    public static AccountsdkLoginSmsActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // The component fetched here is discarded and null goes on. With no parent, the root is
        // not attached.
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, null);
    }

    @NonNull
    public static AccountsdkLoginSmsActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Same pattern. attachToParent true adds the new root to parent.
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, parent, attachToParent, null);
    }

    @NonNull
    public static AccountsdkLoginSmsActivityBinding bind(@NonNull View view) {
        // For a view already inflated from this layout. The component passed on is null.
        DataBindingUtil.getDefaultComponent();
        return bind(view, null);
    }

    @NonNull
    @Deprecated
    public static AccountsdkLoginSmsActivityBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The library binds the view for this layout id. The cast assumes the view came from
        // accountsdk_login_sms_activity.
        return (AccountsdkLoginSmsActivityBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.accountsdk_login_sms_activity);
    }

    @NonNull
    @Deprecated
    public static AccountsdkLoginSmsActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object bindingComponent) {
        // Every inflate path ends here. inflateInternal inflates the fixed layout and builds its
        // binding, and the cast narrows it.
        return (AccountsdkLoginSmsActivityBinding) ViewDataBinding.inflateInternal(inflater, R.layout.accountsdk_login_sms_activity, parent, attachToParent, bindingComponent);
    }

    @NonNull
    @Deprecated
    public static AccountsdkLoginSmsActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Same as the four-argument form with no parent and attachToParent false.
        return (AccountsdkLoginSmsActivityBinding) ViewDataBinding.inflateInternal(inflater, R.layout.accountsdk_login_sms_activity, null, false, bindingComponent);
    }
}
