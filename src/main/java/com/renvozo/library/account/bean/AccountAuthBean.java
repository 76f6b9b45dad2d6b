package com.renvozo.library.account.bean;

import java.util.List;

/** The web hosts that get the account's token as a cookie. */
public class AccountAuthBean extends AccountSdkBaseBean {

    public static class ResponseBean extends AccountSdkBaseBean {
        private List<AuthBean> data;

        public List<AuthBean> getData() {
            return data;
        }
    }

    /** A host and client id the token cookie is written for, with the cookies of its sub-hosts. */
    public static class AuthBean extends AccountSdkBaseBean {
        private String host;
        private String domain;
        private String client_id;
        private List<AuthBean> cookies;

        public String getHost() {
            return host;
        }

        public String getDomain() {
            return domain;
        }

        public String getClient_id() {
            return client_id;
        }

        public List<AuthBean> getCookies() {
            return cookies;
        }
    }
}
