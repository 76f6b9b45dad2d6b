/*
 * Typed holder for the account_platform_expandable_fragment layout. It exposes the expand button
 * text, the expand container and the container for other platforms. No variables are declared. The
 * static factories inflate the layout or attach to an existing view. The short overloads add
 * DataBindingUtil's default component and delegate to the deprecated overloads, which pass the
 * layout id to ViewDataBinding and cast the concrete binding it returns.
 */
package com.renvozo.library.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;

public abstract class AccountPlatformExpandableFragmentBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnExpand;

  @NonNull
  public final LinearLayout llyExpand;

  @NonNull
  public final LinearLayout otherPlatforms;

  /**
   * The subclass passes views already found in the inflated tree. The final fields keep those
   * references for the binding's lifetime.
   */
  public AccountPlatformExpandableFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView btnExpand, LinearLayout llyExpand,
      LinearLayout otherPlatforms) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnExpand = btnExpand;
    this.llyExpand = llyExpand;
    this.otherPlatforms = otherPlatforms;
  }

  @NonNull
  public static AccountPlatformExpandableFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AccountPlatformExpandableFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AccountPlatformExpandableFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AccountPlatformExpandableFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The inflated tree is attached to root only when root is non-null and attachToRoot is true.
    return ViewDataBinding.<AccountPlatformExpandableFragmentBinding>inflateInternal(inflater, R.layout.account_platform_expandable_fragment, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static AccountPlatformExpandableFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AccountPlatformExpandableFragmentBinding>inflateInternal(inflater, R.layout.account_platform_expandable_fragment, null, false, component);
  }

  @NonNull
  @Deprecated
  public static AccountPlatformExpandableFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the view having been inflated from account_platform_expandable_fragment.
    return (AccountPlatformExpandableFragmentBinding)bind(component, view, R.layout.account_platform_expandable_fragment);
  }
}
