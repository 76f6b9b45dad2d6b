package com.renvozo.pay.internal.channel;

/**
 * How a WeChat sign-only subscription is opened: in the order's mini program, or in WeChat's
 * business web view.
 */
public final class WechatSubscribeLaunchModeResolver {
    public enum LaunchMode {
        MINI_PROGRAM,
        OPEN_BUSINESS_WEBVIEW
    }

    private WechatSubscribeLaunchModeResolver() {}
}
