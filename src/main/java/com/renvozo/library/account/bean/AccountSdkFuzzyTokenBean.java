package com.renvozo.library.account.bean;

/** A web token issued for the current login. */
public class AccountSdkFuzzyTokenBean extends AccountSdkBaseBean {

    public static class ResponseBean extends AccountSdkBaseBean {
        private String access_token;

        public String getAccess_token() {
            return access_token;
        }
    }
}
