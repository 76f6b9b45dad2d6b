/*
 * Holds typed references to the views of the accountsdk_half_screen_titile_bar layout: a
 * ConstraintLayout toolbar, a left ImageButton, a right ImageView, a subtitle TextView and an
 * AutoSizeTextView title. Static factories inflate the layout or attach to an existing view
 * through ViewDataBinding.bind and inflateInternal with the layout id, casting the result to this
 * type. The short overloads pass a null component, and the Deprecated ones take one. The fields
 * are final and set once in the constructor.
 */
package com.renvozo.library.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBinderMapperImpl;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;
import com.renvozo.library.account.widget.AutoSizeTextView;

public abstract class AccountsdkHalfScreenTitileBarBinding extends ViewDataBinding {
    public final ConstraintLayout clyToolBar;
    public final ImageButton ivLeft;
    public final ImageView ivRight;
    public final TextView subtitleView;
    public final AutoSizeTextView tvTitle;

    /**
     * i2 is the observed local field count. The views follow the field order, and the subclass
     * fills them from slots 0, 2, 4, 1 and 3.
     */
    public AccountsdkHalfScreenTitileBarBinding(Object obj, View view, int i2, ConstraintLayout constraintLayout, ImageButton imageButton, ImageView imageView, TextView textView, AutoSizeTextView autoSizeTextView) {
        super(obj, view, i2);
        this.clyToolBar = constraintLayout;
        this.ivLeft = imageButton;
        this.ivRight = imageView;
        this.subtitleView = textView;
        this.tvTitle = autoSizeTextView;
    }

    /**
     * The view must come from this layout, and the lookup uses a null binding component.
     */
    public static AccountsdkHalfScreenTitileBarBinding bind(View view) {
        DataBindingUtil.getDefaultComponent();
        return bind(view, null);
    }

    /**
     * With z true the result's root is added to viewGroup; with false, viewGroup only supplies
     * layout parameters.
     */
    public static AccountsdkHalfScreenTitileBarBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        DataBindingUtil.getDefaultComponent();
        return inflate(layoutInflater, viewGroup, z, null);
    }

    @Deprecated
    public static AccountsdkHalfScreenTitileBarBinding bind(View view, Object obj) {
        return (AccountsdkHalfScreenTitileBarBinding) ViewDataBinding.bind(obj, view, R.layout.accountsdk_half_screen_titile_bar);
    }

    @Deprecated
    public static AccountsdkHalfScreenTitileBarBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z, Object obj) {
        return (AccountsdkHalfScreenTitileBarBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.accountsdk_half_screen_titile_bar, viewGroup, z, obj);
    }

    /**
     * Inflates with no parent and leaves the root detached.
     */
    public static AccountsdkHalfScreenTitileBarBinding inflate(LayoutInflater layoutInflater) {
        DataBindingUtil.getDefaultComponent();
        return inflate(layoutInflater, null);
    }

    @Deprecated
    public static AccountsdkHalfScreenTitileBarBinding inflate(LayoutInflater layoutInflater, Object obj) {
        return (AccountsdkHalfScreenTitileBarBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.accountsdk_half_screen_titile_bar, null, false, obj);
    }
}
