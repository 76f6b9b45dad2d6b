/*
 * Declares the typed view holder for the SMS login input layout. It exposes that layout's views as
 * final fields and keeps five bound variables: china, login, passwordLoginEnable, sceneType and
 * showThirdPartyLogin. A subclass implements the setters that push these variables into the views.
 * Instances come from the static inflate and bind overloads, and every one of them resolves the
 * accountsdk_login_sms_input_fragment layout through ViewDataBinding. The overloads without a
 * component argument first touch DataBindingUtil's default component and then delegate with a null
 * component.
 */
package com.renvozo.library.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBinderMapperImpl;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;
import com.renvozo.library.account.common.enums.SceneType;

public abstract class AccountsdkLoginSmsInputFragmentBinding extends ViewDataBinding {

  public final Button btnLoginByPassword;

  public final Button btnLoginGetSms;

  public final TextView btnSkipBind;

  public final com.renvozo.library.account.widget.AccountSdkClearEditText etLoginPhone;

  public final FrameLayout flyPlatformLogin;

  public final FrameLayout fragmentAgreeRuleContent;

  public final ImageView ivArrow;

  public final ConstraintLayout rlyPasswordLogin;

  public final TextView tvLoginAreacode;

  public final TextView tvLoginByPassword;

  public final TextView tvPhoneUnavailable;

  public final TextView tvPhoneUnavailable1;

  /**
   * Bound variable values live in these protected fields. The getters below read them directly,
   * and the subclass setters write them before scheduling a rebind, so a getter returns the last
   * value set even before the views are updated.
   */
  protected boolean mChina;

  protected boolean mLogin;

  protected boolean mPasswordLoginEnable;

  protected SceneType mSceneType;

  protected boolean mShowThirdPartyLogin;

  /**
   * The subclass locates each view in the inflated hierarchy and passes it in here.
   * _localFieldCount tells the base class how many observable fields it must track.
   */
  public AccountsdkLoginSmsInputFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnLoginByPassword, Button btnLoginGetSms, TextView btnSkipBind,
      com.renvozo.library.account.widget.AccountSdkClearEditText etLoginPhone,
      FrameLayout flyPlatformLogin, FrameLayout fragmentAgreeRuleContent, ImageView ivArrow,
      ConstraintLayout rlyPasswordLogin, TextView tvLoginAreacode, TextView tvLoginByPassword,
      TextView tvPhoneUnavailable, TextView tvPhoneUnavailable1) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLoginByPassword = btnLoginByPassword;
    this.btnLoginGetSms = btnLoginGetSms;
    this.btnSkipBind = btnSkipBind;
    this.etLoginPhone = etLoginPhone;
    this.flyPlatformLogin = flyPlatformLogin;
    this.fragmentAgreeRuleContent = fragmentAgreeRuleContent;
    this.ivArrow = ivArrow;
    this.rlyPasswordLogin = rlyPasswordLogin;
    this.tvLoginAreacode = tvLoginAreacode;
    this.tvLoginByPassword = tvLoginByPassword;
    this.tvPhoneUnavailable = tvPhoneUnavailable;
    this.tvPhoneUnavailable1 = tvPhoneUnavailable1;
  }

  public boolean getChina() {
    return mChina;
  }

  public abstract void setChina(boolean china);

  public boolean getLogin() {
    return mLogin;
  }

  public abstract void setLogin(boolean login);

  public boolean getPasswordLoginEnable() {
    return mPasswordLoginEnable;
  }

  public abstract void setPasswordLoginEnable(boolean passwordLoginEnable);

  public SceneType getSceneType() {
    return mSceneType;
  }

  public abstract void setSceneType(SceneType sceneType);

  public boolean getShowThirdPartyLogin() {
    return mShowThirdPartyLogin;
  }

  public abstract void setShowThirdPartyLogin(boolean showThirdPartyLogin);

  /**
   * Inflates under an optional parent; attachToRoot has the usual LayoutInflater meaning.
   */
  public static AccountsdkLoginSmsInputFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // reading the mapper makes sure DataBindingUtil is initialized
    DataBindingUtil.getDefaultComponent();
    return inflate(inflater, root, attachToRoot, null);
  }

  @Deprecated
  public static AccountsdkLoginSmsInputFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // inflateInternal is generic, so the binding returned for this layout id is typed to this
    // class without an explicit cast.
    return ViewDataBinding.inflateInternal(inflater, R.layout.accountsdk_login_sms_input_fragment, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root is neither attached nor given layout params from a
   * container.
   */
  public static AccountsdkLoginSmsInputFragmentBinding inflate(LayoutInflater inflater) {
    // reading the mapper makes sure DataBindingUtil is initialized
    DataBindingUtil.getDefaultComponent();
    return inflate(inflater, null);
  }

  @Deprecated
  public static AccountsdkLoginSmsInputFragmentBinding inflate(LayoutInflater inflater,
      Object component) {
    // The null parent and false attach flag match the parentless one-argument overload above.
    return ViewDataBinding.inflateInternal(inflater, R.layout.accountsdk_login_sms_input_fragment, null, false, component);
  }

  public static AccountsdkLoginSmsInputFragmentBinding bind(View view) {
    // reading the mapper makes sure DataBindingUtil is initialized
    DataBindingUtil.getDefaultComponent();
    return bind(view, null);
  }

  @Deprecated
  public static AccountsdkLoginSmsInputFragmentBinding bind(View view,
      Object component) {
    // Binds an already inflated view tree of this layout. The cast narrows the base
    // ViewDataBinding returned by the protected bind helper.
    return (AccountsdkLoginSmsInputFragmentBinding)bind(component, view, R.layout.accountsdk_login_sms_input_fragment);
  }
}
