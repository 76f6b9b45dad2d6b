/*
 * Serializable account record whose fields Gson fills from JSON, using the snake_case keys in the
 * annotations. Most accessors return stored values as they are. The phone accessors instead derive
 * their results from the two raw phone strings, encoding them through
 * AccountSdkLoginQuickUtil.getPhoneEncode. The has-phone checks test those strings for emptiness
 * rather than reading the has_* flags, and isStatusLogoffApp reduces the logoff code to a single
 * value. ThirdPartyBean models one value of the external-platform map.
 */
package com.renvozo.library.account.open;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.bean.AccountVipBean;
import com.renvozo.library.account.util.login.AccountSdkLoginQuickUtil;

import java.io.Serializable;
import java.util.Map;

/**
 * 账户信息类
 */
public class AccountUserBean implements Serializable {

    /**
     * Raw associated phone number; the second choice in getAnyPhone and the fallback source for
     * getAssocPhoneEncoded.
     */
    @SerializedName("assoc_phone")
    private String assocPhone;
    /**
     * 关联手机号区号
     */
    @SerializedName("assoc_phone_cc")
    private int assocPhoneCc;

    /**
     * Returned by getAssocPhoneEncoded whenever non-empty; when null or empty the getter encodes
     * assocPhone instead.
     */
    @SerializedName("assoc_phone_encoded")
    private String assocPhoneEncoded;
    @SerializedName("assoc_uid")
    private long assocUid;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("avatar_https")
    private String avatarHttps;
    @SerializedName("birthday")
    private String birthday;
    /**
     * 蓝V认证后的用户将展示新的图标
     */
    @SerializedName("blue_v_status")
    private int blueVStatus;
    @SerializedName("city")
    private int city;
    @SerializedName("city_name")
    private String cityName;
    @SerializedName("country")
    private int country;
    @SerializedName("country_name")
    private String countryName;
    @SerializedName("created_at")
    private int createdAt;
    @SerializedName("description")
    private String description;
    @SerializedName("email")
    private String email;
    @SerializedName("email_verified")
    private boolean emailVerified;
    /**
     * Keyed by the JSON object's member names, each value parsed as a ThirdPartyBean; stays null
     * when the key is absent from the JSON.
     */
    @SerializedName("external_platforms")
    private Map<String, ThirdPartyBean> externalPlatforms;
    /**
     * 性别 m,f 未设置
     */
    @SerializedName("gender")
    private String gender;

    /**
     * Written by Gson and setHasAssocPhone, but isHasAssocPhone does not read it; that getter
     * tests assocPhone instead.
     */
    @SerializedName("has_assoc_phone")
    private boolean hasAssocPhone;
    @SerializedName("has_password")
    private boolean hasPassword;
    /**
     * Written by Gson and setHasPhone, but isHasPhone does not read it; that getter tests phone
     * instead.
     */
    @SerializedName("has_phone")
    private boolean hasPhone;
    @SerializedName("id")
    private long id;
    @SerializedName("idcard_status")
    private int idcardStatus;
    @SerializedName("location")
    private String location;
    @SerializedName("login_history")
    private String loginHistory;
    /**
     * 老系统帐号ID
     */
    @SerializedName("old_account_uid")
    private String oldAccountUid;
    /**
     * 海外用户标识，0表示国内用户，1表示海外用户
     */
    @SerializedName("overseas_status")
    private int overseasStatus;
    /**
     * Raw phone number; getPhoneEncode, getAnyPhone, hasAnyPhone and isHasPhone all derive their
     * results from it.
     */
    @SerializedName("phone")
    private String phone;
    /**
     * 手机号区号
     */
    @SerializedName("phone_cc")
    private int phoneCc;
    /**
     * 0:未完善 1:待审核 2：审核通过
     */
    @SerializedName("profile_status")
    private int profileStatus;
    @SerializedName("province")
    private int province;
    @SerializedName("province_name")
    private String provinceName;
    /**
     * 认证后的用户将展示新的图标
     */
    @SerializedName("red_v_status")
    private int redVStatus;
    @SerializedName("screen_name")
    private String screenName;

    /**
     * 申请注销成功在寿命期内再次登录接口返回参数
     */
    @SerializedName("is_show_after_approval")
    private boolean showAfterApproval;

    /**
     * 静默登录权限
     * 0 无静默权限
     * 1 有静默权限
     */
    @SerializedName("silent_login_status")
    private int silentLoginStatus;

    /**
     * 账户注销状态
     * 0正常 1账户已注销 2待注销
     */
    @SerializedName("status_logoff_app")
    private int statusLogoffApp;

    @SerializedName("vip")
    private AccountVipBean vip;

    @SerializedName("wallet_flag")
    private AccountSdkLoginSuccessBean.WalletFlagBean walletFlag;

    /**
     * Prefers phone over assocPhone. With phone null or empty and assocPhone set, the associated
     * number is encoded. With both empty, it returns null without calling the encoder.
     */
    public String getAnyPhone() {
        //与手机号保持一致，存储的是密文
        if (!TextUtils.isEmpty(phone)) {
            return AccountSdkLoginQuickUtil.getPhoneEncode(phone);
        } else if (!TextUtils.isEmpty(assocPhone)) {
            return AccountSdkLoginQuickUtil.getPhoneEncode(assocPhone);
        } else {
            return null;
        }
    }

    public String getAssocPhone() {
        return assocPhone;
    }

    public int getAssocPhoneCc() {
        return assocPhoneCc;
    }

    /**
     * A non-empty server-supplied value wins. Otherwise assocPhone is encoded even if it is null
     * or empty, and the result in that case is whatever the encoder returns for such input.
     */
    public String getAssocPhoneEncoded() {
        if (!TextUtils.isEmpty(assocPhoneEncoded)){
            return assocPhoneEncoded;
        }
        return AccountSdkLoginQuickUtil.getPhoneEncode(assocPhone);
    }

    public long getAssocUid() {
        return assocUid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatarHttps() {
        return avatarHttps;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getBlueVStatus() {
        return blueVStatus;
    }

    public int getCity() {
        return city;
    }

    public String getCityName() {
        return cityName;
    }

    public int getCountry() {
        return country;
    }

    public String getCountryName() {
        return countryName;
    }

    public int getCreatedAt() {
        return createdAt;
    }

    public String getDescription() {
        return description;
    }

    public String getEmail() {
        return email;
    }

    public Map<String, ThirdPartyBean> getExternalPlatforms() {
        return externalPlatforms;
    }

    public String getGender() {
        return gender;
    }

    public long getId() {
        return id;
    }

    public int getIdcardStatus() {
        return idcardStatus;
    }

    public String getLocation() {
        return location;
    }

    public String getLoginHistory() {
        return loginHistory;
    }

    public String getOldAccountUid() {
        return oldAccountUid;
    }

    public int getOverseasStatus() {
        return overseasStatus;
    }

    public String getPhone() {
        return phone;
    }

    public int getPhoneCc() {
        return phoneCc;
    }

    /**
     * Encodes phone on every call with no emptiness check, unlike getAnyPhone, which returns null
     * when both numbers are empty.
     */
    public String getPhoneEncode() {
        return AccountSdkLoginQuickUtil.getPhoneEncode(phone);
    }

    public int getProfileStatus() {
        return profileStatus;
    }

    public int getProvince() {
        return province;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public int getRedVStatus() {
        return redVStatus;
    }

    public String getScreenName() {
        return screenName;
    }

    public int getSilentLoginStatus() {
        return silentLoginStatus;
    }

    public int getStatusLogoffApp() {
        return statusLogoffApp;
    }

    public AccountVipBean getVip() {
        return vip;
    }

    public AccountSdkLoginSuccessBean.WalletFlagBean getWalletFlag() {
        return walletFlag;
    }

    /**
     * True exactly in the cases where getAnyPhone calls the encoder instead of returning null; for
     * example, phone empty with assocPhone set gives true.
     */
    public boolean hasAnyPhone() {
        return !TextUtils.isEmpty(phone) || !TextUtils.isEmpty(assocPhone);
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    /**
     * Derived from assocPhone, so it changes with setAssocPhone and ignores the has_assoc_phone
     * value.
     */
    public boolean isHasAssocPhone() {
        return !TextUtils.isEmpty(assocPhone);
    }

    public boolean isHasPassword() {
        return hasPassword;
    }

    /**
     * Derived from phone, so it changes with setPhone and ignores the has_phone value.
     */
    public boolean isHasPhone() {
        return !TextUtils.isEmpty(phone);
    }

    public boolean isShowAfterApproval() {
        return showAfterApproval;
    }

    /**
     * True only for code 1. Per the field's comment, 0 is normal and 2 is pending logoff, so both
     * of those, and any other value, give false.
     */
    public boolean isStatusLogoffApp() {
        return statusLogoffApp == 1;
    }

    /**
     * Besides this field, it also changes what isHasAssocPhone, hasAnyPhone and getAnyPhone
     * report, and what getAssocPhoneEncoded returns while assocPhoneEncoded is empty.
     */
    public void setAssocPhone(String assocPhone) {
        this.assocPhone = assocPhone;
    }

    public void setAssocPhoneCc(int assocPhoneCc) {
        this.assocPhoneCc = assocPhoneCc;
    }

    /**
     * Setting null or an empty string makes getAssocPhoneEncoded fall back to encoding assocPhone
     * on each call.
     */
    public void setAssocPhoneEncoded(String assocPhoneEncoded) {
        this.assocPhoneEncoded = assocPhoneEncoded;
    }

    public void setAssocUid(long assocUid) {
        this.assocUid = assocUid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAvatarHttps(String avatarHttps) {
        this.avatarHttps = avatarHttps;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBlueVStatus(int blueVStatus) {
        this.blueVStatus = blueVStatus;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCountry(int country) {
        this.country = country;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setCreatedAt(int createdAt) {
        this.createdAt = createdAt;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailVerified(boolean emailVerified) {
        this.emailVerified = emailVerified;
    }

    /**
     * Stores the map reference as given, so later changes to that map show through
     * getExternalPlatforms.
     */
    public void setExternalPlatforms(Map<String, ThirdPartyBean> externalPlatforms) {
        this.externalPlatforms = externalPlatforms;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Only writes the field; to change what isHasAssocPhone reports, set assocPhone instead.
     */
    public void setHasAssocPhone(boolean hasAssocPhone) {
        this.hasAssocPhone = hasAssocPhone;
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }

    /**
     * Only writes the field; to change what isHasPhone reports, set phone instead.
     */
    public void setHasPhone(boolean hasPhone) {
        this.hasPhone = hasPhone;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIdcardStatus(int idcardStatus) {
        this.idcardStatus = idcardStatus;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLoginHistory(String loginHistory) {
        this.loginHistory = loginHistory;
    }

    public void setOldAccountUid(String oldAccountUid) {
        this.oldAccountUid = oldAccountUid;
    }

    public void setOverseasStatus(int overseasStatus) {
        this.overseasStatus = overseasStatus;
    }

    /**
     * Besides this field, it also changes what isHasPhone, hasAnyPhone, getPhoneEncode and
     * getAnyPhone return, and phone takes priority over assocPhone in getAnyPhone.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoneCc(int phoneCc) {
        this.phoneCc = phoneCc;
    }

    public void setProfileStatus(int profileStatus) {
        this.profileStatus = profileStatus;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setRedVStatus(int redVStatus) {
        this.redVStatus = redVStatus;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void setShowAfterApproval(boolean showAfterApproval) {
        this.showAfterApproval = showAfterApproval;
    }

    public void setSilentLoginStatus(int silentLoginStatus) {
        this.silentLoginStatus = silentLoginStatus;
    }

    /**
     * Accepts any int without range checks; isStatusLogoffApp becomes true only after setting
     * exactly 1.
     */
    public void setStatusLogoffApp(int statusLogoffApp) {
        this.statusLogoffApp = statusLogoffApp;
    }

    public void setVip(AccountVipBean vip) {
        this.vip = vip;
    }

    public void setWalletFlag(AccountSdkLoginSuccessBean.WalletFlagBean walletFlag) {
        this.walletFlag = walletFlag;
    }

    /**
     * One value of the external_platforms map. Its id is a String, unlike the outer record's long
     * id, so a value is stored as the JSON gives it.
     */
    public static class ThirdPartyBean implements Serializable {
        @SerializedName("avatar")
        private String avatar;
        @SerializedName("id")
        private String id;
        @SerializedName("screen_name")
        private String screenName;
        @SerializedName("verified")
        private boolean verified;
        @SerializedName("verified_reason")
        private String verifiedReason;

        public String getAvatar() {
            return avatar;
        }

        public String getId() {
            return id;
        }

        public String getScreenName() {
            return screenName;
        }

        public String getVerifiedReason() {
            return verifiedReason;
        }

        public boolean isVerified() {
            return verified;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setScreenName(String screenName) {
            this.screenName = screenName;
        }

        public void setVerified(boolean verified) {
            this.verified = verified;
        }

        public void setVerifiedReason(String verifiedReason) {
            this.verifiedReason = verifiedReason;
        }
    }
}
