package com.renvozo.library.account.bean;

/** A chosen phone area code posted to the account web page. */
public class AccountSdkContryBean extends AccountSdkBaseBean {
    private int country;

    public void setCountry(int country) {
        this.country = country;
    }
}
