package com.renvozo.library.account.bean;

import com.google.gson.annotations.SerializedName;
import com.renvozo.library.account.open.AccountUserBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The response of a login, register or bind request: the tokens, the user and what to do next. */
public class AccountSdkLoginSuccessBean extends AccountSdkBaseBean {
    private String access_token;
    private long expires_at;
    private String refresh_token;
    private long refresh_expires_at;
    private long refresh_time;
    private String webview_token;
    private String open_access_token;
    private String register_token;
    private String device_login_pwd;
    private String client_id;
    private long uid;
    private String platform;
    /** 1 when this login registered the account. */
    @SerializedName("type")
    private int typeEvent;
    private boolean register_process;
    /** 1 when the web page registered the account. */
    private int is_register;
    private boolean show_user_info_form;
    private boolean need_phone;
    private boolean bind_phone_suggest;
    private boolean need_verify_email;
    private AccountUserBean user;
    private Object suggested_info;
    @SerializedName("captcha_data")
    private HashMap<String, String> captchaData;
    @SerializedName("external_user_info")
    private ExternalUserInfo externalUserInfo;
    @SerializedName("assoc_uid")
    private long assocUid;
    @SerializedName("assoc_phone")
    private String assocPhone;
    @SerializedName("assoc_phone_cc")
    private int assocPhoneCc;
    @SerializedName("assoc_phone_encoded")
    private String assocPhoneEncoded;
    private transient Map<String, AccountModuleClientBean> moduleClientBean;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public long getExpires_at() {
        return expires_at;
    }

    public void setExpires_at(long expires_at) {
        this.expires_at = expires_at;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public long getRefresh_expires_at() {
        return refresh_expires_at;
    }

    public void setRefresh_expires_at(long refresh_expires_at) {
        this.refresh_expires_at = refresh_expires_at;
    }

    public long getRefresh_time() {
        return refresh_time;
    }

    public void setRefresh_time(long refresh_time) {
        this.refresh_time = refresh_time;
    }

    public String getWebview_token() {
        return webview_token;
    }

    public void setWebview_token(String webview_token) {
        this.webview_token = webview_token;
    }

    public String getOpen_access_token() {
        return open_access_token;
    }

    public String getRegister_token() {
        return register_token;
    }

    public String getDevice_login_pwd() {
        return device_login_pwd;
    }

    public String getClient_id() {
        return client_id;
    }

    public long getUid() {
        return uid;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public int getTypeEvent() {
        return typeEvent;
    }

    public boolean isRegister_process() {
        return register_process;
    }

    public boolean isShow_user_info_form() {
        return show_user_info_form;
    }

    public boolean isNeed_phone() {
        return need_phone;
    }

    public boolean isBind_phone_suggest() {
        return bind_phone_suggest;
    }

    public boolean isNeed_verify_email() {
        return need_verify_email;
    }

    public AccountUserBean getUser() {
        return user;
    }

    public void setUser(AccountUserBean user) {
        this.user = user;
    }

    public int getIs_register() {
        return is_register;
    }

    public Object getSuggested_info() {
        return suggested_info;
    }

    public HashMap<String, String> getCaptchaData() {
        return captchaData;
    }

    public ExternalUserInfo getExternalUserInfo() {
        return externalUserInfo;
    }

    public long getAssocUid() {
        return assocUid;
    }

    public String getAssocPhone() {
        return assocPhone;
    }

    public int getAssocPhoneCc() {
        return assocPhoneCc;
    }

    public String getAssocPhoneEncoded() {
        return assocPhoneEncoded;
    }

    public void setModuleClientBean(Map<String, AccountModuleClientBean> moduleClientBean) {
        this.moduleClientBean = moduleClientBean;
    }

    public List<AccountModuleClientBean> getModuleClientBeanList() {
        return moduleClientBean == null ? null : new ArrayList<>(moduleClientBean.values());
    }

    /** The profile of the third-party account a login came from. */
    public static class ExternalUserInfo extends AccountSdkBaseBean {
        @SerializedName("screen_name")
        private String screenName;
        private String avatar;

        public String getScreenName() {
            return screenName;
        }

        public String getAvatar() {
            return avatar;
        }
    }

    /** The wallet flags of a user. */
    public static class WalletFlagBean extends AccountSdkBaseBean {
    }
}
