/*
 * Holds typed references to the views of the account_sdk_login_screen_recent_fragment layout and
 * offers static factories that either inflate that layout or attach to a view already inflated
 * from it. Every factory ends in ViewDataBinding.bind or inflateInternal with that layout id and
 * casts the returned instance to this type. The short overloads pass a null binding component to
 * the Deprecated ones, which let a caller supply one. The fields are final and set once by the
 * constructor, so the concrete subclass must pass views in the constructor's parameter order.
 */
package com.renvozo.library.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBinderMapperImpl;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.widget.AccountHalfScreenTitleView;

public abstract class AccountSdkLoginScreenRecentFragmentBinding extends ViewDataBinding {
    public final View centerLine;
    public final ConstraintLayout clyBottom;
    public final FrameLayout fragmentAgreeRuleContent;
    public final RecyclerView recyclerView;
    public final AccountHalfScreenTitleView titleView;
    public final TextView tvClearHistory;
    public final TextView tvLoginOther;

    /**
     * i2 goes to ViewDataBinding as its count of observed local fields. The views follow the field
     * order, so swapping two arguments of the same type, such as the two TextViews, would bind the
     * wrong view without any error.
     */
    public AccountSdkLoginScreenRecentFragmentBinding(Object obj, View view, int i2, View view2, ConstraintLayout constraintLayout, FrameLayout frameLayout, RecyclerView recyclerView2, AccountHalfScreenTitleView accountHalfScreenTitleView, TextView textView, TextView textView2) {
        super(obj, view, i2);
        this.centerLine = view2;
        this.clyBottom = constraintLayout;
        this.fragmentAgreeRuleContent = frameLayout;
        this.recyclerView = recyclerView2;
        this.titleView = accountHalfScreenTitleView;
        this.tvClearHistory = textView;
        this.tvLoginOther = textView2;
    }

    /**
     * The view must already be inflated from this layout; the lookup runs with a null binding
     * component.
     */
    public static AccountSdkLoginScreenRecentFragmentBinding bind(View view) {
        DataBindingUtil.getDefaultComponent();
        return bind(view, null);
    }

    /**
     * With z true the inflated root is attached to viewGroup; with false, viewGroup only supplies
     * layout parameters.
     */
    public static AccountSdkLoginScreenRecentFragmentBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        DataBindingUtil.getDefaultComponent();
        return inflate(layoutInflater, viewGroup, z, null);
    }

    @Deprecated
    public static AccountSdkLoginScreenRecentFragmentBinding bind(View view, Object obj) {
        return (AccountSdkLoginScreenRecentFragmentBinding) ViewDataBinding.bind(obj, view, R.layout.account_sdk_login_screen_recent_fragment);
    }

    @Deprecated
    public static AccountSdkLoginScreenRecentFragmentBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z, Object obj) {
        return (AccountSdkLoginScreenRecentFragmentBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.account_sdk_login_screen_recent_fragment, viewGroup, z, obj);
    }

    /**
     * Inflates with no parent and without attaching, so the returned root is detached.
     */
    public static AccountSdkLoginScreenRecentFragmentBinding inflate(LayoutInflater layoutInflater) {
        DataBindingUtil.getDefaultComponent();
        return inflate(layoutInflater, null);
    }

    @Deprecated
    public static AccountSdkLoginScreenRecentFragmentBinding inflate(LayoutInflater layoutInflater, Object obj) {
        return (AccountSdkLoginScreenRecentFragmentBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.account_sdk_login_screen_recent_fragment, null, false, obj);
    }
}
