package com.renvozo.library.account.widget.date.wheel;

/** Told when a wheel starts moving and when it has come to rest on an item. */
public interface OnAccountSdkWheelScrollListener {

    void onScrollingStarted(AccountSdkWheelView wheel);

    void onScrollingFinished(AccountSdkWheelView wheel);
}
