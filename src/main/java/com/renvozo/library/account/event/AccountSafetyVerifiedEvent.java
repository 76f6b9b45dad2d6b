package com.renvozo.library.account.event;

/** Posted when the account web page reports a passed safety verification of a type. */
public class AccountSafetyVerifiedEvent {
    private final String type;

    public AccountSafetyVerifiedEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
