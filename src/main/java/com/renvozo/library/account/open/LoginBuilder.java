/*
 * Carries the options for one login request (scene, result callback, dialog subtitle, entry page,
 * phone extra, extra login data, slogan animation, verify and VIP flags, and UI mode) to the code
 * that starts the login, which reads them back through the getters. Most setters return this so
 * calls can be chained; setFirstPage, setLoginScene and setUi return nothing and end a chain. The
 * constructors make ui non-null at creation, but setUi can still replace it with null.
 */
package com.renvozo.library.account.open;

import com.renvozo.library.account.bean.AccountSdkLoginDataBean;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;

public class LoginBuilder {

    /**
     * Marked transient, so Java serialization of the builder leaves the callback out and a
     * deserialized builder has a null callback.
     */
    private transient OnMTAccountLoginCallback mCallBack;
    /**
     * Starts as ALL; setDefaultScene and setLoginScene both write this same field, so whichever
     * runs last wins.
     */
    private DefaultLoginScene loginScene = DefaultLoginScene.ALL;
    private boolean fromDialog;
    private String dialogSubTitle = null;
    private String enterPage = null;
    private boolean firstPage = false;
    private boolean firstEnterLogin = false;
    // 默认为false
    public boolean onlyShowVip = false;
    private AccountSdkLoginDataBean extraLoginData;
    private AccountSdkPhoneExtra phone;
    /**
     * Kept alongside useSloganAnimation, which starts false; both are only stored here and handed
     * out by their getters.
     */
    private long sloganAnimationTime = 1000;
    private boolean useSloganAnimation = false;
    /**
     * Public and also reachable through isVerify and setVerify; it starts true, so verification
     * stays on unless setVerify(false) is called.
     */
    public boolean isVerify = true;
    private UI ui;

    public OnMTAccountLoginCallback getCallBack() {
        return this.mCallBack;
    }

    public String getDialogSubTitle() {
        return this.dialogSubTitle;
    }

    public String getEnterPage() {
        return this.enterPage;
    }

    public AccountSdkLoginDataBean getExtraLoginData() {
        return this.extraLoginData;
    }

    public DefaultLoginScene getLoginScene() {
        return this.loginScene;
    }

    public AccountSdkPhoneExtra getPhone() {
        return this.phone;
    }

    public long getSloganAnimationTime() {
        return this.sloganAnimationTime;
    }

    public UI getUi() {
        return this.ui;
    }

    public boolean isFirstEnterLogin() {
        return this.firstEnterLogin;
    }

    public boolean isFirstPage() {
        return this.firstPage;
    }

    public boolean isFromDialog() {
        return this.fromDialog;
    }

    public boolean isUseSloganAnimation() {
        return this.useSloganAnimation;
    }

    public boolean isVerify() {
        return this.isVerify;
    }

    public LoginBuilder setArgument(AccountSdkPhoneExtra arg) {
        this.phone = arg;
        return this;
    }

    public LoginBuilder setDefaultScene(DefaultLoginScene scene) {
        this.loginScene = scene;
        return this;
    }

    public LoginBuilder setDialogSubTitle(String dialogSubTitle) {
        this.dialogSubTitle = dialogSubTitle;
        return this;
    }

    public LoginBuilder setEnterPage(String enterPage) {
        this.enterPage = enterPage;
        return this;
    }

    public LoginBuilder setExtraLoginData(AccountSdkLoginDataBean accountSdkLoginDataBean) {
        this.extraLoginData = accountSdkLoginDataBean;
        return this;
    }

    public LoginBuilder setFirstEnterLogin(boolean firstEnterLogin) {
        this.firstEnterLogin = firstEnterLogin;
        return this;
    }

    public void setFirstPage(boolean firstPage) {
        this.firstPage = firstPage;
    }

    public LoginBuilder setFromDialog(boolean fromDialog) {
        this.fromDialog = fromDialog;
        return this;
    }

    public LoginBuilder setLoginCallBack(OnMTAccountLoginCallback callBack) {
        this.mCallBack = callBack;
        return this;
    }

    public void setLoginScene(DefaultLoginScene loginScene) {
        this.loginScene = loginScene;
    }

    public LoginBuilder setOnlyShowVip(boolean onlyShowVip2) {
        this.onlyShowVip = onlyShowVip2;
        return this;
    }

    public LoginBuilder setSloganAnimationTime(long sloganAnimationTime) {
        this.sloganAnimationTime = sloganAnimationTime;
        return this;
    }

    public void setUi(UI ui) {
        this.ui = ui;
    }

    public LoginBuilder setUseSloganAnimation(boolean useSloganAnimation) {
        this.useSloganAnimation = useSloganAnimation;
        return this;
    }

    public LoginBuilder setVerify(boolean verify) {
        this.isVerify = verify;
        return this;
    }

    /**
     * Delegates to the UI constructor so both paths share its null check.
     */
    public LoginBuilder() {
        this(UI.FULL_SCREEN);
    }

    /**
     * A null argument falls back to FULL_SCREEN, so new LoginBuilder(null) and new LoginBuilder()
     * end up with the same ui.
     */
    public LoginBuilder(UI ui2) {
        if (ui2 == null) {
            this.ui = UI.FULL_SCREEN;
        } else {
            this.ui = ui2;
        }
    }
}
