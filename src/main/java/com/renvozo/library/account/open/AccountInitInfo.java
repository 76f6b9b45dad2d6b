/*
 * Holds the account SDK's init options and, when built, wires login callbacks into process-wide
 * statics. A caller fills a Builder: channel id and device info are fixed by its constructor, and
 * chained setters cover the rest. Defaults put publish status at RELEASE and turn on album
 * permission, SSO, one-key and history login. build() hands the Builder to the private
 * constructor, which copies every field. The constructor then installs a login-protocol adapter on
 * the shared LoginEventNotifier if one was given, and assigns a LoginService in every case,
 * falling back to a default. Most options stay mutable through setters, and two of those setters
 * also push the new value into global SDK state.
 */
package com.renvozo.library.account.open;

import android.text.TextUtils;

import com.renvozo.library.account.agreement.AgreementResManager;
import com.renvozo.library.account.bean.AccountSdkAgreementBean;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.inner.GlobalLoginProtocol;
import com.renvozo.library.account.util.AccountLanauageUtil;
import com.renvozo.library.account.util.AccountUIClient;
import com.renvozo.webview.core.LoginEventNotifier;
import com.renvozo.webview.listener.LoginListener;
import com.renvozo.webview.login.MTAccountLoginManager;

import login.LoginEventListener;

/**
 * Init options for the account SDK, created only through Builder. Building one also changes global
 * login state: it sets the static MTAccountLoginManager.loginService and may replace the shared
 * LoginEventNotifier's listener, so the last instance built wins.
 */
public class AccountInitInfo {
    /**
     * Never null: the Builder constructor substitutes a new DeviceMessage when it is passed null,
     * and no setter exists to change it afterwards.
     */
    private final DeviceMessage deviceInfo;
    private HistoryTokenMessage historyTokenMessage;

    private AccountSdkAgreementBean agreement;
    private String channelId;
    private boolean nativeLogEnable;
    private boolean webConsoleLogEnable;
    private AccountUIClient clientUI;
    private boolean supportNewSign;
    private AccountLanauageUtil.AccountLanuage language;
    private String debugAppIdFromAndroidManifest;
    private String debugAppSecretFromAndroidManifest;
    private boolean isAliAuthorizeSupport;
    private String countryCode;
    private AccountSdkPlatform[] disabledPlatforms;
    /**
     * Fixed at build time with no setter; RELEASE unless Builder.setPublishStatus was called, and
     * null if that setter was given null.
     */
    private final PublishStatus mPublishStatus;
    /**
     * Set only through Builder.setAgreement together with the agreement; the instance setAgreement
     * replaces the agreement but leaves this listener unchanged.
     */
    private final OnPrivacyStateListener mOnPrivacyStateListener;
    private boolean requestAlbumPermission;
    private boolean supportSSOLogin;
    private AccountLocalConfig localConfig;
    private boolean oneKeyLoginSupported;
    private boolean historyLoginSupported;

    public AccountSdkAgreementBean getAgreement() {
        return agreement;
    }

    public String getChannelId() {
        return channelId;
    }

    public AccountUIClient getClientUI() {
        return clientUI;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getDebugAppIdFromAndroidManifest() {
        return debugAppIdFromAndroidManifest;
    }

    public String getDebugAppSecretFromAndroidManifest() {
        return debugAppSecretFromAndroidManifest;
    }

    public DeviceMessage getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * Returns the same array reference that was stored and forwarded to MTAccount, so changing its
     * elements also changes what the SDK was handed.
     */
    public AccountSdkPlatform[] getDisabledPlatforms() {
        return disabledPlatforms;
    }

    public HistoryTokenMessage getHistoryTokenMessage() {
        return historyTokenMessage;
    }

    public AccountLanauageUtil.AccountLanuage getLanguage() {
        return language;
    }

    public AccountLocalConfig getLocalConfig() {
        return localConfig;
    }

    public OnPrivacyStateListener getOnPrivacyStateListener() {
        return mOnPrivacyStateListener;
    }

    public PublishStatus getPublishStatus() {
        return mPublishStatus;
    }

    /**
     * False unless the Builder's setAliAuthorizeSupport was called with true; the Builder field
     * has a different name, supportAliAuthorize.
     */
    public boolean isAliAuthorizeSupport() {
        return isAliAuthorizeSupport;
    }

    public boolean isHistoryLoginSupported() {
        return historyLoginSupported;
    }

    public boolean isNativeLogEnable() {
        return nativeLogEnable;
    }

    public boolean isOneKeyLoginSupport() {
        return oneKeyLoginSupported;
    }

    public boolean isRequestAlbumPermission() {
        return requestAlbumPermission;
    }

    public boolean isSupportNewSign() {
        return supportNewSign;
    }

    public boolean isSupportSSOLogin() {
        return supportSSOLogin;
    }

    public boolean isWebConsoleLogEnable() {
        return webConsoleLogEnable;
    }

    /**
     * Unlike the Builder path, which only stores the agreement, this setter also hands it to
     * AgreementResManager.init on every call, so replacing the agreement later re-runs that step.
     */
    public void setAgreement(AccountSdkAgreementBean agreement) {
        this.agreement = agreement;
        AgreementResManager.init(agreement);
    }

    public void setAliAuthorizeSupport(boolean aliAuthorizeSupport) {
        isAliAuthorizeSupport = aliAuthorizeSupport;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setClientUI(AccountUIClient clientUI) {
        this.clientUI = clientUI;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setDebugAppIdFromAndroidManifest(String debugAppIdFromAndroidManifest) {
        this.debugAppIdFromAndroidManifest = debugAppIdFromAndroidManifest;
    }

    /**
     * Sets both debug fields at once, the same as calling the two separate manifest setters in
     * turn.
     */
    public void setDebugAppKey(String appId, String appSecret) {
        debugAppIdFromAndroidManifest = appId;
        debugAppSecretFromAndroidManifest = appSecret;
    }

    public void setDebugAppSecretFromAndroidManifest(String debugAppSecretFromAndroidManifest) {
        this.debugAppSecretFromAndroidManifest = debugAppSecretFromAndroidManifest;
    }

    public void setHistoryLoginSupported(boolean historyLoginSupported) {
        this.historyLoginSupported = historyLoginSupported;
    }

    public void setHistoryTokenMessage(HistoryTokenMessage historyTokenMessage) {
        this.historyTokenMessage = historyTokenMessage;
    }

    public void setLanguage(AccountLanauageUtil.AccountLanuage language) {
        this.language = language;
    }

    public void setLocalConfig(AccountLocalConfig localConfig) {
        this.localConfig = localConfig;
    }

    public void setNativeLogEnable(boolean nativeLogEnable) {
        this.nativeLogEnable = nativeLogEnable;
    }

    public void setOneKeyLoginSupported(boolean oneKeyLoginSupported) {
        this.oneKeyLoginSupported = oneKeyLoginSupported;
    }

    /**
     * Stores the array without copying and forwards the same reference to
     * MTAccount.setPlatformDisable, keeping this object and the SDK-wide setting in step.
     */
    public void setPlatformDisable(AccountSdkPlatform[] disabledPlatforms) {
        this.disabledPlatforms = disabledPlatforms;
        MTAccount.setPlatformDisable(disabledPlatforms);
    }

    public void setSupportNewSign(boolean supportNewSign) {
        this.supportNewSign = supportNewSign;
    }

    public void setWebConsoleLogEnable(boolean webConsoleLogEnable) {
        this.webConsoleLogEnable = webConsoleLogEnable;
    }

    /**
     * Copies the Builder one field at a time, then runs the global side effects. Any field added
     * to the Builder must also be copied here, or the built object keeps the Java default for it.
     */
    private AccountInitInfo(Builder builder) {
        this.deviceInfo = builder.deviceInfo;
        this.historyTokenMessage = builder.historyTokenMessage;
        this.agreement = builder.agreement;
        this.channelId = builder.channelId;
        this.nativeLogEnable = builder.nativeLogEnable;
        this.webConsoleLogEnable = builder.webConsoleLogEnable;
        this.clientUI = builder.clientUI;
        this.supportNewSign = builder.supportNewSign;
        this.language = builder.language;
        this.debugAppIdFromAndroidManifest = builder.debugAppIdFromAndroidManifest;
        this.debugAppSecretFromAndroidManifest = builder.debugAppSecretFromAndroidManifest;
        this.disabledPlatforms = builder.disabledPlatforms;
        this.mPublishStatus = builder.mPublishStatus;
        this.isAliAuthorizeSupport = builder.supportAliAuthorize;
        this.mOnPrivacyStateListener = builder.mOnPrivacyStateListener;
        this.requestAlbumPermission = builder.requestAlbumPermission;
        this.supportSSOLogin = builder.supportSSOLogin;
        this.countryCode = builder.countryCode;
        this.localConfig = builder.localConfig;
        this.oneKeyLoginSupported = builder.oneKeyLoginSupported;
        this.historyLoginSupported = builder.historyLoginSupported;

        // Runs only when enableLoginProtocol received a non-null listener. It registers
        // GlobalLoginProtocol's event bus, then assigns the notifier a fresh LoginEventListener
        // whose protocol is an OnLoginProtocolImpl wrapping the caller's listener. Without a
        // listener, the notifier keeps whatever it had before.
        if (builder.loginProtocol != null) {
            GlobalLoginProtocol.registerEventBus();
            LoginEventNotifier loginEventNotifier = LoginEventNotifier.getInstance();
            LoginEventListener loginEventListener = new LoginEventListener();
            loginEventListener.loginProtocol = new OnLoginProtocolImpl(builder.loginProtocol);
            loginEventNotifier.notifier = loginEventListener;
        }

        // The fallback is written back into the Builder, so a second build() from the same Builder
        // finds the listener set and reuses that DefaultMTAccountLoginListener instance instead of
        // creating a new one.
        if(builder.listener==null){
            builder.listener = new DefaultMTAccountLoginListener();
        }

        //回调监听统一处理
        MTAccountLoginManager.loginService = builder.listener;
    }

    /**
     * Collects options before build(). Only channelId cannot be changed after construction, and
     * every setter returns this for chaining. A Builder can be built more than once; each result
     * shares the Builder's array and listener references.
     */
    public static class Builder {
        private final String channelId;
        private DeviceMessage deviceInfo;
        private HistoryTokenMessage historyTokenMessage;
        private AccountSdkAgreementBean agreement;
        private boolean nativeLogEnable;
        private boolean webConsoleLogEnable;
        private AccountUIClient clientUI;
        private boolean supportNewSign;
        private AccountLanauageUtil.AccountLanuage language;
        private String debugAppIdFromAndroidManifest;
        private String debugAppSecretFromAndroidManifest;
        private MTAccountLoginManager.LoginService listener;
        private boolean supportAliAuthorize;
        private String countryCode;
        private AccountSdkPlatform[] disabledPlatforms;
        /**
         * Fields without an initializer start at false or null, so Ali authorize, new sign and
         * both log switches are off by default.
         */
        private PublishStatus mPublishStatus = PublishStatus.RELEASE;
        private boolean requestAlbumPermission = true;
        private boolean supportSSOLogin = true;
        private OnPrivacyStateListener mOnPrivacyStateListener;
        private AccountLocalConfig localConfig;
        private boolean oneKeyLoginSupported = true;
        private boolean historyLoginSupported = true;
        private LoginListener loginProtocol;

        /**
         * channelId is stored as given, null included; only deviceMessage gets a null substitute.
         */
        public Builder(String channelId, DeviceMessage deviceMessage) {
            this.channelId = channelId;
            this.deviceInfo = deviceMessage == null ? new DeviceMessage("") : deviceMessage;
        }

        /**
         * Each call runs the constructor again, so building twice calls registerEventBus again,
         * replaces the notifier's listener again and reassigns loginService.
         */
        public AccountInitInfo build() {
            return new AccountInitInfo(this);
        }

        /**
         * Passing null, or never calling this method, leaves the LoginEventNotifier untouched at
         * build time.
         */
        public Builder enableLoginProtocol(LoginListener loginProtocol) {
            this.loginProtocol = loginProtocol;
            return this;
        }

        /**
         * Stores the agreement and privacy listener together and, unlike the instance setter, does
         * not call AgreementResManager.init.
         */
        public Builder setAgreement(AccountSdkAgreementBean agreement, OnPrivacyStateListener listener) {
            this.agreement = agreement;
            this.mOnPrivacyStateListener = listener;
            return this;
        }

        public Builder setAliAuthorizeSupport(boolean supportAliAuthorize) {
            this.supportAliAuthorize = supportAliAuthorize;
            return this;
        }

        public Builder setAndroidManifestDebugAppKey(String debugAppIdFromAndroidManifest, String debugAppSecretFromAndroidManifest) {
            this.debugAppIdFromAndroidManifest = debugAppIdFromAndroidManifest;
            this.debugAppSecretFromAndroidManifest = debugAppSecretFromAndroidManifest;
            return this;
        }

        public Builder setClientUI(AccountUIClient clientUI) {
            this.clientUI = clientUI;
            return this;
        }

        public Builder setCountryCode(String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        public Builder setHistoryLoginSupported(boolean historyLoginSupported) {
            this.historyLoginSupported = historyLoginSupported;
            return this;
        }

        public Builder setHistoryTokenMessage(HistoryTokenMessage historyTokenMessage) {
            this.historyTokenMessage = historyTokenMessage;
            return this;
        }

        public Builder setLanguage(AccountLanauageUtil.AccountLanuage language) {
            this.language = language;
            return this;
        }

        public Builder setListener(MTAccountLoginManager.LoginService listener) {
            this.listener = listener;
            return this;
        }

        public Builder setLocalConfig(AccountLocalConfig localConfig) {
            this.localConfig = localConfig;
            return this;
        }

        public Builder setLogEnable(boolean nativeLogEnable, boolean webConsoleLogEnable) {
            this.nativeLogEnable = nativeLogEnable;
            this.webConsoleLogEnable = webConsoleLogEnable;
            return this;
        }

        public Builder setOneKeyLoginSupported(boolean oneKeyLoginSupported) {
            this.oneKeyLoginSupported = oneKeyLoginSupported;
            return this;
        }

        /**
         * Unlike the other Builder setters, this one acts at once: it forwards the array to
         * MTAccount before build(), so the setting applies even if build() is never called. With
         * no arguments the varargs array is empty, not null.
         */
        public Builder setPlatformDisable(AccountSdkPlatform... disabledPlatforms) {
            this.disabledPlatforms = disabledPlatforms;
            MTAccount.setPlatformDisable(this.disabledPlatforms);
            return this;
        }

        public Builder setPublishStatus(PublishStatus publishStatus) {
            this.mPublishStatus = publishStatus;
            return this;
        }

        public Builder setRequestAlbumPermission(boolean requestAlbumPermission) {
            this.requestAlbumPermission = requestAlbumPermission;
            return this;
        }

        public Builder setSupportNewSign(boolean supportNewSign) {
            this.supportNewSign = supportNewSign;
            return this;
        }

        public Builder setSupportSSOLogin(boolean supportSSOLogin) {
            this.supportSSOLogin = supportSSOLogin;
            return this;
        }
    }

    /**
     * 适配外部登录协议与内部适配的接口
     */
    public static class OnLoginProtocolImpl implements LoginListener {
        /**
         * Null is accepted by the constructor; openLoginPage then does nothing in the logged-out
         * case.
         */
        private final LoginListener ref;

        public OnLoginProtocolImpl(LoginListener inner) {
            this.ref = inner;
        }

        /**
         * When a user is logged in, the wrapped listener is skipped and the stored user message
         * goes straight to the notifier, but only when it is non-empty, so a logged-in user with
         * an empty message produces no callback at all. When logged out, the call is delegated
         * with the same needToast value.
         */
        @Override
        public void openLoginPage(int needToast) {
            if (MTAccount.isLogin()) {
                String userMessage = MTAccount.getUserMessage();
                if (!TextUtils.isEmpty(userMessage)) {
                    LoginEventNotifier.getInstance().notifyLoginEvent(userMessage);
                }
            } else {
                if (ref != null) {
                    ref.openLoginPage(needToast);
                }
            }
        }
    }
}
