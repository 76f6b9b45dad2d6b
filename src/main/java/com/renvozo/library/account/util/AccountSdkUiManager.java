/*
 * Reads the UI client registered with MTAccount and answers look-and-feel questions for account
 * screens, supplying a default when no client is registered. Every method fetches the client again
 * on each call, so a client replaced through MTAccount takes effect at the next call. For the
 * slogan, back, close and help resource ids, a client value of 0 also falls back to a packaged
 * default. Flags, the margin, the logo url and the app icon id are returned as the client holds
 * them.
 */
package com.renvozo.library.account.util;

import com.renvozo.library.account.R;
import com.renvozo.library.account.open.MTAccount;

/**
 * AccountSdk UI 布局
 */
public class AccountSdkUiManager {

    /**
     * 是否支持 material design 主题更改
     *
     * @return 是否支持 mtrl 设计
     */
    public static boolean isSupportMaterialDesign() {
        AccountUIClient clientInUi = MTAccount.getAccountUiClient();
        if (clientInUi == null) {
            // Without a client, material design styling is off.
            return false;
        }
        return clientInUi.isSupportMaterialDesign();
    }

    /**
     * 是否支持登录框国家上的弹出框
     *
     * @return 是否支持国家箭头
     */
    public static boolean getSupportCountryArrow() {
        AccountUIClient clientInUi = MTAccount.getAccountUiClient();
        if (clientInUi == null) {
            // Without a client, the country arrow is shown, which matches the Builder's default of
            // true.
            return true;
        }
        return clientInUi.isSupportCountryArrow();
    }

    /**
     * 获取自定义返回键距离左测距离
     *
     * @return 偏移距离
     */
    public static int getTopBarBackIconMarginLeft() {
        AccountUIClient clientInUi = MTAccount.getAccountUiClient();
        if (clientInUi == null) {
            // Without a client there is no offset for the back icon.
            return 0;
        }
        return clientInUi.getTopBarBackIconMarginLeft();
    }

    /**
     * 获取 slogan 资源
     *
     * @return slogan 资源的 id
     */
    public static int getLoginSloganResId() {
        AccountUIClient clientInUi = MTAccount.getAccountUiClient();
        // A slogan id of 0 counts as unset and falls back to the default string; the getter is
        // called twice, once to test and once to return.
        if (clientInUi == null || clientInUi.getLoginSloganResId() == 0) {
            return R.string.account_default_slogan;
        }
        return clientInUi.getLoginSloganResId();
    }

    /**
     * 自定义 Logo 地址
     *
     * @return 获取自定义的图片地址
     */
    public static String getLoginLogoUrl() {
        AccountUIClient clientInUi = MTAccount.getAccountUiClient();
        if (clientInUi != null) {
            return clientInUi.getLoginLogoUrl();
        }
        // null means there is no custom logo.
        return null;
    }

    /**
     * 自定义 app 图标
     *
     * @return 获取自定义图标的资源 id
     */
    public static int getAppIconResId() {
        AccountUIClient clientInUi = MTAccount.getAccountUiClient();
        if (clientInUi == null) {
            // Unlike the other resource getters there is no packaged fallback here, so 0, which is
            // never a valid resource id, is returned both without a client and when the client
            // left the id unset.
            return 0;
        }
        return clientInUi.getAppIconResId();
    }

    /**
     * 获取自定义顶部返回按钮的资源
     *
     * @return 返回资源图标的 id
     */
    public static int getTopBarBackIconResId() {
        AccountUIClient clientInUi = MTAccount.getAccountUiClient();
        // A back icon id of 0 counts as unset and falls back to the packaged selector drawable.
        if (clientInUi == null || clientInUi.getTopBarBackIconResId() == 0) {
            return R.drawable.accountsdk_mtrl_back_sel;
        }
        return clientInUi.getTopBarBackIconResId();
    }


    /**
     * 获取自定义顶部关闭按钮的资源
     *
     * @return 返回资源图标的 id
     */
    public static int getTopBarCloseResId() {
        AccountUIClient clientInUi = MTAccount.getAccountUiClient();
        // A close icon id of 0 counts as unset and falls back to the packaged drawable.
        if (clientInUi == null || clientInUi.getTopBarCloseResId() == 0) {
            return R.drawable.accountsdk_close_sel;
        }
        return clientInUi.getTopBarCloseResId();
    }

    public static int getTopHelpIconResId() {
        AccountUIClient clientInUi = MTAccount.getAccountUiClient();
        // A help icon id of 0 counts as unset and falls back to the packaged drawable.
        if (clientInUi == null || clientInUi.getTopHelpIconResId() == 0) {
            return R.drawable.account_question_mark_circle;
        }
        return clientInUi.getTopHelpIconResId();
    }

    public static boolean isShowFAQIcon() {
        AccountUIClient clientInUi = MTAccount.getAccountUiClient();
        if (clientInUi == null) {
            // Without a client the FAQ entry is shown, which matches the Builder's default.
            return true;
        }
        return clientInUi.isShowFAQIcon();
    }

}
