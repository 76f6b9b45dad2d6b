package com.renvozo.library.account.bean;

/** A login response with its meta. */
public class AccountSdkLoginResponseBean extends AccountSdkBaseBean {
    private AccountApiResult.MetaBean meta;
    private AccountSdkLoginSuccessBean response;

    public AccountApiResult.MetaBean getMeta() {
        return meta;
    }

    public AccountSdkLoginSuccessBean getResponse() {
        return response;
    }

    public boolean isSuccessful() {
        return meta != null && meta.isSuccessful();
    }
}
