package com.renvozo.library.account.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The check of a remembered device password, with the account's current profile. */
public class AccountSdkCheckDevicePwdBean extends AccountSdkBaseBean {

    public static class ResponseBean extends AccountSdkBaseBean {
        @SerializedName("is_valid")
        private boolean valid;
        @SerializedName("device_login_pwd")
        private String deviceLoginPwd;
        private String avatar;
        @SerializedName("screen_name")
        private String screenName;
        @SerializedName("login_history")
        private String loginHistory;
        private AccountVipBean vip;
        @SerializedName("login_method_list")
        private List<LoginMethodBean> loginMethodList;

        public boolean isValid() {
            return valid;
        }

        public String getDeviceLoginPwd() {
            return deviceLoginPwd;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getScreenName() {
            return screenName;
        }

        public String getLoginHistory() {
            return loginHistory;
        }

        public AccountVipBean getVip() {
            return vip;
        }

        public List<LoginMethodBean> getLoginMethodList() {
            return loginMethodList;
        }
    }
}
