/*
 * Holds look-and-feel settings for the account screens: icon and style resource ids, the logo and
 * slogan-background urls, and switches for the back icon, FAQ entry, country arrow, material
 * design, light mode and web-page light mode. The constructor is private, so instances come from
 * Builder.build. build copies every Builder field through the public setters, and those setters
 * stay callable, so a built client can still be changed later. Resource ids left unset stay 0,
 * which AccountSdkUiManager treats as "use the default" for several of them. The field
 * initialisers here differ from the Builder's defaults, but build overwrites every field, so the
 * Builder's values are the ones a new client starts with.
 */
package com.renvozo.library.account.util;

@SuppressWarnings({"unused", "WeakerAccess"})
public class AccountUIClient {

    /**
     * 顶部返回按钮背景
     */
    private int topBarBackIconResId;
    /**
     * 顶部关闭按钮背景
     */
    private int topBarCloseResId;

    /**
     * 顶部右侧帮助按钮
     */
    private int topHelpIconResId;

    /**
     * 是否有左侧返回按钮
     */
    private boolean showCanGoBackIcon = true;

    /**
     * 是否显示右侧 FAQ 入口
     */
    private boolean showFAQIcon = true;

    /**
     * 顶部返回按钮左边距
     */
    private int topBarBackIconMarginLeft;

    /**
     * app 图标
     */
    private int appIconResId;

    /**
     * 获取自定义 Logo 地址
     */
    private String loginLogoUrl;

    // Only stored and returned by this class; nothing shown here reads it.
    private String loginSloganBackgroundUrl;

    /**
     * 登录页面 Slogan
     */
    private int loginSloganResId;

    /**
     * 是否支持登录界面国家地区弹出箭头
     */
    private boolean supportCountryArrow;

    /**
     * 是否支持使用 MaterialDesign 风格样式
     */
    public boolean supportMaterialDesign = false;

    /**
     * 绑定手机号弹框副标题
     */
    private int dialogBindSubTitle;

    // Read through isLightMode. The field starts false, but build sets it from the Builder, whose
    // default is true.
    private boolean lightMode;
    // AccountSdkTipsUtil adds theme=light to agreement links when this is true and theme=dark when
    // it is false; the Builder's default is true.
    private boolean h5LightMode;

    // 0 when no dark style was set through the Builder.
    private int darkStyleResId;
    // 0 when no light style was set through the Builder.
    private int lightStyleResId;

    // Private, so the only way to create a client is Builder.build.
    private AccountUIClient() {
    }

    public boolean isShowCanGoBackIcon() {
        return showCanGoBackIcon;
    }

    // Checked on each agreement-link tap, so a change made through the setter affects the next
    // tap.
    public boolean isH5LightMode() {
        return h5LightMode;
    }

    public int getDarkStyleResId() {
        return darkStyleResId;
    }

    public int getLightStyleResId() {
        return lightStyleResId;
    }

    public boolean isLightMode() {
        return lightMode;
    }

    public int getTopHelpIconResId() {
        return topHelpIconResId;
    }

    public boolean isShowFAQIcon() {
        return showFAQIcon;
    }

    public int getTopBarBackIconMarginLeft() {
        return topBarBackIconMarginLeft;
    }

    public String getLoginLogoUrl() {
        return loginLogoUrl;
    }

    public String getLoginSloganBackgroundUrl() {
        return loginSloganBackgroundUrl;
    }

    public int getLoginSloganResId() {
        return loginSloganResId;
    }

    public int getTopBarBackIconResId() {
        return topBarBackIconResId;
    }

    public int getTopBarCloseResId() {
        return topBarCloseResId;
    }

    public int getDialogBindSubTitle() {
        return dialogBindSubTitle;
    }

    public int getAppIconResId() {
        return appIconResId;
    }

    /**
     * 是否支持material design 主题更改
     *
     * @return 是否支持 mtrl 设计
     */
    public boolean isSupportMaterialDesign() {
        // supportMaterialDesign is also a public field, so it can be read or written directly
        // without this getter.
        return supportMaterialDesign;
    }

    /**
     * 是否支持登录框国家上的弹出框
     *
     * @return 是否支持国家箭头
     */
    public boolean isSupportCountryArrow() {
        return supportCountryArrow;
    }

    // The setters are what build uses to copy values in; calling them on a client already in use
    // changes what later readers see.
    public void setShowCanGoBackIcon(boolean showCanGoBackIcon) {
        this.showCanGoBackIcon = showCanGoBackIcon;
    }

    public void setTopBarBackIconResId(int topBarBackIconResId) {
        this.topBarBackIconResId = topBarBackIconResId;
    }

    public void setTopBarCloseResId(int topBarCloseResId) {
        this.topBarCloseResId = topBarCloseResId;
    }

    public void setTopHelpIconResId(int topHelpIconResId) {
        this.topHelpIconResId = topHelpIconResId;
    }

    public void setShowFAQIcon(boolean showFAQIcon) {
        this.showFAQIcon = showFAQIcon;
    }

    public void setH5LightMode(boolean h5LightMode) {
        this.h5LightMode = h5LightMode;
    }

    public void setTopBarBackIconMarginLeft(int topBarBackIconMarginLeft) {
        this.topBarBackIconMarginLeft = topBarBackIconMarginLeft;
    }

    public void setLightMode(boolean lightMode) {
        this.lightMode = lightMode;
    }

    public void setDarkStyleResId(int darkStyleResId) {
        this.darkStyleResId = darkStyleResId;
    }

    public void setLightStyleResId(int lightStyleResId) {
        this.lightStyleResId = lightStyleResId;
    }

    public void setSupportMaterialDesign(boolean supportMaterialDesign) {
        this.supportMaterialDesign = supportMaterialDesign;
    }

    public void setLoginLogoUrl(String loginLogoUrl) {
        this.loginLogoUrl = loginLogoUrl;
    }

    public void setLoginSloganBackgroundUrl(String loginSloganBackgroundUrl) {
        this.loginSloganBackgroundUrl = loginSloganBackgroundUrl;
    }

    public void setAppIconResId(int appIconResId) {
        this.appIconResId = appIconResId;
    }

    public void setLoginSloganResId(int loginSloganResId) {
        this.loginSloganResId = loginSloganResId;
    }

    public void setDialogBindSubTitle(int dialogBindSubTitle) {
        this.dialogBindSubTitle = dialogBindSubTitle;
    }

    public void setSupportCountryArrow(boolean supportCountryArrow) {
        this.supportCountryArrow = supportCountryArrow;
    }

    // Collects the settings and creates a client. Each setter returns this for chaining. build
    // does not reset the Builder, so calling it again yields a new client with the same values.
    public static final class Builder {
        /**
         * 是否支持 material design 主题更改
         */
        public boolean supportMaterialDesign;

        /**
         * 自定义返回键偏移距离
         */
        private int topBarBackIconMarginLeft;

        /**
         * 自定义返回键
         */
        private int topBarBackIconResId;
        /**
         * 自定义关闭按钮
         */
        private int topBarCloseResId;

        /**
         * 是否支持国家地区弹出箭头
         */
        private boolean supportCountryArrow;

        /**
         * 是否显示左上角返回按钮
         */
        private boolean showCanGoBackIcon;

        /**
         * 是否显示右上角 FAQ 入口
         */
        private boolean showFAQIcon;

        /**
         * 自定义 Logo 默认空
         */
        private String loginLogoUrl;

        /**
         * null unless set; it is copied to the client unchanged.
         */
        private String loginSloganBackgroundUrl;

        /**
         * 登录页面 Slogan
         */
        private int loginSloganResId;

        /**
         * 绑定手机号弹框副标题
         */
        private int dialogBindSubTitle;

        /**
         * 0 unless set; AccountSdkUiManager returns it as is, with no fallback.
         */
        private int appIconResId;

        /**
         * 0 unless set, which makes AccountSdkUiManager use the packaged help icon.
         */
        private int topHelpIconResId;

        /**
         * Defaults to true in the constructor, unlike the client's own field initialiser.
         */
        private boolean lightMode;

        /**
         * Defaults to true, so links get theme=light unless this is turned off.
         */
        private boolean h5LightMode;

        /**
         * Style ids default to 0 and are copied unchanged by build.
         */
        private int darkStyleResId;
        private int lightStyleResId;

        /**
         * new Builder().build() gives a client with the country arrow, back icon and FAQ entry
         * shown, light mode and web light mode on, material design off, every resource id and
         * margin 0, and both urls null.
         */
        public Builder() {
            supportMaterialDesign = false;
            supportCountryArrow = true;
            showCanGoBackIcon = true;
            showFAQIcon = true;
            lightMode = true;
            h5LightMode = true;
        }

        public Builder setSupportMaterialDesign(boolean supportMaterialDesign) {
            this.supportMaterialDesign = supportMaterialDesign;
            return this;
        }

        public Builder setTopBarBackIconMarginLeft(int topBarBackIconMarginLeft) {
            this.topBarBackIconMarginLeft = topBarBackIconMarginLeft;
            return this;
        }

        /**
         * Leaving this at 0 makes AccountSdkUiManager fall back to the packaged back icon.
         */
        public Builder setTopBarBackIconResId(int resId) {
            this.topBarBackIconResId = resId;
            return this;
        }

        /**
         * Leaving this at 0 makes AccountSdkUiManager fall back to the packaged close icon.
         */
        public Builder setTopBarCloseResId(int resId) {
            this.topBarCloseResId = resId;
            return this;
        }

        public Builder setTopHelpIconResId(int resId) {
            this.topHelpIconResId = resId;
            return this;
        }

        public Builder setAppIconResId(int appIconResId) {
            this.appIconResId = appIconResId;
            return this;
        }

        /**
         * Leaving this at 0 makes AccountSdkUiManager fall back to the default slogan string.
         */
        public Builder setLoginSloganResId(int loginSloganResId) {
            this.loginSloganResId = loginSloganResId;
            return this;
        }

        public Builder setLoginLogoUrl(String loginLogoUrl) {
            this.loginLogoUrl = loginLogoUrl;
            return this;
        }

        public Builder setLoginSloganBackgroundUrl(String loginSloganBackgroundUrl) {
            this.loginSloganBackgroundUrl = loginSloganBackgroundUrl;
            return this;
        }

        public Builder setDialogBindSubTitle(int dialogBindSubTitle) {
            this.dialogBindSubTitle = dialogBindSubTitle;
            return this;
        }

        public Builder setSupportCountryArrow(boolean supportCountryArrow) {
            this.supportCountryArrow = supportCountryArrow;
            return this;
        }

        /**
         * activate controls whether the top-right FAQ entry is shown.
         */
        public Builder setShowFAQIcon(boolean activate) {
            this.showFAQIcon = activate;
            return this;
        }

        /**
         * activate controls whether the top-left back icon is shown.
         */
        public Builder setShowCanGoBackIcon(boolean activate) {
            this.showCanGoBackIcon = activate;
            return this;
        }
        
        public Builder setLightMode(boolean lightMode) {
            this.lightMode = lightMode;
            return this;
        }

        public Builder setH5LightMode(boolean h5LightMode) {
            this.h5LightMode = h5LightMode;
            return this;
        }

        public Builder setLightStyleResId(int styleResId) {
            this.lightStyleResId = styleResId;
            return this;
        }

        public Builder setDarkStyleResId(int styleResId) {
            this.darkStyleResId = styleResId;
            return this;
        }

        /**
         * Each setter touches only its own field, so the order of the copies below does not change
         * the result.
         */
        public AccountUIClient build() {
            AccountUIClient client = new AccountUIClient();
            client.setSupportMaterialDesign(supportMaterialDesign);
            client.setTopBarBackIconMarginLeft(topBarBackIconMarginLeft);
            client.setTopBarBackIconResId(topBarBackIconResId);
            client.setTopBarCloseResId(topBarCloseResId);
            client.setSupportCountryArrow(supportCountryArrow);
            client.setDialogBindSubTitle(dialogBindSubTitle);
            client.setLoginSloganResId(loginSloganResId);
            client.setLoginLogoUrl(loginLogoUrl);
            client.setLoginSloganBackgroundUrl(loginSloganBackgroundUrl);
            client.setTopHelpIconResId(topHelpIconResId);
            client.setShowCanGoBackIcon(showCanGoBackIcon);
            client.setShowFAQIcon(showFAQIcon);
            client.setAppIconResId(appIconResId);
            client.setDarkStyleResId(darkStyleResId);
            client.setLightStyleResId(lightStyleResId);

            client.setLightMode(lightMode);
            client.setH5LightMode(h5LightMode);
            return client;
        }
    }
}
