package com.renvozo.library.account.bean;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/** The host app's user agreement and privacy policy, which the login pages link to. */
public class AccountSdkAgreementBean {
    private final Application application;
    private final String userAgreementUrl;
    private final String privacyPolicyUrl;
    private String userAgent;

    public AccountSdkAgreementBean(Application application, String userAgreementUrl, String privacyPolicyUrl) {
        this.application = application;
        this.userAgreementUrl = userAgreementUrl;
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    public List<AccountPolicyBean> getDefaultAgreementPolicyBeans() {
        List<AccountPolicyBean> list = new ArrayList<>(2);
        list.add(new AccountPolicyBean("User Agreement", userAgreementUrl, "User Agreement"));
        list.add(new AccountPolicyBean("Privacy Policy", privacyPolicyUrl, "Privacy Policy"));
        return list;
    }

    /** The user agent the agreement pages open with; null keeps the web view's own. */
    public String getUserAgent() {
        return userAgent;
    }
}
