/*
 * Pushes an updated user profile into two stores, in order: first the login history record through
 * refreshHistoryUserInfo, then the current account info through updateUserInfo. Only non-empty
 * string fields of the message are copied into each bean. Region codes are parsed as integers, and
 * a display location string is built from the region names according to the app language.
 */
package com.renvozo.library.account.open;

import android.text.TextUtils;

import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.util.AccountLanauageUtil;
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils;
import com.renvozo.library.account.util.AccountSdkRefreshUserUtil;

class UserHelper {
    public UserHelper() {
    }

    /**
     * Empty strings are treated like null throughout, so a blank field is never copied into either
     * bean.
     */
    public static void refreshUserMessage(UserMessage userMessage) {
        if (userMessage == null) {
            return;
        }
        // The history bean gets only identity and contact fields: uid, avatar, screen name, phone
        // and phone country code.
        AccountSdkUserHistoryBean uCenterUserBean = new AccountSdkUserHistoryBean();
        if (!TextUtils.isEmpty(userMessage.getUid())) {
            uCenterUserBean.setUid(userMessage.getUid());
        }
        if (!TextUtils.isEmpty(userMessage.getAvatar())) {
            uCenterUserBean.setAvatar(userMessage.getAvatar());
        }
        if (!TextUtils.isEmpty(userMessage.getScreen_name())) {
            uCenterUserBean.setScreen_name(userMessage.getScreen_name());
        }
        if (!TextUtils.isEmpty(userMessage.getPhone())) {
            uCenterUserBean.setPhone(userMessage.getPhone());
        }
        if (!TextUtils.isEmpty(userMessage.getPhone_cc())) {
            uCenterUserBean.setPhone_cc(userMessage.getPhone_cc());
        }
        AccountSdkPersistentDataUtils.refreshHistoryUserInfo(uCenterUserBean);
        // 同时刷新账号用户信息
        AccountUserBean userBean = new AccountUserBean();

        if (!TextUtils.isEmpty(userMessage.getScreen_name())) {
            userBean.setScreenName(userMessage.getScreen_name());
        }
        if (!TextUtils.isEmpty(userMessage.getAvatar())) {
            userBean.setAvatar(userMessage.getAvatar());
        }
        // A non-numeric code such as country "x1" throws at its parseInt. The region setters after
        // it in this block are then skipped for this bean. The error is reported, and the method
        // still goes on to set birthday, gender and location.
        try {
            if (!TextUtils.isEmpty(userMessage.getCountry())) {
                userBean.setCountry(Integer.parseInt(userMessage.getCountry()));
            }
            if (!TextUtils.isEmpty(userMessage.getCountry_name())) {
                userBean.setCountryName(userMessage.getCountry_name());
            }
            if (!TextUtils.isEmpty(userMessage.getProvince())) {
                userBean.setProvince(Integer.parseInt(userMessage.getProvince()));
            }
            if (!TextUtils.isEmpty(userMessage.getProvince_name())) {
                userBean.setProvinceName(userMessage.getProvince_name());
            }
            if (!TextUtils.isEmpty(userMessage.getCity())) {
                userBean.setCity(Integer.parseInt(userMessage.getCity()));
            }
            if (!TextUtils.isEmpty(userMessage.getCity_name())) {
                userBean.setCityName(userMessage.getCity_name());
            }
        } catch (Exception e) {
            AccountLogReport.report(
                    AccountLogReport.Level.E,
                    AccountLogReport.Sense.INVALID_DATA,
                    AccountLogReport.Field.ERROR_INFO,
                    "refreshUserMessage",
                    e.toString()
            );
        }
        if (!TextUtils.isEmpty(userMessage.getBirthday())) {
            userBean.setBirthday(userMessage.getBirthday());
        }
        if (!TextUtils.isEmpty(userMessage.getGender())) {
            userBean.setGender(userMessage.getGender());
        }
        // The location is built only from the names and starts from the country. Province and city
        // are appended only when earlier text is non-empty, so with no country name the location
        // stays empty even when province and city are present.
        String location = "";
        // For English, country "A", province "B" and city "C" give "A, B, C", and a missing
        // province gives "A, C". Other languages join with no separator, giving "ABC" or "AC".
        if ("en".equals(AccountLanauageUtil.getAppContextLanguage().toLowerCase())) {
            if (!TextUtils.isEmpty(userMessage.getCountry_name())) {
                location = userMessage.getCountry_name();
            }
            if (!TextUtils.isEmpty(location)) {
                if (!TextUtils.isEmpty(userMessage.getProvince_name())) {
                    location = location + ", " + userMessage.getProvince_name();
                }
            }
            if (!TextUtils.isEmpty(location)) {
                if (!TextUtils.isEmpty(userMessage.getCity_name())) {
                    location = location + ", " + userMessage.getCity_name();
                }
            }
        } else {
            if (!TextUtils.isEmpty(userMessage.getCountry_name())) {
                location = userMessage.getCountry_name();
            }
            if (!TextUtils.isEmpty(location)) {
                if (!TextUtils.isEmpty(userMessage.getProvince_name())) {
                    location = location + userMessage.getProvince_name();
                }
            }
            if (!TextUtils.isEmpty(location)) {
                if (!TextUtils.isEmpty(userMessage.getCity_name())) {
                    location = location + userMessage.getCity_name();
                }
            }
        }

        // When there is no country name, an empty string is passed here.
        userBean.setLocation(location);

        //保存用户信息
        AccountSdkRefreshUserUtil.updateUserInfo(userBean);
    }
}
