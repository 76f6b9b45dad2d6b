/*
 * Declares eight view fields and two Boolean variables, quicklogin and smallScreen, for the
 * common_cloud_disk layout, with static helpers to inflate or bind it. Both login bindings include
 * this layout in slot 3. They forward their lifecycle owner, invalidation and each binding pass to
 * it. The getters return whatever the abstract setters last stored, or null before any call.
 */
package com.renvozo.library.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBinderMapperImpl;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;

public abstract class CommonCloudDiskBinding extends ViewDataBinding {

    @NonNull
    public final AccountSdkNewTopBar accountSdkNewTopBar;
    @NonNull
    public final ImageView ivAppIcon;
    @NonNull
    public final ImageView ivCloudDisk;
    @NonNull
    public final ImageView ivCucc;
    @NonNull
    public final ImageView ivTransport;
    @NonNull
    public final TextView tvActivity;
    @NonNull
    public final TextView tvSubTitle;
    @NonNull
    public final TextView tvTitle;
    /**
     * Both variables are Boolean objects and stay null until their setters run.
     */
    @Nullable
    protected java.lang.Boolean mQuicklogin;
    @Nullable
    protected java.lang.Boolean mSmallScreen;

    /**
     * The views are stored in constructor argument order, and _localFieldCount goes to the base
     * class.
     */
    public CommonCloudDiskBinding(Object _bindingComponent, View _root, int _localFieldCount, AccountSdkNewTopBar accountSdkNewTopBar, ImageView ivAppIcon, ImageView ivCloudDisk, ImageView ivCucc, ImageView ivTransport, TextView tvActivity, TextView tvSubTitle, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.accountSdkNewTopBar = accountSdkNewTopBar;
        this.ivAppIcon = ivAppIcon;
        this.ivCloudDisk = ivCloudDisk;
        this.ivCucc = ivCucc;
        this.ivTransport = ivTransport;
        this.tvActivity = tvActivity;
        this.tvSubTitle = tvSubTitle;
        this.tvTitle = tvTitle;
    }

    /**
     * Left abstract: the subclass decides how a new value reaches the views.
     */
    public abstract void setQuicklogin(@Nullable java.lang.Boolean Quicklogin);

    @Nullable
    public java.lang.Boolean getQuicklogin() {
        return mQuicklogin;
    }
    public abstract void setSmallScreen(@Nullable java.lang.Boolean SmallScreen);

    @Nullable
    public java.lang.Boolean getSmallScreen() {
        return mSmallScreen;
    }
    @NonNull
    public static CommonCloudDiskBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // reading the mapper makes sure DataBindingUtil is initialized
        DataBindingUtil.getDefaultComponent();
        // The four-argument form does the inflation of R.layout.common_cloud_disk. Here it is
        // called with a null component.
        return inflate(inflater, root, attachToRoot, null);
    }
    @NonNull
    public static CommonCloudDiskBinding inflate(@NonNull LayoutInflater inflater) {
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, (Object) null);
    }
    @NonNull
    @Deprecated
    public static CommonCloudDiskBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.common_cloud_disk, root, attachToRoot, component);
    }
    @NonNull
    @Deprecated
    public static CommonCloudDiskBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // There is no parent and no attaching, so the root view is returned unattached.
        return ViewDataBinding.inflateInternal(inflater, R.layout.common_cloud_disk, null, false, component);
    }
    public static CommonCloudDiskBinding bind(@NonNull View view) {
        DataBindingUtil.getDefaultComponent();
        return bind(view, null);
    }
    @Deprecated
    public static CommonCloudDiskBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps a view tree already inflated from common_cloud_disk and casts the result to this
        // type.
        return (CommonCloudDiskBinding)ViewDataBinding.bind(component, view, R.layout.common_cloud_disk);
    }
}
