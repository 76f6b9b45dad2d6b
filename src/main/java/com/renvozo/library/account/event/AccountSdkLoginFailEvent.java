package com.renvozo.library.account.event;

/** Posted when a third-party login fails, with its message. */
public class AccountSdkLoginFailEvent {
    private final String message;

    public AccountSdkLoginFailEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
