/*
 * Declares the view fields and the smallScreen variable for the SMS login layout, plus static
 * helpers that inflate or bind that layout. Each public view field is set once in the constructor.
 * mSmallScreen is written only through the abstract setSmallScreen and read back by
 * getSmallScreen. Helpers that take no component first read the default component, then call the
 * component-taking form. Every form uses R.layout.activity_account_cloud_disk_sms_login.
 */
package com.renvozo.library.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.renvozo.library.account.widget.AccountSdkClearEditText;

public abstract class ActivityAccountCloudDiskSmsLoginBinding extends ViewDataBinding {

    @NonNull
    public final TextView btnLoginGetSms;
    @NonNull
    public final Button btnLoginQuick;
    @NonNull
    public final ConstraintLayout clyVerifyCode;
    /**
     * This holds the included layout's binding, not a plain view, so the included views are
     * reached through its own fields.
     */
    @NonNull
    public final CommonCloudDiskBinding commonCloudDisk;
    @NonNull
    public final AccountSdkClearEditText etLoginPhoneNum;
    @NonNull
    public final EditText etLoginPhonePassword;
    @NonNull
    public final FrameLayout fragmentAgreeRuleContent;
    @NonNull
    public final ImageView ivSloganBg;
    @NonNull
    public final TextView tvService;
    /**
     * As a Boolean object it can be null as well as true or false. It stays null until
     * setSmallScreen runs.
     */
    @Nullable
    protected java.lang.Boolean mSmallScreen;

    /**
     * _localFieldCount tells the base class how many observed fields to track. The remaining
     * arguments are stored in the same order as the fields.
     */
    public ActivityAccountCloudDiskSmsLoginBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView btnLoginGetSms, Button btnLoginQuick, ConstraintLayout clyVerifyCode, CommonCloudDiskBinding commonCloudDisk, AccountSdkClearEditText etLoginPhoneNum, EditText etLoginPhonePassword, FrameLayout fragmentAgreeRuleContent, ImageView ivSloganBg, TextView tvService) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnLoginGetSms = btnLoginGetSms;
        this.btnLoginQuick = btnLoginQuick;
        this.clyVerifyCode = clyVerifyCode;
        this.commonCloudDisk = commonCloudDisk;
        this.etLoginPhoneNum = etLoginPhoneNum;
        this.etLoginPhonePassword = etLoginPhonePassword;
        this.fragmentAgreeRuleContent = fragmentAgreeRuleContent;
        this.ivSloganBg = ivSloganBg;
        this.tvService = tvService;
    }

    /**
     * The subclass below stores the value, sets dirty bit 0x2, and requests a rebind.
     */
    public abstract void setSmallScreen(@Nullable java.lang.Boolean SmallScreen);

    @Nullable
    public java.lang.Boolean getSmallScreen() {
        return mSmallScreen;
    }
    @NonNull
    public static ActivityAccountCloudDiskSmsLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // reading the mapper makes sure DataBindingUtil is initialized
        DataBindingUtil.getDefaultComponent();
        // With attachToRoot false, root only supplies layout parameters and the new view is not
        // added to it.
        return inflate(inflater, root, attachToRoot, null);
    }
    @NonNull
    public static ActivityAccountCloudDiskSmsLoginBinding inflate(@NonNull LayoutInflater inflater) {
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, (Object) null);
    }
    @NonNull
    @Deprecated
    public static ActivityAccountCloudDiskSmsLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_account_cloud_disk_sms_login, root, attachToRoot, component);
    }
    @NonNull
    @Deprecated
    public static ActivityAccountCloudDiskSmsLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // There is no parent and no attaching, so the inflated root is returned on its own.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_account_cloud_disk_sms_login, null, false, component);
    }
    public static ActivityAccountCloudDiskSmsLoginBinding bind(@NonNull View view) {
        DataBindingUtil.getDefaultComponent();
        return bind(view, null);
    }
    @Deprecated
    public static ActivityAccountCloudDiskSmsLoginBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps an existing view tree inflated from the SMS login layout and casts the result to
        // this type.
        return (ActivityAccountCloudDiskSmsLoginBinding)ViewDataBinding.bind(component, view, R.layout.activity_account_cloud_disk_sms_login);
    }
}
