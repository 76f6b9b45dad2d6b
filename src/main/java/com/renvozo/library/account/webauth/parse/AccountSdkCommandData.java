/*
 * Maps command scheme strings to parser classes: setScheme finds the constant whose scheme
 * matches, and getSchemeProcessor on that constant creates its parser on first use and reuses it
 * afterwards.
 */
package com.renvozo.library.account.webauth.parse;

import com.renvozo.library.account.util.AccountSdkLog;

public enum AccountSdkCommandData {
    WEB_LOGIN_CONNECT("accountLoginConnect", AccountSdkBroadcastLoginConnect.class),//与集成方App建立连接
    WEB_OPEN_LOGIN("accountWebOpenAppLogin", AccountSdkBroadcastWebOpenLogin.class),//交给集成方App处理的JS命令
    ;
    private String mScheme;
    private AccountSdkBroadcastDataParse mSchemeProcessor;
    private Class<? extends AccountSdkBroadcastDataParse> mSchemeProcessorCls;


    AccountSdkCommandData(String scheme, Class<? extends AccountSdkBroadcastDataParse> parseCls) {
        this.mScheme = scheme;
        this.mSchemeProcessorCls = parseCls;
    }


    /**
     * Compares case-insensitively, so "ACCOUNTLOGINCONNECT" returns WEB_LOGIN_CONNECT, and an
     * unknown scheme returns null.
     */
    public static AccountSdkCommandData setScheme(String scheme) {
        for (AccountSdkCommandData commandData : AccountSdkCommandData.values()) {
            if (commandData.mScheme.toLowerCase().equals(scheme.toLowerCase())) {
                return commandData;
            }
        }
        return null;
    }


    /**
     * The parser is built reflectively and needs an accessible no-argument constructor; if
     * creation fails the error is logged and null is returned, and the next call tries again
     * because the cache is still empty.
     */
    public AccountSdkBroadcastDataParse getSchemeProcessor() {
        if (mSchemeProcessor != null) {
            return mSchemeProcessor;
        }
        if (mSchemeProcessorCls != null) {
            try {
                mSchemeProcessor = mSchemeProcessorCls.newInstance();
            } catch (Exception e) {
                AccountSdkLog.e(e.toString(), e);
            }
        }
        return mSchemeProcessor;
    }
}
