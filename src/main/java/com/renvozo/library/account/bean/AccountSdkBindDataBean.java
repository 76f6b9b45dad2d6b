package com.renvozo.library.account.bean;

/** What a bind-phone page binds for: the login platform and that login's response. */
public class AccountSdkBindDataBean extends AccountSdkBaseBean {
    private String platform;
    private AccountSdkLoginSuccessBean loginData;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public AccountSdkLoginSuccessBean getLoginData() {
        return loginData;
    }

    public void setLoginData(AccountSdkLoginSuccessBean loginData) {
        this.loginData = loginData;
    }
}
