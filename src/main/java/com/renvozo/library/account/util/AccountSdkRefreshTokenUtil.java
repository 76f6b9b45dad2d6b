/*
 * Refreshes the stored account token against the server and reports the outcome through
 * RefreshTokenCallback. refreshToken(String, callback) reads the stored connection bean and checks
 * the client id, session and refresh token, then hands the blocking request to
 * AccountSdkExecutorUtil. runTokenRefresh sends the request, updates stored tokens or the cookie
 * according to the server code, and posts results to the main looper. Check failures reach the
 * callback at once on the caller's thread, while request outcomes arrive later on the main thread.
 * The callback-less refreshToken(String) only inspects the stored token and may rewrite the
 * cookie.
 */
package com.renvozo.library.account.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.AppContextHolder;

import com.renvozo.library.account.activity.model.AccountCommonModel;
import com.renvozo.library.account.bean.AccountApiResult;
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.bean.AccountSdkRefreshTokenBean;
import com.renvozo.library.account.open.AccountLogReport;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.webauth.AccountSdkAccessTokenManager;

public class AccountSdkRefreshTokenUtil {
    /**
     * The callback receives either a local code declared here or the raw code and message from the
     * server's meta block, so implementations must tell the two apart by value.
     */
    public interface RefreshTokenCallback {
        public static final int CODE_NEW_TOKEN = 10001;
        public static final int CODE_NULL_CLIENT_ID = 10002;
        public static final int CODE_NULL_ACCESS_TOKEN = 10003;
        public static final int CODE_NULL_REFRESH_TOKEN = 10004;
        public static final int CODE_REQUEST_EXCEPTION = 10005;
        public static final int CODE_DATA_EXCEPTION = 10006;

        void result(int code, String msg);
    }

    /**
     * Each notify method delegates to a private dispatch method that calls the callback without a
     * null check, which is why runTokenRefresh checks for null before posting.
     */
    public static void notifyTokenSuccess(final RefreshTokenCallback onRefresh) {
        dispatchTokenSuccess(onRefresh);
    }

    /**
     * 子线程刷新token
     */
    public static void performTokenRefresh(final AccountSdkLoginConnectBean connectBean, final RefreshTokenCallback onRefresh) {

        // Runs the request synchronously on the calling thread; the private refreshToken submits
        // it through AccountSdkExecutorUtil rather than calling it directly.
        runTokenRefresh(connectBean, onRefresh);
    }

    public static void notifyRefreshResult(final RefreshTokenCallback onRefresh, final AccountApiResult.MetaBean result) {
        dispatchRefreshResult(onRefresh, result);
    }

    public static void notifyRefreshException(final RefreshTokenCallback onRefresh, final Exception e) {
        dispatchRefreshException(onRefresh, e);
    }

    private static void dispatchTokenSuccess(RefreshTokenCallback onRefresh) {
        onRefresh.result(RefreshTokenCallback.CODE_NEW_TOKEN, "get token success");
    }

    private static void dispatchRefreshResult(RefreshTokenCallback onRefresh, AccountApiResult.MetaBean result) {
        onRefresh.result(result.getCode(), result.getMsg());
    }

    /**
     * Every exception is reported as CODE_REQUEST_EXCEPTION with its toString() as the message,
     * whatever its cause.
     */
    private static void dispatchRefreshException(RefreshTokenCallback onRefresh, Exception e) {
        onRefresh.result(RefreshTokenCallback.CODE_REQUEST_EXCEPTION, e.toString());
    }

    private static void runTokenRefresh(final AccountSdkLoginConnectBean connectBean, final RefreshTokenCallback onRefresh) {
        final AccountCommonModel mAccountCommonModel = new AccountCommonModel(AppContextHolder.application);
        try {
            // If result or its meta is null, the next lines throw, and the catch block reports
            // that as a request exception.
            final AccountApiResult<AccountSdkRefreshTokenBean.ResponseBean> result = mAccountCommonModel.refreshToken(connectBean.getAccess_token(), connectBean.getRefresh_token());
            final AccountApiResult.MetaBean MetaBean = result.getMeta();
            final AccountSdkRefreshTokenBean.ResponseBean data = result.getResponse();
            // The branches only change local state; the meta result is posted afterwards for every
            // code, including codes not listed.
            switch (MetaBean.getCode()) {
                case 0:
                    // Code 0 with no response body stores nothing and skips the success notice,
                    // yet the meta result with code 0 is still posted below.
                    if (data != null) {
                        final AccountSdkLoginSuccessBean loginSuccessBean = new AccountSdkLoginSuccessBean();
                        loginSuccessBean.setAccess_token(data.getAccess_token());
                        loginSuccessBean.setExpires_at(data.getExpires_at());
                        loginSuccessBean.setRefresh_token(data.getRefresh_token());
                        loginSuccessBean.setRefresh_expires_at(data.getRefresh_expires_at());
                        loginSuccessBean.setRefresh_time(data.getRefresh_time());
                        loginSuccessBean.setWebview_token(data.getWebviewToken());
                        // The new token is saved under the host client id from MTAccount, not
                        // under the client id the caller passed to refreshToken.
                        AccountSdkTokenKeeperUtils.refreshAccessToken(loginSuccessBean, MTAccount.getHostClientId());
                        if (onRefresh != null) {
                            // This is posted before the meta result on the same main looper, so on
                            // success the callback runs twice, in order: first CODE_NEW_TOKEN,
                            // then the server's code 0.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    notifyTokenSuccess(onRefresh);
                                }
                            });
                        }
                    }
                    break;
                case 10109: // 清除本地 token
                    AccountSdkTokenKeeperUtils.clear(MTAccount.getHostClientId());
                    break;
                case 10111: // 上报后清除本地 token
                    // The report carries the old bean's refresh time and expiry values, read
                    // before the token is cleared on the next step.
                    AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REFRESH_TOKEN, AccountLogReport.Field.ERROR_INFO, "refreshToken", "refreshTime " + connectBean.getRefresh_time() + ", , expiresAt "
                            + connectBean.getExpires_at() + ", refreshExpiresAt " + connectBean.getRefresh_expires_at());
                    AccountSdkTokenKeeperUtils.clear(MTAccount.getHostClientId());
                    break;
                case 10112: // 沿用当前 token 写入 cookie
                    AccountSdkLog.d("RefreshToken");
                    // The current access token, expiry and webview token are reused unchanged, and
                    // nothing is stored through AccountSdkTokenKeeperUtils in this branch.
                    AccountSdkAccessTokenManager.getInstance().writeAccessTokenToCookie(connectBean.getAccess_token(), connectBean.getExpires_at(), connectBean.getWebview_token());
                    break;
                default:
                    break;
            }
            if (onRefresh != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        notifyRefreshResult(onRefresh, MetaBean);
                    }
                });
            }
        } catch (final Exception e) {
            // Exceptions thrown anywhere in the try, including while storing tokens in the switch,
            // end here and produce CODE_REQUEST_EXCEPTION instead of the meta result.
            AccountSdkLog.d(e.toString());
            if (onRefresh != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        notifyRefreshException(onRefresh, e);
                    }
                });
            }
        }
    }

    /**
     * Reads with readAccessToken rather than the multi-process reader used by the callback
     * overload. Inside the refresh window it only logs; otherwise it rewrites the stored token
     * into the cookie. An empty clientId or an invalid session only logs.
     */
    public static void refreshToken(final String clientId) {
        if (TextUtils.isEmpty(clientId)) {
            AccountSdkLog.d("clientId is null, refresh token fail");
            return;
        }
        final AccountSdkLoginConnectBean connectBean = AccountSdkTokenKeeperUtils.readAccessToken(clientId);
        if (AccountSdkTokenKeeperUtils.isSessionValid(connectBean)) {
            if (AccountSdkTokenKeeperUtils.isInTokenRefreshTime(connectBean)) {
                AccountSdkLog.d("need refresh");
            } else {
                AccountSdkAccessTokenManager.getInstance().writeAccessTokenToCookie(connectBean.getAccess_token(), connectBean.getExpires_at(), connectBean.getWebview_token());
            }
        } else {
            AccountSdkLog.d("token is invalid");
        }
    }

    /**
     * 刷新token
     */
    public static void refreshToken(String clientId, RefreshTokenCallback onRefresh) {
        // Failures found before the request call the callback directly on the caller's thread,
        // whereas request outcomes are posted later to the main looper.
        if (TextUtils.isEmpty(clientId)) {
            AccountSdkLog.d("clientId is null, refresh token fail");
            if (onRefresh != null) {
                onRefresh.result(RefreshTokenCallback.CODE_NULL_CLIENT_ID, "clientId is null");
            }
            return;
        }
        final AccountSdkLoginConnectBean connectBean = AccountSdkTokenKeeperUtils.readAccessTokenMultProcess(clientId);
        // An invalid session is reported as CODE_NULL_ACCESS_TOKEN, whatever made isSessionValid
        // reject it.
        if (AccountSdkTokenKeeperUtils.isSessionValid(connectBean)) {
            refreshToken(connectBean, onRefresh);
        } else {
            AccountSdkLog.d("access_token is null");
            if (onRefresh != null) {
                onRefresh.result(RefreshTokenCallback.CODE_NULL_ACCESS_TOKEN, "access_token is null");
            }
        }
    }

    /**
     * 刷新token
     */
    private static void refreshToken(final AccountSdkLoginConnectBean connectBean, final RefreshTokenCallback onRefresh) {

        // A valid session can still lack a refresh token; that case is rejected before any work is
        // queued.
        if (TextUtils.isEmpty(connectBean.getRefresh_token())) {
            AccountSdkLog.d("refresh_token is null");
            if (onRefresh != null) {
                onRefresh.result(RefreshTokenCallback.CODE_NULL_REFRESH_TOKEN, "refresh_token is null");
            }
            return;
        }

        // The queued task uses connectBean as it was read now, not a later re-read of storage.
        AccountSdkExecutorUtil.execute(new Runnable() {
            @Override
            public void run() {
                performTokenRefresh(connectBean, onRefresh);
            }
        });
    }

}
