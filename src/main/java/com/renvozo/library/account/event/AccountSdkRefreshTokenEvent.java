package com.renvozo.library.account.event;

import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;

/** Posted when the account web page refreshed the tokens. */
public class AccountSdkRefreshTokenEvent {
    private final AccountSdkLoginSuccessBean loginSuccessBean;

    public AccountSdkRefreshTokenEvent(AccountSdkLoginSuccessBean loginSuccessBean) {
        this.loginSuccessBean = loginSuccessBean;
    }

    public AccountSdkLoginSuccessBean getLoginSuccessBean() {
        return loginSuccessBean;
    }
}
