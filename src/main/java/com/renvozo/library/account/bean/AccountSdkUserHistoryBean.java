/*
 * Holds one remembered login: profile fields, phone and email, platform, uid, VIP data,
 * login-method list and a device password, serialized by Gson under the @SerializedName keys.
 * Fields marked transient (the three refresh flags and showLoginMethodList) are skipped by Gson
 * and live only in memory. Identity is the uid alone, so equals and hashCode make two records with
 * the same uid interchangeable in sets and maps. toString dumps the fields only when SDK logging
 * is on.
 */
package com.renvozo.library.account.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.renvozo.library.account.util.AccountSdkLog;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 用户登录信息
 */
public class AccountSdkUserHistoryBean extends AccountSdkBaseBean {
    /**
     * 是否在最近登录展示，false 不展示
     */
    @SerializedName("showInRecent")
    private boolean showInRecent = true;
    /**
     * 头像
     */
    @SerializedName("avatar")
    private String avatar;
    /**
     * 用户名
     */
    @SerializedName("screen_name")
    private String screen_name;
    /**
     * 登录历史
     */
    @SerializedName("loginHistory")
    private String loginHistory;

    /**
     * 手机号
     */
    @SerializedName("phone")
    private String phone;

    /**
     * 手机号国际区号
     */
    @SerializedName("phone_cc")
    private String phone_cc;

    /**
     * 一键登录标识
     */
    @SerializedName("one_click")
    private String one_click;

    /**
     * 绑定平台或此次登录方式
     */
    @SerializedName("platform")
    private String platform;
    /**
     * 邮箱
     */
    @SerializedName("email")
    private String email;

    /**
     * uid
     */
    @SerializedName("uid")
    private String uid;

    /**
     * Starts as an empty AccountVipBean, so isVip has something to read before any VIP data is
     * set. setVip may still replace it with null, which isVip checks for.
     */
    @SerializedName("vip")
    private AccountVipBean vip = new AccountVipBean();

    @SerializedName("method_list")
    private List<LoginMethodBean> loginMethodList;

    /**
     * 设备密码
     */
    @SerializedName("devicePassword")
    private String devicePassword;

    /**
     * Gate read by getDevicePassword(): while it is false, the no-argument getter returns null
     * even if devicePassword is set.
     */
    @SerializedName("devicePasswordEnable")
    private boolean devicePasswordEnable = true;

    /**
     * vip信息是否刷新
     */
    private transient boolean refreshVip;

    /**
     * 手机号是否刷新
     */
    private transient boolean refreshPhone;

    /**
     * 设备密码是否刷新
     */
    private transient boolean refreshDevicePassword;

    /**
     * 是否显示登录方式列表
     */
    private transient boolean showLoginMethodList;

    /**
     * 该条数据是否可用
     */
    @SerializedName("enabled")
    private boolean enabled = true;

    public String getAvatar() {
        return avatar;
    }

    public boolean isShowInRecent() {
        return showInRecent;
    }

    public void setShowInRecent(boolean showInRecent) {
        this.showInRecent = showInRecent;
    }

    public boolean isRefreshVip() {
        return refreshVip;
    }


    public void setAvatar(String avatar) {
        if (!TextUtils.equals(this.avatar, avatar)) {
            this.avatar = avatar;
        }
    }

    public boolean isRefreshPhone() {
        return refreshPhone;
    }

    public void setRefreshPhone(boolean refreshPhone) {
        this.refreshPhone = refreshPhone;
    }

    public void setRefreshVip(boolean refreshVip) {
        this.refreshVip = refreshVip;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public void setScreen_name(String screen_name) {
        if (!TextUtils.equals(this.screen_name, screen_name)) {
            this.screen_name = screen_name;
        }
    }

    public String getLoginHistory() {
        return loginHistory;
    }

    public void setLoginHistory(String loginHistory) {
        this.loginHistory = loginHistory;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone_cc() {
        return phone_cc;
    }

    public void setPhone_cc(String phone_cc) {
        this.phone_cc = phone_cc;
    }

    public String getOne_click() {
        return one_click;
    }

    public void setOne_click(String one_click) {
        this.one_click = one_click;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public AccountVipBean getVip() {
        return vip;
    }

    public void setVip(AccountVipBean vip) {
        this.vip = vip;
    }

    public List<LoginMethodBean> getLoginMethodList() {
        return loginMethodList;
    }

    public void setLoginMethodList(List<LoginMethodBean> loginMethodList) {
        this.loginMethodList = loginMethodList;
    }

    public String getDevicePassword() {
        return getDevicePassword(true);
    }

    /**
     * With usePasswordableKey true, the enable flag is honoured. For example, devicePassword "abc"
     * with devicePasswordEnable false returns null, while passing false returns "abc" regardless
     * of the flag.
     */
    public String getDevicePassword(boolean usePasswordableKey) {
        if (usePasswordableKey && !devicePasswordEnable) {
            return null;
        }
        return devicePassword;
    }

    public void setDevicePassword(String devicePassword) {
        this.devicePassword = devicePassword;
    }

    public boolean isDevicePasswordEnable() {
        return devicePasswordEnable;
    }

    public void setDevicePasswordEnable(boolean devicePasswordEnable) {
        this.devicePasswordEnable = devicePasswordEnable;
    }

    public boolean isShowLoginMethodList() {
        return showLoginMethodList;
    }

    public void setShowLoginMethodList(boolean showLoginMethodList) {
        this.showLoginMethodList = showLoginMethodList;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Counts as VIP only when a VIP bean exists and its status is exactly 1. Any other status, or
     * a null bean, gives false.
     */
    public boolean isVip() {
        return vip != null && vip.getStatus() == 1;
    }

    public boolean isRefreshDevicePassword() {
        return refreshDevicePassword;
    }

    public void setRefreshDevicePassword(boolean refreshDevicePassword) {
        this.refreshDevicePassword = refreshDevicePassword;
    }

    @Override
    public String toString() {
        // Builds a reflective dump when logging is enabled. It lists the name and value of every
        // field declared by the runtime class, transient ones included, but not fields inherited
        // from AccountSdkBaseBean. setAccessible is needed because the fields are private, and an
        // access failure is logged while the loop moves on to the next field.
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            StringBuilder builder = new StringBuilder("***** AccountSdkUserHistoryBean *****\n");
            Field[] fields = this.getClass().getDeclaredFields();
            for (Field f : fields) {
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }
                try {
                    builder.append(f.getName()).append(":").append(f.get(this)).append(";\n");
                } catch (IllegalAccessException e) {
                    AccountSdkLog.e(e.toString(), e);
                }
            }
            return builder.toString();
        } else {
            // With logging off, defers to the parent's toString and reads no fields here.
            return super.toString();
        }
    }

    @Override
    public boolean equals(Object object) {
        // Only uid decides equality, so records that differ in every other field are equal. Two
        // records with null uid are also equal, since TextUtils.equals treats two nulls as equal.
        if (this == object) {
            return true;
        }
        if (object instanceof AccountSdkUserHistoryBean) {
            return TextUtils.equals(uid, ((AccountSdkUserHistoryBean) object).uid);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals by hashing uid alone, with 0 for a null uid.
        return uid == null ? 0 : uid.hashCode();
    }
}
