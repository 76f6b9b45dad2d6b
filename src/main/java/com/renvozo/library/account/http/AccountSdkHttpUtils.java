/*
 * Builds the common parameters sent with account API requests and signs them. getCommonHttpParams
 * fills a new map with client, version, locale, network and device fields, leaving out those with
 * no value, and resetHttpParams swaps its client_id. addParamsSignHashMap computes a signature
 * over the URL path and the map's values. It uses the caller's token or, when asked, one that
 * getAccessToken reads from the stored registration response, and writes sig, sigVersion and
 * sigTime back into the same map. The URL_ constants are endpoint paths.
 */
package com.renvozo.library.account.http;

import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.PublishStatus;
import com.renvozo.library.account.protocol.AccountSdkJsFunGetRegisterResponse;
import com.renvozo.library.account.util.AccountLanauageUtil;
import com.renvozo.library.account.util.AccountSdkAppUtils;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.secret.SigEntity;

import app.AppContextHolder;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSdkHttpUtils {
    public static final String ACCOUNT_APP_ID = "ACCOUNT_APP_ID_PLACEHOLDER";
    private static final String SAccessToken = "Access-Token";
    /** The account API host in use; MTAccount picks it from the API environment. */
    public static String getCurrentApiHost() {
        return MTAccount.getCurrentApiHost();
    }

    /**
     * Paths of the account API endpoints; the last five are non-final static fields, so other code
     * can reassign them at runtime.
     */
    public static final String URL_ACCESS_TOKEN = "/oauth/access_token.json";
    public static final String URL_ACCOUNT_ACTIVE_APP = "/account/active_app";
    public static final String URL_ACCOUNT_CREATE = "/account/create.json";
    public static final String URL_AGE_INFO = "/users/get_confirm_age_info.json";
    public static final String URL_APP_CONFIG = "/init/get_app_config.json";
    public static final String URL_ASSOC_PHONE = "/account/assoc_phone.json";
    public static final String URL_AUTH_LIST = "/api/web_view_auth/new_list.json";
    public static final String URL_BIND_PHONE = "/account/bind_phone.json";
    public static final String URL_CHECK_DEVICE_LOGIN_PWD = "/common/check_device_login_pwd";
    public static final String URL_CHECK_DEVICE_LOGIN_PWD_LIST = "/common/check_device_login_pwd_list";
    public static final String URL_CHECK_OFFLINE = "/account/check_offline.json";
    public static final String URL_CREATE_AND_ASSOC_PHONE = "/account/create_and_assoc_phone.json";
    public static final String URL_GET_USER_STATUS = "/account/get_user_status";
    public static final String URL_GRANT_TOKEN = "/oauth/grant_by_client.json";
    public static final String URL_IS_CREDIBILITY = "/users_safety/is_credibility.json";
    public static final String URL_IS_PASSWORD_STRONG = "/common/is_password_strong.json";
    public static final String URL_IS_PHONE_REGISTERED = "/common/is_phone_registered.json";
    public static final String URL_LOGIN_HISTORY = "/users_safety/login_history.json";
    public static final String URL_LOGIN_METHOD_LIST = "/account/login_method_list.json";
    public static final String URL_LOGIN_SSO = "/sso/access_token.json";
    public static final String URL_LOGIN_SSO_CHECK = "/sso/check_access_token.json";
    public static final String URL_LOGIN_VERIFY = "/common/login_verify_code.json";
    public static final String URL_LOGOUT = "/users/logout.json";
    public static final String URL_OAUTH_TOKEN = "/api/oauth/access_token.json";
    public static final String URL_QUERY_LOGOFF_RESULT = "/log_off/result.json";
    public static final String URL_REFRESH_TOKEN = "/oauth/refresh_token.json";
    public static final String URL_REFRESH_USER_INFO = "/users/show_current.json";
    public static final String URL_SEND_EMAIL_VERIFY = "/common/send_email_verify_code.json";
    public static final String URL_TEXT_VERIFY_CODE = "/common/text_verify_code.json";
    public static final String URL_UNBIND_PHONE = "/account/unbind_phone.json";
    public static final String URL_VERIFY_SMS_CODE = "/common/verify_sms_code.json";
    public static final String URL_VOICE_VERIFY = "/common/voice_verify_code.json";
    public static String URL_CAPTCHA_SHOW = "/captcha/show";
    public static String URL_GET_YY_OPEN_ACCESS_TOKEN = "/yy/open_access_token.json";
    public static String URL_UPLOAD_PHONE_BOOK = "/account/upload_phone_book";
    public static String URL_SHOW_CURRENT_USER = "/users/show_current.json";
    public static String URL_USER_SETTING = "/users/settings";

    /**
     * Signs hashMap in place for request URL str and does nothing if str is empty or the map is
     * null or empty; z11 lets an empty token str2 fall back to the one getAccessToken finds.
     */
    public static void addParamsSignHashMap(String str, String str2, HashMap<String, String> hashMap, boolean z11) {
        String str3;
        if (!TextUtils.isEmpty(str) && hashMap != null && !hashMap.isEmpty()) {
            boolean z12 = false;
            if (z11) {
                str2 = getAccessToken(str2);
            }
            // The access token takes part in the signature but is not sent as a parameter.
            if (!TextUtils.isEmpty(str2)) {
                hashMap.put("Access-Token", str2);
                z12 = true;
            }
            String host = Uri.parse(str).getHost();
            if (TextUtils.isEmpty(host)) {
                str3 = str;
            } else {
                int length = host.length() + str.indexOf(host);
                int indexOf = str.indexOf("/", length) + 1;
                if (indexOf <= str.length()) {
                    str3 = str.substring(indexOf);
                } else {
                    str3 = str;
                }
            }
            if (AccountSdkLog.DebugLevel.NONE != AccountSdkLog.getDebugLevel()) {
                StringBuilder logMessage = new StringBuilder("addParamsSignHashMap url = ");
                logMessage.append(str);
                logMessage.append(" urlPath = ");
                logMessage.append(str3);
                logMessage.append(" , access_token=");
                // The token is masked as *** when present; an empty token is logged as is.
                logMessage.append(TextUtils.isEmpty(str2) ? str2 : "***");
                AccountSdkLog.d(logMessage.toString());
            }
            // Only the map's values go into the signature, in HashMap iteration order, not its
            // keys; when MTAccount.isSupportNewSig is true the generator also receives the
            // application context.
            SigEntity generatorSig = MTAccount.isSupportNewSig() ? SigEntity.generatorSig(str3, hashMap.values().toArray(new String[0]), "ACCOUNT_APP_ID_PLACEHOLDER", AppContextHolder.instance) : SigEntity.generatorSig(str3, hashMap.values().toArray(new String[0]), "ACCOUNT_APP_ID_PLACEHOLDER");
            // The caller's map now carries the three signature fields alongside its other
            // parameters.
            hashMap.put("sig", generatorSig.sig);
            hashMap.put("sigVersion", generatorSig.sigVersion);
            hashMap.put("sigTime", generatorSig.sigTime);
            // Removal goes by name, so an Access-Token entry the caller had put in is also gone
            // after signing; when no token was added, such an entry stays in the map and in the
            // signature.
            if (z12) {
                hashMap.remove("Access-Token");
            }
        }
    }

    public static String getAccessToken(String str) {
        // The fallback applies only when str is empty and the stored register response is
        // non-empty; its access_token field is used if non-empty, otherwise str comes back.
        if (TextUtils.isEmpty(str) && !TextUtils.isEmpty(AccountSdkJsFunGetRegisterResponse.responseData)) {
            try {
                String optString = new JSONObject(AccountSdkJsFunGetRegisterResponse.responseData).optString("access_token", "");
                if (AccountSdkLog.DebugLevel.NONE != AccountSdkLog.getDebugLevel()) {
                    AccountSdkLog.d("getAccessToken from AccountSdkJsFunGetRegisterResponse.responseData => " + (TextUtils.isEmpty(optString) ? optString : "***"));
                }
                if (!TextUtils.isEmpty(optString)) {
                    return optString;
                }
            } catch (JSONException e11) {
                // Malformed JSON is logged and the method falls through to return the original
                // empty str.
                AccountSdkLog.e(e11.toString(), e11);
            }
        }
        return str;
    }

    /**
     * Uses the host app's client id from MTAccount.
     */
    public static HashMap<String, String> getCommonHttpParams() {
        return getCommonHttpParams(MTAccount.getHostClientId());
    }

    public static void resetHttpParams(HashMap<String, String> hashMap, String str) {
        // Overwrites or adds client_id, for example to reuse a map from getCommonHttpParams under
        // another client.
        hashMap.put("client_id", str);
    }

    /**
     * An empty str leaves out client_id; version, sdk_version, zip_version, os_type, abroad and
     * device_name are always present, and the other fields only when they have a value.
     */
    public static HashMap<String, String> getCommonHttpParams(String str) {
        HashMap<String, String> hashMap = new HashMap<>();
        if (!TextUtils.isEmpty(str)) {
            hashMap.put("client_id", str);
        }
        hashMap.put("version", AccountSdkAppUtils.getApkVersionName());
        hashMap.put("sdk_version", MTAccount.getSDKVersion());
        hashMap.put("zip_version", "4.8.0.0");
        hashMap.put("os_type", "android");
        // debug_mode is added only for ALPHA publish status.
        if (MTAccount.getPublishStatus() == PublishStatus.ALPHA) {
            hashMap.put("debug_mode", "1");
        }
        String channelId = MTAccount.getChannelId();
        if (!TextUtils.isEmpty(channelId)) {
            hashMap.put("client_channel_id", channelId);
        }
        String appContextLanguage = AccountLanauageUtil.getAppContextLanguage();
        if (!TextUtils.isEmpty(appContextLanguage)) {
            hashMap.put("client_language", appContextLanguage);
        }
        if (MTAccount.isAbroad()) {
            hashMap.put("abroad", "1");
        } else {
            hashMap.put("abroad", "0");
        }
        String gid = AccountSdkAppUtils.getGid();
        // Exactly one device identifier is sent: gnum when a gid is available, otherwise mt_g with
        // the account UUID.
        if (TextUtils.isEmpty(gid)) {
            hashMap.put("mt_g", AccountSdkAppUtils.getAccountUUId());
        } else {
            hashMap.put("gnum", gid);
        }
        AppContextHolder context = AppContextHolder.instance;
        String clientModel = AccountSdkAppUtils.getClientModel();
        if (!TextUtils.isEmpty(clientModel)) {
            hashMap.put("client_model", clientModel);
        }
        String netWorkType = AccountSdkAppUtils.getNetWorkType(context);
        if (!TextUtils.isEmpty(netWorkType)) {
            hashMap.put("client_network", netWorkType);
        }
        String simOperatorInfo = AccountSdkAppUtils.getSimOperatorInfo(context);
        if (!TextUtils.isEmpty(simOperatorInfo)) {
            hashMap.put("client_operator", simOperatorInfo);
        }
        String clientSDK = AccountSdkAppUtils.getClientSDK();
        if (!TextUtils.isEmpty(clientSDK)) {
            hashMap.put("client_os", clientSDK);
        }
        hashMap.put("device_name", AccountSdkAppUtils.getDeviceName());
        return hashMap;
    }
}
