package com.renvozo.library.account.city.util;

import java.io.Serializable;

/** A phone area code with its country name, and the letter the code list groups it under. */
public class AccountSdkMobileCodeBean implements Serializable {
    private String code;
    private String name;
    private String sortLetters;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
