/*
 * Adjusts login screen widgets and checks login input. It sets a length limit on the phone field
 * from the area code, switches password masking and sets button states. The email, phone and
 * password checks show a centered toast on the activity and return false when input fails.
 * addPhoneFilter and removePhoneFilter share the PhoneFilter marker type, so a later call finds
 * and replaces or removes only the limit an earlier call added. setPhoneFilters instead replaces
 * the whole filter array.
 */
package com.renvozo.library.account.util.login;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.Button;
import android.widget.EditText;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.widget.AccountSdkClearEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改界面UI状态的工具类，提供修改手机号输入框的状态、设置密码可见/不可见状态以及设置按钮状态的方法。
 */
public class AccountSdkLoginUIUtil {

    /**
     * Adds nothing to LengthFilter. Its type alone lets the filter methods here tell their own
     * length limit apart from every other filter on the field.
     */
    public static final class PhoneFilter extends InputFilter.LengthFilter {
        public PhoneFilter(int max) {
            super(max);
        }
    }

    /**
     * 添加手机号过滤器（适配11位和18位）。
     *
     * @param phoneEditText 输入手机号输入框
     * @param areaCode      国际区号
     */
    public static void addPhoneFilter(EditText phoneEditText, String areaCode) {
        //添加过滤器
        InputFilter[] filters = phoneEditText.getFilters();
        PhoneFilter phoneFilter;
        // Only "86" or "+86" gives an 11 character limit. Any other code, including null or empty,
        // gives 18, so "+1" yields PhoneFilter(18).
        if ("86".equals(areaCode) || "+86".equals(areaCode)) {
            phoneFilter = new PhoneFilter(11);
        } else {
            phoneFilter = new PhoneFilter(18);
        }

        if (filters == null || filters.length == 0) {
            filters = new InputFilter[]{phoneFilter};
            phoneEditText.setFilters(filters);
        } else {
            // Rebuilds the array without any earlier PhoneFilter and appends the new one last, so
            // switching area codes keeps a single limit: [A, PhoneFilter(11)] with code "44"
            // becomes [A, PhoneFilter(18)], and other filters keep their order.
            List<InputFilter> tempList = new ArrayList<>(filters.length + 1);
            for (InputFilter inputFilter : filters) {
                if (inputFilter instanceof PhoneFilter) {
                    continue;
                }
                tempList.add(inputFilter);
            }
            tempList.add(phoneFilter);
            filters = tempList.toArray(new InputFilter[0]);
            phoneEditText.setFilters(filters);
        }
    }

    /**
     * 设置密码可见/不可见状态。
     *
     * @param isVisible     {@code ture} 为可见;{@code false} 为不可见
     * @param passwordEdit  密码输入框
     */
    public static void setPwdVisible(boolean isVisible, AccountSdkClearEditText passwordEdit) {
        if (!isVisible) {
            //设置密码不可见
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            //设置密码可见
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        //将光标移至末尾
        CharSequence text = passwordEdit.getText();
        // After the masking switch, puts the cursor after the last character so typing continues
        // at the end.
        if (text != null) {
            passwordEdit.setSelection(text.length());
        }
        //设置字体样式
        Typeface tf = Typeface.DEFAULT;
        // Sets Typeface.DEFAULT after every switch, so both the masked and the plain form use the
        // default font.
        passwordEdit.setTypeface(tf);
    }

    /**
     * 设置按钮状态。
     *
     * @param isActivate    是否激活
     * @param isEnable    是否可点击
     * @param button      按钮对象
     */
    public static void setButtonState(boolean isActivate, boolean isEnable, Button button) {
        // Activated and enabled are separate view states. Activated only changes the drawable
        // state, while enabled also decides whether the button accepts clicks.
        button.setActivated(isActivate);
        button.setEnabled(isEnable);
    }

    /**
     * 设置按钮状态。
     *
     * @param isActivate    是否激活
     * @param button      按钮对象
     */
    public static void setButtonState(boolean isActivate, Button button) {
        // Leaves the enabled state as it was, so a disabled button stays unclickable.
        button.setActivated(isActivate);
    }

    /**
     * 设置过滤器。
     *
     * @param activity        Activity对象
     * @param areaCode        国际区号
     * @param phoneEditText   输入手机号输入框
     */
    public static void setPhoneFilters(Activity activity, String areaCode, EditText phoneEditText) {
        //设置过滤器
        if (!TextUtils.isEmpty(areaCode)) {
            // Drops every existing filter and installs a plain LengthFilter, not a PhoneFilter, so
            // removePhoneFilter will not remove it. An empty or null area code leaves the filters
            // unchanged.
            if ("86".equals(areaCode) || "+86".equals(areaCode)) {
                InputFilter[] filters = {new InputFilter.LengthFilter(11)};
                phoneEditText.setFilters(filters);
            } else {
                InputFilter[] filters = {new InputFilter.LengthFilter(18)};
                phoneEditText.setFilters(filters);
            }
        }
    }

    /**
     * 移除手机号过滤器
     * @param phoneEditText 输入手机号输入框
     */
    public static void removePhoneFilter(EditText phoneEditText) {
        InputFilter[] filters = phoneEditText.getFilters();
        // Keeps every filter except PhoneFilter instances, in their order. With no filters the
        // field is not touched.
        if (filters != null && filters.length > 0) {
            List<InputFilter> tempList = new ArrayList<>(filters.length);
            for (InputFilter inputFilter : filters) {
                if (inputFilter instanceof PhoneFilter) {
                    continue;
                }
                tempList.add(inputFilter);
            }
            filters = tempList.toArray(new InputFilter[0]);
            phoneEditText.setFilters(filters);
        }
    }

    /**
     * 判断邮箱输入是否合法。
     *
     * @param baseActivity       Activity对象
     * @param email          邮箱
     */
    public static boolean isEmailLegal(BaseAccountSdkActivity baseActivity, String email) {
        // Empty input and bad format get different toast messages. The format check is
        // AccountSdkLoginUtil.isEmail, which lower-cases the text before matching.
        if (TextUtils.isEmpty(email)) {
            baseActivity.toastOnUIThreadCenter(baseActivity.getString(R.string.accountsdk_login_email));
            return false;
        } else if (!AccountSdkLoginUtil.isEmail(email)) {
            baseActivity.toastOnUIThreadCenter(baseActivity.getString(R.string.accountsdk_login_email_prompt));
            return false;
        } else {
            return true;
        }
    }

    /**
     * 判断手机号是否合法。
     *
     * @param baseActivity   Activity对象
     * @param areaCode       国际区号
     * @param phoneNumber    手机号码
     */
    public static boolean isPhoneNumLegal(BaseAccountSdkActivity baseActivity, String areaCode, String phoneNumber) {
        // Any non-empty number passes unless the area code is "86" or "+86". In that case it must
        // start with "1" and be exactly 11 characters, so "12345" fails with "86" but passes with
        // "44".
        if (TextUtils.isEmpty(phoneNumber)) {
            baseActivity.toastOnUIThreadCenter(baseActivity.getResources().getString(R.string.accountsdk_login_phone_null));
            return false;
        } else if (!TextUtils.isEmpty(areaCode)
                && ("86".equals(areaCode) || "+86".equals(areaCode))
                && (!phoneNumber.startsWith("1") || phoneNumber.length() != 11)) {
            baseActivity.toastOnUIThreadCenter(baseActivity.getResources().getString(R.string.accountsdk_login_phone_error));
            return false;
        }
        return true;
    }

    /**
     * 判断密码是否合法。
     *
     * @param baseActivity    Activity对象
     * @param password        密码
     * @param isForgetPassword true，最短6位并使用登录密码提示；false，最短8位并使用注册密码提示
     */
    public static boolean isPwdLegal(BaseAccountSdkActivity baseActivity, String password, boolean isForgetPassword) {
        if (TextUtils.isEmpty(password)) {
            if (isForgetPassword) {
                baseActivity.toastOnUIThreadCenter(baseActivity.getResources().getString(R.string.accountsdk_login_pwd_null));
            } else {
                baseActivity.toastOnUIThreadCenter(baseActivity.getResources().getString(R.string.accountsdk_register_password_hit));
            }
            return false;
        }

        // Allowed length is minLength to 16 inclusive. A 7 character password passes when
        // isForgetPassword is true (minimum 6) but fails when false (minimum 8), and 17 characters
        // fails in both cases.
        int minLength = isForgetPassword ? 6 : 8;

        if (!(password.length() >= minLength && password.length() <= 16)) {
            if (isForgetPassword) {
                baseActivity.toastOnUIThreadCenter(baseActivity.getResources().getString(R.string.accountsdk_login_password_prompt));
            } else {
                baseActivity.toastOnUIThreadCenter(baseActivity.getResources().getString(R.string.accountsdk_register_password_hit));
            }
            return false;
        }
        return true;
    }

}
