package com.renvozo.library.account.bean;

/** Extra settings a caller gives the login dialog: the string resource of its subtitle (0 for none). */
public class AccountSdkLoginDataBean {
    private int dialogSubTitle;

    public int getDialogSubTitle() {
        return dialogSubTitle;
    }
}
