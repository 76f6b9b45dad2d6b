/*
 * Declares the abstract binding for the cloud-disk login layout. It holds eight views, including
 * the CommonCloudDiskBinding of an included layout, and one data variable, mSmallScreen. The
 * constructor stores the given references. Writing the variable is left to the abstract
 * setSmallScreen, and getSmallScreen reads it back. The static inflate and bind methods work like
 * the other bindings in this package, with non-deprecated overloads calling
 * DataBindingUtil.getDefaultComponent before delegating with a null component.
 */
package com.renvozo.library.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBinderMapperImpl;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;

public abstract class ActivityAccountCloudDiskLoginBinding extends ViewDataBinding {

    /**
     * A Boolean rather than a boolean, so it starts as null and holds null until something assigns
     * it.
     */
    protected Boolean mSmallScreen;


    public final FrameLayout fragmentAgreeRuleContent;

    public final Button btnLoginQuick;

    public final TextView btnLoginWithSms;

    /**
     * This is a binding object for the included layout, so its views are reached through its own
     * fields.
     */
    public final CommonCloudDiskBinding commonCloudDisk;

    public final ImageView ivSloganBg;

    public final TextView tvLoginOperator;

    public final TextView tvLoginQuickNumber;

    public final TextView tvService;

    /**
     * The parameter order differs from the field declaration order above; each argument is
     * assigned by name, so only the parameter order must match the subclass's super call.
     */
    public ActivityAccountCloudDiskLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                                Button btnLoginQuick,
                                                TextView btnLoginWithSms,
                                                CommonCloudDiskBinding commonCloudDisk,
                                                FrameLayout fragmentAgreeRuleContent,
                                                ImageView ivSloganBg,
                                                TextView tvLoginOperator,
                                                TextView tvLoginQuickNumber,
                                                TextView tvService) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnLoginQuick = btnLoginQuick;
        this.btnLoginWithSms = btnLoginWithSms;
        this.commonCloudDisk = commonCloudDisk;
        this.fragmentAgreeRuleContent = fragmentAgreeRuleContent;
        this.ivSloganBg = ivSloganBg;
        this.tvLoginOperator = tvLoginOperator;
        this.tvLoginQuickNumber = tvLoginQuickNumber;
        this.tvService = tvService;
    }

    /**
     * Abstract, so the subclass decides how a new value is stored and when the views are rebound.
     */
    public abstract void setSmallScreen(Boolean isSmallScreen);

    /**
     * Returns whatever mSmallScreen holds, including null if it was never set.
     */
    public Boolean getSmallScreen() {
        return mSmallScreen;
    }

    public static ActivityAccountCloudDiskLoginBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // makes sure DataBindingUtil is initialized
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, root, attachToRoot, null);
    }

    @Deprecated
    public static ActivityAccountCloudDiskLoginBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // Inflates R.layout.activity_account_cloud_disk_login, then casts the generic binding to
        // this type.
        return (ActivityAccountCloudDiskLoginBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_account_cloud_disk_login, root, attachToRoot, component);
    }

    public static ActivityAccountCloudDiskLoginBinding inflate(LayoutInflater inflater) {
        // makes sure DataBindingUtil is initialized
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, null);
    }

    @Deprecated
    public static ActivityAccountCloudDiskLoginBinding inflate(LayoutInflater inflater, Object component) {
        // The root is never attached here, and the caller adds the returned root view to a parent.
        return (ActivityAccountCloudDiskLoginBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_account_cloud_disk_login, null, false, component);
    }

    public static ActivityAccountCloudDiskLoginBinding bind(View view) {
        // makes sure DataBindingUtil is initialized
        DataBindingUtil.getDefaultComponent();
        return bind(view, null);
    }

    @Deprecated
    public static ActivityAccountCloudDiskLoginBinding bind(View view, Object component) {
        // The unqualified bind resolves to the inherited static ViewDataBinding.bind, because its
        // argument order matches that method rather than this class's overloads.
        return (ActivityAccountCloudDiskLoginBinding) bind(component, view, R.layout.activity_account_cloud_disk_login);
    }
}
