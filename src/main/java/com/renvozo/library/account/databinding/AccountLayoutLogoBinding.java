/*
 * Typed holder for the account_layout_logo layout that exposes its auto-sizing title text and logo
 * image. The static factories inflate the layout or attach to an existing view. The short
 * overloads add DataBindingUtil's default component and delegate to the deprecated overloads,
 * which take the component explicitly. Those call ViewDataBinding with the layout id, and it
 * returns the concrete subclass cast to this type.
 */
package com.renvozo.library.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;
import com.renvozo.library.account.widget.AutoSizeTextView;

public abstract class AccountLayoutLogoBinding extends ViewDataBinding {
  @NonNull
  public final AutoSizeTextView accountsdkLoginTopTitle;

  @NonNull
  public final ImageView ivLogo;

  /**
   * The subclass supplies both views after mapping the inflated tree. The fields are final, so
   * these references stay the same for the binding's lifetime.
   */
  public AccountLayoutLogoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AutoSizeTextView accountsdkLoginTopTitle, ImageView ivLogo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountsdkLoginTopTitle = accountsdkLoginTopTitle;
    this.ivLogo = ivLogo;
  }

  @NonNull
  public static AccountLayoutLogoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AccountLayoutLogoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AccountLayoutLogoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AccountLayoutLogoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When root is non-null and attachToRoot is true, the inflated views are added to root. With a
    // null root nothing is attached.
    return ViewDataBinding.<AccountLayoutLogoBinding>inflateInternal(inflater, R.layout.account_layout_logo, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static AccountLayoutLogoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AccountLayoutLogoBinding>inflateInternal(inflater, R.layout.account_layout_logo, null, false, component);
  }

  @NonNull
  @Deprecated
  public static AccountLayoutLogoBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view coming from account_layout_logo.
    return (AccountLayoutLogoBinding)bind(component, view, R.layout.account_layout_logo);
  }
}
