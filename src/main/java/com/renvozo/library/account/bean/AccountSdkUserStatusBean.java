package com.renvozo.library.account.bean;

/** Whether an account exists for a phone, and whether it is logged off or under log-off review. */
public class AccountSdkUserStatusBean extends AccountSdkBaseBean {

    public static class ResponseBean extends AccountSdkBaseBean {
        private int exist;
        private int log_off;
        private int log_off_audit;

        public int getExist() {
            return exist;
        }

        public int getLog_off() {
            return log_off;
        }

        public int getLog_off_audit() {
            return log_off_audit;
        }
    }
}
