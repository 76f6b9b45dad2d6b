package com.renvozo.library.account.bean;

/** The title bar settings the host gives the account web pages. */
public class AccountSdkClientTitleBarConfig extends AccountSdkBaseBean {
}
