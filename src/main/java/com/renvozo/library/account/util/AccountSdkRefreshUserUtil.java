/*
 * Keeps the cached user profile in step with server and account changes; the profile is one JSON
 * string under PREFERENCES_KEY_USER in the ACCOUNT_TABLE preferences. Each writer follows the same
 * cycle: read the JSON, parse it into an AccountUserBean, change some fields, serialize it back
 * and apply. Some methods also push phone, vip or profile data into the login history through
 * AccountSdkPersistentHistoryUserUtil or AccountSdkPersistentDataUtils. The methods merge
 * differently: some overwrite fields wholesale, some copy only non-empty values. Most leave
 * storage untouched when no stored profile could be parsed.
 */
package com.renvozo.library.account.util;

import android.content.Context;
import android.text.TextUtils;

import app.AppContextHolder;

import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.open.AccountUserBean;
import com.renvozo.library.account.open.MTAccount;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 刷新用户数据Util
 */
public class AccountSdkRefreshUserUtil {
    /**
     * Every method here shares this preference file and key, and each reads or writes the whole
     * profile as a single JSON string under it.
     */
    private static final String PREFERENCES_NAME = "ACCOUNT_TABLE";
    private static final String PREFERENCES_KEY_USER = "PREFERENCES_KEY_USER";

    /**
     * When a profile with a non-zero id is already stored, the listed fields are copied from
     * newBean onto it, so any field not listed, such as the stored id, survives. Otherwise newBean
     * replaces the stored profile outright. The ids of the two beans are never compared.
     */
    public static void refreshUserBean(AccountUserBean newBean) {
        SharedPreferences sp = new SharedPreferences(AppContextHolder.context, PREFERENCES_NAME, true);
        String oldJson = sp.getString(PREFERENCES_KEY_USER, "");
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("original user data: " + oldJson);
        }
        AccountUserBean oldBean = AccountSdkJsonUtil.fromJson(oldJson, AccountUserBean.class);
        if (oldBean != null && oldBean.getId() != 0) {
            // Copies are unconditional, so null or empty values in newBean overwrite the stored
            // ones.
            oldBean.setScreenName(newBean.getScreenName());
            oldBean.setCountry(newBean.getCountry());
            oldBean.setProvince(newBean.getProvince());
            oldBean.setCityName(newBean.getCityName());
            oldBean.setCountryName(newBean.getCountryName());
            oldBean.setProvinceName(newBean.getProvinceName());
            oldBean.setCity(newBean.getCity());
            oldBean.setCityName(newBean.getCityName());
            oldBean.setAvatar(newBean.getAvatar());
            oldBean.setAvatarHttps(newBean.getAvatarHttps());
            oldBean.setLocation(newBean.getLocation());
            oldBean.setGender(newBean.getGender());
            oldBean.setBirthday(newBean.getBirthday());
            oldBean.setDescription(newBean.getDescription());

            oldBean.setCreatedAt(newBean.getCreatedAt());
            oldBean.setHasPhone(newBean.isHasPhone());
            oldBean.setPhoneCc(newBean.getPhoneCc());
            oldBean.setPhone(newBean.getPhone());
            oldBean.setHasAssocPhone(newBean.isHasAssocPhone());
            oldBean.setAssocPhone(newBean.getAssocPhone());
            oldBean.setAssocPhoneCc(newBean.getAssocPhoneCc());
            oldBean.setAssocUid(newBean.getAssocUid());
            oldBean.setEmail(newBean.getEmail());
            oldBean.setEmailVerified(newBean.isEmailVerified());
            oldBean.setExternalPlatforms(newBean.getExternalPlatforms());
            oldBean.setHasPassword(newBean.isHasPassword());
            oldBean.setIdcardStatus(newBean.getIdcardStatus());
            oldBean.setBlueVStatus(newBean.getBlueVStatus());
            oldBean.setRedVStatus(newBean.getRedVStatus());
            oldBean.setProfileStatus(newBean.getProfileStatus());
            oldBean.setWalletFlag(newBean.getWalletFlag());
            oldBean.setOverseasStatus(newBean.getOverseasStatus());
            oldBean.setSilentLoginStatus(newBean.getSilentLoginStatus());
            oldBean.setVip(newBean.getVip());
        } else {
            oldBean = newBean;
        }
        String newJson = AccountSdkJsonUtil.toJson(oldBean);
        sp.putString(PREFERENCES_KEY_USER, newJson);
        sp.apply();
        // The history entry is built from newBean itself, not from the merged bean, and refreshVip
        // marks it for a vip update.
        AccountSdkUserHistoryBean accountSdkUserHistoryBean = new AccountSdkUserHistoryBean();
        accountSdkUserHistoryBean.setUid(String.valueOf(newBean.getId()));
        accountSdkUserHistoryBean.setVip(newBean.getVip());
        accountSdkUserHistoryBean.setScreen_name(newBean.getScreenName());
        accountSdkUserHistoryBean.setAvatar(newBean.getAvatar());
        accountSdkUserHistoryBean.setRefreshVip(true);
        // String.valueOf turns the numeric code into text, so a code of 0 is stored as "0" rather
        // than left empty.
        accountSdkUserHistoryBean.setPhone_cc(String.valueOf(newBean.getPhoneCc()));
        accountSdkUserHistoryBean.setEmail(newBean.getEmail());
        accountSdkUserHistoryBean.setPhone(newBean.getPhone());
        AccountSdkPersistentHistoryUserUtil.refreshHistoryUserInfo(accountSdkUserHistoryBean);
    }

    /**
     * phoneObj must be JSON object text; if it does not parse, the JSONException is logged and
     * storage stays as it was.
     */
    public static void removeAssocPhone(String phoneObj) {
        try {
            JSONObject jsObject = new JSONObject(phoneObj);
            SharedPreferences sp = new SharedPreferences(AppContextHolder.context, PREFERENCES_NAME, true);
            String oldJson = sp.getString(PREFERENCES_KEY_USER, "");
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("original user data: " + oldJson);
            }
            AccountUserBean userBean = AccountSdkJsonUtil.fromJson(oldJson, AccountUserBean.class);
            if (userBean != null) {
                String phone = jsObject.optString("phone");
                // The associated phone is cleared only when the given phone exactly matches the
                // stored one. optString yields an empty string for a missing key, and that never
                // passes this check. The profile is rewritten even when nothing changed.
                if (!TextUtils.isEmpty(phone) && phone.equals(userBean.getAssocPhone())) {
                    userBean.setAssocUid(0);
                    userBean.setAssocPhone("");
                    userBean.setAssocPhoneCc(0);
                    userBean.setHasAssocPhone(false);
                }
                String newJson = AccountSdkJsonUtil.toJson(userBean);
                sp.putString(PREFERENCES_KEY_USER, newJson);
                sp.apply();
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.d("update user data: " + newJson);
                }
            }
        } catch (JSONException e) {
            AccountSdkLog.e(e.toString(), e);
        }
    }

    /**
     * Updates the login history first, through AccountSdkPersistentDataUtils, and then the cached
     * profile. The history update is kept even if no profile is stored or a later step throws.
     */
    public static void updateUserBindPhone(String userObj) {
        try {
            JSONObject jsObject = new JSONObject(userObj);
            AccountSdkUserHistoryBean accountSdkUserHistoryBean = new AccountSdkUserHistoryBean();
            accountSdkUserHistoryBean.setUid(MTAccount.getUserId());

            // optInt gives 0 when phone_cc is missing or not numeric, and that 0 is written to
            // both the history and the profile.
            int phone_cc = jsObject.optInt("phone_cc");
            accountSdkUserHistoryBean.setPhone_cc(String.valueOf(phone_cc));
            accountSdkUserHistoryBean.setPhone(jsObject.optString("phone"));
            AccountSdkPersistentDataUtils.refreshHistoryUserInfo(accountSdkUserHistoryBean);
            SharedPreferences sp = new SharedPreferences(AppContextHolder.context, PREFERENCES_NAME, true);
            String oldJson = sp.getString(PREFERENCES_KEY_USER, "");

            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("original user data: " + oldJson);
            }
            AccountUserBean userBean = AccountSdkJsonUtil.fromJson(oldJson, AccountUserBean.class);
            if (userBean != null) {
                userBean.setPhoneCc(phone_cc);
                userBean.setPhone(accountSdkUserHistoryBean.getPhone());
                // Each associated field is overwritten only when its key holds a non-empty value.
                // optString also returns numbers as text, so a numeric assoc_uid passes this
                // check.
                if (!TextUtils.isEmpty(jsObject.optString("assoc_uid"))) {
                    userBean.setAssocUid(jsObject.optLong("assoc_uid"));
                }
                if (!TextUtils.isEmpty(jsObject.optString("assoc_phone_cc"))) {
                    userBean.setAssocPhoneCc(jsObject.optInt("assoc_phone_cc"));
                }
                if (!TextUtils.isEmpty(jsObject.optString("assoc_phone"))) {
                    userBean.setAssocPhone(jsObject.optString("assoc_phone"));
                    // hasAssocPhone is set only when an associated phone is supplied; this method
                    // never clears it and never changes hasPhone.
                    userBean.setHasAssocPhone(true);
                }
                String newJson = AccountSdkJsonUtil.toJson(userBean);
                sp.putString(PREFERENCES_KEY_USER, newJson);
                sp.apply();
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.d("update user data: " + newJson);
                }
            }

        } catch (Exception e) {
            // Any failure, including malformed JSON, is swallowed; the warning is logged only when
            // debugging is enabled.
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.w("updateUserBindPhone " + e);
            }
        }
    }

    /**
     * Returns whatever AccountSdkJsonUtil parses from the stored string, which the callers here
     * treat as possibly null. Unlike the other readers, it logs the raw data regardless of debug
     * level.
     */
    public static AccountUserBean getUserInfo() {
        SharedPreferences sp = new SharedPreferences(AppContextHolder.context, PREFERENCES_NAME, true);
        String oldJson = sp.getString(PREFERENCES_KEY_USER, "");
        AccountSdkLog.d("original user data: " + oldJson);
        return AccountSdkJsonUtil.fromJson(oldJson, AccountUserBean.class);
    }

    /**
     * 更新本地缓存的用户信息
     */
    public static void updateUserInfo(AccountUserBean accountUserBean) {
        // Only meaningful values are merged: strings must be non-empty and numbers non-zero, so
        // this method can set a field but never clear one. For example, a bean with city 0 and
        // cityName "A" leaves the stored city as it is and changes only cityName.
        SharedPreferences sp = new SharedPreferences(AppContextHolder.context, PREFERENCES_NAME, true);
        AccountUserBean userBean = AccountSdkRefreshUserUtil.getUserInfo();
        if (userBean == null) {
            // With nothing stored, a blank bean is filled in, so this method always writes a
            // profile, even one holding only the supplied fields.
            userBean = new AccountUserBean();
        }

        if (!TextUtils.isEmpty(accountUserBean.getScreenName())) {
            userBean.setScreenName(accountUserBean.getScreenName());
        }

        if (accountUserBean.getCountry() != 0) {
            userBean.setCountry(accountUserBean.getCountry());
        }

        if (!TextUtils.isEmpty(accountUserBean.getCountryName())) {
            userBean.setCountryName(accountUserBean.getCountryName());
        }

        if (accountUserBean.getProvince() != 0) {
            userBean.setProvince(accountUserBean.getProvince());
        }

        if (!TextUtils.isEmpty(accountUserBean.getProvinceName())) {
            userBean.setProvinceName(accountUserBean.getProvinceName());
        }

        if (accountUserBean.getCity() != 0) {
            userBean.setCity(accountUserBean.getCity());
        }

        if (!TextUtils.isEmpty(accountUserBean.getCityName())) {
            userBean.setCityName(accountUserBean.getCityName());
        }

        if (!TextUtils.isEmpty(accountUserBean.getLocation())) {
            userBean.setLocation(accountUserBean.getLocation());
        }

        if (!TextUtils.isEmpty(accountUserBean.getAvatar())) {
            userBean.setAvatar(accountUserBean.getAvatar());
        }

        if (!TextUtils.isEmpty(accountUserBean.getBirthday())) {
            userBean.setBirthday(accountUserBean.getBirthday());
        }


        if (!TextUtils.isEmpty(accountUserBean.getGender())) {
            userBean.setGender(accountUserBean.getGender());
        }
        AccountSdkLog.d("updateUserPhone data 0: " + AccountSdkJsonUtil.toJson(userBean));
        sp.putString(PREFERENCES_KEY_USER, AccountSdkJsonUtil.toJson(userBean));
        sp.apply();
    }

    /**
     * 修改screenName和头像缓存数据
     */
    public static void refreshUserBean(String screenName, String small_avatar) {
        // Unlike updateUserInfo, both values are written unconditionally, so null or empty
        // arguments clear the stored name or avatar. Nothing is written when no profile is stored.
        SharedPreferences sp = new SharedPreferences(AppContextHolder.context, PREFERENCES_NAME, true);
        String oldJson = sp.getString(PREFERENCES_KEY_USER, "");
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("original user data: " + oldJson);
        }
        AccountUserBean oldBean = AccountSdkJsonUtil.fromJson(oldJson, AccountUserBean.class);
        if (oldBean == null) {
            return;
        }
        oldBean.setScreenName(screenName);
        oldBean.setAvatar(small_avatar);
        String newJson = AccountSdkJsonUtil.toJson(oldBean);
        sp.putString(PREFERENCES_KEY_USER, newJson);
        sp.apply();
    }

    public static void refreshBindPhone(int phoneCc, String newPhone) {
        SharedPreferences sp = new SharedPreferences(AppContextHolder.context, PREFERENCES_NAME, true);
        AccountSdkUserHistoryBean accountSdkUserHistoryBean = new AccountSdkUserHistoryBean();
        accountSdkUserHistoryBean.setUid(MTAccount.getUserId());
        accountSdkUserHistoryBean.setPhone_cc(String.valueOf(phoneCc));
        accountSdkUserHistoryBean.setPhone(newPhone);
        // refreshPhone marks the history entry as carrying a phone change.
        accountSdkUserHistoryBean.setRefreshPhone(true);
        AccountSdkPersistentHistoryUserUtil.refreshHistoryUserInfo(accountSdkUserHistoryBean);

        AccountUserBean oldBean = AccountSdkRefreshUserUtil.getUserInfo();
        if (oldBean != null) {
            oldBean.setPhoneCc(phoneCc);
            oldBean.setPhone(newPhone);
            // hasPhone follows the new number: a null or empty newPhone sets it to false.
            oldBean.setHasPhone(!TextUtils.isEmpty(newPhone));
            String newJson = AccountSdkJsonUtil.toJson(oldBean);
            sp.putString(PREFERENCES_KEY_USER, newJson);
            sp.apply();
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("update user data: " + newJson);
            }
        }

    }

    /**
     * Unlike the other methods, this one opens the preferences with the caller's context rather
     * than AppContextHolder.context.
     */
    public static void updateAssocPhone(Context context, AccountSdkLoginSuccessBean loginSuccessBean) {
        SharedPreferences sp = new SharedPreferences(context, PREFERENCES_NAME, true);
        String oldJson = sp.getString(PREFERENCES_KEY_USER, "");
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("original user data: " + oldJson);
        }
        AccountUserBean oldBean = AccountSdkJsonUtil.fromJson(oldJson, AccountUserBean.class);
        if (oldBean != null) {
            oldBean.setAssocUid(loginSuccessBean.getAssocUid());
            oldBean.setAssocPhone(loginSuccessBean.getAssocPhone());
            oldBean.setAssocPhoneCc(loginSuccessBean.getAssocPhoneCc());
            oldBean.setAssocPhoneEncoded(loginSuccessBean.getAssocPhoneEncoded());
            // hasAssocPhone becomes true even if the login bean carries an empty associated phone.
            // Nothing is written when no profile is stored.
            oldBean.setHasAssocPhone(true);
            String newJson = AccountSdkJsonUtil.toJson(oldBean);
            sp.putString(PREFERENCES_KEY_USER, newJson);
            sp.apply();
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("update user data: " + newJson);
            }
        }
    }
}
