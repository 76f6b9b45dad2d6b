/*
 * Holds final references to the two views of the accountsdk_login_sms_fragment layout, plus static
 * calls to inflate the layout or bind a view built from it. Public calls pass a null binding
 * component on to deprecated overloads. Those overloads call ViewDataBinding with the fixed layout
 * id and cast the result to this type.
 */
package com.renvozo.library.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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
public abstract class AccountsdkLoginSmsFragmentBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout fragmentContent;
    @NonNull
    public final AccountHalfScreenTitleView titleView;

    /**
     * fragmentContent comes before titleView here, so the subclass must pass them in that order.
     */
    public AccountsdkLoginSmsFragmentBinding(Object bindingComponent, View root, int localFieldCount, FrameLayout fragmentContent, AccountHalfScreenTitleView titleView) {
        super(bindingComponent, root, localFieldCount);
        this.fragmentContent = fragmentContent;
        this.titleView = titleView;
    }

    @NonNull
    public static AccountsdkLoginSmsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // The fetched component is discarded and null goes on. No parent is given, so the root is
        // not attached.
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, null);
    }

    @NonNull
    public static AccountsdkLoginSmsFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Same pattern. With attachToParent true, the new root is added to parent.
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, parent, attachToParent, null);
    }

    @NonNull
    public static AccountsdkLoginSmsFragmentBinding bind(@NonNull View view) {
        // For a view already inflated from this layout, with a null component.
        DataBindingUtil.getDefaultComponent();
        return bind(view, null);
    }

    @NonNull
    @Deprecated
    public static AccountsdkLoginSmsFragmentBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The library binds the view for this layout id. The cast assumes the view came from
        // accountsdk_login_sms_fragment.
        return (AccountsdkLoginSmsFragmentBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.accountsdk_login_sms_fragment);
    }

    @NonNull
    @Deprecated
    public static AccountsdkLoginSmsFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object bindingComponent) {
        // Every inflate path ends here. inflateInternal inflates the layout, builds its binding
        // and the cast narrows it.
        return (AccountsdkLoginSmsFragmentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.accountsdk_login_sms_fragment, parent, attachToParent, bindingComponent);
    }

    @NonNull
    @Deprecated
    public static AccountsdkLoginSmsFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Equivalent to the four-argument form with no parent and attachToParent false.
        return (AccountsdkLoginSmsFragmentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.accountsdk_login_sms_fragment, null, false, bindingComponent);
    }
}
