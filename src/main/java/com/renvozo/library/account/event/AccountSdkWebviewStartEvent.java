package com.renvozo.library.account.event;

/** Posted when the account web view page starts. */
public class AccountSdkWebviewStartEvent {

    public AccountSdkWebviewStartEvent() {
    }
}
