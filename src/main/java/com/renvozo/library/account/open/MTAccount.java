/*
 * Static entry point for an account sign-in library: it sets the library up, reads the saved login
 * session, opens sign-in, binding and account web pages, and signs the user out. init stores the
 * host's settings in dataStore, registers a token broadcast receiver and a toast helper, then runs
 * network and setup work on a background executor; the one-time steps in that work are guarded by
 * hadInit. Most getters read either dataStore or the token bean saved for the host client id, so
 * before init they return null, false or empty values. Sign-out clears the saved tokens and then
 * announces the event on both the EventBus and the shared LiveData stream that subscribe()
 * returns.
 */
package com.renvozo.library.account.open;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.gson.JsonObject;
import com.renvozo.library.account.abtesting.AccountABTestingInterceptor;
import com.renvozo.library.account.activity.AccountSdkExtra;
import com.renvozo.library.account.activity.AccountSdkExtraWrapper;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.activity.SwitchAccountActivity;
import com.renvozo.library.account.activity.bind.AccountQuickBindActivity;
import com.renvozo.library.account.activity.bind.AccountSdkBindActivity;
import com.renvozo.library.account.activity.clouddisk.AccountCloudDiskLoginActivity;
import com.renvozo.library.account.activity.clouddisk.AccountCloudDiskLoginSMSActivity;
import com.renvozo.library.account.activity.clouddisk.AccountCloudDiskOAuthActivity;
import com.renvozo.library.account.activity.clouddisk.AccountCloudDiskOAuthSMSActivity;
import com.renvozo.library.account.activity.login.AccountQrCodeAuthLoginActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginActivity;
import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenActivity;
import com.renvozo.library.account.activity.screen.bind.AccountQuickBindDialogActivity;
import com.renvozo.library.account.activity.screen.bind.AccountSdkBindPhoneDialogActivity;
import com.renvozo.library.account.analytics.AccountAnalytics;
import com.renvozo.library.account.api.AccountCommonApi;
import com.renvozo.library.account.api.AccountNewCommonApi;
import com.renvozo.library.account.api.AccountStatisApi;
import com.renvozo.library.account.bean.AccountCommonResult;
import com.renvozo.library.account.bean.AccountSdkAgreementBean;
import com.renvozo.library.account.bean.AccountSdkBindDataBean;
import com.renvozo.library.account.bean.AccountSdkCheckOfflineBean;
import com.renvozo.library.account.bean.AccountSdkClientConfigs;
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.bean.AccountSdkLoginDataBean;
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.bean.AccountSdkSsoBean;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.city.activity.AccountSdkChooseCityActivity;
import com.renvozo.library.account.city.util.AccountSdkCityUtil;
import com.renvozo.library.account.city.util.AccountSdkPlace;
import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.db.AccountSdkConfig;
import com.renvozo.library.account.event.AccountHostLoginResultEvent;
import com.renvozo.library.account.event.AccountSdkLogoutEvent;
import com.renvozo.library.account.open.livedata.AccountEventLiveData;
import com.renvozo.library.account.open.livedata.AccountLiveEvent;
import com.renvozo.library.account.photocrop.AccountSdkPhotoCropActivity;
import com.renvozo.library.account.platform.HuaWeiAccount;
import com.renvozo.library.account.util.AccountActivityLifcycle;
import com.renvozo.library.account.util.AccountLanauageUtil;
import com.renvozo.library.account.util.AccountSdkAppUtils;
import com.renvozo.library.account.util.AccountSdkCheckOfflineUtil;
import com.renvozo.library.account.util.AccountSdkConfigurationUtil;
import com.renvozo.library.account.util.AccountSdkExecutorUtil;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkModuleUtils;
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils;
import com.renvozo.library.account.util.AccountSdkPersistentHistoryUserUtil;
import com.renvozo.library.account.util.AccountSdkRefreshTokenUtil;
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils;
import com.renvozo.library.account.util.AccountUIClient;
import com.renvozo.library.account.util.MobileOperatorUtil;
import com.renvozo.library.account.util.NonNullLiveData;
import com.renvozo.library.account.util.login.AccountSdkLoginQuickUtil;
import com.renvozo.library.account.util.login.AccountSdkLoginRouter;
import com.renvozo.library.account.util.login.AccountSdkLoginSsoUtil;
import com.renvozo.library.account.util.login.AccountSdkLoginSuccessUtil;
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUIUtil;
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil;
import com.renvozo.library.account.util.login.AccountSdkLoginUtil;
import com.renvozo.library.account.util.login.CloudDiskLoginSession;
import com.renvozo.library.account.util.login.LoginSession;
import com.renvozo.library.account.webauth.AccountSdkAccessTokenManager;
import com.renvozo.library.account.webauth.AccountSdkTokenBroadcastReceiver;
import com.renvozo.library.account.widget.AccountSdkCheckOfflineDialog;
import com.renvozo.secret.MtSecret;
import com.renvozo.webview.core.CommonWebView;

import app.toast.ToastHelper;
import com.renvozo.webview.utils.WebH5ModularUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

/**
 * Every field and method is static, so all callers in the process share one configuration store,
 * one set of LiveData streams and one first-login flag.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class MTAccount {
    /**
     * 第三方授权平台类型参数值
     */
    public static final int PLATFORM_ACTION_LOGIN = 0;
    // These action codes, together with PLATFORM_ACTION_LOGIN, are the values the @PlatformAction
    // parameter of onPlatformAuthorise takes. That method passes them on to PlatformHelper
    // unchanged.
    public static final int PLATFORM_ACTION_BIND_SDK = 1;
    public static final int PLATFORM_ACTION_CHANGE = 2;
    public static final int PLATFORM_ACTION_VERIFY = 3;
    public static final int PLATFORM_ACTION_BIND_CLIENT = 4;

    // Used as the prefix of the debug log lines written by getOpenAccessToken and
    // setOpenAccessToken.
    private static final String TAG = "MTAccount";

    /**
     * 全局配置信息集中存储
     */
    private static final SdkConfigInfoStore dataStore = new SdkConfigInfoStore();
    /**
     * 是否完成初始化流程
     */
    private static volatile boolean hadInit = false;

    /**
     * 记录App调用初始化接口时的调用位置
     */
    public static Exception exception;

    // The one stream that subscribe() hands out. Each logout overload that finds a session posts
    // code 13 on it, and onAccountLoginDone posts code 14, so every observer sees the same events
    // in the order delivery allows.
    private static final AccountEventLiveData accountEventLiveData = new AccountEventLiveData();
    // Starts at FALSE. Nothing in this class writes to it: the host changes it through the
    // MutableLiveData returned by getAdLoginStatus, and observers attach through the two observe
    // methods below.
    private static final NonNullLiveData<Boolean> adLoginStatus = new NonNullLiveData<>(Boolean.FALSE);
    // A separate stream for cloud-disk events, returned by getCloudDiskLiveData. No method in this
    // class posts to it.
    private static final AccountEventLiveData cloudDiskLiveData = new AccountEventLiveData();
    // 默认实现始终返回 false
    private static AccountABTestingInterceptor abTestingInterceptor = id -> false;
    // Read and then cleared both by login(Context, LoginBuilder) and by adLogin. Whichever of them
    // runs first in the process passes true to the router, and every later call passes false.
    private static boolean firstEnterLogin = true;

    // Hands the new profile to UserHelper. The token bean that getUserMessage reads is not touched
    // here.
    public static void refreshUserMessage(UserMessage userMessageBean) {
        UserHelper.refreshUserMessage(userMessageBean);
    }

    // Returns the shared stream rather than a new one, so any observer registered here gets the
    // logout and host-login-result events posted by this class.
    public static AccountEventLiveData subscribe() {
        return accountEventLiveData;
    }

    public static AccountEventLiveData getCloudDiskLiveData() {
        return cloudDiskLiveData;
    }

    // Exposed as MutableLiveData so the host can set the ad-login state itself. The
    // NonNullLiveData instance behind it starts at FALSE.
    public static MutableLiveData<Boolean> getAdLoginStatus() {
        return adLoginStatus;
    }

    // The observer is bound to the owner's lifecycle, so LiveData removes it when the owner is
    // destroyed.
    public static void observeAdLoginStatus(LifecycleOwner owner, Observer<Boolean> observer) {
        adLoginStatus.observe(owner, observer);
    }

    // A forever observer is never removed automatically. The caller must remove it from the
    // LiveData returned by getAdLoginStatus.
    public static void observeForeverAdLoginStatus(Observer<Boolean> observer) {
        adLoginStatus.observeForever(observer);
    }

    /**
     * 初始化基础信息
     *
     * @param context  app或activity的context
     * @param initInfo 基础信息
     */
    public static void init(Context context, AccountInitInfo initInfo) {
        // Each init overload ends in the four-argument init. This one passes no user-info callback
        // and skips the phone pre-fetch.
        init(context, initInfo, false);
    }

    /**
     * 初始化基础信息
     *
     * @param context  app或activity的context
     * @param initInfo 基础信息
     * @param isGetPhone 是否进行预取号
     */
    public static void init(Context context, AccountInitInfo initInfo, boolean isGetPhone) {
        // Same as the plain init, except the caller decides whether the operator phone number is
        // pre-fetched during setup.
        init(context, initInfo, null, isGetPhone);
    }

    /**
     * 初始化基础信息
     *
     * @param context  app或activity的context
     * @param initInfo 基础信息
     */
    public static void init(final Context context, AccountInitInfo initInfo, final OnLoginInfoCallback callback) {
        // Passes the callback through, but it is only called when setup finds a logged-in user on
        // the first init. See the branch near the end of the four-argument init.
        init(context, initInfo, callback, false);
    }

    // Posting to the main looper initialises ToastHelper on the main thread, whatever thread init
    // was called on. It is given the application context, so no Activity is kept alive by the
    // helper.
    private static void initMTToast(final Context context) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastHelper.initContext(context.getApplicationContext());
            }
        });
    }

    // Returns without doing anything for a null application. Otherwise it registers the lifecycle
    // callback and marks it registered in AccountLoginHelper. It is only called from the branch of
    // init that first sets hadInit.
    private static void initInApplication(Application application) {
        if (application == null) {
            return;
        }
        application.registerActivityLifecycleCallbacks(new AccountActivityLifcycle());
        AccountLoginHelper.setApplicationLifecycleRegistered(true);
    }

    /**
     * 初始化基础信息
     *
     * @param context  app或activity的context
     * @param initInfo 基础信息
     * @param callback 获取用户信息的结果回调
     * @param isGetPhone 是否进行预取号
     */
    @SuppressWarnings("WeakerAccess")
    public static void init(final Context context, AccountInitInfo initInfo, final OnLoginInfoCallback callback, final boolean isGetPhone) {
        // A null initInfo is rejected before any state changes: an optional warning is logged,
        // then IllegalArgumentException is thrown.
        if (initInfo == null) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.w("MTAccount#init() fail ...");
            }
            throw new IllegalArgumentException("initInfo can not be null ");
        }
        // The cast on the next line needs getApplicationContext() to return the Application, as it
        // does in a normal Android app. Any other kind of object would raise ClassCastException
        // here.
        AccountSdkLoginThirdUIUtil.init(context);
        final Application applicationContext = (Application) context.getApplicationContext();
        initMTToast(applicationContext);
        // The init info is stored synchronously, so getters such as isAllowQuickLogin and
        // getAccountLocalConfig see it as soon as init returns. Each init call replaces it, even
        // after hadInit is true.
        dataStore.setInitialInfo(initInfo);
        // needLater tells the later configuration refresh whether it still has to fetch the phone
        // number. If isGetPhone is false it stays true. If isGetPhone is true and preGetPhone
        // returns true, it becomes false, so the number is not fetched twice.
        boolean needLater = true;
        if (isGetPhone) {
           needLater = !AccountSdkLoginQuickUtil.preGetPhone(applicationContext, 0);
        }
        // Registered on the calling thread on every init call, not only the first.
        AccountSdkTokenBroadcastReceiver.register();
        // A fresh Exception captures the stack of this init call so the call site can be inspected
        // later. Each call overwrites the previous one.
        exception = new Exception();
        final boolean finalIsGetPhone = needLater;
        // Everything in this lambda runs on the library executor after init has returned. Callers
        // cannot assume cookies, the native library, refreshed tokens or configuration are ready
        // when init comes back.
        AccountSdkExecutorUtil.execute(() -> {
            AccountSdkAccessTokenManager.getInstance().registerWebHeader();
            AccountSdkAccessTokenManager.getInstance().initMeituCookie();
            // Loading is wrapped in a Throwable catch because a failed native load raises an
            // Error, not an Exception. The failure is only logged and setup goes on.
            try {
                //初始化安全so库
                MtSecret.loadMtSecretLibrary(applicationContext);
            } catch (Throwable e) {
                AccountSdkLog.w("MtSecret.loadMtSecretLibrary fail ! " + e.getMessage());
            }
            // Runs on every init call: background data loading for the store, then a token refresh
            // for the host client id stored just above.
            dataStore.initDataInBackground();
            AccountSdkRefreshTokenUtil.refreshToken(MTAccount.getHostClientId());
            // The steps in this block run once per process. hadInit is volatile so getConfig on
            // another thread sees it, but it is set before these steps finish, so getConfig may
            // refresh configuration while they are still running.
            if (!hadInit) {
                hadInit = true;
                // 注册 Application 生命周期监听
                initInApplication(applicationContext);
                AccountSdkModuleUtils.checkAccountModule();
                AccountSdkConfigurationUtil.getAreaCode(applicationContext);
                // Receives the needLater value computed before the task started, not the raw
                // isGetPhone flag.
                AccountSdkConfigurationUtil.refreshConfiguration(applicationContext, finalIsGetPhone);

                //首次请求SSO登陆
                if (initInfo.isSupportSSOLogin()) {
                    // SSO data is requested only when the init info enables SSO login.
                    AccountSdkLoginSsoUtil.requestSsoLoginData(applicationContext);
                }
                // With no valid access token, only the web view auth list is fetched and the
                // callback is never called. With a session, the newest user info is requested and
                // its result goes to the callback.
                if (!isLogin()) {
                    AccountSdkAccessTokenManager.getInstance().getWebViewAuthList(null);
                } else {
                    AccountNewCommonApi.getNewestLoginUserInfo(callback);
                }
            }

            // Logs completion only when logging is enabled. Exceptions thrown by the earlier
            // steps, other than the native load, skip this line.
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.i("MTAccount#init() thread exit ");
            }
        });
    }

    /**
     * 获取本地配置
     */
    public static AccountLocalConfig getAccountLocalConfig() {
        // Returns null before init, because no init info has been stored yet.
        AccountInitInfo initialInfo = dataStore.getInitialInfo();
        if (initialInfo != null) {
            return initialInfo.getLocalConfig();
        }
        return null;
    }

    /**
     * 获取主渠道id
     */
    public static String getChannelId() {
        return dataStore.getChannelId();
    }

    /**
     * 设置国家编号
     */
    public static void setCountryCode(String code) {
        // The country code is kept in dataStore and read back unchanged by getCountryCode.
        dataStore.setCountryCode(code);
    }

    /**
     * 获取国家编号
     */
    public static String getCountryCode() {
        return dataStore.getCountryCode();
    }

    public static String getSDKVersion() {
        return dataStore.getSDKVersion();
    }


    /**
     * 获取当前登录用户的 access_token
     *
     * @return 当前有效token
     */
    public static String getAccessToken() {
        // Reads the saved connect bean for the host client id and returns its access token only
        // while isSessionValid accepts the bean. Otherwise it returns an empty string, never null.
        // isLogin depends on that empty value.
        String access_token = "";
        AccountSdkLoginConnectBean accountSdkLoginConnectBean = AccountSdkTokenKeeperUtils.readAccessToken(MTAccount.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(accountSdkLoginConnectBean)) {
            access_token = accountSdkLoginConnectBean.getAccess_token();
        }
        return access_token;
    }

    /**
     * 获取当前登录用户的 open_access_token
     *
     * @return open_access_token字符串，如果获取不到则为null
     */
    public static String getOpenAccessToken() {
        // Unlike getAccessToken, this returns null instead of an empty string when there is no
        // valid session, so callers must check for null.
        String openAccessToken = null;
        AccountSdkLoginConnectBean accountSdkLoginConnectBean = AccountSdkTokenKeeperUtils.readAccessToken(MTAccount.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(accountSdkLoginConnectBean)) {
            openAccessToken = accountSdkLoginConnectBean.getOpen_access_token();
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d(TAG + " getOpenAccessToken");
            }
        }
        return openAccessToken;
    }


    /**
     * 通过回调获取 open_access_token
     *
     * @param callback 结果回调
     */
    public static void getOpenAccessToken(OpenTokenCallback callback) {
        // A null callback returns without reading anything. Otherwise the callback runs
        // synchronously on the calling thread, with null when the session is not valid.
        if (callback == null) {
            return;
        }
        String openAccessToken = null;
        AccountSdkLoginConnectBean accountSdkLoginConnectBean = AccountSdkTokenKeeperUtils.readAccessToken(dataStore.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(accountSdkLoginConnectBean)) {
            openAccessToken = accountSdkLoginConnectBean.getOpen_access_token();
        }
        callback.onResult(openAccessToken);
    }


    /**
     * 设置当前登录用户的 OpenAccessToken
     *
     * @param openAccessToken open_access_token
     */
    public static void setOpenAccessToken(String openAccessToken) {
        // Only a missing bean stops the write. The bean is updated and saved even if
        // isSessionValid would reject it, so an expired session keeps the new open token.
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d(TAG + " setOpenAccessToken");
        }
        AccountSdkLoginConnectBean accountSdkLoginConnectBean = AccountSdkTokenKeeperUtils.readAccessToken(MTAccount.getHostClientId());
        if (null != accountSdkLoginConnectBean) {
            accountSdkLoginConnectBean.setOpen_access_token(openAccessToken);
            AccountSdkTokenKeeperUtils.keepAccessToken(accountSdkLoginConnectBean, MTAccount.getHostClientId());
        }
    }

    /**
     * 获取当前登录用户的 access_token的过期时间
     *
     * @return 当前token过期时间戳
     */
    public static long getAccessTokenExpireAt() {
        // Returns 0 when there is no valid session, so a zero result cannot be told apart from a
        // missing token.
        long expires_at = 0;
        AccountSdkLoginConnectBean accountSdkLoginConnectBean = AccountSdkTokenKeeperUtils.readAccessToken(MTAccount.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(accountSdkLoginConnectBean)) {
            expires_at = accountSdkLoginConnectBean.getExpires_at();
        }
        return expires_at;
    }

    /**
     * 获取当前登录用户的 access_token的过期时间
     * <p>
     * 功能同 {@code MTAccount#getAccessTokenExpireAt}，多进程读取
     *
     * @return 当前token过期时间戳
     */
    public static long getAccessTokenExpireAtMultiProcess() {
        // The same as getAccessTokenExpireAt, except the bean is read with
        // readAccessTokenMultProcess. Each MultiProcess getter below follows this pattern.
        long expires_at = 0;
        AccountSdkLoginConnectBean accountSdkLoginConnectBean = AccountSdkTokenKeeperUtils.readAccessTokenMultProcess(MTAccount.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(accountSdkLoginConnectBean)) {
            expires_at = accountSdkLoginConnectBean.getExpires_at();
        }
        return expires_at;
    }

    /**
     * 获取当前登录用户的 fresh_token
     *
     * @return 当前有效token
     */
    public static String getFreshAccessToken() {
        // Returns the same field, with the same empty-string default, as getRefreshAccessToken.
        // Both names lead to one value.
        String refresh_token = "";
        AccountSdkLoginConnectBean accountSdkLoginConnectBean = AccountSdkTokenKeeperUtils.readAccessToken(MTAccount.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(accountSdkLoginConnectBean)) {
            refresh_token = accountSdkLoginConnectBean.getRefresh_token();
        }
        return refresh_token;
    }

    /**
     * 获取当前登录用户的 fresh_token
     * <p>
     * 功能同 {@code MTAccount#getFreshAccessToken}，多进程读取
     *
     * @return 当前有效token
     */
    public static String getFreshAccessTokenMultiProcess() {
        String refresh_token = "";
        AccountSdkLoginConnectBean accountSdkLoginConnectBean = AccountSdkTokenKeeperUtils.readAccessTokenMultProcess(MTAccount.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(accountSdkLoginConnectBean)) {
            refresh_token = accountSdkLoginConnectBean.getRefresh_token();
        }
        return refresh_token;
    }

    /**
     * 获取当前登录用户的 fresh_token的过期时间
     *
     * @return 当前token过期时间戳
     */
    public static long getFreshAccessTokenExpireAt() {
        // Reads refresh_expires_at and returns 0 without a valid session.
        // getRefreshAccessTokenExpireAt below gives the same result.
        long refresh_expires_at = 0;
        AccountSdkLoginConnectBean accountSdkLoginConnectBean = AccountSdkTokenKeeperUtils.readAccessToken(MTAccount.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(accountSdkLoginConnectBean)) {
            refresh_expires_at = accountSdkLoginConnectBean.getRefresh_expires_at();
        }
        return refresh_expires_at;
    }

    /**
     * 获取当前登录用户的 fresh_token的过期时间
     * <p>
     * 功能同 {@code MTAccount#getFreshAccessTokenExpireAt}，多进程读取
     *
     * @return 当前token过期时间戳
     */
    public static long getFreshAccessTokenExpireAtMultiProcess() {
        long refresh_expires_at = 0;
        AccountSdkLoginConnectBean accountSdkLoginConnectBean = AccountSdkTokenKeeperUtils.readAccessTokenMultProcess(MTAccount.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(accountSdkLoginConnectBean)) {
            refresh_expires_at = accountSdkLoginConnectBean.getRefresh_expires_at();
        }
        return refresh_expires_at;
    }

    /**
     * 获取当前登录用户的 access_token 刷新时间
     *
     * @return 当前token刷新时间戳
     */
    public static long getAccessTokenFreshTime() {
        // getAccessTokenFreshTime and getAccessTokenRefreshTime both return refresh_time, so
        // either name gives the same number.
        long refresh_time = 0;
        AccountSdkLoginConnectBean accountSdkLoginConnectBean = AccountSdkTokenKeeperUtils.readAccessToken(MTAccount.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(accountSdkLoginConnectBean)) {
            refresh_time = accountSdkLoginConnectBean.getRefresh_time();
        }
        return refresh_time;
    }

    /**
     * 获取当前登录用户的 access_token 刷新时间
     * <p>
     * 功能同 {@code MTAccount#getAccessTokenFreshTime}，多进程读取
     *
     * @return 当前token刷新时间戳
     */
    public static long getAccessTokenFreshTimeMultiProcess() {
        long refresh_time = 0;
        AccountSdkLoginConnectBean accountSdkLoginConnectBean = AccountSdkTokenKeeperUtils.readAccessTokenMultProcess(MTAccount.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(accountSdkLoginConnectBean)) {
            refresh_time = accountSdkLoginConnectBean.getRefresh_time();
        }
        return refresh_time;
    }

    /**
     * 获取当前登录用户的 access_token 刷新时间
     *
     * @return 当前token刷新时间戳
     */
    public static long getAccessTokenRefreshTime() {
        long refresh_time = 0;
        AccountSdkLoginConnectBean accountSdkLoginConnectBean = AccountSdkTokenKeeperUtils.readAccessToken(MTAccount.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(accountSdkLoginConnectBean)) {
            refresh_time = accountSdkLoginConnectBean.getRefresh_time();
        }
        return refresh_time;
    }

    /**
     * 获取当前登录用户的 access_token 刷新时间
     * <p>
     * 功能同 {@code MTAccount#getAccessTokenRefreshTime}，多进程读取
     *
     * @return 当前token刷新时间戳
     */
    public static long getAccessTokenRefreshTimeMultiProcess() {
        long refresh_time = 0;
        AccountSdkLoginConnectBean accountSdkLoginConnectBean = AccountSdkTokenKeeperUtils.readAccessTokenMultProcess(MTAccount.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(accountSdkLoginConnectBean)) {
            refresh_time = accountSdkLoginConnectBean.getRefresh_time();
        }
        return refresh_time;
    }

    /**
     * 获取指定 client id 的 access_token
     *
     * @return access_token字符串
     */
    public static String getAccessToken(String hostClientId) {
        // Unlike the other getters, the client id comes from the caller instead of dataStore, so
        // tokens saved for another client can be read. It returns an empty string when that
        // session is not valid.
        String access_token = "";
        AccountSdkLoginConnectBean accountSdkLoginConnectBean = AccountSdkTokenKeeperUtils.readAccessToken(hostClientId);
        if (AccountSdkTokenKeeperUtils.isSessionValid(accountSdkLoginConnectBean)) {
            access_token = accountSdkLoginConnectBean.getAccess_token();
        }
        return access_token;
    }

    /**
     * 获取当前登录用户的 access_token
     * <p>
     * 功能同 {@code MTAccount#getAccessToken}，多进程读取
     *
     * @return access_token字符串
     */
    public static String getAccessTokenMultiProcess() {
        // Multi-process read of the host client's access token. It returns an empty string, never
        // null, when no valid session exists.
        String access_token = "";
        AccountSdkLoginConnectBean accountSdkLoginConnectBean = AccountSdkTokenKeeperUtils.readAccessTokenMultProcess(MTAccount.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(accountSdkLoginConnectBean)) {
            access_token = accountSdkLoginConnectBean.getAccess_token();
        }
        return access_token;
    }


    /**
     * 获取当前登录用户的 fresh_token
     *
     * @return 当前有效token
     */
    public static String getRefreshAccessToken() {
        String refresh_token = "";
        AccountSdkLoginConnectBean accountSdkLoginConnectBean = AccountSdkTokenKeeperUtils.readAccessToken(MTAccount.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(accountSdkLoginConnectBean)) {
            refresh_token = accountSdkLoginConnectBean.getRefresh_token();
        }
        return refresh_token;
    }

    /**
     * 获取当前登录用户的 fresh_token
     * <p>
     * 功能同 {@code MTAccount#getRefreshAccessToken}，多进程读取
     *
     * @return 当前有效token
     */
    public static String getRefreshAccessTokenMultiProcess() {
        String refresh_token = "";
        AccountSdkLoginConnectBean accountSdkLoginConnectBean = AccountSdkTokenKeeperUtils.readAccessTokenMultProcess(MTAccount.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(accountSdkLoginConnectBean)) {
            refresh_token = accountSdkLoginConnectBean.getRefresh_token();
        }
        return refresh_token;
    }

    /**
     * 获取当前登录用户的 fresh_token的过期时间
     *
     * @return 当前token过期时间戳
     */
    public static long getRefreshAccessTokenExpireAt() {
        long refresh_expires_at = 0;
        AccountSdkLoginConnectBean accountSdkLoginConnectBean = AccountSdkTokenKeeperUtils.readAccessToken(MTAccount.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(accountSdkLoginConnectBean)) {
            refresh_expires_at = accountSdkLoginConnectBean.getRefresh_expires_at();
        }
        return refresh_expires_at;
    }

    /**
     * 获取当前登录用户的 fresh_token的过期时间
     * <p>
     * 功能同 {@code MTAccount#getRefreshAccessTokenExpireAt}，多进程读取
     *
     * @return 当前token过期时间戳
     */
    public static long getRefreshAccessTokenExpireAtMultiProcess() {
        long refresh_expires_at = 0;
        AccountSdkLoginConnectBean accountSdkLoginConnectBean = AccountSdkTokenKeeperUtils.readAccessTokenMultProcess(MTAccount.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(accountSdkLoginConnectBean)) {
            refresh_expires_at = accountSdkLoginConnectBean.getRefresh_expires_at();
        }
        return refresh_expires_at;
    }

    /**
     * 获取当前登录用户的 user_info
     *
     * @return 当前用户信息
     */
    @SuppressWarnings("JavadocReference")
    @Deprecated
    public static String getUserMessage() {
        // Returns the raw user_ex JSON string, or an empty string without a valid session.
        // getUserBean(false) parses this value.
        String user_ex = "";
        AccountSdkLoginConnectBean accountSdkLoginConnectBean = AccountSdkTokenKeeperUtils.readAccessToken(MTAccount.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(accountSdkLoginConnectBean)) {
            user_ex = accountSdkLoginConnectBean.getUser_ex();
        }
        return user_ex;
    }

    /**
     * 获取当前登录用户的 user_info
     *
     * @return 当前用户信息
     */
    @SuppressWarnings("JavadocReference")
    @Deprecated
    public static String getUserMessageMultiProcess() {
        // The multi-process copy of user_ex. The phone getters and getUserBean(true) read this
        // one.
        String user_ex = "";
        AccountSdkLoginConnectBean accountSdkLoginConnectBean = AccountSdkTokenKeeperUtils.readAccessTokenMultProcess(MTAccount.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(accountSdkLoginConnectBean)) {
            user_ex = accountSdkLoginConnectBean.getUser_ex();
        }
        return user_ex;
    }

    /**
     * 获取当前登录用户的 suggest_info
     *
     * @return 当前用户suggest信息
     */
    @SuppressWarnings("JavadocReference")
    public static String getUserSuggestionMessage() {
        // Returns the suggested_info_ex string of a valid session, otherwise an empty string.
        String suggested_info_ex = "";
        AccountSdkLoginConnectBean accountSdkLoginConnectBean = AccountSdkTokenKeeperUtils.readAccessToken(MTAccount.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(accountSdkLoginConnectBean)) {
            suggested_info_ex = accountSdkLoginConnectBean.getSuggested_info_ex();
        }
        return suggested_info_ex;
    }

    /**
     * 获取当前登录用户的 suggest_info
     *
     * @return 当前用户suggest信息
     */
    @SuppressWarnings("JavadocReference")
    public static String getUserSuggestionMessageMultiProcess() {
        String suggested_info_ex = "";
        AccountSdkLoginConnectBean accountSdkLoginConnectBean = AccountSdkTokenKeeperUtils.readAccessTokenMultProcess(MTAccount.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(accountSdkLoginConnectBean)) {
            suggested_info_ex = accountSdkLoginConnectBean.getSuggested_info_ex();
        }
        return suggested_info_ex;
    }


    /**
     * 获取当前登录用户的 id
     *
     * @return 当前用户id，未登录则为""
     */
    public static String getUserId() {
        // Parses the single-process user JSON and turns the id into text by concatenation. It
        // returns an empty string when logged out or when parsing fails.
        String user_id = "";
        AccountUserBean accountUserBean = getUserBean(false);
        if (null != accountUserBean) {
            user_id = accountUserBean.getId() + "";
        }
        return user_id;
    }

    /**
     * 获取当前登录用户的 id
     * <p>
     * 功能同 {@code MTAccount#getUserId}，多进程读取
     *
     * @return 当前用户id，未登录则为""
     */
    public static String getUserIdMultiProcess() {
        // Same as getUserId but reads the multi-process copy through getUserBean(true).
        String user_id = "";
        AccountUserBean accountUserBean = getUserBean(true);
        if (null != accountUserBean) {
            user_id = accountUserBean.getId() + "";
        }
        return user_id;
    }

    /**
     * 获取当前登录用户的 手机号码
     *
     * @return 手机号码字符串，未绑定则为""
     */
    public static String getUserPhone() {
        // Prefers the non-empty "phone" field and falls back to "assoc_phone". For example, JSON
        // with phone "" and assoc_phone "A" returns "A", and JSON with both set returns the phone
        // value. Malformed JSON is logged and gives an empty string.
        String phone = "";
        String jsonString = getUserMessageMultiProcess();
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("getUserPhone() userInfo: " + jsonString);
        }
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject userInfo = new JSONObject(jsonString);
                if (!TextUtils.isEmpty(userInfo.optString("phone"))) {
                    phone = userInfo.optString("phone");
                }

                if (TextUtils.isEmpty(phone) && !TextUtils.isEmpty(userInfo.optString("assoc_phone"))) {
                    phone = userInfo.optString("assoc_phone");
                }
            } catch (JSONException e) {
                AccountSdkLog.e(e.toString(), e);
            }
        }
        return phone;
    }

    /**
     * 获取当前登录用户的 真实手机号码
     *
     * @return 手机号码字符串，未绑定则为""
     */
    public static String getUserBindPhone() {
        // Looks only at "phone". If the user has only an associated phone, this returns an empty
        // string while getUserPhone returns that number.
        String bindPhone = "";
        String jsonString = getUserMessageMultiProcess();
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("getUserBindPhone() userInfo: " + jsonString);
        }
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject userInfo = new JSONObject(jsonString);
                if (!TextUtils.isEmpty(userInfo.optString("phone"))) {
                    bindPhone = userInfo.optString("phone");
                }
            } catch (JSONException e) {
                AccountSdkLog.e(e.toString(), e);
            }
        }
        return bindPhone;
    }

    /**
     * 获取当前登录用户的 关联手机号
     *
     * @return 手机号码字符串，未绑定则为""
     */
    public static String getUserAssocPhone() {
        // Looks only at "assoc_phone" and ignores "phone". Bad JSON is logged and gives an empty
        // string.
        String assocPhone = "";
        String jsonString = getUserMessageMultiProcess();
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("getUserAssocPhone() userInfo: " + jsonString);
        }
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject userInfo = new JSONObject(jsonString);
                if (TextUtils.isEmpty(assocPhone) && !TextUtils.isEmpty(userInfo.optString("assoc_phone"))) {
                    assocPhone = userInfo.optString("assoc_phone");
                }
            } catch (JSONException e) {
                AccountSdkLog.e(e.toString(), e);
            }
        }
        return assocPhone;
    }


    /**
     * 获取当前登录用户的 {@link AccountUserBean} 对象
     *
     * @return 当前用户信息，为null则未登录
     */
    @SuppressWarnings("JavadocReference")
    public static AccountUserBean getUserBean(boolean isSync) {
        // isSync true reads the multi-process copy and false reads the single-process one. An
        // empty string and any Throwable from JSON parsing both give null, which callers treat as
        // logged out.
        try {
            if (isSync) {
                String jsonString = getUserMessageMultiProcess();
                if (!TextUtils.isEmpty(jsonString)) {
                    return AccountSdkJsonUtil.fromJson(jsonString, AccountUserBean.class);
                }
            } else {
                String jsonString = getUserMessage();
                if (!TextUtils.isEmpty(jsonString)) {
                    return AccountSdkJsonUtil.fromJson(jsonString, AccountUserBean.class);
                }
            }
        } catch (Throwable throwable) {
            AccountSdkLog.e(throwable.toString(), throwable);
        }

        return null;
    }

    @SuppressWarnings("unused")
    public static void setTopBarMaterialDesignListener(OnTopBarMaterialDesignListener listener) {
        dataStore.setTopBarMaterialDesignListener(listener);
    }

    /*
     * 对接APP裁剪图片
     */
    public static void goCropPhotoFromUri(final Activity activity, Uri uri, final String outPath, final int requestCode) {
        goCropPhoto(activity, WebH5ModularUtils.getRealPathFromUri(activity, uri), outPath, requestCode);
    }

    /*
     * 裁剪图片
     */
    public static void goCropPhoto(Activity activity, String inputPath, String outputPath, int requestCode) {
        AccountSdkPhotoCropActivity.start(activity, inputPath, outputPath, requestCode);
    }

    /**
     * 开启国家选择界面
     *
     * @param activity    activity
     * @param requestCode requestCode
     */
    public static void goCountrySelect(Activity activity, int requestCode) {
        AccountSdkChooseCityActivity.start(activity, requestCode);
    }

    /**
     * 开启城市选择界面
     *
     * @param activity  activity
     * @param id        国家id
     * @param requestCode requestCode
     * @return true 支持详细城市选择
     */
    public static boolean goCitySelect(Activity activity, int id, int requestCode) {
        // Opens the city picker only when the country id is found and has at least one province,
        // and returns true in that case. A missing country or a country without provinces returns
        // false and starts nothing.
        AccountSdkPlace.Country country = AccountSdkCityUtil.getCountry(activity, id);
        if (null != country) {
            List<AccountSdkPlace.Province> provinces = country.getProvinces();
            if (provinces != null && provinces.size() > 0) {
                AccountSdkChooseCityActivity.start(activity, country, requestCode);
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 根据城市名称，获取账户平台定义的地区信息
     *
     * @param context     context
     * @param name        城市名称，国家，省，市
     * @param countryType 地区类型
     * @return 找不到则返回null
     */
    public static AccountSdkPlace getAccountPlace(final Context context, String name, int countryType) {
        // Matching uses trimCityName on both the given name and each place name, so both sides are
        // normalised the same way. A null or empty name, before or after trimming, returns null
        // before any lookup is done.
        AccountSdkPlace place = null;
        if (TextUtils.isEmpty(name)) {
            return place;
        }
        name = AccountSdkCityUtil.trimCityName(name);
        if (TextUtils.isEmpty(name)) {
            return place;
        }
        List<AccountSdkPlace.Country> countryList = AccountSdkCityUtil.loadCountry(context, countryType);
        // The loaded list is used without a null check, so loadCountry is expected to return an
        // empty list rather than null.
        if (countryList.isEmpty()) {
            return place;
        }
        // The search is depth first in list order, and the first match wins. A country is tested
        // before its own provinces, which are tested before their cities. If the name matches a
        // province of an early country and also a later country, the province is returned.
        for (AccountSdkPlace.Country country : countryList) {
            if (name.equals(AccountSdkCityUtil.trimCityName(country.getName()))) {
                return new AccountSdkPlace(country, null, null);
            }
            List<AccountSdkPlace.Province> provinceList = country.getProvinces();
            if (provinceList == null) {
                continue;
            }
            for (AccountSdkPlace.Province province : provinceList) {
                if (name.equals(AccountSdkCityUtil.trimCityName(province.getName()))) {
                    return new AccountSdkPlace(country, province, null);
                }
                List<AccountSdkPlace.City> cities = province.getCities();
                if (cities == null) {
                    continue;
                }
                for (AccountSdkPlace.City city : cities) {
                    if (name.equals(AccountSdkCityUtil.trimCityName(city.getName()))) {
                        return new AccountSdkPlace(country, province, city);
                    }
                }
            }
        }
        return place;
    }

    /**
     * 获取账户平台中对应的城市id，可在账户平台新建用户的接口中使用
     *
     * @param context     context
     * @param name        城市名称，国家，省，市
     * @param countryType 地区类型
     * @return 0，说明当前没找到对应的地区id，可建议用户选择具体地区
     */
    public static int getAccountCityId(final Context context, String name, int countryType) {
        // Returns the id of the deepest level that was matched. A city match gives the city id, a
        // province-only match gives the province id, a country-only match gives the country id,
        // and no match gives 0.
        AccountSdkPlace place = getAccountPlace(context, name, countryType);
        if (place == null) {
            return 0;
        }
        AccountSdkPlace.City city = place.getCity();
        if (city == null) {
            AccountSdkPlace.Province province = place.getProvince();
            if (province == null) {
                AccountSdkPlace.Country country = place.getCountry();
                if (country != null) {
                    return country.getId();
                } else {
                    return 0;
                }
            } else {
                return province.getId();
            }
        } else {
            return city.getId();
        }
    }

    /**
     * 获取国内账户平台中对应的城市id，可在账户平台新建用户的接口中使用
     *
     * @param context context
     * @param name    城市名称，国家，省，市
     * @return 0，说明当前没找到对应的地区id，可建议用户选择具体地区
     */
    public static int getAccountCnCityId(final Context context, String name) {
        // Delegates with a fixed region type, so it follows the same matching and the same 0
        // result as getAccountCityId.
        return getAccountCityId(context, name, 0);
    }

    /**
     * 获取最近的历史登录用户信息
     */
    public static AccountSdkUserHistoryBean getRecentHistoryBean() {
        // Returns whatever the history util saves for the login screen. Nothing here checks
        // whether that user is still enabled.
        return AccountSdkPersistentHistoryUserUtil.readHistoryUserInfoForLogin();
    }

    /**
     * 历史登录用户中是否有可用的 VIP 账号
     */
    public static boolean hasVipInLoginHistory() {
        // Always false in the abroad build. Otherwise it is true only when some history entry is
        // both enabled and VIP, and a null or empty history gives false.
        if (isAbroad()) {
            return false;
        }
        List<AccountSdkUserHistoryBean> historyBeans = AccountSdkPersistentHistoryUserUtil.getAccountSdkUserHistoryBeans();
        if (historyBeans != null && !historyBeans.isEmpty()) {
            for (AccountSdkUserHistoryBean historyBean : historyBeans) {
                if (historyBean.isEnabled() && historyBean.isVip()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * SSO 登录列表中是否有 VIP 账号
     */
    public static boolean hasVipInSSoLogin() {
        // Always false in the abroad build. Otherwise it is true whenever getSsoLoginList(true)
        // returns a non-empty list.
        if (isAbroad()) {
            return false;
        }
        return !AccountSdkLoginSsoUtil.getSsoLoginList(true).isEmpty();
    }

    // Returns null rather than an empty list when there are no SSO entries. Each entry is turned
    // into a new AccountSdkSsoBean through clone.
    public static List<AccountSdkSsoBean> getAccountSdkSsoList() {
        List<AccountSdkLoginSsoCheckBean.DataBean> ssoLoginList = AccountSdkLoginSsoUtil.getSsoLoginList(false);
        if (ssoLoginList.isEmpty()) {
            return null;
        }
        ArrayList<AccountSdkSsoBean> ssoBeans = new ArrayList<>();
        for (AccountSdkLoginSsoCheckBean.DataBean dataBean : ssoLoginList) {
            ssoBeans.add(AccountSdkSsoBean.clone(dataBean));
        }
        return ssoBeans;
    }

    /**
     * 启动历史登录账户页面
     *
     * @param activity activity
     */
    public static void startSwitchAccountActivity(Context activity) {
        startSwitchAccountActivity(activity, null);
    }

    /**
     * 启动历史登录账户页面
     *
     * @param activity  activity
     * @param extraData 埋点参数
     */
    public static void startSwitchAccountActivity(Context activity, String extraData) {
        // Delegates with isLandpage false. The page opens only if isLogin is true at call time.
        startSwitchAccountActivity(activity, extraData, false);
    }

    /**
     * 启动历史登录账户页面
     *
     * @param activity activity
     * @param extraData 埋点参数
     * @param isLandpage 是否为首页登录
     */
    public static void startSwitchAccountActivity(Context activity, String extraData, boolean isLandpage) {
        // Does nothing when logged out. The analytics scene is set before the activity starts so
        // that the page can report it.
        if (isLogin()) {
            AccountAnalytics.INSTANCE.setLoginScene(extraData);
            SwitchAccountActivity.start(activity, isLandpage);
        }
    }

    /**
     * 启动快捷登录页面
     *
     * @param activity activity
     * @param session  快捷登录跳转页配置参数
     */
    public static void startQuickLoginActivity(Context activity, LoginSession session, String extraData) {
        // The session must not be null, and it is changed here: it is marked as the first page.
        // FULL_SCREEN opens the full login activity, and any other UI value opens the screen
        // activity with mode 3.
        session.setFirstPage(true);
        AccountAnalytics.INSTANCE.setLoginScene(extraData);
        if (session.getUi() == UI.FULL_SCREEN) {
            AccountSdkLoginActivity.start(activity, session);
        } else {
            AccountSdkLoginScreenActivity.start(activity, session, 3);
        }
    }

    /**
     * 广告场景登录
     */
    public static void adLogin(Context context, AdLoginSession.Builder builder) {
        // The session's own scene goes to analytics. The routing call gets the current
        // firstEnterLogin value before the flag is cleared, so only the first login entry in the
        // process gets true.
        AdLoginSession session = builder.build();
        AccountAnalytics.INSTANCE.setLoginScene(session.getLoginScene());
        AccountSdkLoginRouter.adLogin(context, session, -1, firstEnterLogin);
        firstEnterLogin = false;
    }


    /**
     * 绑定手机号
     *
     * @param activity    activity
     * @param uiMode      弹窗模式
     * @param useActivity 是否以独立页面进行绑定
     */
    public static void bindPhone(Activity activity, BindUIMode uiMode, boolean useActivity) {
        // Delegates with needTip true.
        bindPhone(activity, uiMode, useActivity, true);
    }

    /**
     * 绑定手机号
     *
     * @param activity    activity
     * @param uiMode      弹窗模式
     * @param useActivity 是否以独立页面进行绑定
     */
    public static void bindPhone(Activity activity, BindUIMode uiMode, boolean useActivity, boolean needTip) {
        // Does nothing when logged out. The requested uiMode is replaced by the online setting
        // first. If a quick-login phone is available, the quick-bind screens are used, otherwise
        // the ordinary bind screens. useActivity picks a full page or a dialog-style activity.
        if (isLogin()) {
            uiMode = AccountSdkConfig.getOnlineBindPhoneUI(uiMode);
            if (!TextUtils.isEmpty(AccountSdkLoginQuickUtil.getQuickLoginPhone(activity))) { //可以快捷登录
                Intent intent;
                if (useActivity) {
                    intent = AccountQuickBindActivity.getIntent(activity, uiMode, new AccountSdkBindDataBean(), "", false, needTip);
                    activity.startActivity(intent);
                } else {
                    AccountQuickBindDialogActivity.start(activity, uiMode, null, needTip);
                }
            } else {
                Intent intent;
                if (useActivity) {
                    intent = AccountSdkBindActivity.getIntent(activity, uiMode, new AccountSdkBindDataBean(), "", false, needTip);
                    activity.startActivity(intent);
                } else {
                    AccountSdkBindPhoneDialogActivity.startActivity(activity, uiMode, null, needTip);
                }
            }
        }
    }

    /**
     * 获取绑定手机号页面的 Intent
     */
    public static Intent getBindPhoneIntent(Activity activity, BindUIMode uiMode, String extraData) {
        // Unlike bindPhone, this builds the intent even when no user is logged in. The same rule
        // picks the bind screen: quick bind only when a quick-login phone is available.
        BindUIMode onlineBindPhoneUI = AccountSdkConfig.getOnlineBindPhoneUI(uiMode);
        if (TextUtils.isEmpty(AccountSdkLoginQuickUtil.getQuickLoginPhone(activity))) {
            return AccountSdkBindActivity.getIntent(activity, onlineBindPhoneUI, extraData);
        }
        return AccountQuickBindActivity.getIntent(activity, onlineBindPhoneUI, null, extraData);
    }

    /**
     * 使用当前 client id 打开指定页面
     *
     * @param activity activity
     * @param url      跳转路径
     */
    public static void jump(Activity activity, String url) {
        // Opens an account web page for the host client id stored at init.
        AccountSdkWebViewActivity.startAccountFunction(activity, dataStore.getHostClientId(), null, url);
    }

    /**
     * 启动 动态跳转 功能入口
     *
     * @param activity       activity,必传
     * @param hostAppId      app id,必传
     * @param accessToken    用户授权token，可传null
     * @param url            跳转路径
     */
    public static void jump(Activity activity, String hostAppId, String accessToken, String url) {
        // The arguments are passed to startAccountFunction in the order shown. accessToken may be
        // null, as the javadoc allows.
        AccountSdkWebViewActivity.startAccountFunction(activity, hostAppId, url, accessToken);
    }

    /**
     * 启动更换手机号页面
     *
     * @param activity        activity
     */
    public static void changePhone(Activity activity) {
        changePhone(activity, null);
    }

    /**
     * 启动更换手机号页面
     *
     * @param activity        activity
     * @param accessToken     用户的 AccessToken，可传null
     */
    public static void changePhone(Activity activity, String accessToken) {
        // All dispatch pages below reuse jump with the host client id and a fixed action route;
        // only the action part differs.
        jump(activity, dataStore.getHostClientId(), accessToken, "/index.html#/client/dispatch?action=change_phone");
    }

    public static void login(Context context) {
        login(context, null);
    }

    public static void login(Context context, LoginBuilder loginSession) {
        // A null context is ignored. A null builder becomes a full-screen LoginBuilder, so
        // login(context) always opens the full-screen flow.
        if (null == context) {
            return;
        }
        if (null == loginSession) {
            loginSession = new LoginBuilder(UI.FULL_SCREEN);
        }
        switch (loginSession.getUi()) {
            case HALF_SCREEN:
                // LOGIN_TYPE_ACTIVITY_DEFAULT is a shared static, so each login call overwrites it
                // for all code that reads it later. HALF_SCREEN gives 1 and every other UI value
                // gives 0.
                AccountSdkLoginUtil.LOGIN_TYPE_ACTIVITY_DEFAULT = 1;
                break;
            case FULL_SCREEN:
            default:
                AccountSdkLoginUtil.LOGIN_TYPE_ACTIVITY_DEFAULT = 0;
                break;
        }
        AccountSdkLoginDataBean loginDataBean = loginSession.getExtraLoginData();
        if (null != loginDataBean) {
            // A subtitle resource id of 0 means none was set. Any other id is resolved through the
            // given context and stored on the builder as text.
            if (loginDataBean.getDialogSubTitle() != 0) {
                loginSession.setDialogSubTitle(context.getString(loginDataBean.getDialogSubTitle()));
            }
        }
        // The result callback is registered only when the context is an Activity. With an
        // application context the callback is ignored.
        if (context instanceof Activity && loginSession.getCallBack() != null) {
            AccountLoginHelper.registerEvent((Activity) context, loginSession.getCallBack());
        }
        loginSession.setFirstPage(true);
        AccountAnalytics.INSTANCE.setLoginScene(loginSession.getEnterPage());
        // The builder receives the current first-entry value before the shared flag is cleared,
        // matching adLogin.
        loginSession.setFirstEnterLogin(firstEnterLogin);
        firstEnterLogin = false;
        AccountSdkLoginRouter.login(context, loginSession);
    }

    /**
     * 云盘C端登录
     *
     * @param activity        activity
     * @param cloudDiskLoginSession session，必传
     */
    public static void startCloudDiskOAuthLoginActivity(final Activity activity, CloudDiskLoginSession cloudDiskLoginSession, String extraData) {
        // A logged-in user without a phone gets the OAuth SMS page, and one with a phone gets the
        // OAuth page. When logged out, the SMS login page is used unless a quick-login phone is
        // available. Every branch passes the session under the "login_session" extra.
        AccountAnalytics.INSTANCE.setLoginScene(extraData);
        AccountUserBean accountUserBean = MTAccount.getUserBean(false);
        if (null != accountUserBean) {
            if (TextUtils.isEmpty(accountUserBean.getPhone())) {
                Intent intent = new Intent(activity, AccountCloudDiskOAuthSMSActivity.class);
                intent.putExtra("login_session", cloudDiskLoginSession);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(activity, AccountCloudDiskOAuthActivity.class);
                intent.putExtra("login_session", cloudDiskLoginSession);
                activity.startActivity(intent);
            }
        } else {
            if (TextUtils.isEmpty(AccountSdkLoginQuickUtil.getQuickLoginPhone(activity.getApplication()))) {
                Intent intent = new Intent(activity, AccountCloudDiskLoginSMSActivity.class);
                intent.putExtra("login_session", cloudDiskLoginSession);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(activity, AccountCloudDiskLoginActivity.class);
                intent.putExtra("login_session", cloudDiskLoginSession);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * 切换域名
     */
    public static void setAPIEnv(@APIEnv int api_env_pre) {
        // Stored in dataStore. getCurrentApiHost reads it on every call, so a change affects later
        // requests that build their URL from it.
        dataStore.setApiEnv(api_env_pre);
    }

    /**
     * 获取切换域名配置
     */
    public static int getCurrentApiEnv() {
        return dataStore.getApiEnv();
    }

    /**
     * 获取相应环境的api域名
     */
    public static String getCurrentApiHost() {
        // The system property belrovio.server, when set, points every environment at that server.
        String server = System.getProperty("belrovio.server");
        if (server != null) {
            return server;
        }
        String host;
        // Env values 1 and 2 pick their own hosts, and any other value, including unset ones,
        // falls through to the default host.
        switch (dataStore.getApiEnv()) {
            case 1:
                host = "https://preapi.account.example";
                break;
            case 2:
                host = "https://betaapi.account.example";
                break;
            default:
                host = "https://api.account.example";
                break;
        }
        return host;
    }

    /**
     * 判断用户是否同意了隐私协议
     */
    public static boolean isPrivacyAgreed() {
        // Returns false when no privacy listener has been registered, so the agreement counts as
        // not given until the host supplies one.
        OnPrivacyStateListener listener = dataStore.getPrivacyStateListener();
        return listener != null && listener.isAgreed();

    }

    public static boolean getAllowCollection() {
        // The collection flags live as statics on PrivacyHelper, so these getters and setters
        // change state shared across the process.
        return PrivacyHelper.isAllowCollect;
    }

    public static void setAllowCollection(boolean isAllowCollect) {
        PrivacyHelper.isAllowCollect = isAllowCollect;
    }

    public static boolean getAllowCollectionForUser() {
        return PrivacyHelper.isAllowCollectForUser;
    }

    public static void setAllowCollectionForUser(boolean isAllowCollectForUser) {
        PrivacyHelper.isAllowCollectForUser = isAllowCollectForUser;
    }

    /**
     * 用于web类的setOnWebAccountListener接口Native对接
     *
     * @param onWebAccountListener 实现login接口
     */
    public static void setOnWebAccountListener(OnWebAccountListener onWebAccountListener) {
        // The listener is kept in dataStore and returned unchanged by getWebAccountListener.
        dataStore.setOnWebAccountListener(onWebAccountListener);
    }

    public static OnWebAccountListener getWebAccountListener() {
        return dataStore.getWebAccountListener();
    }

    /**
     * 设置是否支持 header token
     *
     * @param supportHeaderToken true开启
     */
    public static void setSupportHeaderToken(boolean supportHeaderToken) {
        // Passed straight to the token manager's static setting. It has no effect on tokens that
        // are already saved.
        AccountSdkAccessTokenManager.setSupportHeaderToken(supportHeaderToken);
    }

    /**
     * 当前是否为海外版本
     */
    public static boolean isAbroad() {
        // isAbroad also short-circuits both VIP checks above to false.
        return dataStore.isAbroad();
    }

    /**
     * 当前是否为IDC版本
     */
    public static boolean isIdc() {
        return dataStore.isIdc();
    }

    public static void setIdc(boolean isIdc) {
        dataStore.setIdc(isIdc);
    }

    public static boolean isSupportFeedback() {
        return dataStore.isSupportFeedback();
    }

    public static boolean isSupportNewSig() {
        return dataStore.isSupportNewSign();
    }

    public static void setSupportFeedback(boolean isSupportFeedback) {
        dataStore.setSupportFeedback(isSupportFeedback);
    }

    /**
     * 设置日志上报
     */
    @SuppressWarnings("unused")
    public static void setLogReport(AccountLogReport logReport) {
        dataStore.setLogReport(logReport);
    }

    /**
     * 设置是否为海外版本
     *
     * @param isAbroad true 海外版本
     */
    public static void setAbroad(boolean isAbroad) {
        dataStore.setAbroad(isAbroad);
    }

    /**
     * 获取log上传信息
     */
    public static AccountLogReport getReportLog() {
        return dataStore.getAccountLogReport();
    }

    /**
     * 设置三方登录回调
     *
     * @param onPlatformLoginListener 三方登录的回调
     */
    public static void setOnPlatformLoginListener(OnPlatformLoginListener onPlatformLoginListener) {
        dataStore.setPlatformLoginListener(onPlatformLoginListener);
    }

    public static OnPlatformLoginListener getPlatformLoginCallBack() {
        return dataStore.getPlatformLoginListener();
    }

    /**
     * 处理第三方平台登录回调
     *
     * @param activity       应用入口 activity
     * @param webView        触发登录的 CommonWebView
     * @param token          该第三方登录平台的token
     * @param platform       登录第三方的平台类型
     * @param platformAction 登录意图
     * @param extraData      额外数据
     */
    public static void onPlatformAuthorise(Activity activity, CommonWebView webView, PlatformToken token,
                                           AccountSdkPlatform platform, @PlatformAction int platformAction, JSONObject extraData) {
        // The six-argument entry point. The five-argument overload below calls this one with null
        // extraData.
        PlatformHelper.onPlatformAuthorise(activity, webView, token, platform, platformAction, extraData);
    }

    /**
     * 第三方登录处理
     *
     * @param fragment      base fragment
     * @param authorization 该第三方登录平台的token
     * @param platform      登录第三方的平台类型
     */
    public static void platformLogin(FragmentActivity fragment, PlatformToken authorization, AccountSdkPlatform platform) {
        // Starts a third-party login on the given activity with no extra data and a false flag.
        AccountSdkLoginThirdUtil.requestLogin(fragment, authorization, platform, null, false);
    }

    /**
     * 三方登录操作的相关回调
     *
     * @param activity       应用入口 activity
     * @param webView        触发登录的 CommonWebView
     * @param token          该第三方登录平台的token
     * @param platform       登录第三方的平台类型
     * @param platformAction 登录意图
     */
    public static void onPlatformAuthorise(Activity activity, CommonWebView webView, PlatformToken token,
                                           AccountSdkPlatform platform, @PlatformAction int platformAction) {
        onPlatformAuthorise(activity, webView, token, platform, platformAction, null);
    }

    /**
     * 设置三方平台点击拦截器
     */
    @SuppressWarnings("unused")
    public static void setOnPlatformClickInterceptor(OnPlatformClickInterceptor onPlatformClickInterceptor) {
        dataStore.setOnPlatformClickInterceptor(onPlatformClickInterceptor);
    }

    public static OnPlatformClickInterceptor getOnPlatformClickInterceptor() {
        return dataStore.getOnPlatformClickInterceptor();
    }

    /**
     * 获取禁用的第三方平台集合
     */
    public static List<AccountSdkPlatform> getDisabledPlatforms() {
        // Copies the configured disabled platforms into a new list, so callers can change the
        // result without touching dataStore. A fixed enum constant is then appended whenever it is
        // not already present.
        AccountSdkPlatform[] sdkPlatforms = dataStore.getDisabledPlatforms();
        List<AccountSdkPlatform> supportedList = new ArrayList<>(3);
        if (null != sdkPlatforms && sdkPlatforms.length > 0) {
            Collections.addAll(supportedList, sdkPlatforms);
        }
        if (!supportedList.contains(AccountSdkPlatform.APPLE)) {
            supportedList.add(AccountSdkPlatform.APPLE);
        }

        return supportedList;
    }

    /**
     * 获取禁用的第三方平台集合
     */
    public static List<AccountSdkPlatform> getDisabledPlatforms(AccountSdkClientConfigs configs) {
        // configs must not be null. Two platforms are added from runtime checks: one when the
        // client config flag is off, and one when the platform account class reports no support.
        // The same fixed constant as in the other overload is appended when absent.
        AccountSdkPlatform[] sdkPlatforms = dataStore.getDisabledPlatforms();
        List<AccountSdkPlatform> supportedList = new ArrayList<>();
        if (null != sdkPlatforms && sdkPlatforms.length > 0) {
            Collections.addAll(supportedList, sdkPlatforms);

        }
        if (!configs.getEnable_yy()) {
            supportedList.add(AccountSdkPlatform.YY_LIVE);
        }
        if (!HuaWeiAccount.isSupport()) {
            supportedList.add(AccountSdkPlatform.HUAWEI);
        }
        if (!supportedList.contains(AccountSdkPlatform.APPLE)) {
            supportedList.add(AccountSdkPlatform.APPLE);
        }

        return supportedList;
    }

    /**
     * 设置禁用的第三方拉起平台
     */
    public static void setPlatformDisable(AccountSdkPlatform... tip) {
        dataStore.setPlatformDisable(tip);
    }

    /**
     * 获取手机号指定的运营商
     */
    public static MobileOperator getMobileOperator(Context context) {
        return MobileOperatorUtil.getMobileOperator(context);
    }

    /**
     * 获取客户端支持的实名认证方式
     *
     * @return client_supports
     */
    public static JsonObject getClientSupports() {
        // Builds a fixed JSON object in which two methods are always false and the third comes
        // from the store's ali-authorize flag. null is returned only if building throws.
        try {
            JsonObject jsonObject = new JsonObject();
            JsonObject identityAuthMethods = new JsonObject();
            identityAuthMethods.addProperty("zhima", false);
            identityAuthMethods.addProperty("webank", false);
            identityAuthMethods.addProperty("alibabaCloud", dataStore.isAliAuthorizeSupport());
            jsonObject.add("identityAuthMethods", identityAuthMethods);
            return jsonObject;
        } catch (Exception e) {
            AccountSdkLog.e(e.toString(), e);
        }
        return null;
    }

    public static AccountSdkClientConfigs getH5AccountConfigs() {
        return AccountSdkClientConfigs.getInstance();
    }

    /**
     * 设置是否支持阿里云授权
     */
    @SuppressWarnings("unused")
    public static void setAliAuthorizeSupport(boolean aliSupport) {
        // Before init there is no init info, so the setting is silently lost. This is also true
        // for setEnableQuickLogin below.
        AccountInitInfo initialInfo = dataStore.getInitialInfo();
        if (null != initialInfo) {
            initialInfo.setAliAuthorizeSupport(aliSupport);
        }
    }

    /**
     * 设置一键登路能力
     */
    @SuppressWarnings("unused")
    public static void setEnableQuickLogin(boolean enableQuickLogin) {
        AccountInitInfo initialInfo = dataStore.getInitialInfo();
        if (null != initialInfo) {
            initialInfo.setOneKeyLoginSupported(enableQuickLogin);
        }
    }

    // Returns false before init. After init it returns the one-key flag from the stored init info,
    // including any change made through setEnableQuickLogin.
    public static boolean isAllowQuickLogin() {
        AccountInitInfo initialInfo = dataStore.getInitialInfo();
        return null != initialInfo && initialInfo.isOneKeyLoginSupport();
    }

    /**
     * 是否请求相册权限
     */
    public static boolean isRequestAlbumPermission() {
        // Returns false before init. After init it returns the album-permission flag of the stored
        // init info.
        AccountInitInfo initialInfo = dataStore.getInitialInfo();
        return null != initialInfo && initialInfo.isRequestAlbumPermission();
    }

    /**
     * 是否支持历史登录
     */
    public static boolean isAllowHistoryLogin() {
        AccountInitInfo initialInfo = dataStore.getInitialInfo();
        return null != initialInfo && initialInfo.isHistoryLoginSupported();
    }

    /**
     * 设置一键登录配置
     *
     * @param quickLoginConfig 一键登录配置信息实体
     */
    public static void setQuickLoginConfig(QuickLoginConfig quickLoginConfig) {
        // Held in dataStore and returned as the same object by getQuickLoginConfig.
        dataStore.setQuickLoginConfig(quickLoginConfig);
    }

    public static QuickLoginConfig getQuickLoginConfig() {
        return dataStore.getQuickLoginConfig();
    }

    /**
     * 调试环境使用的 appKey 和 appSecret
     *
     * @param appKey    appKey
     * @param appSecret appSecret
     */
    @SuppressWarnings("unused")
    public static void setDebugAppIdAndSecret(String appKey, String appSecret) {
        dataStore.setDebugAppKey(appKey, appSecret);
    }

    /**
     * 该方法用于获取SDK中H5模块的本地化打包版本号。
     * @return int H5模块版本号
     */
    public static int getLocalH5Version(){
        // Reads the constant from SdkConfigInfoStore, so it does not depend on init.
        return SdkConfigInfoStore.ASSET_MODULE_VERSION;
    }

    /**
     * 该方法用于获取用户协议。
     * @return 用户协议数据实体
     */
    public static AccountSdkAgreementBean getAgreement(){
        return dataStore.getAgreement();
    }

    /**
     * 该方法用于获取SDK中H5模块的本地化打包入口。
     * @return String H5模块入口HTML文件名
     */
    public static String getLocalH5Index(){
        return "index.html";
    }

    /**
     * 该方法用于获取SDK中H5模块的本地化打包目录名。
     * @return String H5模块名称
     */
    public static String getLocalH5ModuleName(){
        return "MTAccountWebUI";
    }

    /**
     * 该方法用于获取SDK中H5模块的本地化打包所在assets位置。
     * @return String H5模块在assets路径
     */
    public static String getLocalH5AssetPath(){
        return SdkConfigInfoStore.ASSET_MODULE_PATH;
    }

    public static boolean getWebContentsDebuggingEnabled() {
        return dataStore.getWebContentsDebuggingEnabled();
    }

    public static PublishStatus getPublishStatus() {
        return dataStore.getPublishStatus();
    }

    public static void cancellation(Activity activity) {
        jump(activity, dataStore.getHostClientId(), null, "/index.html#/client/dispatch?action=cancellation");
    }

    public static void dispatchSafety(Activity activity, SafetyAction action, boolean isIgnore, int currentPageType, String message) {
        // Builds the query in a fixed order. For example, action value V, page type 2, isIgnore
        // true and an empty message give "action=V&op_type=2&ignore=1". A non-empty message is
        // appended as is, after "&message=".
        StringBuilder stringBuffer = new StringBuilder();
        stringBuffer.append("action=");
        stringBuffer.append(action.getValue());
        stringBuffer.append("&op_type=");
        stringBuffer.append(currentPageType);
        stringBuffer.append("&ignore=");
        stringBuffer.append(isIgnore ? 1 : 0);
        stringBuffer.append(TextUtils.isEmpty(message) ? "" : "&message=" + message);
        AccountSdkWebViewActivity.startAccountFunction(activity, getHostClientId(), "index.html#/client/dispatch?", stringBuffer.toString());
    }

    public static void startLogoffActivity(Context activity, String accessToken, long expireAt, String refreshToken, long refreshExpireAt) {
        // The logoff page is opened with caller-supplied tokens. The local wrapper gets a null
        // token, and the four token values are then set on the extra one by one.
        String url = "index.html#/client/dispatch?action=cancellation&cancellation_type=all&close_webview=1";

        AccountSdkExtra accountSdkExtra = new AccountSdkExtra(getHostClientId());
        AccountSdkExtraWrapper.baseLocalWrapper(accountSdkExtra, url, null);
        accountSdkExtra.setAccessToken(accessToken);
        accountSdkExtra.setAccessTokenExpireAt(expireAt);
        accountSdkExtra.setRefreshToken(refreshToken);
        accountSdkExtra.setRefreshTokenExpireAt(refreshExpireAt);

        AccountSdkWebViewActivity.start(activity, accountSdkExtra);
    }

    public static void forgetPassword(Activity activity) {
        forgetPassword(activity, null);
    }

    public static void forgetPassword(Activity activity, String accessToken) {
        forgetPassword(activity, accessToken, -1);
    }

    public static void forgetPassword(Activity activity, String accessToken, int requestCode) {
        // The overloads pass -1 as requestCode when the caller gives none.
        AccountSdkExtra extra = new AccountSdkExtra(dataStore.getHostClientId(), false);
        AccountSdkExtraWrapper.baseLocalWrapper(extra, "/index.html#/client/dispatch?action=forget", accessToken);
        AccountSdkWebViewActivity.startActivityForResult(activity, extra, requestCode);
    }

    public static void forgetPasswordAutoLogin(Activity activity) {
        forgetPasswordAutoLogin(activity, null);
    }

    public static void forgetPasswordAutoLogin(Activity activity, String accessToken) {
        // Same route pattern as the other dispatch pages, with the forget-password-auto-login
        // action.
        jump(activity, dataStore.getHostClientId(), accessToken, "/index.html#/client/dispatch?action=forget_auto_login");
    }

    public static void setPassWord(Activity activity) {
        setPassWord(activity, null);
    }

    /**
     * 打开设置密码页
     *
     * @param activity activity
     * @param data 打开页面携带的 extraData
     */
    public static void setPassWord(Activity activity, String data) {
        // Prefixes the extra data with "&" when it is missing. "a=1" becomes "&a=1", "&a=1" is
        // left alone, and a null or empty value is passed on unchanged.
        if (!TextUtils.isEmpty(data) && !data.startsWith("&")) {
            data = ("&" + data);
        }
        jump(activity, dataStore.getHostClientId(), data, "/index.html#/client/dispatch?action=set_password");
    }

    public static void modifyPassword(Activity activity) {
        modifyPassword(activity, null);
    }

    public static void modifyPassword(Activity activity, String accessToken) {
        jump(activity, dataStore.getHostClientId(), accessToken, "/index.html#/client/dispatch?action=modify_password");
    }

    public static void emailVerify(Activity activity) {
        emailVerify(activity, null);
    }

    public static void emailVerify(Activity activity, String accessToken) {
        jump(activity, dataStore.getHostClientId(), accessToken, "/index.html#/client/dispatch?action=verify_email");
    }

    public static void identityAuth(Activity activity, String accessToken) {
        jump(activity, dataStore.getHostClientId(), accessToken, "/index.html#/client/dispatch?action=identity_auth");
    }

    public static void thirteenCertification(Activity activity) {
        jump(activity, dataStore.getHostClientId(), null, "/index.html#/client/dispatch?action=age_13");
    }

    public static void requestThirteenCertification(OnCertificationListener listener) {
        AccountNewCommonApi.requestThirteenCertification(listener);
    }

    public static void manage(Activity activity) {
        jump(activity, dataStore.getHostClientId(), null, "index.html#/account");
    }

    public static void manage(Activity activity, String accessToken) {
        jump(activity, dataStore.getHostClientId(), accessToken, "index.html#/account");
    }

    public static Intent getShippingAddressIntent(Context context) {
        return AccountSdkWebViewActivity.getIntent(context, getHostClientId(),
                "index.html#/client/dispatch?action=select_delivery_address");
    }

    public static void startShippingAddressActivity(Context context) {
        Intent intent = getShippingAddressIntent(context);
        // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is
        // not an Activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startAccountProfileActivity(Activity activity) {
        // The profile page opens only while a valid session exists. Otherwise nothing happens.
        if (isLogin()) {
            AccountSdkWebViewActivity.startAccountFunction(activity, getHostClientId(), "/index.html#/client/dispatch?action=profile");
        }
    }

    public static void register(Activity activity) {

    }

    /**
     * 打开账号与安全页面
     */
    public static void startAccountAndSecurityActivity(Context context) {
        // Uses the host client id from dataStore. The two-argument overload accepts any client id.
        startAccountAndSecurityActivity(context, getHostClientId());
    }

    public static void startAccountAndSecurityActivity(Context context, String clientId) {
        AccountSdkWebViewActivity.start(context, clientId);
    }

    public static String getHostClientId() {
        return dataStore.getHostClientId();
    }

    public static String getHostClientSecret() {
        return dataStore.getHostAppSecret();
    }

    public static void setGid(String gid) {
        AccountSdkAppUtils.mGid = gid;
    }

    public static String getEncodeNickName(String nickName) {
        return AccountSdkAppUtils.getEncodeNickName(nickName);
    }

    /**
     * 判断是否已经登录
     *
     * @return 登录状态
     */
    public static boolean isLogin() {
        // True exactly when getAccessToken is non-empty, which means a bean for the host client id
        // passes isSessionValid in the single-process read. The multi-process getters are not
        // consulted.
        return !TextUtils.isEmpty(MTAccount.getAccessToken());
    }

    public static OnTopBarMaterialDesignListener getDesignListener() {
        return dataStore.getDesignListener();
    }

    /**
     * 查询指定应用的 SSO 数据
     */
    public static AccountSdkLoginSsoCheckBean.DataBean queryAppSsoData(String tag) {
        return AccountSdkLoginSsoUtil.queryAppSsoData(tag);
    }

    public static AccountCommonResult isDeviceCredibilityOnLogined(String accessToken) {
        return AccountCommonApi.isDeviceCredibility(accessToken);
    }

    public static AccountCommonResult isDeviceCredibilityUnlogin(String first, String second, String third) {
        return AccountCommonApi.isDeviceCredibility(first, second, third);
    }

    // Passes the three values and a false flag on to the login-success handler and returns its
    // result.
    public static boolean updateSDKLoginState(Activity activity, String first, String second, String third) {
        return AccountSdkLoginSuccessUtil.loginSuccessAction(activity, first, second, third, false);
    }


    /**
     * 退出登录，会清除登录的token，用户数据等等
     */
    public static void logout() {
        // Uses reason 0, the full-screen scene and no phone extra. Like the other overloads, it
        // does nothing when no one is logged in.
        logout(0, SceneType.FULL_SCREEN, null);
    }

    public static void logout(Activity activity) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("logout");
        }
        // Does nothing when not logged in, so no event is posted twice. The event goes both to the
        // EventBus and to the LiveData stream as code 13. postValue delivers on the
        // main thread, and only the last of several posts made before delivery is seen.
        if (MTAccount.isLogin()) {
            AccountSdkTokenKeeperUtils.clear(true);
            EventBus.getDefault().post(new AccountSdkLogoutEvent(activity));
            AccountEventLiveData accountEventLiveData = MTAccount.subscribe();
            accountEventLiveData.postValue(new AccountLiveEvent(13, new AccountSdkLogoutEvent(activity)));
        }
    }

    /**
     * 退出当前账号，清除登录的token
     */
    @SuppressWarnings("unused")
    public static void logoutCurrentAccount() {
        // Clears with false and posts no EventBus or LiveData event, so observers are not told
        // about this sign-out.
        if (MTAccount.isLogin()) {
            AccountSdkTokenKeeperUtils.clear(false);
        }
    }

    /**
     * 退出登录，会清除登录的token，用户数据等等,追加启动源页面标识
     *
     * @param accountSdkPhoneExtra 额外的信息
     * @param reason               退出原因
     * @param sceneType            全屏或半屏
     */
    public static void logout(int reason, SceneType sceneType, AccountSdkPhoneExtra accountSdkPhoneExtra) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("logout");
        }
        // The same event object is posted on the EventBus and, wrapped as code 13, on the LiveData
        // stream, so both kinds of listener get identical data.
        if (MTAccount.isLogin()) {
            AccountSdkTokenKeeperUtils.clear(true);
            AccountSdkLogoutEvent accountSdkLogoutEvent = new AccountSdkLogoutEvent(reason, sceneType, accountSdkPhoneExtra);
            EventBus.getDefault().post(accountSdkLogoutEvent);
            AccountEventLiveData accountEventLiveData = MTAccount.subscribe();
            accountEventLiveData.postValue(new AccountLiveEvent(13, accountSdkLogoutEvent));
        }
    }

    /**
     * 退出登录，会清除登录的token，用户数据等等,追加启动源页面标识
     * @param accountSdkPhoneExtra 额外的信息
     * @param reason               退出原因
     * @param sceneType            全屏或半屏
     */
    public static void logout(int reason, SceneType sceneType, AccountSdkPhoneExtra accountSdkPhoneExtra, Activity activity) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("logout");
        }
        if (MTAccount.isLogin()) {
            AccountSdkTokenKeeperUtils.clear(true);
            AccountSdkLogoutEvent accountSdkLogoutEvent = new AccountSdkLogoutEvent(reason, sceneType, accountSdkPhoneExtra);
            // The activity is attached to the event before posting, so EventBus subscribers and
            // LiveData observers can both read it.
            accountSdkLogoutEvent.setActivity(activity);
            EventBus.getDefault().post(accountSdkLogoutEvent);
            AccountEventLiveData accountEventLiveData = MTAccount.subscribe();
            accountEventLiveData.postValue(new AccountLiveEvent(13, accountSdkLogoutEvent));
        }
    }

    public static void getLoginStatus(OnLoginStatusCallback onLoginStatusCallback) {
        AccountNewCommonApi.getLoginStatus(onLoginStatusCallback);
    }

    public static void getLoginUserInfo(final OnLoginInfoCallback callback) {
        AccountNewCommonApi.getNewestLoginUserInfo(callback);
    }

    /**
     * 注销token广播接收器
     */
    public static void unRegisterBroadcast() {
        AccountSdkTokenBroadcastReceiver.unRegister();
    }

    public static void setDeviceMessage(DeviceMessage deviceMessage) {
        // A null message is ignored. Otherwise all four values are copied into static fields of
        // AccountSdkAppUtils, which replaces earlier values even when the new ones are null.
        if (null != deviceMessage) {
            AccountSdkAppUtils.mClientModel = deviceMessage.getClientModel();
            AccountSdkAppUtils.mClientNetwork = deviceMessage.getClientNetwork();
            AccountSdkAppUtils.mClientOperator = deviceMessage.getClientOperator();
            AccountSdkAppUtils.mClientOs = deviceMessage.getClientOs();
        }
    }

    public static void setClientUI(AccountUIClient listener) {
        dataStore.setClientUI(listener);
    }

    public static AccountUIClient getAccountUiClient() {
        return dataStore.getClientUI();
    }

    public static void setDynamicLoader(AccountDynamicLoader listener) {
        dataStore.setDynamicLoader(listener);
    }

    public static AccountDynamicLoader getDynamicLoader() {
        return dataStore.getDynamicLoader();
    }

    public static OnPrivacyStateListener getPrivacyStateListener() {
        return dataStore.getPrivacyStateListener();
    }

    /**
     * 刷新账户配置，仅在初始化完成后生效
     */
    public static void getConfig(Context context) {
        // Does nothing until the init task has set hadInit. After that it refreshes configuration
        // without the phone pre-fetch.
        if (hadInit) {
            boolean isGetPhone = false;
            AccountSdkConfigurationUtil.refreshConfiguration(context, isGetPhone);
        }
    }

    /**
     * 清空历史用户信息
     */
    public static void clearHistoryUserInfo() {
        AccountSdkPersistentDataUtils.clearHistoryUserInfo();
    }

    /**
     * 更新用户协议
     *
     * @param data 协议
     */
    public static void setAgreement(AccountSdkAgreementBean data) {
        dataStore.setAppAgreement(data);
    }

    public static void onAccountLoginDone(int loginResult, String suggestedMessage) {
        AccountEventLiveData accountEventLiveData = MTAccount.subscribe();
        AccountHostLoginResultEvent resultEvent = new AccountHostLoginResultEvent(loginResult, suggestedMessage);
        // Wraps the result and message as code 14 on the shared stream. Because postValue is used,
        // only the last of several quick posts may reach observers.
        accountEventLiveData.postValue(new AccountLiveEvent(14, resultEvent));
    }

    /**
     * 刷新token
     */
    public static void refreshToken(AccountSdkRefreshTokenUtil.RefreshTokenCallback callback) {
        AccountSdkRefreshTokenUtil.refreshToken(getHostClientId(), callback);
    }

    public static void pushStaticsData() {
        AccountStatisApi.checkNeedCallStaticsApi();
    }

    public static void staticsClickData(AccountSdkPlatform accountSdkPlatform) {
        AccountStatisApi.requestStatics(accountSdkPlatform);
    }

    public static void getCheckOfflineDialog(Activity activity, AccountSdkCheckOfflineBean guideBean) {
        // A null bean or a null response returns before any dialog is shown or any logout happens.
        // Otherwise the dialog is shown first and the user is then logged out through logout().
        if (guideBean == null || guideBean.getResponse() == null) {
            return;
        }
        AccountSdkCheckOfflineDialog workFineDialog = new AccountSdkCheckOfflineDialog.Builder(activity).setContent(guideBean).create();
        workFineDialog.show();
        MTAccount.logout();
    }

    /**
     * 请求下线检测
     *
     * @param listener 检测结果监听
     */
    public static void requestCheckOffline(OnCheckOfflineListener listener) {
        AccountSdkCheckOfflineUtil.requestCheckOffline(listener);
    }

    public static void setFirstSsoClient(String client) {
        // A null or empty client clears the preferred SSO list with an empty list. Any other value
        // becomes a one-item list.
        if (TextUtils.isEmpty(client)) {
            AccountSdkLoginSsoUtil.setFirstSsoClients(Collections.emptyList());
            return;
        }
        AccountSdkLoginSsoUtil.setFirstSsoClients(Collections.singletonList(client));
    }

    public static void setFirstSsoClients(List<String> clients) {
        AccountSdkLoginSsoUtil.setFirstSsoClients(clients);
    }

    /**
     * 处理需要跳转的二维码
     *
     * @param context activity
     * @param url     跳转地址
     */
    @SuppressWarnings("unused")
    public static void handleQrCode(Context context, String url) {
        AccountQrCodeAuthLoginActivity.startActivity(context, url);
    }

    /**
     * 设置语言类型
     *
     * @param accountLanuage 语言类型AccountLanauageUtil
     */
    public static void setLanguage(AccountLanauageUtil.AccountLanuage accountLanuage) {
        // The language is applied to the app context before it is saved in dataStore, so a later
        // read from the store matches what the context is already using.
        AccountSdkLog.i("setLanguage : " + accountLanuage);
        AccountLanauageUtil.setAppContextLanguage(accountLanuage);
        dataStore.setLanguage(accountLanuage);
    }

    @SuppressWarnings("unused")
    public static void setEnableBindingPhoneAllowAssoc(boolean enable) {
        dataStore.setEnableBindingPhoneAllowAssoc(enable);
    }

    @SuppressWarnings("unused")
    public static boolean getEnableBindingPhoneAllowAssoc() {
        return dataStore.getEnableBindingPhoneAllowAssoc();
    }

    public static AccountABTestingInterceptor getAbTestingInterceptor() {
        return abTestingInterceptor;
    }

    // Replaces the shared interceptor for every later call to getAbTestingInterceptor.
    public static void setAbTestingInterceptor(AccountABTestingInterceptor interceptor) {
        abTestingInterceptor = interceptor;
    }

    // A concrete class with empty bodies, so callers override only the outcomes they need. Any
    // outcome left alone is ignored.
    public static class OnCheckOfflineListener {
        public void onException(Exception e) {}

        public void onFail() {}

        public void onSuccess(AccountSdkCheckOfflineBean bean) {}
    }

}
