package com.renvozo.library.account.bean;

/** The code, message and error of a plain account request. */
public class AccountCommonResult {
    public int code;
    public String msg;
    public String error;
}
