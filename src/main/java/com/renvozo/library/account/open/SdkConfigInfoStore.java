/*
 * Keeps the account SDK's process-wide configuration: the initial info object, host client id and
 * secret, disabled platforms, quick-login settings, listeners, log reporter and a few flags.
 * setInitialInfo keeps only its first argument and pushes that argument's log switches and device
 * data into global state; the setters that forward to that object do nothing until then.
 * initDataInBackground then feeds the disabled platforms into it, moves any history token into
 * token storage under the host client id, merges that id into the persisted client id list and
 * starts agreement resources. Host id and secret come from a non-empty debug value on the initial
 * info, or else from manifest meta-data run through AccountSdkSecretUtil.desAndEncode and cached.
 */
package com.renvozo.library.account.open;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.AppContextHolder;

import com.renvozo.library.account.agreement.AgreementResManager;
import com.renvozo.library.account.bean.AccountSdkAgreementBean;
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.util.AccountLanauageUtil;
import com.renvozo.library.account.util.AccountSdkAppUtils;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkSecretUtil;
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils;
import com.renvozo.library.account.util.AccountUIClient;
import com.renvozo.webview.core.CommonWebView;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;

import org.json.JSONObject;

class SdkConfigInfoStore {
    static final String ASSET_MODULE_PATH = "webH5/MTAccountWebUI/v4.8.0.0.zip";
    static final int ASSET_MODULE_VERSION = 4800;
    /**
     * Meta-data key, not a value: the secret is read from the manifest entry with this name.
     */
    private static final String APP_CLINET_SECRET = "ACCOUNT_CLIENT_SECRET";

    /**
     * Manifest meta-data key under which the host client id is looked up.
     */
    private static final String APP_CLINET_VALUE = "ACCOUNT_CLIENT_ID";
    /**
     * Stored by setPlatformDisable and handed to the initial info only inside
     * initDataInBackground, so a later setPlatformDisable call does not reach it until that method
     * runs again.
     */
    private AccountSdkPlatform[] disablePlatforms;
    private String hostClientId;
    private String hostSecret;
    /**
     * Persisted list of client ids; null until initDataInBackground reads it from storage or
     * checkClientsContains creates it.
     */
    private ArrayList<String> allClientIds;
    /**
     * Written once by setInitialInfo and null before that, which is why most getters return null,
     * false or RELEASE instead of delegating.
     */
    private AccountInitInfo initialInfo;

    static final String LOCAL_HTML_INDEX = "index.html";
    static final String LOCAL_MODULE_NAME = "MTAccountWebUI";

    private boolean isAbroad = false;
    private boolean idc;
    private boolean allowAssocPhone = true;
    private boolean supportFeedback = false;
    private int apiEnv = 0;

    // 默认把日志上报转发到 AccountSdkLog
    private AccountLogReport mAccountLogReport = new AccountLogReport() {
        @Override
        public void report(AccountLogReport.Level level, String tag, JSONObject msg) {
            // Only msg.toString() reaches the log, so a null msg or a null level throws
            // NullPointerException; levels other than D, I, W and E are dropped.
            switch (level) {
                case D:
                    AccountSdkLog.d(msg.toString());
                    return;
                case I:
                    AccountSdkLog.i(msg.toString());
                    return;
                case W:
                    AccountSdkLog.w(msg.toString());
                    return;
                case E:
                    AccountSdkLog.e(msg.toString());
                    return;
                default:
                    return;
            }
        }
    };
    private OnPlatformClickInterceptor mOnPlatformClickInterceptor;
    private OnPlatformLoginListener platformLoginListener;
    private QuickLoginConfig quickLoginConfig;
    private OnTopBarMaterialDesignListener designListener;
    private OnWebAccountListener webAccountListener;

    /**
     * Defaults to SdkConfigDynamicLoader; setDynamicLoader replaces it, including with null.
     */
    private AccountDynamicLoader dynamicLoader = new SdkConfigDynamicLoader();

    public SdkConfigInfoStore() {
    }

    /**
     * Calls the callback with Boolean.TRUE at once, on the calling thread; a null callback throws
     * NullPointerException.
     */
    public static void invokeTrueCallback(FragmentActivity fragment, String funcName, Function1 callback) {
        callbackWithTrue(fragment, funcName, callback);
    }

    /**
     * Adds a non-empty id to allClientIds once and persists the list only when it changed; null,
     * empty and already-present ids leave both the list and storage untouched. Example: with a
     * stored list of [a], passing b stores [a, b], and passing a again stores nothing.
     */
    private void checkClientsContains(String hostClientId2) {
        if (!TextUtils.isEmpty(hostClientId2)) {
            if (this.allClientIds == null) {
                this.allClientIds = new ArrayList<>();
            }
            if (!this.allClientIds.contains(hostClientId2)) {
                this.allClientIds.add(hostClientId2);
                AccountSdkTokenKeeperUtils.keepAllClientIds(this.allClientIds);
            }
        }
    }

    private static void callbackWithTrue(FragmentActivity fragment, String funcName, Function1 callback) {
        callback.invoke(Boolean.TRUE);
    }

    public AccountLogReport getAccountLogReport() {
        return this.mAccountLogReport;
    }

    public AccountSdkAgreementBean getAgreement() {
        if (this.initialInfo == null) {
            return null;
        }
        return this.initialInfo.getAgreement();
    }

    @APIEnv
    public int getApiEnv() {
        return this.apiEnv;
    }

    public String getChannelId() {
        if (this.initialInfo == null) {
            return null;
        }
        return this.initialInfo.getChannelId();
    }

    public AccountUIClient getClientUI() {
        if (this.initialInfo == null) {
            return null;
        }
        return this.initialInfo.getClientUI();
    }

    public String getCountryCode() {
        if (this.initialInfo == null) {
            return null;
        }
        return this.initialInfo.getCountryCode();
    }

    public OnTopBarMaterialDesignListener getDesignListener() {
        return this.designListener;
    }

    public AccountSdkPlatform[] getDisabledPlatforms() {
        return this.disablePlatforms;
    }

    public AccountDynamicLoader getDynamicLoader() {
        return this.dynamicLoader;
    }

    public boolean getEnableBindingPhoneAllowAssoc() {
        return this.allowAssocPhone;
    }

    public String getHostAppSecret() {
        return getHostClientSecretFromAndroidManifest();
    }

    public String getHostClientId() {
        return getHostClientIdFromAndroidManifest();
    }

    public String getHostClientIdFromAndroidManifest() {
        // A non-empty debug id on the initial info wins on every call and bypasses the cache, so
        // it takes effect even after the manifest value was cached.
        if (!(this.initialInfo == null || TextUtils.isEmpty(this.initialInfo.getDebugAppIdFromAndroidManifest()))) {
            return this.initialInfo.getDebugAppIdFromAndroidManifest();
        }
        // The id is read and decoded only while the cache is null; an empty result is cached too,
        // so the manifest is not read again.
        if (this.hostClientId == null) {
            this.hostClientId = AccountSdkSecretUtil.desAndEncode(AccountSdkAppUtils.getMetaStringValue(AppContextHolder.context, APP_CLINET_VALUE), false);
        }
        // A manifest without the id gives null, which the pages and request builders use unchecked;
        // an absent id is empty.
        return this.hostClientId == null ? "" : this.hostClientId;
    }

    public String getHostClientSecretFromAndroidManifest() {
        if (!(this.initialInfo == null || TextUtils.isEmpty(this.initialInfo.getDebugAppSecretFromAndroidManifest()))) {
            return this.initialInfo.getDebugAppSecretFromAndroidManifest();
        }
        // Unlike the client id, the secret is re-read while it is empty as well as null, so an
        // empty manifest value triggers a new read on each call.
        if (TextUtils.isEmpty(this.hostSecret)) {
            this.hostSecret = AccountSdkSecretUtil.desAndEncode(AccountSdkAppUtils.getMetaStringValue(AppContextHolder.context, APP_CLINET_SECRET), false);
        }
        // The request builders put the secret into form maps, which refuse null before sending; an
        // absent secret is sent empty.
        return this.hostSecret == null ? "" : this.hostSecret;
    }

    public AccountInitInfo getInitialInfo() {
        return this.initialInfo;
    }

    public AccountLanauageUtil.AccountLanuage getLanguage() {
        if (this.initialInfo == null) {
            return null;
        }
        return this.initialInfo.getLanguage();
    }

    public OnPlatformClickInterceptor getOnPlatformClickInterceptor() {
        return this.mOnPlatformClickInterceptor;
    }

    public OnPlatformLoginListener getPlatformLoginListener() {
        return this.platformLoginListener;
    }

    public OnPrivacyStateListener getPrivacyStateListener() {
        if (this.initialInfo == null) {
            return null;
        }
        return this.initialInfo.getOnPrivacyStateListener();
    }

    /**
     * Without initial info the status reports RELEASE rather than null.
     */
    public PublishStatus getPublishStatus() {
        if (this.initialInfo == null) {
            return PublishStatus.RELEASE;
        }
        return this.initialInfo.getPublishStatus();
    }

    public QuickLoginConfig getQuickLoginConfig() {
        return this.quickLoginConfig;
    }

    public String getSDKVersion() {
        return "4.1.6";
    }

    public OnWebAccountListener getWebAccountListener() {
        return this.webAccountListener;
    }

    public boolean getWebContentsDebuggingEnabled() {
        if (this.initialInfo == null) {
            return false;
        }
        return this.initialInfo.isWebConsoleLogEnable();
    }

    /**
     * Needs setInitialInfo first; otherwise the whole method does nothing, including the client id
     * registration.
     */
    public void initDataInBackground() {
        if (this.initialInfo != null) {
            // Passes the array stored by setPlatformDisable, which is null when that was never
            // called.
            this.initialInfo.setPlatformDisable(this.disablePlatforms);
            HistoryTokenMessage token = this.initialInfo.getHistoryTokenMessage();
            if (token != null) {
                // Copies the five token fields into a connect bean so the history token is stored
                // under the current host client id.
                AccountSdkLoginConnectBean appConnect = new AccountSdkLoginConnectBean();
                appConnect.setAccess_token(token.getAccess_token());
                appConnect.setRefresh_time(token.getRefresh_time());
                appConnect.setRefresh_token(token.getRefresh_token());
                appConnect.setRefresh_expires_at(token.getRefresh_expires_at());
                appConnect.setExpires_at(token.getExpires_at());
                AccountSdkTokenKeeperUtils.transferAccessToken(appConnect, getHostClientId());
            }
            // Reading the stored list first matters: if allClientIds were still null,
            // checkClientsContains would start a fresh list holding only the host id and pass that
            // list to keepAllClientIds.
            this.allClientIds = AccountSdkTokenKeeperUtils.readAllClientIds();
            checkClientsContains(getHostClientId());
            // Skips building the log string when logging is off.
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.i("initDataInBackground()->  host clientId:" + getHostClientId());
            }
            // The agreement is read at this point, so one set through setAppAgreement before this
            // call is the one passed to AgreementResManager.
            if (this.initialInfo.getAgreement() != null) {
                AgreementResManager.init(this.initialInfo.getAgreement());
            }
        }
    }

    public boolean isAbroad() {
        return this.isAbroad;
    }

    public boolean isAliAuthorizeSupport() {
        if (this.initialInfo == null) {
            return false;
        }
        return this.initialInfo.isAliAuthorizeSupport();
    }

    public boolean isIdc() {
        return this.idc;
    }

    public boolean isNativeDebugLoggerEnable() {
        if (this.initialInfo == null) {
            return false;
        }
        return this.initialInfo.isNativeLogEnable();
    }

    public boolean isSupportFeedback() {
        return this.supportFeedback;
    }

    public boolean isSupportNewSign() {
        if (this.initialInfo == null) {
            return false;
        }
        return this.initialInfo.isSupportNewSign();
    }

    public void setAbroad(boolean abroad) {
        this.isAbroad = abroad;
    }

    /**
     * Starts at 0 until set; the value is stored without checking it against the APIEnv
     * annotation.
     */
    public void setApiEnv(@APIEnv int apiEnv2) {
        this.apiEnv = apiEnv2;
    }

    /**
     * Forwards to the initial info only, so an agreement set before setInitialInfo is dropped; the
     * same holds for setClientUI, setCountryCode, setDebugAppKey and setLanguage.
     */
    public void setAppAgreement(AccountSdkAgreementBean agreement) {
        if (this.initialInfo != null) {
            this.initialInfo.setAgreement(agreement);
        }
    }

    public void setClientUI(AccountUIClient clientUI) {
        if (this.initialInfo != null) {
            this.initialInfo.setClientUI(clientUI);
        }
    }

    public void setCountryCode(String countryCode) {
        if (this.initialInfo != null) {
            this.initialInfo.setCountryCode(countryCode);
        }
    }

    public void setDebugAppKey(String clientId, String clientSecret) {
        if (this.initialInfo != null) {
            this.initialInfo.setDebugAppKey(clientId, clientSecret);
        }
    }

    public void setDynamicLoader(AccountDynamicLoader dynamicLoader2) {
        this.dynamicLoader = dynamicLoader2;
    }

    public void setEnableBindingPhoneAllowAssoc(boolean enableBindingPhoneAllowAssoc) {
        this.allowAssocPhone = enableBindingPhoneAllowAssoc;
    }

    public void setIdc(boolean idc2) {
        this.idc = idc2;
    }

    /**
     * Only the first call is kept; later calls are ignored completely, including their log and
     * device settings. The argument and its device info must be non-null, because both are
     * dereferenced right after the field is set.
     */
    public void setInitialInfo(AccountInitInfo initialInfo2) {
        if (this.initialInfo == null) {
            this.initialInfo = initialInfo2;
            // Pushes the native and web console log switches into global static state, so they
            // apply beyond this store.
            AccountSdkLog.setLogPrint(initialInfo2.isNativeLogEnable());
            CommonWebView.setWriteLog(initialInfo2.isWebConsoleLogEnable());
            DeviceMessage deviceMessage = initialInfo2.getDeviceInfo();
            // Publishes the device message and its gid on MTAccount for the rest of the SDK.
            MTAccount.setDeviceMessage(deviceMessage);
            MTAccount.setGid(deviceMessage.getGid());
        }
    }

    public void setLanguage(AccountLanauageUtil.AccountLanuage language) {
        if (this.initialInfo != null) {
            this.initialInfo.setLanguage(language);
        }
    }

    /**
     * Replaces the default reporter that forwards to AccountSdkLog; after a null is passed,
     * getAccountLogReport returns null.
     */
    public void setLogReport(AccountLogReport accountLogReport) {
        this.mAccountLogReport = accountLogReport;
    }

    public void setOnPlatformClickInterceptor(OnPlatformClickInterceptor onPlatformClickInterceptor) {
        this.mOnPlatformClickInterceptor = onPlatformClickInterceptor;
    }

    public void setOnWebAccountListener(OnWebAccountListener onWebAccountListener) {
        this.webAccountListener = onWebAccountListener;
    }

    /**
     * Keeps the varargs array as given; called with no arguments it stores an empty array, not
     * null.
     */
    public void setPlatformDisable(AccountSdkPlatform... platform) {
        this.disablePlatforms = platform;
    }

    public void setPlatformLoginListener(OnPlatformLoginListener platformLoginListener2) {
        this.platformLoginListener = platformLoginListener2;
    }

    public void setQuickLoginConfig(QuickLoginConfig quickLoginConfig2) {
        this.quickLoginConfig = quickLoginConfig2;
    }

    public void setSupportFeedback(boolean supportFeedback2) {
        this.supportFeedback = supportFeedback2;
    }

    public void setTopBarMaterialDesignListener(OnTopBarMaterialDesignListener listener) {
        this.designListener = listener;
    }
}
