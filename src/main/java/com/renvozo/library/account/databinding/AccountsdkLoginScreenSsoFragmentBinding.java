/*
 * Holds final, typed references to the seven views of the accountsdk_login_screen_sso_fragment
 * layout, with static calls to inflate that layout or bind a view already built from it. Each
 * public call passes a null binding component on to a deprecated overload. That overload calls
 * ViewDataBinding with the fixed layout id and casts the result to this type. The view fields are
 * set only by the constructor, which a subclass calls with views it has looked up.
 */
package com.renvozo.library.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBinderMapperImpl;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;
import com.renvozo.library.account.widget.AccountHalfScreenTitleView;

/**
 * Abstract. The inflate and bind calls below return the subclass the data binding library builds
 * for this layout id.
 */
public abstract class AccountsdkLoginScreenSsoFragmentBinding extends ViewDataBinding {
    @NonNull
    public final AccountHalfScreenTitleView accountsdkTopbar;
    @NonNull
    public final Button btnLoginSso;
    @NonNull
    public final FrameLayout fragmentAgreeRuleContent;
    @NonNull
    public final ImageView ivLoginPic;
    @NonNull
    public final TextView tvLoginName;
    @NonNull
    public final TextView tvLoginSwitch;
    @NonNull
    public final TextView tvSsoTitle;

    /**
     * Stores the looked-up views in parameter order. The last three are all TextViews (name,
     * switch, title), so passing them in the wrong order would compile but bind the wrong views.
     */
    public AccountsdkLoginScreenSsoFragmentBinding(Object bindingComponent, View root, int localFieldCount, AccountHalfScreenTitleView accountHalfScreenTitleView, Button btnLoginSso, FrameLayout fragmentAgreeRuleContent, ImageView ivLoginPic, TextView tvLoginName, TextView tvLoginSwitch, TextView tvSsoTitle) {
        super(bindingComponent, root, localFieldCount);
        this.accountsdkTopbar = accountHalfScreenTitleView;
        this.btnLoginSso = btnLoginSso;
        this.fragmentAgreeRuleContent = fragmentAgreeRuleContent;
        this.ivLoginPic = ivLoginPic;
        this.tvLoginName = tvLoginName;
        this.tvLoginSwitch = tvLoginSwitch;
        this.tvSsoTitle = tvSsoTitle;
    }

    @NonNull
    public static AccountsdkLoginScreenSsoFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // The fetched component is unused and null goes on. With no parent and attachToParent
        // false, the root stays detached.
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, null);
    }

    @NonNull
    public static AccountsdkLoginScreenSsoFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Same pattern. With attachToParent true, the new root is added to parent.
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, parent, attachToParent, null);
    }

    @NonNull
    public static AccountsdkLoginScreenSsoFragmentBinding bind(@NonNull View view) {
        // For a view inflated from this layout. A null component is forwarded.
        DataBindingUtil.getDefaultComponent();
        return bind(view, null);
    }

    @NonNull
    @Deprecated
    public static AccountsdkLoginScreenSsoFragmentBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The library binds the view for this layout id. The cast assumes the view came from
        // accountsdk_login_screen_sso_fragment.
        return (AccountsdkLoginScreenSsoFragmentBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.accountsdk_login_screen_sso_fragment);
    }

    @NonNull
    @Deprecated
    public static AccountsdkLoginScreenSsoFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object bindingComponent) {
        // Every inflate path ends here. inflateInternal inflates the fixed layout, builds the
        // binding, and the cast narrows it to this type.
        return (AccountsdkLoginScreenSsoFragmentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.accountsdk_login_screen_sso_fragment, parent, attachToParent, bindingComponent);
    }

    @NonNull
    @Deprecated
    public static AccountsdkLoginScreenSsoFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Equivalent to the four-argument form with no parent and attachToParent false.
        return (AccountsdkLoginScreenSsoFragmentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.accountsdk_login_screen_sso_fragment, null, false, bindingComponent);
    }
}
