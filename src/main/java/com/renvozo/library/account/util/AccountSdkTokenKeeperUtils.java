/*
 * Stores and reloads login tokens for a host client and any module clients in the ACCOUNT_TABLE
 * preferences store, under keys built from a prefix plus a client id. The write methods (both
 * keepAccessToken overloads, transferAccessToken, refreshAccessToken, onRestoreAccessToken) pass
 * token strings through encodeOrDecodeString before storing them, and reuse earlier results cached
 * in sEncodeStringMap. Most of them also write the host token to the SSO file and the cookie. The
 * read methods decode stored values in setTokens, using sDecodeStringMap as a cache, and fill a
 * single lazily created in-memory bean that every reader shares. The clear methods wipe the store,
 * the SSO file and the access token manager; the list of client ids is kept in a separate table
 * that these methods leave alone.
 */
package com.renvozo.library.account.util;

import android.content.Context;
import android.text.TextUtils;

import app.AppContextHolder;

import com.renvozo.library.account.activity.model.AccountCommonModel;
import com.renvozo.library.account.bean.AccountApiResult;
import com.renvozo.library.account.bean.AccountModuleClientBean;
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.open.AccountLogReport;
import com.renvozo.library.account.open.AccountUserBean;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.livedata.AccountLiveEvent;
import com.renvozo.library.account.quicklogin.QuickLoginFactory;
import com.renvozo.library.account.sso.AccountSSOBean;
import com.renvozo.library.account.sso.AccountSSOFileUtil;
import com.renvozo.library.account.util.login.AccountSdkLoginSuccessUtil;
import com.renvozo.library.account.webauth.AccountSdkAccessTokenManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds no instance state: the caches, the memory bean and tokenMapclientId are static fields, so
 * every caller in the process sees the same values.
 */
public class AccountSdkTokenKeeperUtils {

    /**
     * One table holds the per-client token keys and the shared user keys, which is why clearing it
     * on a host logout removes the login data of every client at once.
     */
    private static final String PREFERENCES_NAME = "ACCOUNT_TABLE";
    /**
     * Per-client keys are this prefix followed by the client id, so client "abc" is stored under
     * "PREFERENCES_KEY_TOKEN_abc".
     */
    private static final String PREFERENCES_KEY_TOKEN = "PREFERENCES_KEY_TOKEN_";
    private static final String PREFERENCES_KEY_WEBVIEW_TOKEN = "PREFERENCES_KEY_WEBVIEW_TOKEN_";
    private static final String PREFERENCES_KEY_REFRESH_TOKEN = "PREFERENCES_KEY_REFRESH_TOKEN_";
    private static final String PREFERENCES_KEY_REFRESH_EXPIRES = "PREFERENCES_KEY_REFRESH_EXPIRES_";
    private static final String PREFERENCES_KEY_REFRESH_TIME = "PREFERENCES_KEY_REFRESH_TIME_";
    private static final String PREFERENCES_KEY_EXPIRES = "PREFERENCES_KEY_EXPIRES_";
    /**
     * Keys without a trailing underscore (suggested info, user, unlogin token) are not tied to a
     * client id, and all clients share them.
     */
    private static final String PREFERENCES_KEY_SUGGEST_INFO = "PREFERENCES_KEY_SUGGEST_INFO";
    private static final String PREFERENCES_KEY_USER = "PREFERENCES_KEY_USER";
    private static final String PREFERENCES_KEY_UNLOGIN_TOKEN = "PREFERENCES_KEY_UNLOGIN_TOKEN";
    /**
     * This prefix has no trailing underscore, so it is joined straight to the client id. The open
     * access token is stored as given and is never encoded.
     */
    private static final String PREFERENCES_KEY_OPEN_ACCESS_TOKEN = "OPEN_ACCESS_TOKEN";

    /**
     * Kept in its own table, so sp.clear() on ACCOUNT_TABLE does not drop the saved client id
     * list.
     */
    private static final String PREFERENCES_ALL_CLIENT_NAME = "ACCOUNT_CLINETS_INFO_TABLE";
    private static final String PREFERENCES_KEY_ALL_CLIENTS = "PREFERENCES_KEY_ALL_CLIENTS";

    /**
     * Legacy keys without a client suffix. Only readOldAccessToken reads them, and
     * destroyOldAccessToken blanks only the token key.
     */
    private static final String OLD_PREFERENCES_KEY_TOKEN = "PREFERENCES_KEY_TOKEN";
    private static final String OLD_PREFERENCES_KEY_REFRESH_TOKEN = "PREFERENCES_KEY_REFRESH_TOKEN";
    private static final String OLD_PREFERENCES_KEY_REFRESH_EXPIRES = "PREFERENCES_KEY_REFRESH_EXPIRES";
    private static final String OLD_PREFERENCES_KEY_EXPIRES = "PREFERENCES_KEY_EXPIRES";

    /**
     * Set to the client id at the end of each keepAccessToken call and on each readAccessToken
     * call.
     */
    private static String tokenMapclientId;
    /**
     * Seconds in a day. A refresh_time equal to this counts as unset in checkRefreshTime and
     * readAccessToken, and it is the default refresh_time in readAccessTokenMultProcess.
     */
    private static final long ONE_DAY_SECDS = 86400;

    /**
     * Wipes local login data and also logs out quick login. It sends no logout request and files
     * no report.
     */
    public static void __clearWithoutStatistic() {
        __clearWithoutStatistic(true);
    }

    /**
     * The encode cache maps plain to encoded values and is emptied at the start of each
     * keepAccessToken. The decode cache maps encoded to plain values and is never cleared in this
     * class, so its entries outlive a logout.
     */
    private static final ConcurrentHashMap<String, String> sEncodeStringMap = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, String> sDecodeStringMap = new ConcurrentHashMap<>();

    /**
     * Runs the call synchronously through execute(), which is why clear() hands it to the
     * executor. Any exception is logged and swallowed.
     */
    private static void logoutRequest(String client_id) {
        AppContextHolder context = AppContextHolder.instance;
        try {
            AccountCommonModel model = new AccountCommonModel(context);
            // If the response carries no body, the result is null and gets logged as "logout :
            // null".
            AccountApiResult result = model.logout(client_id).execute().body();
            AccountSdkLog.d("logout : " + result);
        } catch (Exception e) {
            AccountSdkLog.d("logout : " + e);
        }
    }

    /**
     * Does nothing when there is no stored access token. Otherwise it may report an early logout,
     * starts the server logout off-thread, and wipes local data straight away.
     */
    public static void clear(boolean notifySuggestedChore) {
        String accessToken = MTAccount.getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            // 本地并没有帐号信息
            return;
        }
        //登录成功后60s内就退出登录时上报

        long currentTime = System.currentTimeMillis();

        // Both values are in milliseconds. A login at t and a logout at t+30000 give 30000, which
        // is below 60000, so a report is filed.
        if (currentTime - AccountSdkLoginSuccessUtil.loginSuccessTime < 60000) {
            AccountLogReport.report(
                    AccountLogReport.Level.E,
                    AccountLogReport.Sense.LOGIN,
                    AccountLogReport.Field.ERROR_INFO,
                    "logout",
                    AccountLogReport.convert2String(new Exception())
            );

        }

        // The access token is captured before the local wipe below, so the background request
        // still has it after the store is cleared.
        final String token = accessToken;
        AccountSdkExecutorUtil.execute(new Runnable() {
            @Override
            public void run() {
                logoutRequest(token);
            }
        });
        // Does not wait for the logout request to finish; the local wipe runs at once on the
        // calling thread.
        __clearWithoutStatistic(notifySuggestedChore);
    }

    /**
     * Drops the memory bean first, so the next read builds a fresh one instead of returning the
     * cleared user's values.
     */
    public static void __clearWithoutStatistic(boolean notifySuggestedChore) {
        // 清理本地保存的当前用户的信息
        removeLoginMemoryCache();
        SharedPreferences sp = new SharedPreferences(AppContextHolder.instance, PREFERENCES_NAME, true);
        // Clears every key in the table, including module tokens, open tokens and the unlogin
        // token.
        sp.clear();
        sp.apply();

        AccountSSOFileUtil.deleteSSOFile();

        AccountSdkAccessTokenManager.getInstance().clearAccessToken();
        // When the flag is false, quick-login state is left untouched.
        if (notifySuggestedChore) {
            QuickLoginFactory.logOut();
        }
    }

    /**
     * Records the current user's id as offline, then drops the memory bean. A host client id wipes
     * the whole table and the SSO state and posts an event. Any other id removes only that
     * client's six token keys.
     */
    public static void clear(String client_id) {

        AccountUserBean mUserBeanTemp = AccountSdkRefreshUserUtil.getUserInfo();
        if (mUserBeanTemp != null) {
            AccountSdkCheckOfflineUtil.setOfflineUid(String.valueOf(mUserBeanTemp.getId()));
        }
        // 清理本地保存的当前用户的信息
        removeLoginMemoryCache();

        // The memory bean has already been dropped at this point, so even a null id clears it.
        if (client_id == null) {
            return;
        }

        SharedPreferences sp = new SharedPreferences(AppContextHolder.instance, PREFERENCES_NAME, true);

        if (client_id.equals(MTAccount.getHostClientId())) {
            sp.clear();
        } else {
            // The module web view token key is not among the removed keys; in the keep methods,
            // only the host id is written under that prefix.
            sp.remove(PREFERENCES_KEY_OPEN_ACCESS_TOKEN + client_id);
            sp.remove(PREFERENCES_KEY_TOKEN + client_id);
            sp.remove(PREFERENCES_KEY_REFRESH_TOKEN + client_id);
            sp.remove(PREFERENCES_KEY_REFRESH_EXPIRES + client_id);
            sp.remove(PREFERENCES_KEY_EXPIRES + client_id);
            sp.remove(PREFERENCES_KEY_REFRESH_TIME + client_id);
        }
        // Applied before the host check below, so listeners of the event posted there find the
        // store already emptied.
        sp.apply();

        if (client_id.equals(MTAccount.getHostClientId())) {
            AccountSSOFileUtil.deleteSSOFile();

            AccountSdkAccessTokenManager.getInstance().clearAccessToken();

            MTAccount.subscribe().postValue(new AccountLiveEvent(11, new Object()));
        }

    }

    /**
     * Reports, and does not change anything, when refresh_time is 0, exactly one day, or (in API
     * env 0) less than 1209600 seconds from now. For example, with now=1,000,000 and
     * refresh_time=1,500,000 the gap is 500,000, which is below 1,209,600, so a report is filed.
     */
    private static void checkRefreshTime(AccountSdkLoginConnectBean bean, String from) {
        if (!(bean.getRefresh_time() == 0 || bean.getRefresh_time() == ONE_DAY_SECDS ||
                (MTAccount.getCurrentApiEnv() == 0
                        && bean.getRefresh_time() - System.currentTimeMillis() / 1000 < 1209600))) {
            return;
        }
        AccountLogReport.report(
                AccountLogReport.Level.E,
                AccountLogReport.Sense.REFRESH_TOKEN,
                AccountLogReport.Field.ERROR_INFO,
                from,
                AccountLogReport.convert2String(new Exception(bean.toString()))
        );
    }

    /**
     * Uses the same trigger as the other overload, but builds its own message so that the expiry
     * and refresh times appear as formatted dates instead of raw seconds.
     */
    private static void checkRefreshTime(AccountSdkLoginSuccessBean bean, String from) {
        if (!(bean.getRefresh_time() == 0 || bean.getRefresh_time() == ONE_DAY_SECDS ||
                (MTAccount.getCurrentApiEnv() == 0
                        && bean.getRefresh_time() - System.currentTimeMillis() / 1000 < 1209600))) {
            return;
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("AccountSdkLoginSuccessBean{");
        stringBuilder.append("access_token='").append(bean.getAccess_token()).append('\'');
        // The bean holds epoch seconds, so the value is multiplied by 1000 to get the milliseconds
        // that Date expects.
        stringBuilder.append(", expires_at=").append(formatter.format(new Date(bean.getExpires_at() * 1000)));
        stringBuilder.append(", refresh_expires_at=").append(formatter.format(new Date(bean.getRefresh_expires_at() * 1000)));
        stringBuilder.append(", refresh_time=").append(formatter.format(new Date(bean.getRefresh_time() * 1000)));
        stringBuilder.append('}');

        AccountLogReport.report(
                AccountLogReport.Level.E,
                AccountLogReport.Sense.REFRESH_TOKEN,
                AccountLogReport.Field.ERROR_INFO,
                from,
                AccountLogReport.convert2String(new Exception(stringBuilder.toString()))
        );
    }

    /**
     * Writes only the host client's web view token key. The token is encoded like the other token
     * strings.
     */
    public static void updateWebToken(String webToken) {
        SharedPreferences sp = new SharedPreferences(AppContextHolder.instance, PREFERENCES_NAME, true);
        String encodeString = encodeOrDecodeString(webToken, true);
        sp.putString(PREFERENCES_KEY_WEBVIEW_TOKEN + MTAccount.getHostClientId(), encodeString);
        sp.apply();
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("updateWebToken:" + webToken);
        }
    }

    /**
     * Saves a token handed over for client_id without clearing the encode cache. It writes no web
     * view token and no user info, and it skips everything when the access token is empty. The SSO
     * file still carries the host client id.
     */
    public static void transferAccessToken(AccountSdkLoginConnectBean bean, String client_id) {
        String access_token = bean.getAccess_token();
        if (!TextUtils.isEmpty(access_token)) {
            removeLoginMemoryCache();

            SharedPreferences sp = new SharedPreferences(AppContextHolder.instance, PREFERENCES_NAME, true);
            String encodeAccessToken;
            encodeAccessToken = sEncodeStringMap.get(access_token);
            // On a cache miss the token is encoded and cached for later calls. The emptiness check
            // above rules out a null key here.
            if (TextUtils.isEmpty(encodeAccessToken)) {
                encodeAccessToken = encodeOrDecodeString(access_token, true);
                sEncodeStringMap.put(access_token, encodeAccessToken);
            }

            String encodeRefreshToken = null;
            String refresh_token = bean.getRefresh_token();
            // ConcurrentHashMap rejects null keys, so get() and put() are guarded against an empty
            // or null refresh token.
            if (!TextUtils.isEmpty(refresh_token)) {
                encodeRefreshToken = sEncodeStringMap.get(refresh_token);
            }
            // For an empty or null refresh token, encodeOrDecodeString returns it unchanged, and
            // that value is what gets stored.
            if (TextUtils.isEmpty(encodeRefreshToken)) {
                encodeRefreshToken = encodeOrDecodeString(refresh_token, true);
                if (!TextUtils.isEmpty(encodeRefreshToken) && !TextUtils.isEmpty(refresh_token)) {
                    sEncodeStringMap.put(refresh_token, encodeRefreshToken);
                }
            }

            String encodeClientId = null;
            String decodeClientId = MTAccount.getHostClientId();
            if (!TextUtils.isEmpty(decodeClientId)) {
                encodeClientId = sEncodeStringMap.get(decodeClientId);
            }
            if (TextUtils.isEmpty(encodeClientId)) {
                // The host id is encoded for the SSO file; the preference keys below use the plain
                // client_id.
                encodeClientId = encodeOrDecodeString(decodeClientId, true);
                if (!TextUtils.isEmpty(encodeClientId) && !TextUtils.isEmpty(decodeClientId)) {
                    sEncodeStringMap.put(decodeClientId, encodeClientId);
                }
            }

            sp.putString(PREFERENCES_KEY_OPEN_ACCESS_TOKEN + client_id, bean.getOpen_access_token());
            sp.putString(PREFERENCES_KEY_TOKEN + client_id, encodeAccessToken);
            sp.putString(PREFERENCES_KEY_REFRESH_TOKEN + client_id, encodeRefreshToken);
            sp.putLong(PREFERENCES_KEY_REFRESH_EXPIRES + client_id, bean.getRefresh_expires_at());
            sp.putLong(PREFERENCES_KEY_EXPIRES + client_id, bean.getExpires_at());
            sp.putLong(PREFERENCES_KEY_REFRESH_TIME + client_id, bean.getRefresh_time());
            // Called before apply(). It only reports and has no effect on what is stored.
            checkRefreshTime(bean, "transferAccessToken");

            // The preferences are applied before the SSO file is written, so the file never points
            // at a token the store lacks.
            sp.apply();
            AccountSSOBean ssoBean = new AccountSSOBean();
            ssoBean.setAccess_token(encodeAccessToken);
            ssoBean.setClient_id(encodeClientId);
            AccountSSOFileUtil.writeSSOToFile(ssoBean);

            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("refreshAccessToken end:" + client_id);
            }
        }
    }

    /**
     * @param bean
     * @param client_id 用来区分是hostToken 还是module ClientToken
     */
    public static void keepAccessToken(AccountSdkLoginConnectBean bean, String client_id) {
        // 清除内存中的登录token信息
        removeLoginMemoryCache();

        // Because the cache is emptied here, the lookups below miss and each value is encoded
        // fresh. The cache is then refilled with this login's values.
        sEncodeStringMap.clear();
        String webview_token = bean.getWebview_token();
        SharedPreferences sp = new SharedPreferences(AppContextHolder.instance, PREFERENCES_NAME, true);
        // A non-empty module list stores the host token under the host id, whatever client_id is,
        // and then each module's token under its own id. A null or empty list stores everything
        // under client_id.
        List<AccountModuleClientBean> moduleClientBeanList = bean.getModuleClients();
        String encodeAccessToken = null;
        String access_token = bean.getAccess_token();
        String refresh_token = bean.getRefresh_token();
        if (!TextUtils.isEmpty(access_token) && sEncodeStringMap.containsKey(access_token)) {
            encodeAccessToken = sEncodeStringMap.get(access_token);
        }
        if (TextUtils.isEmpty(encodeAccessToken)) {
            encodeAccessToken = encodeOrDecodeString(access_token, true);
            if (!TextUtils.isEmpty(encodeAccessToken) && !TextUtils.isEmpty(access_token)) {
                sEncodeStringMap.put(access_token, encodeAccessToken);
            }
        }
        String encodeRefreshToken = null;
        if (!TextUtils.isEmpty(refresh_token) && sEncodeStringMap.containsKey(refresh_token)) {
            encodeRefreshToken = sEncodeStringMap.get(refresh_token);
        }
        if (TextUtils.isEmpty(encodeRefreshToken)) {
            encodeRefreshToken = encodeOrDecodeString(refresh_token, true);
            if (!TextUtils.isEmpty(encodeRefreshToken) && !TextUtils.isEmpty(refresh_token)) {
                sEncodeStringMap.put(refresh_token, encodeRefreshToken);
            }
        }

        String encodeClientId = null;
        String decodeClientId = MTAccount.getHostClientId();
        if (!TextUtils.isEmpty(decodeClientId) && sEncodeStringMap.containsKey(decodeClientId)) {
            encodeClientId = sEncodeStringMap.get(decodeClientId);
        }
        if (TextUtils.isEmpty(encodeClientId)) {
            encodeClientId = encodeOrDecodeString(decodeClientId, true);
            if (!TextUtils.isEmpty(encodeClientId) && !TextUtils.isEmpty(decodeClientId)) {
                sEncodeStringMap.put(decodeClientId, encodeClientId);
            }
        }
        // The open access token goes under the host id in both branches, even when client_id names
        // a module.
        sp.putString(PREFERENCES_KEY_OPEN_ACCESS_TOKEN + decodeClientId, bean.getOpen_access_token());

        //moduleClientBeanList 不为空时也要保存hostToken
        if (moduleClientBeanList != null && !moduleClientBeanList.isEmpty()) {
            // 保存登录token信息
            sp.putString(PREFERENCES_KEY_TOKEN + decodeClientId, encodeAccessToken);
            //保存webview的网页Token到SP
            String encodeWebViewToken = null;
            if (!TextUtils.isEmpty(webview_token) && sEncodeStringMap.containsKey(webview_token)) {
                encodeWebViewToken = sEncodeStringMap.get(webview_token);
            }
            if (TextUtils.isEmpty(encodeWebViewToken)) {
                encodeWebViewToken = encodeOrDecodeString(webview_token, true);
                if (!TextUtils.isEmpty(encodeWebViewToken) && !TextUtils.isEmpty(webview_token)) {
                    sEncodeStringMap.put(webview_token, encodeWebViewToken);
                }
            }
            // The web view token is saved only in this branch; the branch without modules does not
            // store it.
            sp.putString(PREFERENCES_KEY_WEBVIEW_TOKEN + decodeClientId, encodeWebViewToken);
            sp.putString(PREFERENCES_KEY_REFRESH_TOKEN + decodeClientId, encodeRefreshToken);
            sp.putLong(PREFERENCES_KEY_REFRESH_EXPIRES + decodeClientId, bean.getRefresh_expires_at());
            sp.putLong(PREFERENCES_KEY_EXPIRES + decodeClientId, bean.getExpires_at());
            sp.putLong(PREFERENCES_KEY_REFRESH_TIME + decodeClientId, bean.getRefresh_time());
            checkRefreshTime(bean, "keepAccessToken");

            // 保存登录后用户的信息
            sp.putString(PREFERENCES_KEY_SUGGEST_INFO, bean.getSuggested_info_ex());
            // Here the user info is written unconditionally; the other branch writes it only when
            // client_id is the host id.
            sp.putString(PREFERENCES_KEY_USER, bean.getUser_ex());

            AccountSSOBean ssoBean = new AccountSSOBean();
            ssoBean.setAccess_token(encodeAccessToken);
            ssoBean.setClient_id(encodeClientId);
            AccountSSOFileUtil.writeSSOToFile(ssoBean);
            //写入默认的WebToken信息到Cookie
            AccountSdkAccessTokenManager.getInstance().writeAccessTokenToCookie(access_token, bean.getExpires_at(), webview_token);

            //最后在保存moduleToken
            for (int i = 0; i < moduleClientBeanList.size(); i++) {
                // Module tokens are encoded directly, without the cache, and written after the
                // host entries.
                AccountModuleClientBean moduleClientBean = moduleClientBeanList.get(i);
                String moduleClientId = moduleClientBean.getClient_id();
                sp.putString(PREFERENCES_KEY_TOKEN + moduleClientId, encodeOrDecodeString(moduleClientBean.getAccess_token(), true));
                sp.putString(PREFERENCES_KEY_REFRESH_TOKEN + moduleClientId, encodeOrDecodeString(moduleClientBean.getRefresh_token(), true));
                sp.putLong(PREFERENCES_KEY_REFRESH_EXPIRES + moduleClientId, moduleClientBean.getRefresh_expires_at());
                sp.putLong(PREFERENCES_KEY_EXPIRES + moduleClientId, moduleClientBean.getExpires_at());
                sp.putLong(PREFERENCES_KEY_REFRESH_TIME + moduleClientId, moduleClientBean.getRefresh_time());
                checkRefreshTime(bean, "keepAccessToken-moduleToken");
                //module的client_id与传入的client_id相同时，用该module的token信息覆盖bean
                if (moduleClientId.equals(client_id)) {
                    // The caller's bean is overwritten with the matching module's values. For
                    // example, with client_id "m1" and modules [m1, m2], the bean ends up holding
                    // m1's tokens. The cookie written above already used the host token.
                    bean.setAccess_token(moduleClientBean.getAccess_token());
                    bean.setRefresh_token(moduleClientBean.getRefresh_token());
                    bean.setExpires_at(moduleClientBean.getExpires_at());
                    bean.setRefresh_expires_at(moduleClientBean.getRefresh_expires_at());
                    bean.setRefresh_time(moduleClientBean.getRefresh_time());
                }
            }

        } else {    //如果没有module Token,就只保存client_id对应的Token
            // 保存登录token信息
            sp.putString(PREFERENCES_KEY_TOKEN + client_id, encodeAccessToken);
            // A null client_id is concatenated as the text "null" into these keys.
            sp.putString(PREFERENCES_KEY_REFRESH_TOKEN + client_id, encodeRefreshToken);
            sp.putLong(PREFERENCES_KEY_REFRESH_EXPIRES + client_id, bean.getRefresh_expires_at());
            sp.putLong(PREFERENCES_KEY_EXPIRES + client_id, bean.getExpires_at());
            sp.putLong(PREFERENCES_KEY_REFRESH_TIME + client_id, bean.getRefresh_time());
            checkRefreshTime(bean, "keepAccessToken");

            // 保存登录后用户的信息
            if (client_id != null && client_id.equals(MTAccount.getHostClientId())) {
                sp.putString(PREFERENCES_KEY_SUGGEST_INFO, bean.getSuggested_info_ex());
                sp.putString(PREFERENCES_KEY_USER, bean.getUser_ex());
            }
            AccountSSOBean ssoBean = new AccountSSOBean();
            ssoBean.setAccess_token(encodeAccessToken);
            // Falls back to encoding the host id again when the cached encoding came out empty.
            if (!TextUtils.isEmpty(encodeClientId)) {
                ssoBean.setClient_id(encodeClientId);
            } else {
                String temp = MTAccount.getHostClientId();
                ssoBean.setClient_id(encodeOrDecodeString(temp, true));
            }
            AccountSSOFileUtil.writeSSOToFile(ssoBean);
            //写入默认的WebToken信息到Cookie
            AccountSdkAccessTokenManager.getInstance().writeAccessTokenToCookie(access_token, bean.getExpires_at(), webview_token);
        }
        // A single apply() commits every put above. The SSO file and the cookie were written
        // before this point.
        sp.apply();
        // Records which client this save was for.
        tokenMapclientId = client_id;
    }

    /**
     * @param bean
     * @param client_id 用来区分是hostToken 还是module ClientToken
     */
    public static void keepAccessToken(AccountSdkLoginSuccessBean bean, String client_id) {
        // 清除内存中的登录token信息
        removeLoginMemoryCache();

        // Clears the encode cache for the same reason as the other overload, so each value below
        // is encoded fresh.
        sEncodeStringMap.clear();
        String webview_token = bean.getWebview_token();
        // An empty web view token is only reported; the save goes on and passes the empty value to
        // the cookie writer.
        if (TextUtils.isEmpty(webview_token)) {
            AccountLogReport.report(
                    AccountLogReport.Level.E,
                    AccountLogReport.Sense.LOGIN,
                    AccountLogReport.Field.ERROR_INFO,
                    "keepAccessToken",
                    "web_view_token is empty \n" + AccountLogReport.convert2String(new Exception())
            );
        }
        SharedPreferences sp = new SharedPreferences(AppContextHolder.instance, PREFERENCES_NAME, true);
        // Unlike the other overload, the list is used without a null check, so this bean must
        // return a non-null list.
        List<AccountModuleClientBean> moduleClientBeanList = bean.getModuleClientBeanList();
        String encodeAccessToken = null;
        String access_token = bean.getAccess_token();
        String refresh_token = bean.getRefresh_token();
        if (!TextUtils.isEmpty(access_token) && sEncodeStringMap.containsKey(access_token)) {
            encodeAccessToken = sEncodeStringMap.get(access_token);
        }
        if (TextUtils.isEmpty(encodeAccessToken)) {
            encodeAccessToken = encodeOrDecodeString(access_token, true);
            if (!TextUtils.isEmpty(encodeAccessToken) && !TextUtils.isEmpty(access_token)) {
                sEncodeStringMap.put(access_token, encodeAccessToken);
            }
        }
        String encodeRefreshToken = null;
        if (!TextUtils.isEmpty(refresh_token) && sEncodeStringMap.containsKey(refresh_token)) {
            encodeRefreshToken = sEncodeStringMap.get(refresh_token);
        }
        if (TextUtils.isEmpty(encodeRefreshToken)) {
            encodeRefreshToken = encodeOrDecodeString(refresh_token, true);
            if (!TextUtils.isEmpty(encodeRefreshToken) && !TextUtils.isEmpty(refresh_token)) {
                sEncodeStringMap.put(refresh_token, encodeRefreshToken);
            }
        }

        String encodeClientId = null;
        String decodeClientId = MTAccount.getHostClientId();
        if (!TextUtils.isEmpty(decodeClientId) && sEncodeStringMap.containsKey(decodeClientId)) {
            encodeClientId = sEncodeStringMap.get(decodeClientId);
        }
        if (TextUtils.isEmpty(encodeClientId)) {
            encodeClientId = encodeOrDecodeString(decodeClientId, true);
            if (!TextUtils.isEmpty(encodeClientId) && !TextUtils.isEmpty(decodeClientId)) {
                sEncodeStringMap.put(decodeClientId, encodeClientId);
            }
        }
        sp.putString(PREFERENCES_KEY_OPEN_ACCESS_TOKEN + decodeClientId, bean.getOpen_access_token());

        //moduleClientBeanList 不为空时也要保存hostToken
        if (!moduleClientBeanList.isEmpty()) {
            // 保存登录token信息
            sp.putString(PREFERENCES_KEY_TOKEN + decodeClientId, encodeAccessToken);
            //保存webview的网页Token到SP
            String encodeWebViewToken = null;
            if (!TextUtils.isEmpty(webview_token) && sEncodeStringMap.containsKey(webview_token)) {
                encodeWebViewToken = sEncodeStringMap.get(webview_token);
            }
            if (TextUtils.isEmpty(encodeWebViewToken)) {
                encodeWebViewToken = encodeOrDecodeString(webview_token, true);
                if (!TextUtils.isEmpty(encodeWebViewToken) && !TextUtils.isEmpty(webview_token)) {
                    sEncodeStringMap.put(webview_token, encodeWebViewToken);
                }
            }
            sp.putString(PREFERENCES_KEY_WEBVIEW_TOKEN + decodeClientId, encodeWebViewToken);
            sp.putString(PREFERENCES_KEY_REFRESH_TOKEN + decodeClientId, encodeRefreshToken);
            sp.putLong(PREFERENCES_KEY_REFRESH_EXPIRES + decodeClientId, bean.getRefresh_expires_at());
            sp.putLong(PREFERENCES_KEY_EXPIRES + decodeClientId, bean.getExpires_at());
            sp.putLong(PREFERENCES_KEY_REFRESH_TIME + decodeClientId, bean.getRefresh_time());
            checkRefreshTime(bean, "keepAccessToken");

            // 保存登录后用户的信息
            sp.putString(PREFERENCES_KEY_SUGGEST_INFO, AccountSdkJsonUtil.toJson(bean.getSuggested_info()));
            // Suggested info and user are serialized to JSON from the bean's objects, rather than
            // taken from pre-serialized strings.
            sp.putString(PREFERENCES_KEY_USER, AccountSdkJsonUtil.toJson(bean.getUser()));

            AccountSSOBean ssoBean = new AccountSSOBean();
            ssoBean.setAccess_token(encodeAccessToken);
            ssoBean.setClient_id(encodeClientId);
            AccountSSOFileUtil.writeSSOToFile(ssoBean);
            //写入默认的WebToken信息到Cookie
            AccountSdkAccessTokenManager.getInstance().writeAccessTokenToCookie(access_token, bean.getExpires_at(), webview_token);

            //最后在保存moduleToken
            for (int i = 0; i < moduleClientBeanList.size(); i++) {
                AccountModuleClientBean moduleClientBean = moduleClientBeanList.get(i);
                String moduleClientId = moduleClientBean.getClient_id();
                sp.putString(PREFERENCES_KEY_TOKEN + moduleClientId, encodeOrDecodeString(moduleClientBean.getAccess_token(), true));
                sp.putString(PREFERENCES_KEY_REFRESH_TOKEN + moduleClientId, encodeOrDecodeString(moduleClientBean.getRefresh_token(), true));
                sp.putLong(PREFERENCES_KEY_REFRESH_EXPIRES + moduleClientId, moduleClientBean.getRefresh_expires_at());
                sp.putLong(PREFERENCES_KEY_EXPIRES + moduleClientId, moduleClientBean.getExpires_at());
                sp.putLong(PREFERENCES_KEY_REFRESH_TIME + moduleClientId, moduleClientBean.getRefresh_time());
                // The report check reads the outer bean's refresh_time, not the module's.
                checkRefreshTime(bean, "keepAccessToken-moduleToken");
                //module的client_id与传入的client_id相同时，用该module的token信息覆盖bean
                if (moduleClientId.equals(client_id)) {
                    bean.setAccess_token(moduleClientBean.getAccess_token());
                    bean.setRefresh_token(moduleClientBean.getRefresh_token());
                    bean.setExpires_at(moduleClientBean.getExpires_at());
                    bean.setRefresh_expires_at(moduleClientBean.getRefresh_expires_at());
                    bean.setRefresh_time(moduleClientBean.getRefresh_time());
                }
            }

        } else {    //如果没有module Token,就只保存client_id对应的Token
            // 保存登录token信息
            sp.putString(PREFERENCES_KEY_TOKEN + client_id, encodeAccessToken);
            sp.putString(PREFERENCES_KEY_REFRESH_TOKEN + client_id, encodeRefreshToken);
            sp.putLong(PREFERENCES_KEY_REFRESH_EXPIRES + client_id, bean.getRefresh_expires_at());
            sp.putLong(PREFERENCES_KEY_EXPIRES + client_id, bean.getExpires_at());
            sp.putLong(PREFERENCES_KEY_REFRESH_TIME + client_id, bean.getRefresh_time());
            checkRefreshTime(bean, "keepAccessToken");

            // 保存登录后用户的信息
            if (client_id != null && client_id.equals(MTAccount.getHostClientId())) {
                sp.putString(PREFERENCES_KEY_SUGGEST_INFO, AccountSdkJsonUtil.toJson(bean.getSuggested_info()));
                sp.putString(PREFERENCES_KEY_USER, AccountSdkJsonUtil.toJson(bean.getUser()));
            }
            AccountSSOBean ssoBean = new AccountSSOBean();
            ssoBean.setAccess_token(encodeAccessToken);
            if (!TextUtils.isEmpty(encodeClientId)) {
                ssoBean.setClient_id(encodeClientId);
            } else {
                String temp = MTAccount.getHostClientId();
                ssoBean.setClient_id(encodeOrDecodeString(temp, true));
            }
            AccountSSOFileUtil.writeSSOToFile(ssoBean);
            //写入默认的WebToken信息到Cookie
            AccountSdkAccessTokenManager.getInstance().writeAccessTokenToCookie(access_token, bean.getExpires_at(), webview_token);
        }
        sp.apply();
        tokenMapclientId = client_id;
    }


    /**
     * Fills the shared memory bean from storage without the legacy refresh-time adjustment. A
     * missing refresh time defaults to one day, and tokenMapclientId is left unchanged.
     */
    public static AccountSdkLoginConnectBean readAccessTokenMultProcess(String client_id) {
        // Returns the shared instance, so earlier callers holding it see the new field values as
        // well.
        AccountSdkLoginConnectBean loginConnectBean = getMemoryCache();

        SharedPreferences sp = new SharedPreferences(AppContextHolder.instance, PREFERENCES_NAME, true);
        setTokens(sp, client_id, loginConnectBean);
        loginConnectBean.setExpires_at(sp.getLong(PREFERENCES_KEY_EXPIRES + client_id, 0));
        loginConnectBean.setSuggested_info_ex(sp.getString(PREFERENCES_KEY_SUGGEST_INFO, ""));
        loginConnectBean.setUser_ex(sp.getString(PREFERENCES_KEY_USER, ""));
        loginConnectBean.setOpen_access_token(sp.getString(PREFERENCES_KEY_OPEN_ACCESS_TOKEN + client_id, ""));

        // The web view token is read from the key without a client suffix. When that is empty, the
        // value from the access token manager is used instead.
        String webToken = sp.getString(PREFERENCES_KEY_WEBVIEW_TOKEN, null);
        if (TextUtils.isEmpty(webToken)) {
            webToken = AccountSdkAccessTokenManager.getWebToken();
            loginConnectBean.setWebview_token(webToken);
        } else {
            loginConnectBean.setWebview_token(webToken);
        }
        loginConnectBean.setRefresh_expires_at(sp.getLong(PREFERENCES_KEY_REFRESH_EXPIRES + client_id, 0));
        // A client with no stored refresh time gets 86400, which isInTokenRefreshTime then
        // compares against the current epoch seconds.
        loginConnectBean.setRefresh_time(sp.getLong(PREFERENCES_KEY_REFRESH_TIME + client_id, ONE_DAY_SECDS));
        return loginConnectBean;
    }

    /**
     * Fills the shared memory bean for client_id, decoding the tokens in setTokens and rebuilding
     * a missing refresh time from the expiry.
     */
    public static AccountSdkLoginConnectBean readAccessToken(String client_id) {
        // Whichever branch runs, tokenMapclientId equals client_id once this step is done.
        if (client_id == null || !client_id.equals(tokenMapclientId)) {
            tokenMapclientId = client_id;
        }
        AccountSdkLoginConnectBean loginConnectBean = getMemoryCache();
        SharedPreferences sp = new SharedPreferences(AppContextHolder.instance, PREFERENCES_NAME, true);
        setTokens(sp, client_id, loginConnectBean);
        loginConnectBean.setExpires_at(sp.getLong(PREFERENCES_KEY_EXPIRES + client_id, 0));
        loginConnectBean.setSuggested_info_ex(sp.getString(PREFERENCES_KEY_SUGGEST_INFO, ""));
        loginConnectBean.setUser_ex(sp.getString(PREFERENCES_KEY_USER, ""));
        loginConnectBean.setOpen_access_token(sp.getString(PREFERENCES_KEY_OPEN_ACCESS_TOKEN + client_id, ""));

        String webToken = sp.getString(PREFERENCES_KEY_WEBVIEW_TOKEN, null);
        if (TextUtils.isEmpty(webToken)) {
            webToken = AccountSdkAccessTokenManager.getWebToken();
            loginConnectBean.setWebview_token(webToken);
        } else {
            loginConnectBean.setWebview_token(webToken);
        }
        loginConnectBean.setRefresh_expires_at(sp.getLong(PREFERENCES_KEY_REFRESH_EXPIRES + client_id, 0));
        //兼容旧数据：没有有效的refresh time时，用过期时间减去1296000秒作为refresh time
        long refreshTime = sp.getLong(PREFERENCES_KEY_REFRESH_TIME + client_id, 0);
        // Applies only when the expiry is known. For example, expires_at=2,000,000 with a stored
        // refresh time of 0 gives 2,000,000 - 1,296,000 = 704,000.
        if ((refreshTime == 0 || refreshTime == ONE_DAY_SECDS) && loginConnectBean.getExpires_at() > 0) {
            long maxValue = loginConnectBean.getExpires_at() - 1296000;
            refreshTime = maxValue;
        }
        loginConnectBean.setRefresh_time(refreshTime);
        return loginConnectBean;
    }

    /**
     * Writes an empty string instead of removing the key, which is enough for readOldAccessToken
     * to return null. The other legacy keys are kept.
     */
    public static void destroyOldAccessToken() {
        SharedPreferences sp = new SharedPreferences(AppContextHolder.instance, PREFERENCES_NAME, true);
        sp.putString(OLD_PREFERENCES_KEY_TOKEN, "");
        sp.apply();
    }

    /**
     * Returns null when no legacy token is stored. The values are returned exactly as stored,
     * without passing through the decode step used for the current keys.
     */
    public static AccountSdkLoginConnectBean readOldAccessToken() {
        SharedPreferences sp = new SharedPreferences(AppContextHolder.instance, PREFERENCES_NAME, true);
        String accessToken = sp.getString(OLD_PREFERENCES_KEY_TOKEN, "");
        if (TextUtils.isEmpty(accessToken)) {
            return null;
        }
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("readOldAccessToken: old token found");
        }
        AccountSdkLoginConnectBean loginConnectBean = new AccountSdkLoginConnectBean();
        loginConnectBean.setAccess_token(accessToken);
        loginConnectBean.setRefresh_token(sp.getString(OLD_PREFERENCES_KEY_REFRESH_TOKEN, ""));
        loginConnectBean.setRefresh_expires_at(sp.getLong(OLD_PREFERENCES_KEY_REFRESH_EXPIRES, 0));
        loginConnectBean.setExpires_at(sp.getLong(OLD_PREFERENCES_KEY_EXPIRES, 0));
        loginConnectBean.setSuggested_info_ex(sp.getString(PREFERENCES_KEY_SUGGEST_INFO, ""));
        loginConnectBean.setUser_ex(sp.getString(PREFERENCES_KEY_USER, ""));

        String webToken = sp.getString(PREFERENCES_KEY_WEBVIEW_TOKEN, null);
        if (TextUtils.isEmpty(webToken)) {
            webToken = AccountSdkAccessTokenManager.getWebToken();
            loginConnectBean.setWebview_token(webToken);
        } else {
            loginConnectBean.setWebview_token(webToken);
        }
        return loginConnectBean;
    }

    /**
     * The default read value is the gid. A new token is generated and persisted only when both the
     * stored value and the gid are empty. The context argument is not used; the shared app context
     * is used instead.
     */
    public static String readUnlogin_Token(Context context) {
        SharedPreferences preferences = new SharedPreferences(AppContextHolder.instance, PREFERENCES_NAME, true);
        String unloginToken = preferences.getString(PREFERENCES_KEY_UNLOGIN_TOKEN, AccountSdkAppUtils.getGid());
        if (TextUtils.isEmpty(unloginToken)) {
            unloginToken = generateUnLoginToken();
            preferences.putString(PREFERENCES_KEY_UNLOGIN_TOKEN, unloginToken);
            preferences.apply();
        }
        return unloginToken;
    }

    /**
     * A random UUID with its hyphens removed: 32 hex characters.
     */
    private static String generateUnLoginToken() {
        String uuid = UUID.randomUUID().toString();
        return uuid.replace("-", "");
    }

    /**
     * Decodes the stored access and refresh tokens into the bean. A missing key reads as "",
     * passes through encodeOrDecodeString unchanged, and leaves "" in the bean.
     */
    private static void setTokens(SharedPreferences sp, String client_id, AccountSdkLoginConnectBean loginConnectBean) {

        String accessToken = null;
        String refreshToken = null;
        String encodeAccessToken = sp.getString(PREFERENCES_KEY_TOKEN + client_id, "");
        String encodeRefreshToken = sp.getString(PREFERENCES_KEY_REFRESH_TOKEN + client_id, "");
        if (!TextUtils.isEmpty(encodeAccessToken)) {
            // The cache is consulted only for a non-empty value, because ConcurrentHashMap throws
            // on a null key.
            accessToken = sDecodeStringMap.get(encodeAccessToken);
        }
        // null is turned into "", so a cache miss and an empty value both take the decode path
        // below.
        if (accessToken == null) {
            accessToken = "";
        }

        if (TextUtils.isEmpty(accessToken)) {
            accessToken = encodeOrDecodeString(encodeAccessToken, false);
            // Only non-empty pairs are cached, because ConcurrentHashMap does not accept null keys
            // or values.
            if (!TextUtils.isEmpty(encodeAccessToken) && !TextUtils.isEmpty(accessToken)) {
                sDecodeStringMap.put(encodeAccessToken, accessToken);
            }
        }
        if (!TextUtils.isEmpty(encodeRefreshToken)) {
            refreshToken = sDecodeStringMap.get(encodeRefreshToken);
        }
        if (refreshToken == null) {
            refreshToken = "";
        }
        if (TextUtils.isEmpty(refreshToken)) {
            refreshToken = encodeOrDecodeString(encodeRefreshToken, false);
            if (!TextUtils.isEmpty(encodeRefreshToken) && !TextUtils.isEmpty(refreshToken)) {
                sDecodeStringMap.put(encodeRefreshToken, refreshToken);
            }
        }
        loginConnectBean.setAccess_token(accessToken);
        loginConnectBean.setRefresh_token(refreshToken);
    }

    /**
     * isE selects encoding (true) or decoding (false). A null or empty input is returned as it is,
     * without calling the secret util.
     */
    private static String encodeOrDecodeString(String waitTransform, boolean isE) {
        if (TextUtils.isEmpty(waitTransform)) {
            return waitTransform;
        }
        return AccountSdkSecretUtil.desAndEncode(waitTransform, isE);
    }

    /**
     * The lock makes the null check and the creation in getMemoryCache a single step, so two
     * threads cannot each create their own bean.
     */
    private static final Object sLock = new Object();
    private static volatile AccountSdkLoginConnectBean _cache;

    /**
     * Creates the bean on first use and returns that same instance until removeLoginMemoryCache
     * discards it.
     */
    private static AccountSdkLoginConnectBean getMemoryCache() {
        synchronized (sLock) {
            if (_cache == null)
                _cache = new AccountSdkLoginConnectBean();
            return _cache;
        }
    }

    /**
     * Only drops the reference. Callers already holding the old bean keep its values, and the next
     * getMemoryCache creates a new empty one.
     */
    public static void removeLoginMemoryCache() {
        synchronized (sLock) {
            _cache = null;
        }
    }

    /**
     * Checks only that an access token is present; the expiry is not considered.
     */
    public static boolean isSessionValid(AccountSdkLoginConnectBean accountSdkLoginConnectBean) {
        if (accountSdkLoginConnectBean == null) {
            return false;
        }
        return !TextUtils.isEmpty(accountSdkLoginConnectBean.getAccess_token());
    }

    public static boolean isRefreshTokenSessionValid(AccountSdkLoginConnectBean accountSdkLoginConnectBean) {
        if (accountSdkLoginConnectBean == null) {
            return false;
        }
        return !TextUtils.isEmpty(accountSdkLoginConnectBean.getRefresh_token());
    }

    /**
     * With a refresh time set, returns false once refresh_expires_at has passed and true once
     * refresh_time has passed. For example, now=1000, refresh_time=900 and refresh_expires_at=5000
     * give deltaT=-100 and past=4000, so the result is true.
     */
    public static boolean isInTokenRefreshTime(AccountSdkLoginConnectBean connectBean) {
        if (connectBean == null) {
            return false;
        }
        long current = System.currentTimeMillis() / 1000;
        long refreshTime = connectBean.getRefresh_time();
        // A refresh time of 0 falls through to the expiry rule below.
        if (refreshTime != 0) {
            long deltaT = refreshTime - current;
            long past = connectBean.getRefresh_expires_at() - current;

            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("isInTokenRefreshTime refreshTime = " + refreshTime + " , refreshExpiresAt = " + connectBean.getRefresh_expires_at() + " , current = " + current);
            }
            // Stores the computed gaps on the bean as a side effect. past is set only in this
            // branch.
            connectBean.setDeltaT(deltaT);
            connectBean.setPast(past);
            if (past < 0) {
                return false;
            }
            return deltaT < 0;
        }
        // Without a refresh time, returns true while the token expires within the next 604800
        // seconds but has not expired yet. For example, expires_at=now+3600 gives true, and
        // expires_at=now gives false.
        long deltaT = connectBean.getExpires_at() - current;
        connectBean.setDeltaT(deltaT);
        return (deltaT < 604800
                && deltaT > 0);
    }

    /**
     * Writes the token fields for clientId and nothing else. It does not touch the memory bean,
     * the open token, the refresh time, the SSO file or the cookie. Empty tokens are stored as
     * they are.
     */
    public static void onRestoreAccessToken(AccountSdkLoginConnectBean bean, String clientId) {
        SharedPreferences sp = new SharedPreferences(AppContextHolder.instance, PREFERENCES_NAME, true);
        String access_token = bean.getAccess_token();
        if (!TextUtils.isEmpty(access_token)) {
            if (sEncodeStringMap.containsKey(access_token)) {
                access_token = sEncodeStringMap.get(access_token);
            } else {
                access_token = encodeOrDecodeString(access_token, true);
                if (!TextUtils.isEmpty(access_token)) {
                    // The cache key is the bean's original value, because the local variable now
                    // holds the encoded form.
                    sEncodeStringMap.put(bean.getAccess_token(), access_token);
                }
            }
        }
        String refresh_token = bean.getRefresh_token();
        if (!TextUtils.isEmpty(refresh_token)) {
            if (sEncodeStringMap.containsKey(refresh_token)) {
                refresh_token = sEncodeStringMap.get(refresh_token);
            } else {
                refresh_token = encodeOrDecodeString(refresh_token, true);
                if (!TextUtils.isEmpty(refresh_token)) {
                    sEncodeStringMap.put(bean.getRefresh_token(), refresh_token);
                }
            }
        }

        sp.putString(PREFERENCES_KEY_TOKEN + clientId, access_token);
        sp.putString(PREFERENCES_KEY_REFRESH_TOKEN + clientId, refresh_token);
        sp.putLong(PREFERENCES_KEY_REFRESH_EXPIRES + clientId, bean.getRefresh_expires_at());
        sp.putLong(PREFERENCES_KEY_EXPIRES + clientId, bean.getExpires_at());
        sp.apply();
    }

    /**
     * Encodes directly, without the caches, and drops the memory bean first. The SSO file gets the
     * host id even when client_id names a module, and the cookie gets the plain token.
     */
    public static void refreshAccessToken(AccountSdkLoginSuccessBean bean, String client_id) {
        removeLoginMemoryCache();

        SharedPreferences sp = new SharedPreferences(AppContextHolder.instance, PREFERENCES_NAME, true);
        String accessToken = encodeOrDecodeString(bean.getAccess_token(), true);
        sp.putString(PREFERENCES_KEY_TOKEN + client_id, accessToken);
        sp.putString(PREFERENCES_KEY_OPEN_ACCESS_TOKEN + client_id, bean.getOpen_access_token());
        sp.putString(PREFERENCES_KEY_REFRESH_TOKEN + client_id, encodeOrDecodeString(bean.getRefresh_token(), true));
        sp.putLong(PREFERENCES_KEY_REFRESH_EXPIRES + client_id, bean.getRefresh_expires_at());
        sp.putLong(PREFERENCES_KEY_EXPIRES + client_id, bean.getExpires_at());
        sp.putLong(PREFERENCES_KEY_REFRESH_TIME + client_id, bean.getRefresh_time());
        checkRefreshTime(bean, "refreshAccessToken");
        sp.apply();

        AccountSSOBean ssoBean = new AccountSSOBean();
        ssoBean.setAccess_token(accessToken);
        ssoBean.setClient_id(encodeOrDecodeString(MTAccount.getHostClientId(), true));
        AccountSSOFileUtil.writeSSOToFile(ssoBean);
        AccountSdkAccessTokenManager.getInstance().writeAccessTokenToCookie(bean.getAccess_token(), bean.getExpires_at(), bean.getWebview_token());
    }

    /**
     * A null list leaves the saved set untouched. The HashSet removes duplicates and does not keep
     * the input order.
     */
    public static void keepAllClientIds(ArrayList<String> clientIds) {
        if (clientIds == null) {
            return;
        }
        Set<String> set = new HashSet<>(clientIds);
        SharedPreferences sp = new SharedPreferences(AppContextHolder.instance, PREFERENCES_ALL_CLIENT_NAME, true);
        sp.putStringSet(PREFERENCES_KEY_ALL_CLIENTS, set);
        sp.apply();
    }

    /**
     * Returns a new list on each call, empty when nothing is saved, in the set's iteration order.
     */
    public static ArrayList<String> readAllClientIds() {
        SharedPreferences sp = new SharedPreferences(AppContextHolder.instance, PREFERENCES_ALL_CLIENT_NAME, true);
        Set<String> clientIds = sp.getStringSet(PREFERENCES_KEY_ALL_CLIENTS, null);
        if (clientIds != null) {
            return new ArrayList<>(clientIds);
        } else {
            return new ArrayList<>();
        }
    }


}
