package com.renvozo.library.account.bean;

/** The order of a login platform in the platform row: one weight for China, one elsewhere. */
public class AccountSdkPlatformWeight {
    private final int chinaWeight;
    private final int abroadWeight;

    public AccountSdkPlatformWeight(int chinaWeight, int abroadWeight) {
        this.chinaWeight = chinaWeight;
        this.abroadWeight = abroadWeight;
    }
}
