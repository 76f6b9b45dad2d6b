/*
 * Stores login settings from a server config response in a preferences file named per country code
 * and app language, and reads them back with defaults when a key is missing. updateSupportConfig
 * is the write path: it copies response fields into that file, caches the policy list in an
 * in-memory map, and sets seven static Boolean support flags. The other getters read the file for
 * the current country code and language. The support-flag getters load all seven flags from that
 * file on first use, while they are still null. getPolicyConfig and updateSupportConfig share the
 * policy map under a lock on AccountPolicyBean.class.
 */
package com.renvozo.library.account.db;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;


import app.AppContextHolder;

import com.google.gson.reflect.TypeToken;
import com.renvozo.library.account.agreement.AgreementResManager;
import com.renvozo.library.account.bean.AccountPolicyBean;
import com.renvozo.library.account.bean.AccountSdkAgreementBean;
import com.renvozo.library.account.bean.AccountSdkConfigBean;
import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.library.account.open.AccountLogReport;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountLanauageUtil;
import com.renvozo.library.account.util.AccountSdkImageLoadUtils;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils;
import com.renvozo.library.account.util.AccountUIClient;
import com.renvozo.library.account.util.SharedPreferences;
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUIUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountSdkConfig {
    /**
     * Null means not yet loaded: a getter that sees null loads all seven flags from the current
     * file via initSupportConfigs, and updateSupportConfig overwrites them from the response. The
     * flags are shared across country codes and languages, although the file they load from is
     * not.
     */
    private static volatile Boolean CMCC_SUPPORT = null;
    private static volatile Boolean CTCC_SUPPORT = null;
    private static volatile Boolean CUCC_SUPPORT = null;
    private static final String FILE_INIT_CONFIG = "initConfig";
    private static volatile Boolean GT_CMCC_SUPPORT = null;
    private static volatile Boolean GT_CTCC_SUPPORT = null;
    private static volatile Boolean GT_CUCC_SUPPORT = null;
    private static final String KEY_BACKGROUND_IMAGE = "background_image";
    private static final String KEY_EMAIL_LOGIN_TYPE = "email_login_type";
    private static final String KEY_FIRST_LAUNCH_ACCOUNT = "first_launch_account";
    private static final String KEY_HISTORY_LOGIN_OPEN = "historyLoginOpen";
    private static final String KEY_LOGIN_PLAN = "mainland_login_plan";
    private static final String KEY_NEED_PHONE = "need_phone";
    private static final String KEY_OPERATORS_AFTER = "operators_after";
    private static final String KEY_PAGE_BOTTOM_ICON_CONFIG = "page_bottom_icon_config";
    private static final String KEY_POLICY_CHECK_EN = "policy_check_en";
    private static final String KEY_POLICY_CHECK_ZH = "policy_check_zh";
    private static final String KEY_POLICY_CONFIG = "policy_config";
    private static final String KEY_SUPPORT_CMCC = "cmcc";
    private static final String KEY_SUPPORT_CTCC = "ctcc";
    private static final String KEY_SUPPORT_CUCC = "cucc";
    private static final String KEY_SUPPORT_FACEBOOK = "facebook";
    private static final String KEY_SUPPORT_GOOGLE = "google";
    private static final String KEY_SUPPORT_GT_CMCC = "getui_cmcc";
    private static final String KEY_SUPPORT_GT_CTCC = "getui_ctcc";
    private static final String KEY_SUPPORT_GT_CUCC = "getui_cucc";
    private static final String KEY_SUPPORT_MIAOYAN = "miaoyan";
    private static final String KEY_SUPPORT_QQ = "qq";
    private static final String KEY_SUPPORT_WECHAT = "weixin";
    private static final String KEY_SUPPORT_WEIBO = "weibo";
    private static final String KEY_UPLOAD_PHONE_BOOK = "upload_phone_book";
    private static final String KEY_UPLOAD_PHONE_BOOK_INTERVAL = "upload_phone_book_second";
    private static final String KEY_VOICE_VERIFY_CODE = "voice_verify_code";
    private static volatile Boolean MIAOYAN_SUPPORT = null;
    /**
     * Policy lists keyed by country code concatenated with language; for example, "CN" + "zh"
     * gives "CNzh". The map is read and written only while holding the AccountPolicyBean.class
     * lock.
     */
    private static final Map<String, List<AccountPolicyBean>> sAccountPolicyBeans = new HashMap();
    /**
     * Kept only in memory, not in the preferences file, so it is false after a process restart
     * until setSilentLogin is called.
     */
    private static boolean silentLoginOpen = false;

    /**
     * A non-empty URL from the UI client takes precedence. With no client or an empty URL, the
     * stored background_image value is returned, or null when none is stored.
     */
    public static String getBackgroundImage() {
        String loginSloganBackgroundUrl;
        AccountUIClient accountUiClient = MTAccount.getAccountUiClient();
        if (accountUiClient != null) {
            loginSloganBackgroundUrl = accountUiClient.getLoginSloganBackgroundUrl();
        } else {
            loginSloganBackgroundUrl = "";
        }
        return TextUtils.isEmpty(loginSloganBackgroundUrl) ? SharedPreferences.getSharedPreferencesValue(getInitConfigFileName(), "background_image", null) : loginSloganBackgroundUrl;
    }

    private static void loadBackgroundImage(Context context, AccountSdkConfigBean.Response response) {
        AccountSdkImageLoadUtils.preloadImage(context, response.backgroundImage);
    }

    public static void preloadBackgroundImage(Context context, AccountSdkConfigBean.Response response) {
        loadBackgroundImage(context, response);
    }

    public static String getAccountUUID() {
        return SharedPreferences.getSharedPreferencesValue(getInitConfigFileName(), "account_uuid", null);
    }

    /**
     * Writes to the file for the current country code and language, so getAccountUUID under a
     * different country or language reads another file and may return null.
     */
    public static void setAccountUUID(String uuid) {
        new SharedPreferences(AppContextHolder.context, getInitConfigFileName(), true).putString("account_uuid", uuid).apply();
    }

    public static boolean getCMCCSupport() {
        if (CMCC_SUPPORT == null) {
            initSupportConfigs();
        }
        // Unboxes the cached flag. initSupportConfigs assigns all seven flags in one call, so none
        // of them is null by this point.
        return CMCC_SUPPORT;
    }

    public static boolean getCUCCSupport() {
        if (CUCC_SUPPORT == null) {
            initSupportConfigs();
        }
        return CUCC_SUPPORT;
    }

    public static boolean getCTCCSupport() {
        if (CTCC_SUPPORT == null) {
            initSupportConfigs();
        }
        return CTCC_SUPPORT;
    }

    public static boolean getGTCUCCSupport() {
        if (GT_CUCC_SUPPORT == null) {
            initSupportConfigs();
        }
        return GT_CUCC_SUPPORT;
    }

    public static boolean getGTCMCCSupport() {
        if (GT_CMCC_SUPPORT == null) {
            initSupportConfigs();
        }
        return GT_CMCC_SUPPORT;
    }

    public static boolean getGTCTCCSupport() {
        if (GT_CTCC_SUPPORT == null) {
            initSupportConfigs();
        }
        return GT_CTCC_SUPPORT;
    }

    public static boolean getMiaoYanSupport() {
        if (MIAOYAN_SUPPORT == null) {
            initSupportConfigs();
        }
        return MIAOYAN_SUPPORT;
    }

    /**
     * Defaults to 3 when no plan is stored. That makes isDisplayPlatform true and, when not
     * abroad, isPlatformFirst false.
     */
    public static int getMainlandLoginPlan() {
        return SharedPreferences.getSharedPreferencesValue(getInitConfigFileName(), KEY_LOGIN_PLAN, 3);
    }

    /**
     * True whenever abroad, regardless of the stored plan; otherwise only a stored plan of 1 gives
     * true.
     */
    public static boolean isPlatformFirst() {
        if (MTAccount.isAbroad()) {
            return true;
        }
        if (getMainlandLoginPlan() == 1) {
            return true;
        }
        return false;
    }

    public static boolean isDisplayPlatform() {
        return getMainlandLoginPlan() == 3;
    }

    /**
     * All three conditions must hold: history login on (default true), the in-memory silent-login
     * switch on (default false), and not platform-first. For example, with plan 1 stored the
     * result is false even when the other two are on.
     */
    public static boolean isEnableSilentLogin() {
        return isHistoryLoginOpen() && isSilentLoginOpen() && !isPlatformFirst();
    }

    public static boolean isHistoryLoginOpen() {
        return SharedPreferences.getSharedPreferencesValue(getInitConfigFileName(), KEY_HISTORY_LOGIN_OPEN, true);
    }

    public static boolean isUploadPhoneBook() {
        return SharedPreferences.getSharedPreferencesValue(getInitConfigFileName(), KEY_UPLOAD_PHONE_BOOK, false);
    }

    public static int getUploadPhoneBookInterval() {
        return SharedPreferences.getSharedPreferencesInt(getInitConfigFileName(), KEY_UPLOAD_PHONE_BOOK_INTERVAL);
    }

    /**
     * Abroad, only policy_check_en is read. Otherwise policy_check_zh must be set and a history
     * user must also be stored, so with no stored history user the result is false.
     */
    public static boolean isAgreePolicyRule() {
        boolean abroad;
        if (MTAccount.isAbroad()) {
            abroad = true;
        } else {
            abroad = false;
        }
        if (abroad) {
            return SharedPreferences.getSharedPreferencesValue(getInitConfigFileName(), KEY_POLICY_CHECK_EN, false);
        }
        return SharedPreferences.getSharedPreferencesValue(getInitConfigFileName(), KEY_POLICY_CHECK_ZH, false) && AccountSdkPersistentDataUtils.readHistoryUserInfoByPlatform() != null;
    }

    /**
     * Resolution order: a stored need_phone of 1 forces CANCEL_AND_BIND over any argument.
     * Otherwise a non-null argument is returned as is. With a null argument, a stored 2 gives
     * IGNORE_AND_BIND and any other value gives CANCEL_AND_BIND.
     */
    public static BindUIMode getOnlineBindPhoneUI(BindUIMode bindUIMode) {
        int sharedPreferencesInt = SharedPreferences.getSharedPreferencesInt(getInitConfigFileName(), "need_phone");
        if (sharedPreferencesInt == 1) {
            bindUIMode = BindUIMode.CANCEL_AND_BIND;
        }
        return bindUIMode != null ? bindUIMode : sharedPreferencesInt == 2 ? BindUIMode.IGNORE_AND_BIND : BindUIMode.CANCEL_AND_BIND;
    }

    public static boolean isSilentLoginOpen() {
        return silentLoginOpen;
    }

    /**
     * Logging is skipped when the debug level is NONE; the value is assigned either way.
     */
    public static void setSilentLogin(boolean silentLoginOpen) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("setSilentLogin: " + silentLoginOpen);
        }
        AccountSdkConfig.silentLoginOpen = silentLoginOpen;
    }

    /**
     * Returns true once per preferences file and immediately writes false, so later calls return
     * false. Because the file name includes country code and language, changing either yields one
     * more true.
     */
    public static Boolean getMobFirstLaunch() {
        SharedPreferences sharedPreferences = new SharedPreferences(AppContextHolder.context, getInitConfigFileName(), true);
        boolean firstLaunch = sharedPreferences.getBoolean("first_launch_account", true);
        if (firstLaunch) {
            sharedPreferences.putBoolean("first_launch_account", false).apply();
        }
        return Boolean.valueOf(firstLaunch);
    }

    /**
     * Same one-shot pattern as getMobFirstLaunch but with its own first_init key, so the two flip
     * independently.
     */
    public static Boolean getFirstInit() {
        SharedPreferences sharedPreferences = new SharedPreferences(AppContextHolder.context, getInitConfigFileName(), true);
        boolean firstInit = sharedPreferences.getBoolean("first_init", true);
        if (firstInit) {
            sharedPreferences.putBoolean("first_init", false).apply();
        }
        return Boolean.valueOf(firstInit);
    }

    /**
     * Looks first in the in-memory map for the current country code and language, then in the JSON
     * stored under policy_config in that locale's file. The parsed list is not put back into the
     * map, so every call after a miss parses again.
     */
    public static List<AccountPolicyBean> getPolicyConfig() {
        synchronized (AccountPolicyBean.class) {
            String countryCode = MTAccount.getCountryCode();
            String appContextLanguage = AccountLanauageUtil.getAppContextLanguage();
            List<AccountPolicyBean> list = sAccountPolicyBeans.get(countryCode + appContextLanguage);
            if (list == null || list.isEmpty()) {
                list = (List) AccountSdkJsonUtil.fromJson(SharedPreferences.getSharedPreferencesValue(getInitConfigFileName(countryCode, appContextLanguage), KEY_POLICY_CONFIG, ""), new TypeToken<List<AccountPolicyBean>>() {
                }.getType());
            }
            if (list != null && !list.isEmpty()) {
                return list;
            }
        }
        // Reached only when both sources are missing or empty. Reports an error using the
        // exception kept by AgreementResManager, or a new one when none is kept. Then returns the
        // agreement bean's default list, or null if there is no bean.
        Exception exception = AgreementResManager.exception;
        if (exception == null) {
            exception = new Exception();
        }
        AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.LOGIN, AccountLogReport.Field.ERROR_INFO, "getPolicyConfig", AccountLogReport.convert2String(exception));
        AccountSdkAgreementBean agreementBean = AgreementResManager.getAgreementBean();
        if (agreementBean != null) {
            return agreementBean.getDefaultAgreementPolicyBeans();
        }
        return null;
    }

    /**
     * Returns null when nothing is stored or the stored string is empty; otherwise parses the
     * stored JSON into IconInfo.
     */
    public static AccountSdkConfigBean.IconInfo getPageBottomIconConfig() {
        String sharedPreferencesValue = SharedPreferences.getSharedPreferencesValue(getInitConfigFileName(), KEY_PAGE_BOTTOM_ICON_CONFIG, null);
        if (TextUtils.isEmpty(sharedPreferencesValue)) {
            return null;
        }
        return AccountSdkJsonUtil.fromJson(sharedPreferencesValue, AccountSdkConfigBean.IconInfo.class);
    }

    /**
     * Defaults to 1, so the result is true when the key was never written; any stored value other
     * than 1 gives false.
     */
    public static boolean isSmsLoginAfterQuickLogin() {
        return SharedPreferences.getSharedPreferencesValue(getInitConfigFileName(), KEY_OPERATORS_AFTER, 1) == 1;
    }

    /**
     * Defaults to 0, so the result is false unless the response stored exactly 1.
     */
    public static boolean isVoiceVerifyCode() {
        return SharedPreferences.getSharedPreferencesValue(getInitConfigFileName(), KEY_VOICE_VERIFY_CODE, 0) == 1;
    }

    /**
     * Defaults to 1, giving true. Only a stored 2 gives false; any other value, such as 0 or 3,
     * keeps it true.
     */
    public static boolean isPasswordEmailLoginType() {
        return SharedPreferences.getSharedPreferencesValue(getInitConfigFileName(), KEY_EMAIL_LOGIN_TYPE, 1) != 2;
    }

    /**
     * Reads the seven support ints from the current locale's file, each defaulting to 0. A file
     * that was never written therefore yields every flag false.
     */
    private static AccountSdkConfigBean.PlatformsInfo getSupportConfig() {
        AppContextHolder appContextHolder = AppContextHolder.instance;
        AccountSdkConfigBean.PlatformsInfo platformsInfo = new AccountSdkConfigBean.PlatformsInfo();
        SharedPreferences sharedPreferences = new SharedPreferences(appContextHolder, getInitConfigFileName(), true);
        platformsInfo.cmcc = sharedPreferences.getInt("cmcc", 0);
        platformsInfo.ctcc = sharedPreferences.getInt("ctcc", 0);
        platformsInfo.cucc = sharedPreferences.getInt("cucc", 0);
        platformsInfo.miaoyan = sharedPreferences.getInt("miaoyan", 0);
        platformsInfo.geYanCMCC = sharedPreferences.getInt("getui_cmcc", 0);
        platformsInfo.geYanCTCC = sharedPreferences.getInt("getui_ctcc", 0);
        platformsInfo.geYanCUCC = sharedPreferences.getInt("getui_cucc", 0);
        return platformsInfo;
    }

    /**
     * Each flag is true only when its stored int is exactly 1; for example, a stored 2 for cmcc
     * gives false.
     */
    private static void initSupportConfigs() {
        AccountSdkConfigBean.PlatformsInfo supportConfig = getSupportConfig();
        boolean miaoyanSupport = true;
        CMCC_SUPPORT = supportConfig.cmcc == 1;
        CTCC_SUPPORT = supportConfig.ctcc == 1;
        CUCC_SUPPORT = supportConfig.cucc == 1;
        GT_CMCC_SUPPORT = supportConfig.geYanCMCC == 1;
        GT_CTCC_SUPPORT = supportConfig.geYanCTCC == 1;
        GT_CUCC_SUPPORT = supportConfig.geYanCUCC == 1;
        if (supportConfig.miaoyan != 1) {
            miaoyanSupport = false;
        }
        MIAOYAN_SUPPORT = miaoyanSupport;
    }

    /**
     * Writes into the file for the passed country code and language, not necessarily the current
     * one. apply is called once, after all the puts, at whichever return is reached.
     */
    public static void updateSupportConfig(Context context, AccountSdkConfigBean.Response response, String countryCode, String language) {
        boolean historyLoginOpen;
        SharedPreferences sharedPreferences = new SharedPreferences(context, getInitConfigFileName(countryCode, language), true);
        // open_login_history of 1 turns history login on; any other value turns it off.
        if (response.open_login_history == 1) {
            historyLoginOpen = true;
        } else {
            historyLoginOpen = false;
        }
        sharedPreferences.putBoolean(KEY_HISTORY_LOGIN_OPEN, historyLoginOpen);
        sharedPreferences.putInt("need_phone", response.need_phone);
        sharedPreferences.putInt(KEY_LOGIN_PLAN, response.mainland_login_plan);
        sharedPreferences.putBoolean(KEY_UPLOAD_PHONE_BOOK, response.upload_phone_book == 1);
        sharedPreferences.putInt(KEY_UPLOAD_PHONE_BOOK_INTERVAL, response.upload_phone_book_second);
        // The policy checks are stored as on for any non-zero value, unlike the other boolean
        // settings here, which need exactly 1.
        sharedPreferences.putBoolean(KEY_POLICY_CHECK_ZH, response.policyCheckZH != 0);
        sharedPreferences.putBoolean(KEY_POLICY_CHECK_EN, response.policyCheckEN != 0);
        sharedPreferences.putInt(KEY_OPERATORS_AFTER, response.operatorsAfter);
        sharedPreferences.putInt(KEY_VOICE_VERIFY_CODE, response.voiceVerifyCode);
        sharedPreferences.putInt(KEY_EMAIL_LOGIN_TYPE, response.emailLoginType);
        // Compared with getBackgroundImage, which reads the current locale's file and prefers a UI
        // client URL. Only a differing value is stored, and a non-empty one is preloaded 10000 ms
        // later on the main thread.
        String backgroundImage = getBackgroundImage();
        if (!TextUtils.equals(response.backgroundImage, backgroundImage)) {
            sharedPreferences.putString("background_image", response.backgroundImage);
            if (!TextUtils.isEmpty(response.backgroundImage)) {
                // preload the new background image shortly after startup
                new Handler(Looper.getMainLooper()).postDelayed(() -> preloadBackgroundImage(context, response), 10000);
            }
        }
        // A null policyConfig leaves both the stored JSON and the map entry as they were. Both
        // writes happen under the lock getPolicyConfig takes, so a reader holding the lock sees
        // both updates or neither.
        if (response.policyConfig != null) {
            synchronized (AccountPolicyBean.class) {
                sharedPreferences.putString(KEY_POLICY_CONFIG, AccountSdkJsonUtil.toJson(response.policyConfig));
                sAccountPolicyBeans.put(countryCode + language, response.policyConfig);
            }
        }
        // A null icon config leaves the stored value unchanged and skips the call to
        // AccountSdkLoginThirdUIUtil.
        AccountSdkConfigBean.IconInfo pageBottomIconConfig = response.getPageBottomIconConfig();
        if (pageBottomIconConfig != null) {
            sharedPreferences.putString(KEY_PAGE_BOTTOM_ICON_CONFIG, AccountSdkJsonUtil.toJson(pageBottomIconConfig));
            AccountSdkLoginThirdUIUtil.setIconInfo(pageBottomIconConfig);
        }
        // Without platform info, the cached support flags and their stored ints keep their old
        // values. apply is still called here so the puts made above are saved.
        if (response.getSupported_external_platforms() == null) {
            sharedPreferences.apply();
            return;
        }
        AccountSdkConfigBean.PlatformsInfo supported_external_platforms = response.getSupported_external_platforms();
        // The cached flags change at once, even when the passed country code or language differs
        // from the current one, while the ints go only to that locale's file.
        CMCC_SUPPORT = supported_external_platforms.cmcc == 1;
        CTCC_SUPPORT = supported_external_platforms.ctcc == 1;
        CUCC_SUPPORT = supported_external_platforms.cucc == 1;
        GT_CMCC_SUPPORT = supported_external_platforms.geYanCMCC == 1;
        GT_CTCC_SUPPORT = supported_external_platforms.geYanCTCC == 1;
        GT_CUCC_SUPPORT = supported_external_platforms.geYanCUCC == 1;
        MIAOYAN_SUPPORT = supported_external_platforms.miaoyan == 1;
        sharedPreferences.putInt("cmcc", supported_external_platforms.cmcc);
        sharedPreferences.putInt("ctcc", supported_external_platforms.ctcc);
        sharedPreferences.putInt("cucc", supported_external_platforms.cucc);
        sharedPreferences.putInt(KEY_SUPPORT_GT_CMCC, supported_external_platforms.geYanCMCC);
        sharedPreferences.putInt(KEY_SUPPORT_GT_CTCC, supported_external_platforms.geYanCTCC);
        sharedPreferences.putInt(KEY_SUPPORT_GT_CUCC, supported_external_platforms.geYanCUCC);
        sharedPreferences.putInt("miaoyan", supported_external_platforms.miaoyan);
        sharedPreferences.apply();
    }

    /**
     * Uses the country code and app language current at call time, so reads and writes follow
     * whichever locale is active then.
     */
    private static String getInitConfigFileName() {
        return getInitConfigFileName(MTAccount.getCountryCode(), AccountLanauageUtil.getAppContextLanguage());
    }

    /**
     * For example, country code CN and language zh give initConfigCNzh. A null country code
     * becomes the text null in the name, as Java string concatenation does.
     */
    private static String getInitConfigFileName(String countryCode, String language) {
        return sanitizeFileNamePart("initConfig" + countryCode + language);
    }

    /**
     * Replaces each of / \ < > : " | ? * with an underscore; for example, initConfigCNzh:CN
     * becomes initConfigCNzh_CN.
     */
    private static String sanitizeFileNamePart(String name) {
        if (name == null) {
            return "unknown";
        }
        return name.replaceAll("[/\\\\<>:\"|?*]", "_");
    }
}
