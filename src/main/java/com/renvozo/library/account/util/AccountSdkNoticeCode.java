/*
 * Holds the string codes sent as account SDK synchronous notices, grouped by login page, profile,
 * phone, risk-control verification and silent login. Every value in the class is distinct, so a
 * new code must not reuse an existing string. The values are Strings, so a code must match the
 * exact text when compared with equals, not a number.
 */
package com.renvozo.library.account.util;

/**
 * 账户 SDK 同步通知 code
 */
public class AccountSdkNoticeCode {

    /**
     * finish Login 页面，并且 back 会回到 login-form 页
     */
    public static final String FINISH_AND_BACK_LOGIN = "5015";
    /**
     * Has no doc comment. Its value sits in the same 50xx range as the profile codes below.
     */
    public static final String START_ACCOUNT_PROFILE = "5016";

    //遵守协议，进行采集
    public static final String CODE_ALLOW_COLLECTION = "1009";

    ///////////////////////////////////////////////////////////////////////////
    // 个人中心
    ///////////////////////////////////////////////////////////////////////////
    /**
     * 用户信息更新
     */
    public static final String CODE_USER_INFO_UPDATE = "5000";

    /**
     * 清除用户信息
     */
    public static final String CODE_USER_INFO_CLEAR = "5001";

    /**
     * These two differ only by the _TO_CLIENT suffix and hold consecutive values, 5002 and 5003.
     */
    public static final String CODE_THREETEEN_AUTH_END_TO_CLIENT = "5002";
    public static final String CODE_THREETEEN_AUTH_END = "5003";

    /**
     * 设置密码成功
     */
    public static final String CODE_SET_PASSWORD_SUCCESS_4001 = "4001";

    /**
     * 设置密码成功
     */
    public static final String CODE_SET_PASSWORD_SUCCESS_4002 = "4002";

    /**
     * 账号注销成功
     */
    public static final String CODE_ACCOUNT_REMOVE = "5004";

    /**
     * 账号注销后关闭页面
     */
    public static final String CODE_ACCOUNT_REMOVE_CLOSE_PAGE = "5006";

    //选择地址
    public static final String CODE_ID_SELECT_ADDRESS = "5008";

    /**
     * 绑定第三方平台成功
     */
    public static final String CODE_BIND_THIRD_PLATFORM_OK = "6000";

    ///////////////////////////////////////////////////////////////////////////
    // 手机号通知
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 手机号绑定成功
     */
    public static final String CODE_USER_PHONE_BIND = "2000";

    /**
     * 手机号修改成功
     */
    public static final String CODE_USER_PHONE_CHANGE = "2001";

    /**
     * 手机号删除成功
     */
    public static final String CODE_USER_PHONE_DELETE = "2003";

    /**
     * 手机号解绑成功
     */
    public static final String CODE_USER_PHONE_UNBIND = "2004";

    // 忽略验证流程
    public static final String CODE_VERIFY_IGNORE = "1000";

    /// //////////////////////////// 风控验证相关 ///////////////////////////////////
    public static final String CODE_VERIFY_ENTER = "1001";        //进入风控验证

    public static final String CODE_VERIFY_SUCCESS = "1002";      //风控验证成功时
    public static final String CODE_VERIFYING = "1003";      //风控验证中
    /**
     * Unlike its neighbours, this has no comment. Cancel has a separate code, 1006, so a caller
     * handling verification end has to check both values.
     */
    public static final String CODE_VERIFY_FAILED = "1005";


    /**
     * 风控验证取消
     **/
    public static final String CODE_VERIFY_CANCEL = "1006";

    /**
     * 验证码
     **/
    public static final String CODE_CAPTCHA_CODE = "1014";

    /** 身份验证返回 **/
    public static final String CODE_ID_VERIFY_BACK = "1013";

    /** 更换手机号验证成功 **/
    public static final String CODE_VERIFY_SUCCESS_FOR_CHANGE_PHONE = "1010";

    /** 上传身份验证 **/
    public static final String CODE_UPLOAD_ID_VERIFY = "1011";
    /** 身份验证取消 **/
    public static final String CODE_ID_VERIFY_CANCEL = "1012";

    //面部识别请求成功后，开始面部识别流程提示码
    public static final String CODE_FACE_VERIFY_STARTING = "1016";

    ///////////////////////////////////////////////////////////////////////////
    // 静默登录相关通知
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 静默登录
     */
    public static final String CODE_SILENT_LOGIN = "5007";
}
