/*
 * Holds typed references to the four views of the accountsdk_login_agree_layout resource. Static
 * factories produce an instance either by inflating that resource or by binding a view tree that
 * already exists. The two non-deprecated overloads pass a null component to the deprecated ones,
 * which hand the layout id to ViewDataBinding. A subclass then stores the views it looked up
 * through the constructor, so each field is set once and never reassigned.
 */
package com.renvozo.library.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBinderMapperImpl;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;

public abstract class AccountsdkLoginAgreeLayoutBinding extends ViewDataBinding {

  public final ImageView chbAgreeRule;

  public final FrameLayout flyAgreeRule;

  public final LinearLayout llyLoginAgreement;

  public final TextView tvLoginAgreement;

  /**
   * The class is abstract, so only a subclass constructor runs this, and it supplies views already
   * cast from its lookup array. ViewDataBinding uses _localFieldCount to size its tracking of
   * observable fields.
   */
  public AccountsdkLoginAgreeLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView chbAgreeRule, FrameLayout flyAgreeRule, LinearLayout llyLoginAgreement,
      TextView tvLoginAgreement) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chbAgreeRule = chbAgreeRule;
    this.flyAgreeRule = flyAgreeRule;
    this.llyLoginAgreement = llyLoginAgreement;
    this.tvLoginAgreement = tvLoginAgreement;
  }

  @NonNull
  public static AccountsdkLoginAgreeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Reading the mapper initializes DataBindingUtil; no default component is passed on.
    DataBindingUtil.getDefaultComponent();
    // With a null component this ends in inflateInternal with no parent and attachToRoot false.
    return inflate(inflater, null);
  }

  @Deprecated
  @NonNull
  public static AccountsdkLoginAgreeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the root view gets no layout params from a container; use the ViewGroup
    // overload when those matter.
    return ViewDataBinding.<AccountsdkLoginAgreeLayoutBinding>inflateInternal(inflater, R.layout.accountsdk_login_agree_layout, null, false, component);
  }

  @NonNull
  public static AccountsdkLoginAgreeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Reading the mapper initializes DataBindingUtil; no default component is passed on.
    DataBindingUtil.getDefaultComponent();
    return inflate(inflater, root, attachToRoot, null);
  }

  @Deprecated
  @NonNull
  public static AccountsdkLoginAgreeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the tree is added to root, but the returned binding still wraps
    // the layout's own root view, not root.
    return ViewDataBinding.<AccountsdkLoginAgreeLayoutBinding>inflateInternal(inflater, R.layout.accountsdk_login_agree_layout, root, attachToRoot, component);
  }

  public static AccountsdkLoginAgreeLayoutBinding bind(@NonNull View view) {
    // Reading the mapper initializes DataBindingUtil; no default component is passed on.
    DataBindingUtil.getDefaultComponent();
    return bind(view, null);
  }

  @Deprecated
  public static AccountsdkLoginAgreeLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id decides which binding class is built, so view should be the root of an
    // accountsdk_login_agree_layout tree. The cast narrows the general ViewDataBinding result.
    return (AccountsdkLoginAgreeLayoutBinding)bind(component, view, R.layout.accountsdk_login_agree_layout);
  }
}
