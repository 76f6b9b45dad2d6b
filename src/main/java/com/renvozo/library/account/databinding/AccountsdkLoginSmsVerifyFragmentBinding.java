/*
 * Declares the typed view holder for the SMS verification layout. The code input view and four
 * text views are exposed as final fields. Four bound variables (areaCode, login, phoneNumber and
 * sceneType) sit in protected fields that the getters read and the subclass setters write. The
 * static inflate and bind overloads all resolve the accountsdk_login_sms_verify_fragment layout
 * through ViewDataBinding. The overloads without a component argument first touch
 * DataBindingUtil's default component and then delegate with null.
 */
package com.renvozo.library.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBinderMapperImpl;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.widget.AccountVerifyCodeView;

public abstract class AccountsdkLoginSmsVerifyFragmentBinding extends ViewDataBinding {

  public final AccountVerifyCodeView accountVerifyCodeView;

  public final TextView tvErrorHint;

  public final TextView tvLoginVoiceCode;

  public final TextView tvPhone;

  public final TextView tvRemainTime;

  /**
   * areaCode, phoneNumber and sceneType stay null until a setter runs, so callers of the getters
   * must accept null; login starts false.
   */
  protected String mAreaCode;

  protected boolean mLogin;

  protected String mPhoneNumber;

  protected SceneType mSceneType;

  /**
   * Only stores views the subclass has already located; it inflates nothing itself.
   */
  public AccountsdkLoginSmsVerifyFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AccountVerifyCodeView accountVerifyCodeView, TextView tvErrorHint,
      TextView tvLoginVoiceCode, TextView tvPhone, TextView tvRemainTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountVerifyCodeView = accountVerifyCodeView;
    this.tvErrorHint = tvErrorHint;
    this.tvLoginVoiceCode = tvLoginVoiceCode;
    this.tvPhone = tvPhone;
    this.tvRemainTime = tvRemainTime;
  }

  public String getAreaCode() {
    return mAreaCode;
  }

  public abstract void setAreaCode(String areaCode);

  public boolean getLogin() {
    return mLogin;
  }

  public abstract void setLogin(boolean login);

  public String getPhoneNumber() {
    return mPhoneNumber;
  }

  public abstract void setPhoneNumber(String phoneNumber);

  public SceneType getSceneType() {
    return mSceneType;
  }

  public abstract void setSceneType(SceneType sceneType);

  public static AccountsdkLoginSmsVerifyFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // reading the mapper makes sure DataBindingUtil is initialized
    DataBindingUtil.getDefaultComponent();
    return inflate(inflater, root, attachToRoot, null);
  }

  @Deprecated
  public static AccountsdkLoginSmsVerifyFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // Inflates the layout by id and returns the binding the library maps to it, typed to this
    // class by the generic inflateInternal.
    return ViewDataBinding.inflateInternal(inflater, R.layout.accountsdk_login_sms_verify_fragment, root, attachToRoot, component);
  }

  public static AccountsdkLoginSmsVerifyFragmentBinding inflate(LayoutInflater inflater) {
    // reading the mapper makes sure DataBindingUtil is initialized
    DataBindingUtil.getDefaultComponent();
    // The null component selects the parentless overload, which inflates with no parent and
    // attachToRoot false.
    return inflate(inflater, null);
  }

  @Deprecated
  public static AccountsdkLoginSmsVerifyFragmentBinding inflate(LayoutInflater inflater,
      Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.accountsdk_login_sms_verify_fragment, null, false, component);
  }

  public static AccountsdkLoginSmsVerifyFragmentBinding bind(View view) {
    // reading the mapper makes sure DataBindingUtil is initialized
    DataBindingUtil.getDefaultComponent();
    return bind(view, null);
  }

  @Deprecated
  public static AccountsdkLoginSmsVerifyFragmentBinding bind(View view,
      Object component) {
    // Returns the binding for an existing view tree; the cast requires that the tree was inflated
    // from this layout.
    return (AccountsdkLoginSmsVerifyFragmentBinding)bind(component, view, R.layout.accountsdk_login_sms_verify_fragment);
  }
}
