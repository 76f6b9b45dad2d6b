/*
 * Typed holder for the account_layout_quick_login layout. It exposes six views and three bindable
 * values: two bottom margins and a view model. The subclass stores each value, marks it dirty and
 * schedules a rebind. The layout's views then change when bindings execute. The static factories
 * inflate the layout or attach to an existing view. The short forms pass the default component to
 * the deprecated forms, which call ViewDataBinding with the layout id.
 */
package com.renvozo.library.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel;

public abstract class AccountLayoutQuickLoginBinding extends ViewDataBinding {
  @NonNull
  public final Button btnLoginQuick;

  @NonNull
  public final Button btnLoginWithSms;

  @NonNull
  public final FrameLayout flyPlatformLogin;

  @NonNull
  public final FrameLayout fragmentAgreeRuleContent;

  @NonNull
  public final TextView tvLoginOperator;

  @NonNull
  public final TextView tvLoginQuickNumber;

  /**
   * Bottom margin that the concrete binding applies to btnLoginWithSms. Set it only through
   * setSmsLoginMarginBottom, because a direct write is not flagged and would not be applied until
   * a full rebind.
   */
  protected float mSmsLoginMarginBottom;

  /**
   * Supplies the operator text and the quick-login number. It may be null, in which case both text
   * views are bound to null.
   */
  protected AccountQuickLoginViewModel mLoginViewModel;

  /**
   * Bottom margin applied to flyPlatformLogin. It follows the same set-through-the-setter rule as
   * the SMS margin.
   */
  protected float mPlatformMarginBottom;

  /**
   * The subclass passes the views in the order of this parameter list, which differs from their
   * slot order in the mapped array.
   */
  public AccountLayoutQuickLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnLoginQuick, Button btnLoginWithSms, FrameLayout flyPlatformLogin,
      FrameLayout fragmentAgreeRuleContent, TextView tvLoginOperator, TextView tvLoginQuickNumber) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLoginQuick = btnLoginQuick;
    this.btnLoginWithSms = btnLoginWithSms;
    this.flyPlatformLogin = flyPlatformLogin;
    this.fragmentAgreeRuleContent = fragmentAgreeRuleContent;
    this.tvLoginOperator = tvLoginOperator;
    this.tvLoginQuickNumber = tvLoginQuickNumber;
  }

  @NonNull
  public static AccountLayoutQuickLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AccountLayoutQuickLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AccountLayoutQuickLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AccountLayoutQuickLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AccountLayoutQuickLoginBinding>inflateInternal(inflater, R.layout.account_layout_quick_login, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static AccountLayoutQuickLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AccountLayoutQuickLoginBinding>inflateInternal(inflater, R.layout.account_layout_quick_login, null, false, component);
  }

  @NonNull
  @Deprecated
  public static AccountLayoutQuickLoginBinding bind(@NonNull View view, @Nullable Object component) {
    return (AccountLayoutQuickLoginBinding)bind(component, view, R.layout.account_layout_quick_login);
  }

  /**
   * The implementation stores the value, flags it and requests a rebind. The button's margin
   * changes only when executeBindings runs.
   */
  public abstract void setSmsLoginMarginBottom(float smsLoginMarginBottom);

  /**
   * 获取 smsLoginMarginBottom
   */
  public float getSmsLoginMarginBottom() {
    // Returns the last value set, or 0f if none has been set yet.
    return mSmsLoginMarginBottom;
  }

  /**
   * Passing null is allowed and clears both text views on the next bind.
   */
  public abstract void setLoginViewModel(@Nullable AccountQuickLoginViewModel loginViewModel);

  /**
   * 获取 loginViewModel
   */
  @Nullable
  public AccountQuickLoginViewModel getLoginViewModel() {
    // Returns null until a view model has been set.
    return mLoginViewModel;
  }

  /**
   * The implementation updates the platform container's margin on the next bind.
   */
  public abstract void setPlatformMarginBottom(float platformMarginBottom);

  /**
   * 获取 platformMarginBottom
   */
  public float getPlatformMarginBottom() {
    // Returns 0f until a value has been set.
    return mPlatformMarginBottom;
  }
}
