package com.renvozo.library.account.bean;

/** Whether the account was logged out because it signed in on another device, and the notice text. */
public class AccountSdkCheckOfflineBean extends AccountSdkBaseBean {
    private AccountSdkIsRegisteredBean.MetaBean meta;
    private ResponseBean response;

    public AccountSdkIsRegisteredBean.MetaBean getMeta() {
        return meta;
    }

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean extends AccountSdkBaseBean {
        /** 1 when the account is offline. */
        private int offline;
        private String text;
        private DataBean data;

        public int getOffline() {
            return offline;
        }

        public String getText() {
            return text;
        }

        public DataBean getData() {
            return data;
        }
    }

    /** The parts of the notice text that are highlighted. */
    public static class DataBean extends AccountSdkBaseBean {
        private String login_date;
        private String login_device_name;
        private String login_type;
        private String screen_name;
        private String self_device_name;
        private String open_single_login_num;
        private String app;

        public String getLogin_date() {
            return login_date;
        }

        public String getLogin_device_name() {
            return login_device_name;
        }

        public String getLogin_type() {
            return login_type;
        }

        public String getScreen_name() {
            return screen_name;
        }

        public String getSelf_device_name() {
            return self_device_name;
        }

        public String getOpen_single_login_num() {
            return open_single_login_num;
        }

        public String getApp() {
            return app;
        }
    }
}
