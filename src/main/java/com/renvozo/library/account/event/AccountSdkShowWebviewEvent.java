package com.renvozo.library.account.event;

/** Posted when the account web page asks to be shown. */
public class AccountSdkShowWebviewEvent {

    public AccountSdkShowWebviewEvent() {
    }
}
