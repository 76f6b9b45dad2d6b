/*
 * Holds typed references to the views of the account_view_verify_code layout: an input EditText,
 * four TextViews, four divider views and a cursor line view. Static factories either inflate that
 * layout or attach to a view already inflated from it, each ending in ViewDataBinding.bind or
 * inflateInternal with the layout id and casting the result to this type. The short overloads pass
 * a null binding component, and the Deprecated ones take one from the caller. All fields are final
 * and set only by the constructor, so the subclass must hand over views in the parameter order.
 */
package com.renvozo.library.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBinderMapperImpl;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;

public abstract class AccountViewVerifyCodeBinding extends ViewDataBinding {
    public final View cursorLine;
    public final EditText etInputCode;
    public final TextView tvVerifyCode1;
    public final TextView tvVerifyCode2;
    public final TextView tvVerifyCode3;
    public final TextView tvVerifyCode4;
    public final View viewDivide1;
    public final View viewDivide2;
    public final View viewDivide3;
    public final View viewDivide4;

    /**
     * The arguments after i2 follow the field declaration order. Views of the same type are told
     * apart only by position, so textView to textView4 must be codes 1 to 4 and view3 to view6
     * must be dividers 1 to 4.
     */
    public AccountViewVerifyCodeBinding(Object obj, View view, int i2, View view2, EditText editText, TextView textView, TextView textView2, TextView textView3, TextView textView4, View view3, View view4, View view5, View view6) {
        super(obj, view, i2);
        this.cursorLine = view2;
        this.etInputCode = editText;
        this.tvVerifyCode1 = textView;
        this.tvVerifyCode2 = textView2;
        this.tvVerifyCode3 = textView3;
        this.tvVerifyCode4 = textView4;
        this.viewDivide1 = view3;
        this.viewDivide2 = view4;
        this.viewDivide3 = view5;
        this.viewDivide4 = view6;
    }

    /**
     * Attaches to a view that must already be inflated from account_view_verify_code, using a null
     * component.
     */
    public static AccountViewVerifyCodeBinding bind(View view) {
        DataBindingUtil.getDefaultComponent();
        return bind(view, null);
    }

    /**
     * Passes z through: true attaches the inflated view to viewGroup, while false only uses
     * viewGroup for layout parameters.
     */
    public static AccountViewVerifyCodeBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        DataBindingUtil.getDefaultComponent();
        return inflate(layoutInflater, viewGroup, z, null);
    }

    @Deprecated
    public static AccountViewVerifyCodeBinding bind(View view, Object obj) {
        return (AccountViewVerifyCodeBinding) ViewDataBinding.bind(obj, view, R.layout.account_view_verify_code);
    }

    @Deprecated
    public static AccountViewVerifyCodeBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z, Object obj) {
        return (AccountViewVerifyCodeBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.account_view_verify_code, viewGroup, z, obj);
    }

    /**
     * Uses no parent and no attachment, so the returned root is detached.
     */
    public static AccountViewVerifyCodeBinding inflate(LayoutInflater layoutInflater) {
        DataBindingUtil.getDefaultComponent();
        return inflate(layoutInflater, null);
    }

    @Deprecated
    public static AccountViewVerifyCodeBinding inflate(LayoutInflater layoutInflater, Object obj) {
        return (AccountViewVerifyCodeBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.account_view_verify_code, null, false, obj);
    }
}
