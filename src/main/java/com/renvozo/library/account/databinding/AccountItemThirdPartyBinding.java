/*
 * Typed holder for the account_item_third_party layout that exposes its icon and name views as
 * fields. There are two kinds of static factory: one inflates the layout, and the other attaches
 * to a view already inflated from it. The short overloads pass DataBindingUtil's default component
 * to the deprecated overloads, which take the component explicitly. Those hand the layout id to
 * ViewDataBinding, which builds the concrete subclass and returns it cast to this type.
 */
package com.renvozo.library.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;

public abstract class AccountItemThirdPartyBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvName;

  /**
   * A subclass calls this with views it has already found in the inflated tree. _localFieldCount
   * is passed straight to ViewDataBinding.
   */
  public AccountItemThirdPartyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivIcon, TextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivIcon = ivIcon;
    this.tvName = tvName;
  }

  @NonNull
  public static AccountItemThirdPartyBinding inflate(@NonNull LayoutInflater inflater, @Nullable
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AccountItemThirdPartyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AccountItemThirdPartyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AccountItemThirdPartyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout is inflated by id. When root is non-null and attachToRoot is true, the inflated
    // tree is added to root. Otherwise root only supplies layout parameters.
    return ViewDataBinding.<AccountItemThirdPartyBinding>inflateInternal(inflater, R.layout.account_item_third_party, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static AccountItemThirdPartyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AccountItemThirdPartyBinding>inflateInternal(inflater, R.layout.account_item_third_party, null, false, component);
  }

  @NonNull
  @Deprecated
  public static AccountItemThirdPartyBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from account_item_third_party.
    return (AccountItemThirdPartyBinding)bind(component, view, R.layout.account_item_third_party);
  }
}
