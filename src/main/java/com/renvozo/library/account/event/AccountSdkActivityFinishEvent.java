package com.renvozo.library.account.event;

/** Posted when the last login page closes: the page it closed on and its class name. */
public class AccountSdkActivityFinishEvent {
    private final int page;
    private final String pageName;

    public AccountSdkActivityFinishEvent(int page, String pageName) {
        this.page = page;
        this.pageName = pageName;
    }

    public int getPage() {
        return page;
    }

    public String getPageName() {
        return pageName;
    }
}
