/*
 * Exposes typed references to five views of the accountsdk_login_animation_activity resource,
 * including the top bar, the slogan view and an inner content container. Callers get an instance
 * by inflating the resource or by binding an existing tree. The non-deprecated factories forward a
 * null component to the deprecated overloads, which pass the layout id to ViewDataBinding. The
 * concrete subclass fills the final fields once through the constructor.
 */
package com.renvozo.library.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBinderMapperImpl;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;
import com.renvozo.library.account.widget.AccountSloganView;

public abstract class AccountsdkLoginAnimationActivityBinding extends ViewDataBinding {

  public final AccountSloganView accountSloganView;

  public final AccountSdkNewTopBar accountsdkLoginTopBar;

  /**
   * This is an inner ConstraintLayout, separate from the root ConstraintLayout that the subclass
   * keeps privately.
   */
  public final ConstraintLayout fragmentContent;

  public final ImageView ivSloganBg;

  public final Space space;

  /**
   * Only subclasses can call this. They hand in the five views already cast, plus a local field
   * count for ViewDataBinding's observer tracking.
   */
  public AccountsdkLoginAnimationActivityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AccountSloganView accountSloganView,
      AccountSdkNewTopBar accountsdkLoginTopBar, ConstraintLayout fragmentContent,
      ImageView ivSloganBg, Space space) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountSloganView = accountSloganView;
    this.accountsdkLoginTopBar = accountsdkLoginTopBar;
    this.fragmentContent = fragmentContent;
    this.ivSloganBg = ivSloganBg;
    this.space = space;
  }

  @NonNull
  public static AccountsdkLoginAnimationActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Reading the mapper initializes DataBindingUtil; no default component is passed on.
    DataBindingUtil.getDefaultComponent();
    // A null component leads to inflation with no parent and no attachment.
    return inflate(inflater, null);
  }

  @Deprecated
  @NonNull
  public static AccountsdkLoginAnimationActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent the inflated root has no container layout params, which matters if the
    // caller later adds it to a ViewGroup.
    return ViewDataBinding.<AccountsdkLoginAnimationActivityBinding>inflateInternal(inflater, R.layout.accountsdk_login_animation_activity, null, false, component);
  }

  @NonNull
  public static AccountsdkLoginAnimationActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Reading the mapper initializes DataBindingUtil; no default component is passed on.
    DataBindingUtil.getDefaultComponent();
    // Forwarding null keeps the same inflation path as the deprecated overload, without needing a
    // component.
    return inflate(inflater, root, attachToRoot, null);
  }

  @Deprecated
  @NonNull
  public static AccountsdkLoginAnimationActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is true the tree is added to root, yet the binding still wraps the layout's
    // own root view.
    return ViewDataBinding.<AccountsdkLoginAnimationActivityBinding>inflateInternal(inflater, R.layout.accountsdk_login_animation_activity, root, attachToRoot, component);
  }

  public static AccountsdkLoginAnimationActivityBinding bind(@NonNull View view) {
    // Reading the mapper initializes DataBindingUtil; no default component is passed on.
    DataBindingUtil.getDefaultComponent();
    return bind(view, null);
  }

  @Deprecated
  public static AccountsdkLoginAnimationActivityBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id selects the binding class, so view should be the root of an
    // accountsdk_login_animation_activity tree. The cast narrows the result to this type.
    return (AccountsdkLoginAnimationActivityBinding)bind(component, view, R.layout.accountsdk_login_animation_activity);
  }
}
