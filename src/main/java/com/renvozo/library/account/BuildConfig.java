package com.renvozo.library.account;

public final class BuildConfig {

    // Web 静态页面码源 ZIP 包的文件名
    public static final String H5_ZIP_NAME = "v4.8.0.0" + ".zip";

    // H5 的版本号
    public static final int H5_VERSION = 4800;

    // WebView 正式环境认证域名列表
    public static final String[] WEB_VIEW_AUTH_LIST = {".vendor.example", ".vendorvideo.example", ".vendorcam.example"};

    /**
     * 快速登录是否支持
     */
    public static final boolean QUICK_LOGIN_SUPPORTED = true;

    /**
     * 历史登录是否支持
     */
    public static final boolean HISTORY_LOGIN_SUPPORTED = true;

    /**
     * AccountSDK libraryPackageName
     */
    public static final String LIBRARY_PACKAGE_NAME = "com.renvozo.library.account";

    /**
     * AccountSDK H5 zip 版本
     */
    public static final String H5_ZIP_VERSION = "4.8.0.0";

    /**
     * AccountSDK 版本
     */
    public static final String VERSION_NAME = "4.1.6";

    /**
     * China login plan switcher.
     */
    public static final int MAINLAND_LOGIN_PLAN = 3;

    /**
     * API 线上环境域名
     */
    public static final String URL_API_ONLINE_HOST = "https://api.account.vendor.example";
    /**
     * API PRE 环境域名
     */
    public static final String URL_API_PRE_HOST = "https://preapi.account.vendor.example";
    /**
     * API 测试环境域名
     */
    public static final String URL_API_BETA_HOST = "https://betaapi.account.vendor.example";

    /**
     * 账号H5 PRE 环境域名
     */
    public static final String URL_PRE_HOST = "https://preaccount.vendor.example";
    /**
     * 账号H5 线上环境域名
     */
    public static final String URL_ONLINE_HOST = "https://account.vendor.example";
    /**
     * 测试环境
     */
    public static final String URL_BETA_HOST = "https://betaaccount.vendor.example";

    public static final boolean STARII_APP = false;
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
}
