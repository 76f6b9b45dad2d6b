/*
 * Maps the response of an is-registered lookup: a meta block with status code and messages, and a
 * response block with a registration flag and up to two user records. Gson fills the fields by
 * name, and @SerializedName gives the JSON key for UserData fields whose Java names differ. Every
 * type here is a plain holder with no logic beyond getters, setters and UserData's toString.
 */
package com.renvozo.library.account.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AccountSdkIsRegisteredBean extends AccountSdkBaseBean {
    private MetaBean meta;
    private ResponseInfo response;

    public MetaBean getMeta() {
        return meta;
    }

    public ResponseInfo getResponse() {
        return response;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    public void setResponse(ResponseInfo response) {
        this.response = response;
    }

    /**
     * Same shape as AccountSdkConfigBean.MetaBean but a separate type; request_uri, request_id and
     * sid have no accessors and are filled only by deserialization.
     */
    public static class MetaBean extends AccountSdkBaseBean {
        private int code;
        private String request_uri;
        private String error;
        private String msg;
        private String request_id;
        private String sid;

        public int getCode() {
            return code;
        }

        public String getError() {
            return error;
        }

        public String getMsg() {
            return msg;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setError(String err) {
            this.error = err;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

    }

    public static class ResponseInfo extends AccountSdkBaseBean {
        /**
         * Kept as the raw int from the JSON; this class gives its values no meaning.
         */
        private int is_registered;
        /**
         * current_user and user are separate records, each null when its key is absent.
         */
        private UserData current_user;
        private UserData user;


        public UserData getCurrent_user() {
            return current_user;
        }

        public int getIs_registered() {
            return is_registered;
        }

        public UserData getUser() {
            return user;
        }

        public void setCurrent_user(UserData current_user) {
            this.current_user = current_user;
        }

        public void setIs_registered(int is_registered) {
            this.is_registered = is_registered;
        }

        public void setUser(UserData user) {
            this.user = user;
        }
    }

    public static class UserData extends AccountSdkBaseBean {
        /**
         * For screen_name, uid, avatar and external the annotation repeats the field name, so
         * those keys would match without it.
         */
        @SerializedName("screen_name")
        private String screen_name;
        @SerializedName("uid")
        private String uid;
        @SerializedName("avatar")
        private String avatar;
        /**
         * Declared as Object, so Gson turns whatever JSON arrives into generic maps, lists,
         * strings, booleans or numbers, with numbers read as Double.
         */
        @SerializedName("external")
        private Object external;
        /**
         * Filled from login_history as a single string; any structure inside it is left for
         * callers to parse.
         */
        @SerializedName("login_history")
        private String loginHistory;
        /**
         * Filled from the method_list key; null when the key is missing.
         */
        @SerializedName("method_list")
        private List<LoginMethodBean> loginMethod;

        public String getAvatar() {
            return avatar;
        }

        public Object getExternal() {
            return external;
        }

        public String getLoginHistory() {
            return loginHistory;
        }

        public List<LoginMethodBean> getLoginMethod() {
            return loginMethod;
        }

        public String getScreen_name() {
            return screen_name;
        }

        public String getUid() {
            return uid;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setExternal(Object external) {
            this.external = external;
        }

        public void setLoginHistory(String loginHistory) {
            this.loginHistory = loginHistory;
        }

        public void setLoginMethod(List<LoginMethodBean> loginMethod) {
            this.loginMethod = loginMethod;
        }

        public void setScreen_name(String screen_name) {
            this.screen_name = screen_name;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        /**
         * Lists uid first; loginMethod prints through List.toString, which uses each
         * LoginMethodBean's own toString.
         */
        @Override
        public String toString() {
            return "UserData{" +
                    "uid='" + uid + '\'' +
                    ", screen_name='" + screen_name + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", external=" + external +
                    ", loginHistory='" + loginHistory + '\'' +
                    ", loginMethod=" + loginMethod +
                    '}';
        }
    }
}
