/*
 * Holds typed references to twelve views of the accountsdk_login_email_verify_code_activity
 * resource. These include two AccountSdkClearEditText inputs, two Buttons, text views and
 * LinearLayout and FrameLayout containers. Static factories inflate that resource or bind an
 * existing view tree. The non-deprecated factories pass a null component to deprecated overloads
 * that hand the layout id to ViewDataBinding. Because the class is abstract, a subclass supplies
 * the views through the constructor, and each final field is assigned once.
 */
package com.renvozo.library.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBinderMapperImpl;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;
import com.renvozo.library.account.widget.AccountSdkClearEditText;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;

public abstract class AccountsdkLoginEmailVerifyCodeActivityBinding extends ViewDataBinding {

  /**
   * Uses the same AccountSdkNewTopBar type as the other login screens, so code driving it can be
   * shared.
   */
  public final AccountSdkNewTopBar accountsdkLoginTopBar;

  public final Button btnLoginEmail;

  public final TextView btnResend;

  public final Button btnVerifyCode;

  /**
   * etLoginVerifyCode and etRegisterEmail are both AccountSdkClearEditText, so the same handling
   * code applies to either input.
   */
  public final AccountSdkClearEditText etLoginVerifyCode;

  public final AccountSdkClearEditText etRegisterEmail;

  public final FrameLayout flyPlatformLogin;

  public final FrameLayout fragmentAgreeRuleContent;

  /**
   * llyEmail and llyVerify are separate LinearLayout groups, each referenced directly so each can
   * be changed on its own.
   */
  public final LinearLayout llyEmail;

  public final LinearLayout llyVerify;

  public final TextView tvContent;

  public final TextView tvSubtitle;

  /**
   * Parameters match field declaration order. A subclass passes each view already cast, along with
   * the local field count ViewDataBinding needs for observer tracking.
   */
  public AccountsdkLoginEmailVerifyCodeActivityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AccountSdkNewTopBar accountsdkLoginTopBar, Button btnLoginEmail,
      TextView btnResend, Button btnVerifyCode, AccountSdkClearEditText etLoginVerifyCode,
      AccountSdkClearEditText etRegisterEmail, FrameLayout flyPlatformLogin,
      FrameLayout fragmentAgreeRuleContent, LinearLayout llyEmail, LinearLayout llyVerify,
      TextView tvContent, TextView tvSubtitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountsdkLoginTopBar = accountsdkLoginTopBar;
    this.btnLoginEmail = btnLoginEmail;
    this.btnResend = btnResend;
    this.btnVerifyCode = btnVerifyCode;
    this.etLoginVerifyCode = etLoginVerifyCode;
    this.etRegisterEmail = etRegisterEmail;
    this.flyPlatformLogin = flyPlatformLogin;
    this.fragmentAgreeRuleContent = fragmentAgreeRuleContent;
    this.llyEmail = llyEmail;
    this.llyVerify = llyVerify;
    this.tvContent = tvContent;
    this.tvSubtitle = tvSubtitle;
  }

  @NonNull
  public static AccountsdkLoginEmailVerifyCodeActivityBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Reading the mapper initializes DataBindingUtil; no default component is passed on.
    DataBindingUtil.getDefaultComponent();
    // A null component leads to inflation with no parent and attachToRoot false.
    return inflate(inflater, null);
  }

  @Deprecated
  @NonNull
  public static AccountsdkLoginEmailVerifyCodeActivityBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Without a parent the root gets no container layout params, so use the ViewGroup overload
    // when the view will be added to one.
    return ViewDataBinding.<AccountsdkLoginEmailVerifyCodeActivityBinding>inflateInternal(inflater, R.layout.accountsdk_login_email_verify_code_activity, null, false, component);
  }

  @NonNull
  public static AccountsdkLoginEmailVerifyCodeActivityBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Reading the mapper initializes DataBindingUtil; no default component is passed on.
    DataBindingUtil.getDefaultComponent();
    // Forwards null so the call follows the deprecated overload's path without needing a
    // component.
    return inflate(inflater, root, attachToRoot, null);
  }

  @Deprecated
  @NonNull
  public static AccountsdkLoginEmailVerifyCodeActivityBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // When attachToRoot is true the inflated tree joins root, but the binding still wraps the
    // layout's own root view.
    return ViewDataBinding.<AccountsdkLoginEmailVerifyCodeActivityBinding>inflateInternal(inflater, R.layout.accountsdk_login_email_verify_code_activity, root, attachToRoot, component);
  }

  public static AccountsdkLoginEmailVerifyCodeActivityBinding bind(@NonNull View view) {
    // Reading the mapper initializes DataBindingUtil; no default component is passed on.
    DataBindingUtil.getDefaultComponent();
    // Takes the same null-component route as the non-deprecated inflate methods.
    return bind(view, null);
  }

  @Deprecated
  public static AccountsdkLoginEmailVerifyCodeActivityBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id decides which binding class is built, so view should be the root of an
    // accountsdk_login_email_verify_code_activity tree. The cast narrows the general result to
    // this type.
    return (AccountsdkLoginEmailVerifyCodeActivityBinding)bind(component, view, R.layout.accountsdk_login_email_verify_code_activity);
  }
}
