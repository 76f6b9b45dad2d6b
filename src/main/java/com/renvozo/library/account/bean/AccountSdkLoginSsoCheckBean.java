package com.renvozo.library.account.bean;

import java.util.ArrayList;

/** The check of the single-sign-on tokens other apps of the same account left on the device. */
public class AccountSdkLoginSsoCheckBean extends AccountSdkBaseBean {

    /** One app's account that can sign in here. */
    public static class DataBean extends AccountSdkBaseBean {
        private String uid;
        private String client_id;
        private String access_token;
        private String screen_name;
        private String icon;
        private String app_name;
        private String cipher_text;
        private String phone;
        private AccountVipBean vip;

        public String getUid() {
            return uid;
        }

        public String getClient_id() {
            return client_id;
        }

        public String getAccess_token() {
            return access_token;
        }

        public String getScreen_name() {
            return screen_name;
        }

        public String getIcon() {
            return icon;
        }

        public String getApp_name() {
            return app_name;
        }

        public String getCipher_text() {
            return cipher_text;
        }

        public String getPhone() {
            return phone;
        }

        public AccountVipBean getVip() {
            return vip;
        }

        public void setVip(AccountVipBean vip) {
            this.vip = vip;
        }

        public boolean isVip() {
            return vip != null && vip.getStatus() == 1;
        }
    }

    /** The accounts whose tokens are still valid. */
    public static class ResponseBean extends AccountSdkBaseBean {
        private ArrayList<DataBean> access_token_list;

        public ArrayList<DataBean> getAccess_token_list() {
            return access_token_list;
        }
    }
}
