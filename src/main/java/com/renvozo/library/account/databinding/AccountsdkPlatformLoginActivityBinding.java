/*
 * Declares typed references to the views of accountsdk_platform_login_activity, including a nested
 * binding for an included layout. It also provides static factories that inflate that layout or
 * bind a view already inflated from it. The fields are final and set once in the constructor, and
 * every factory ends in inflateInternal or bind with the same layout id.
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

public abstract class AccountsdkPlatformLoginActivityBinding extends ViewDataBinding {
    @NonNull
    public final com.renvozo.library.account.widget.AccountSloganView accountSloganView;
    @NonNull
    public final com.renvozo.library.account.widget.AccountSdkNewTopBar accountsdkLoginTopBar;
    public final com.renvozo.library.account.databinding.AccountPlatformExpandableFragmentBinding clyOtherPlatform;
    @NonNull
    public final android.widget.FrameLayout fragmentAgreeRuleContent;
    @NonNull
    public final android.widget.ImageView ivSloganBg;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    /**
     * localFieldCount passes straight to ViewDataBinding, and the six arguments are stored in
     * their fields without further work.
     */
    public AccountsdkPlatformLoginActivityBinding(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount
        , com.renvozo.library.account.widget.AccountSloganView accountSloganView
        , com.renvozo.library.account.widget.AccountSdkNewTopBar accountsdkLoginTopBar
        , com.renvozo.library.account.databinding.AccountPlatformExpandableFragmentBinding clyOtherPlatform
        , android.widget.FrameLayout fragmentAgreeRuleContent
        , android.widget.ImageView ivSloganBg
        , androidx.recyclerview.widget.RecyclerView recyclerView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.accountSloganView = accountSloganView;
        this.accountsdkLoginTopBar = accountsdkLoginTopBar;
        this.clyOtherPlatform = clyOtherPlatform;
        this.fragmentAgreeRuleContent = fragmentAgreeRuleContent;
        this.ivSloganBg = ivSloganBg;
        this.recyclerView = recyclerView;
    }
    /**
     * Uses the default binding component, which is null unless the app has registered one.
     */
    @NonNull
    public static AccountsdkPlatformLoginActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static AccountsdkPlatformLoginActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Null parent and attachToRoot false, so the returned root is unattached and has no parent
        // layout params.
        return (AccountsdkPlatformLoginActivityBinding) ViewDataBinding.inflateInternal(inflater, R.layout.accountsdk_platform_login_activity, null, false, bindingComponent);
    }

    @NonNull
    public static AccountsdkPlatformLoginActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * With attachToRoot true the new root is added to root, so root must then be non-null.
     */
    @NonNull
    @Deprecated
    public static AccountsdkPlatformLoginActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (AccountsdkPlatformLoginActivityBinding) ViewDataBinding.inflateInternal(inflater, R.layout.accountsdk_platform_login_activity, root, attachToRoot, bindingComponent);
    }

    /**
     * Wraps an existing view tree inflated from this layout instead of inflating a new one.
     */
    @NonNull
    public static AccountsdkPlatformLoginActivityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AccountsdkPlatformLoginActivityBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The layout id selects which binding class is built for the view before the cast.
        return (AccountsdkPlatformLoginActivityBinding)bind(bindingComponent, view, R.layout.accountsdk_platform_login_activity);
    }

}
