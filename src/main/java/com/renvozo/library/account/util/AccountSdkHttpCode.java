/*
 * Collects numeric result codes for login, registration, phone binding, verification, QR-code and
 * account-state outcomes as named integer constants. Each constant is documented with the
 * condition it signals. The class holds no state and no methods, and its fields can only be read.
 */
package com.renvozo.library.account.util;

/**
 * Every field is a public static final int set from a literal, so it is a compile-time constant
 * that Java copies into each class that uses it. Changing a value therefore takes effect there
 * only after those classes are recompiled. All values are distinct, so they can serve together as
 * case labels of one switch. Related codes differ only in detail: 41001 and 41002 both ask for a
 * retry, after one hour and after twenty-four hours.
 */
public class AccountSdkHttpCode {

    /**
     * 设备密码失效
     */
    public static final int LOGIN_ERROR_DEVICE_PASSWORD_INVALID = 43001;

    /**
     * 状态异常
     */
    public static final int LOGIN_ERROR_CODE_STATE = 40719;

    /**
     * token 失效
     */
    public static final int LOGIN_ERROR_TOKEN_INVALID = 40402;

    /**
     * 密码错误
     */
    public static final int LOGIN_ERROR_CODE_ERROR_PWD = 21405;

    /**
     * 邮箱密码错误
     */
    public static final int LOGIN_ERROR_CODE_EMAIL_ERROR_PWD = 21406;

    /**
     * 操作过于频繁
     */
    public static final int LOGIN_ERROR_CODE_FREQUENT = 10114;

    /**
     * 尚未设置密码
     */
    public static final int LOGIN_ERROR_CODE_NOT_SET_PWD = 21304;

    /**
     * 该邮箱已被注册
     */
    public static final int LOGIN_ERROR_CODE_EMAIL_IS_REGISTERED = 21321;

    /**
     * 验证码错误
     */
    public static final int LOGIN_ERROR_CODE_VERIFY_CODE_ERROR = 24001;

    /**
     * 验证码错误次数过多
     */
    public static final int LOGIN_ERROR_CODE_VERIFY_CODE_MAX = 24004;

    /**
     * 设备关联异常
     */
    public static final int LOGIN_ERROR_CODE_ASSOC_CODE = 40801;

    /**
     * 设备不可信
     */
    public static final int LOGIN_ERROR_CODE_DEVICE_UNBELIEVABLE = 26083;

    /**
     * 密码错误次数达到上限
     */
    public static final int LOGIN_ERROR_CODE_ERROR_PWD_MAX = 23801;

    /**
     * 关联的是原手机号
     */
    public static final int LOGIN_ERROR_CODE_ASSOC_SAME_TO_OLD_PHONE = 20159;

    /**
     * 无法修改为原手机号，请使用其他手机号
     */
    public static final int BIND_ERROR_SAME_OLD_TO_PHONE = 25004;

    /**
     * 手机号已关联多个账号
     */
    public static final int LOGIN_ERROR_CODE_ASSOC_SAME_TO_MANY_PHONE = 20160;

    /**
     * 需要发送验证码验证
     */
    public static final int LOGIN_VERIFY_SEND_CODE = 20161;

    /**
     * 验证码校验错误
     */
    public static final int LOGIN_VERIFY_ERROR_CODE = 20162;

    /**
     * 验证码校验错误，需重新验证
     */
    public static final int LOGIN_VERIFY_ERROR_CODE_AGAIN = 21328;

    /**
     * 短信验证码错误，需重新验证
     */
    public static final int LOGIN_SMS_VERIFY_ERROR_CODE_AGAIN = 20171;

    /**
     * 需要短信验证
     */
    public static final int LOGIN_ERROR_NEED_SMS_VERIFY = 44001;

    /**
     * 需要授权
     */
    public static final int LOGIN_ERROR_CODE_NEED_AUTHORIZE = 45224;

    /**
     * 手机号不可用
     */
    public static final int LOGIN_ERROR_CODE_PHONE_DISABLE = 26101;

    /**
     * 请使用手机验证码登录
     */
    public static final int LOGIN_ERROR_CODE_SUGGEST_SMS_CODE = 21407;

    /**
     * 该手机号已被注册
     */
    public static final int LOGIN_ERROR_CODE_IS_REGISTERED = 21301;

    /**
     * 二维码失效
     */
    public static final int QR_CODE_INVALID = 90401;

    /**
     * 请 1 小时后再试
     */
    public static final int ERROR_ONE_HOUR_LATER = 41001;

    /**
     * 请 24 小时后再试
     */
    public static final int ERROR_TWENTY_FOUR_HOURS_LATER = 41002;

    /**
     * 账户已经注销
     */
    public static final int ACCOUNT_LOGOFF = 40730;

}
