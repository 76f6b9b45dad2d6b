/*
 * Holds final, typed references to the twelve views of the accountsdk_login_recent_activity
 * layout, and offers static calls that either inflate that layout or attach to a view already
 * built from it. Each public entry point passes a null binding component on to a deprecated
 * overload. That overload calls the ViewDataBinding library with the fixed layout id and casts the
 * result to this type. A subclass fills the view fields through the constructor, once.
 */
package com.renvozo.library.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBinderMapperImpl;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;
import com.renvozo.library.account.widget.AccountMaxHeightRecyclerView;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;
import com.renvozo.library.account.widget.AutoSizeTextView;

/**
 * Abstract. Callers get instances only from the inflate and bind calls below, which return the
 * subclass the data binding library builds for this layout id.
 */
public abstract class AccountsdkLoginRecentActivityBinding extends ViewDataBinding {
    @NonNull
    public final AccountSdkNewTopBar accountsdkLoginTopBar;
    @NonNull
    public final View centerLine;
    @NonNull
    public final ConstraintLayout clyBottom;
    @NonNull
    public final ConstraintLayout clyContent;
    @NonNull
    public final FrameLayout fragmentAgreeRuleContent;
    @NonNull
    public final ImageView ivSloganBg;
    @NonNull
    public final View recentMask;
    @NonNull
    public final AccountMaxHeightRecyclerView recyclerView;
    @NonNull
    public final TextView tvClearHistory;
    @NonNull
    public final TextView tvLoginOther;
    @NonNull
    public final TextView tvSubTitle;
    @NonNull
    public final AutoSizeTextView tvTitle;

    /**
     * Stores the views the subclass has already looked up. The subclass must pass arguments in
     * exactly this order. For example, swapping the tvLoginOther and tvSubTitle arguments would
     * still compile but would point both fields at the wrong views. localFieldCount goes to the
     * base class, which uses it to size its tracking of observable fields.
     */
    public AccountsdkLoginRecentActivityBinding(Object bindingComponent, View root, int localFieldCount, AccountSdkNewTopBar accountSdkNewTopBar, View centerLine, ConstraintLayout clyBottom, ConstraintLayout clyContent, FrameLayout fragmentAgreeRuleContent, ImageView ivSloganBg, View recentMask, AccountMaxHeightRecyclerView accountMaxHeightRecyclerView, TextView tvClearHistory, TextView tvLoginOther, TextView tvSubTitle, AutoSizeTextView autoSizeTextView) {
        super(bindingComponent, root, localFieldCount);
        this.accountsdkLoginTopBar = accountSdkNewTopBar;
        this.centerLine = centerLine;
        this.clyBottom = clyBottom;
        this.clyContent = clyContent;
        this.fragmentAgreeRuleContent = fragmentAgreeRuleContent;
        this.ivSloganBg = ivSloganBg;
        this.recentMask = recentMask;
        this.recyclerView = accountMaxHeightRecyclerView;
        this.tvClearHistory = tvClearHistory;
        this.tvLoginOther = tvLoginOther;
        this.tvSubTitle = tvSubTitle;
        this.tvTitle = autoSizeTextView;
    }

    @NonNull
    public static AccountsdkLoginRecentActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // The component returned here is discarded, and null goes on as the component. The
        // two-argument overload uses no parent and attachToParent false, so the root is not added
        // to any hierarchy.
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, null);
    }

    @NonNull
    public static AccountsdkLoginRecentActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // As above, the fetched component is unused. When attachToParent is true, the inflated
        // root is added to parent.
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, parent, attachToParent, null);
    }

    @NonNull
    public static AccountsdkLoginRecentActivityBinding bind(@NonNull View view) {
        // For a view already inflated from this layout. Null is again passed as the component.
        DataBindingUtil.getDefaultComponent();
        return bind(view, null);
    }

    @NonNull
    @Deprecated
    public static AccountsdkLoginRecentActivityBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Delegates to the library's bind with this layout id. The cast relies on the view really
        // coming from accountsdk_login_recent_activity.
        return (AccountsdkLoginRecentActivityBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.accountsdk_login_recent_activity);
    }

    @NonNull
    @Deprecated
    public static AccountsdkLoginRecentActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object bindingComponent) {
        // Every inflate path ends here. inflateInternal inflates the fixed layout and builds its
        // binding, and the cast narrows the library's generic result to this type.
        return (AccountsdkLoginRecentActivityBinding) ViewDataBinding.inflateInternal(inflater, R.layout.accountsdk_login_recent_activity, parent, attachToParent, bindingComponent);
    }

    @NonNull
    @Deprecated
    public static AccountsdkLoginRecentActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Same as the four-argument form with no parent and attachToParent false.
        return (AccountsdkLoginRecentActivityBinding) ViewDataBinding.inflateInternal(inflater, R.layout.accountsdk_login_recent_activity, null, false, bindingComponent);
    }
}
