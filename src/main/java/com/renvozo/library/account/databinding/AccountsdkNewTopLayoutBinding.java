/*
 * Holds the five views of the accountsdk_new_top_layout layout as final fields: two image buttons,
 * a spacer and two text views. It also provides static factories that inflate the layout or bind
 * an existing view. Every factory resolves to inflateInternal or bind with the same layout id; the
 * overloads differ in parent, attachment and binding component.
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

public abstract class AccountsdkNewTopLayoutBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageButton ivLeftBtn;
    @NonNull
    public final android.widget.ImageButton ivRightBtn;
    @NonNull
    public final android.widget.Space topSpace;
    @NonNull
    public final android.widget.TextView tvRight;
    @NonNull
    public final android.widget.TextView tvTitle;

    /**
     * Stores each view argument in its matching final field and passes localFieldCount on to
     * ViewDataBinding unchanged.
     */
    public AccountsdkNewTopLayoutBinding(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount
        , android.widget.ImageButton ivLeftBtn
        , android.widget.ImageButton ivRightBtn
        , android.widget.Space topSpace
        , android.widget.TextView tvRight
        , android.widget.TextView tvTitle
    ) {
        super(bindingComponent, root, localFieldCount);
        this.ivLeftBtn = ivLeftBtn;
        this.ivRightBtn = ivRightBtn;
        this.topSpace = topSpace;
        this.tvRight = tvRight;
        this.tvTitle = tvTitle;
    }
    @NonNull
    public static AccountsdkNewTopLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static AccountsdkNewTopLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // No parent and attachToRoot false, so the returned root is not attached to any view tree.
        return (AccountsdkNewTopLayoutBinding) ViewDataBinding.inflateInternal(inflater, R.layout.accountsdk_new_top_layout, null, false, bindingComponent);
    }

    @NonNull
    public static AccountsdkNewTopLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument overload with the default component, which is null unless
        // the app has registered one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static AccountsdkNewTopLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // When attachToRoot is true the new root is added to root, so root must then be non-null.
        return (AccountsdkNewTopLayoutBinding) ViewDataBinding.inflateInternal(inflater, R.layout.accountsdk_new_top_layout, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static AccountsdkNewTopLayoutBinding bind(@NonNull View view) {
        // Reuses views already inflated from this layout instead of creating new ones.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AccountsdkNewTopLayoutBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (AccountsdkNewTopLayoutBinding)bind(bindingComponent, view, R.layout.accountsdk_new_top_layout);
    }

}
