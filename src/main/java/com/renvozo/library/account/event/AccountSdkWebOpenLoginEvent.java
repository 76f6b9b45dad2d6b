package com.renvozo.library.account.event;

/** Posted when another app of the account broadcast a web login command. */
public class AccountSdkWebOpenLoginEvent {
    private final String cmd;

    public AccountSdkWebOpenLoginEvent(String cmd) {
        this.cmd = cmd;
    }

    public String getCmd() {
        return cmd;
    }
}
