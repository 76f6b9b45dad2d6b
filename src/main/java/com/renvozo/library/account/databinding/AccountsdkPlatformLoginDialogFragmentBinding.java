/*
 * Declares the abstract binding for the platform login dialog layout, with four public final
 * references that the constructor sets once. The static inflate and bind methods are the entry
 * points. Each non-deprecated overload calls DataBindingUtil.getDefaultComponent first and then
 * delegates with a null component to its deprecated twin. The twin asks the base class to inflate
 * or bind R.layout.accountsdk_platform_login_dialog_fragment and casts the result to this type.
 */
package com.renvozo.library.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.databinding.DataBinderMapperImpl;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.widget.AccountHalfScreenTitleView;

public abstract class AccountsdkPlatformLoginDialogFragmentBinding extends ViewDataBinding {

    /**
     * This is a binding object for the included layout, not a View, so its own views are reached
     * through its fields.
     */
    public final AccountPlatformExpandableFragmentBinding clyOtherPlatform;
    public final FrameLayout fragmentAgreeRuleContent;
    public final RecyclerView recyclerView;
    public final AccountHalfScreenTitleView titleView;

    public AccountsdkPlatformLoginDialogFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                                        AccountPlatformExpandableFragmentBinding clyOtherPlatform,
                                                        FrameLayout fragmentAgreeRuleContent,
                                                        RecyclerView recyclerView,
                                                        AccountHalfScreenTitleView titleView) {
        // _localFieldCount is how many observed fields the subclass tracks; the implementation in
        // this package passes 1, for clyOtherPlatform.
        super(_bindingComponent, _root, _localFieldCount);
        this.clyOtherPlatform = clyOtherPlatform;
        this.fragmentAgreeRuleContent = fragmentAgreeRuleContent;
        this.recyclerView = recyclerView;
        this.titleView = titleView;
    }

    /**
     * root may be null, and when attachToRoot is true the new tree is added to root.
     */
    public static AccountsdkPlatformLoginDialogFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // makes sure DataBindingUtil is initialized
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, root, attachToRoot, null);
    }

    @Deprecated
    public static AccountsdkPlatformLoginDialogFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return (AccountsdkPlatformLoginDialogFragmentBinding) inflateInternal(inflater, R.layout.accountsdk_platform_login_dialog_fragment, root, attachToRoot, component);
    }

    public static AccountsdkPlatformLoginDialogFragmentBinding inflate(LayoutInflater inflater) {
        // makes sure DataBindingUtil is initialized
        DataBindingUtil.getDefaultComponent();
        // With no parent, the LayoutInflater has no parent to build the root's layout params from,
        // so any layout_ attributes on the root are not applied.
        return inflate(inflater, null);
    }

    @Deprecated
    public static AccountsdkPlatformLoginDialogFragmentBinding inflate(LayoutInflater inflater, Object component) {
        return (AccountsdkPlatformLoginDialogFragmentBinding) inflateInternal(inflater, R.layout.accountsdk_platform_login_dialog_fragment, null, false, component);
    }

    /**
     * Use this on a view tree that was already inflated from this layout, for example by a plain
     * LayoutInflater.
     */
    public static AccountsdkPlatformLoginDialogFragmentBinding bind(View view) {
        // makes sure DataBindingUtil is initialized
        DataBindingUtil.getDefaultComponent();
        return bind(view, null);
    }

    @Deprecated
    public static AccountsdkPlatformLoginDialogFragmentBinding bind(View view, Object component) {
        return (AccountsdkPlatformLoginDialogFragmentBinding) bind(component, view, R.layout.accountsdk_platform_login_dialog_fragment);
    }
}
