/*
 * Gathers login helpers. It signs a captcha code with the stored unlogin token, checks email text
 * against a fixed pattern, tests network access with a toast on failure, and builds query
 * fragments for the forgot password and appeal pages. forgetPwd chooses between a
 * ForgetPasswordFragment dialog and the phone page. The two goForgetPwd methods pass their
 * fragment to MTAccount.forgetPassword.
 */
package com.renvozo.library.account.util.login;

import android.app.Activity;
import android.text.TextUtils;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.fragment.ForgetPasswordFragment;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.sso.AccountSdkSignatureUtil;
import com.renvozo.library.account.util.AccountSdkNetUtils;
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils;

import app.AppContextHolder;

import java.util.regex.Pattern;

public class AccountSdkLoginUtil {

    public static final long TIMETICK = 60;

    private static final String REGEX_EMAIL
            = "^[0-9a-z][_.0-9a-z-]{0,31}@([0-9a-z][0-9a-z-]{0,30}[0-9a-z]\\.){1,3}[a-z]{2,4}$";//首字符只能为数字和小写字母

    public static final int LOGIN_TYPE_ACTIVITY_FULL = 0;//全屏

    public static final int LOGIN_TYPE_ACTIVITY_SCREEN = 1;

    public static final int LOGIN_TYPE_ACTIVITY_LANDSCAPE = 2;//横屏

    /**
     * Not final, unlike the other type constants, so it can be reassigned at run time. It starts
     * as LOGIN_TYPE_ACTIVITY_FULL.
     */
    public static int LOGIN_TYPE_ACTIVITY_DEFAULT = LOGIN_TYPE_ACTIVITY_FULL;//默认采用全屏

    /**
     * 验证码加签
     *
     * @param captchaCode 验证码
     * @return 返回验证码加签字符串（验证码小写 + token + 版本号，两次md5）
     */
    public static String getCaptchaSigned(String captchaCode) {
        String token = AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.context);
        // Lower-casing the code first means "AbC1" and "abc1" give the same signature for the same
        // token.
        String sign = AccountSdkSignatureUtil.getMD5(AccountSdkSignatureUtil.getMD5(captchaCode.toLowerCase() + token + "4.8.0.0"));
        return sign;
    }

    /**
     * 忘记密码
     *
     * @param baseActivity Activity
     * @param areaCode     国家编号
     * @param phone        登录手机号
     * @param email        登录邮箱
     */
    public static void forgetPwd(BaseAccountSdkActivity baseActivity, String areaCode, String phone, String email) {

        // An empty area code opens the dialog, which receives area code, phone and email. Any
        // non-empty code goes straight to the phone page, and email is not used.
        if (TextUtils.isEmpty(areaCode)) {
            ForgetPasswordFragment forgetPasswordFragment = new ForgetPasswordFragment(areaCode, phone, email);
            forgetPasswordFragment.show(baseActivity.getSupportFragmentManager(), "ForgetPasswordFragment");
        } else {
            goForgetPwdByPhone(baseActivity, areaCode, phone);
        }
    }

    /**
     * 根据手机号去忘记密码页面
     *
     * @param baseActivity Activity
     * @param areaCode     国家编号
     * @param phone        登录手机号
     */
    public static void goForgetPwdByPhone(Activity baseActivity, String areaCode, String phone) {
        String source = "";
        // Always starts with appeal_by=1 and adds phone and phone_cc only when non-empty. Phone
        // "555" with code "1" gives "&appeal_by=1&phone=555&phone_cc=1".
        if (!TextUtils.isEmpty(phone)) {
            source = source + "&appeal_by=1&phone=" + phone;
        } else {
            source = source + "&appeal_by=1";
        }

        if (!TextUtils.isEmpty(areaCode)) {
            source = source + "&phone_cc=" + areaCode;
        }
        MTAccount.forgetPassword(baseActivity, source, 1);
    }

    /**
     * 根据邮箱号去忘记密码页面
     *
     * @param baseActivity Activity
     * @param email        登录邮箱
     */
    public static void goForgetPwdByEmail(Activity baseActivity, String email) {
        String source = "";
        if (!TextUtils.isEmpty(email)) {
            source = source + "&appeal_by=2&email=" + email;
        } else {
            source = source + "&appeal_by=2";
        }
        MTAccount.forgetPassword(baseActivity, source, 1);
    }

    /**
     * 结束当前页面
     *
     * @param baseActivity Activity
     */
    public static void goHelp(Activity baseActivity) {
        // Only finishes the activity; no help page is opened here.
        baseActivity.finish();
    }

    /**
     * 判断是否是邮箱
     *
     * @param text 邮箱号
     * @return 是否为邮箱
     */
    public static boolean isEmail(String text) {
        return Pattern.matches(REGEX_EMAIL, text.toLowerCase());
    }

    /**
     * 判断网络连接
     *
     * @param baseActivity  Activity
     * @param isCenterToast 是否居中提示
     * @return true表示有网，false表示没网
     */
    public static boolean canNetWording(final BaseAccountSdkActivity baseActivity, boolean isCenterToast) {
        // The centered toast takes a resolved string and the other toast takes the resource id,
        // both for the same network error resource.
        if (!AccountSdkNetUtils.canNetworking(baseActivity)) {
            if (isCenterToast) {
                baseActivity.toastOnUIThreadCenter(baseActivity.getResources().getString(R.string.accountsdk_error_network));
            } else {
                baseActivity.toastOnUIThread(R.string.accountsdk_error_network);
            }
            return false;
        }
        return true;
    }

    /**
     * 获取登录页申诉查询入口
     *
     * @return 申诉链接
     */
    public static String getLoginAppeal() {
        return "#/client/dispatch?action=account_appeal&appeal_scene=13";
    }

    /**
     * 获取邮箱登录申诉查询入口
     *
     * @param email 用户邮箱
     * @return 申诉链接
     */
    public static String getLoginEmailAppeal(String email) {
        String appealH5 = "#/client/dispatch?action=account_appeal&appeal_by=2&appeal_scene=13";
        if (!TextUtils.isEmpty(email)) {
            appealH5 = appealH5 + "&email=" + email;
        }
        return appealH5;
    }

    /**
     * 获取手机号登录申诉查询入口
     *
     * @param phoneNumber 用户手机号
     * @return 申诉链接
     */
    public static String getLoginPhoneAppeal(String areaCode, String phoneNumber) {
        String appealH5 = "#/client/dispatch?action=account_appeal&appeal_by=1&appeal_scene=13";
        // Phone and area code are added only together. If either is empty, the fragment carries
        // neither.
        if (!TextUtils.isEmpty(areaCode) && !TextUtils.isEmpty(phoneNumber)) {
            appealH5 = appealH5 + "&phone=" + phoneNumber + "&phone_cc=" + areaCode;
        }
        return appealH5;
    }
}
