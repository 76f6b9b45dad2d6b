/*
 * Gives typed access to twelve views of the accountsdk_login_email_activity resource. These
 * include two AccountSdkClearEditText inputs, a login Button, a CheckBox, text actions and two
 * FrameLayout containers. Instances come from inflating the resource or from binding an existing
 * view tree. Both non-deprecated factories forward a null component to deprecated overloads that
 * pass the layout id to ViewDataBinding. The concrete subclass sets every final field exactly once
 * through the constructor.
 */
package com.renvozo.library.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBinderMapperImpl;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;
import com.renvozo.library.account.widget.AccountSdkClearEditText;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;
import com.renvozo.library.account.widget.AccountSloganView;

public abstract class AccountsdkLoginEmailActivityBinding extends ViewDataBinding {

  public final AccountSloganView accountSloganView;

  public final AccountSdkNewTopBar accountsdkLoginTopBar;

  public final TextView btnForget;

  public final Button btnLoginEmail;

  public final TextView btnRegister;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  public final View centerLine;

  /**
   * etLoginEmail and etLoginEmailPassword share the AccountSdkClearEditText type, so code handling
   * one input can take the other.
   */
  public final AccountSdkClearEditText etLoginEmail;

  public final AccountSdkClearEditText etLoginEmailPassword;

  public final FrameLayout flyPlatformLogin;

  /**
   * A FrameLayout container; this binding does not give typed access to anything placed inside it.
   */
  public final FrameLayout fragmentAgreeRuleContent;

  /**
   * Typed as CheckBox, so its checked state is read with isChecked even though the name starts
   * with iv.
   */
  public final CheckBox ivLoginEmailPassword;

  public final ImageView ivSloganBg;

  /**
   * Parameters follow field declaration order; a subclass passes each view already cast from its
   * lookup array. The class is abstract, so nothing else can construct it.
   */
  public AccountsdkLoginEmailActivityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AccountSloganView accountSloganView,
      AccountSdkNewTopBar accountsdkLoginTopBar, TextView btnForget, Button btnLoginEmail,
      TextView btnRegister, View centerLine, AccountSdkClearEditText etLoginEmail,
      AccountSdkClearEditText etLoginEmailPassword, FrameLayout flyPlatformLogin,
      FrameLayout fragmentAgreeRuleContent, CheckBox ivLoginEmailPassword, ImageView ivSloganBg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountSloganView = accountSloganView;
    this.accountsdkLoginTopBar = accountsdkLoginTopBar;
    this.btnForget = btnForget;
    this.btnLoginEmail = btnLoginEmail;
    this.btnRegister = btnRegister;
    this.centerLine = centerLine;
    this.etLoginEmail = etLoginEmail;
    this.etLoginEmailPassword = etLoginEmailPassword;
    this.flyPlatformLogin = flyPlatformLogin;
    this.fragmentAgreeRuleContent = fragmentAgreeRuleContent;
    this.ivLoginEmailPassword = ivLoginEmailPassword;
    this.ivSloganBg = ivSloganBg;
  }

  @NonNull
  public static AccountsdkLoginEmailActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Reading the mapper initializes DataBindingUtil; no default component is passed on.
    DataBindingUtil.getDefaultComponent();
    // A null component leads to inflation with no parent and attachToRoot false.
    return inflate(inflater, null);
  }

  @Deprecated
  @NonNull
  public static AccountsdkLoginEmailActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent the root gets no container layout params, so prefer the ViewGroup
    // overload when the view is added to a parent.
    return ViewDataBinding.<AccountsdkLoginEmailActivityBinding>inflateInternal(inflater, R.layout.accountsdk_login_email_activity, null, false, component);
  }

  @NonNull
  public static AccountsdkLoginEmailActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Reading the mapper initializes DataBindingUtil; no default component is passed on.
    DataBindingUtil.getDefaultComponent();
    // Forwarding null makes this the same path as the deprecated overload, without a component.
    return inflate(inflater, root, attachToRoot, null);
  }

  @Deprecated
  @NonNull
  public static AccountsdkLoginEmailActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the tree joins root, but the returned binding still refers to the
    // layout's own root view.
    return ViewDataBinding.<AccountsdkLoginEmailActivityBinding>inflateInternal(inflater, R.layout.accountsdk_login_email_activity, root, attachToRoot, component);
  }

  public static AccountsdkLoginEmailActivityBinding bind(@NonNull View view) {
    // Reading the mapper initializes DataBindingUtil; no default component is passed on.
    DataBindingUtil.getDefaultComponent();
    // Uses the same null-component path as the non-deprecated inflate overloads.
    return bind(view, null);
  }

  @Deprecated
  public static AccountsdkLoginEmailActivityBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id decides which binding class is built, so view should be the root of an
    // accountsdk_login_email_activity tree. The cast narrows the result.
    return (AccountsdkLoginEmailActivityBinding)bind(component, view, R.layout.accountsdk_login_email_activity);
  }
}
