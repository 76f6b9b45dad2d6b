/*
 * Holds one process-wide set of client switches for the account UI. Each switch is a nullable
 * wrapper, so an unset value can be told apart from false. Each call to getInstance(boolean)
 * creates the shared object on first use. It then overwrites the abroad, multi-region,
 * material-design and collection switches from MTAccount and AccountSdkUiManager, so those four
 * reflect login and region state at the time of the call. Third-party account entries are
 * refreshed only when the caller asks for them; otherwise the last stored array stays. Most
 * getters map a null field to a fixed default that differs per switch, while a few return the raw
 * value, null included.
 */
package com.renvozo.library.account.bean;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountSdkUiManager;
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUIUtil;

/**
 * 第三方应用配置开关。
 */

public class AccountSdkClientConfigs extends AccountSdkBaseBean {
    private String name;
    private String en_name;
    /**
     * Starts true, so getEnable_account_switch returns true until a caller sets false or null;
     * only a null is mapped to false by the getter.
     */
    private Boolean enable_account_switch = true;
    private Boolean enable_email;
    private Boolean enable_preload;
    private Boolean use_sdk_profile;
    private Boolean enable_identity_auth;
    private Boolean enable_send_confirm;
    private Boolean enable_real_person_auth; //是否开启实人认证
    private Boolean enable_multi_idc; // 是否开启多区域账号
    private Boolean enable_android_material_design;
    private Boolean enable_custom_profile;
    private Boolean enable_voice_verify_code;
    private Boolean hide_logout_button;
    private String account_identity_auth_method; // 实名认证方式
    private Boolean show_account_cancellation = true; // 是否显示注销账户
    /**
     * 是否开启第三方登录。
     */
    private Boolean show_third_party_accounts;
    /**
     * 第三方登录预录序列化数组。
     */
    private JsonArray third_party_accounts;

    private AccountSdkClientTitleBarConfig title_bar;

    private Boolean abroad;
    private Boolean abroad_enable_phone;
    private Boolean allow_collection;
    private Boolean only_china_phone_number;

    /**
     * 是否允许yy自动登录
     */
    private boolean enable_yy = false;
    /**
     * Starts as "default", and setTheme puts "default" back whenever it is given null or an empty
     * string, so this field is never empty after a setTheme call.
     */
    private String theme = "default";

    private Boolean enable_address_management;


    /**
     * Private so the only instance is the one created lazily inside getInstance(boolean).
     */
    private AccountSdkClientConfigs(){

    }

    /**
     * volatile lets the double-checked creation in getInstance(boolean) publish a fully
     * constructed object to other threads; without it a thread could see a non-null reference
     * before construction completes.
     */
    private static volatile AccountSdkClientConfigs instance;

    /**
     * Refreshes the four runtime-derived switches but leaves third_party_accounts as it was.
     */
    public static AccountSdkClientConfigs getInstance(){
        return getInstance(false);
    }

    /**
     * Unset means false here; the other false-defaulting getters follow the same pattern of
     * replacing null with a fixed fallback.
     */
    public Boolean getAbroad(){
        return abroad != null ? abroad : false;
    }

    /**
     * Defaults to true when unset, as do identity auth, send confirm, voice verification code and
     * use_sdk_profile; the other defaulting getters fall back to false.
     */
    public Boolean getAbroad_enable_phone(){
        return abroad_enable_phone != null ? abroad_enable_phone : true;
    }

    public String getAccount_identity_auth_method(){
        return account_identity_auth_method;
    }

    public Boolean getAllow_collection(){
        return allow_collection != null ? allow_collection : false;
    }

    public String getEn_name(){
        return en_name;
    }

    public Boolean getEnable_account_switch(){
        return enable_account_switch != null ? enable_account_switch : false;
    }

    /**
     * Returns the raw field, so callers get null when the switch was never set; the same holds for
     * custom profile, real-person auth and third-party visibility.
     */
    public Boolean getEnable_address_management(){
        return enable_address_management;
    }

    public Boolean getEnable_android_material_design(){
        return enable_android_material_design != null ? enable_android_material_design : false;
    }

    public Boolean getEnable_custom_profile(){
        return enable_custom_profile;
    }

    /**
     * Both branches yield the field value, null included, so callers must handle three states:
     * true, false and unset.
     */
    public Boolean getEnable_email(){
        if(enable_email != null){
            return enable_email;
        }else{
            return null;
        }
    }

    public Boolean getEnable_identity_auth(){
        return enable_identity_auth != null ? enable_identity_auth : true;
    }

    public Boolean getEnable_multi_idc(){
        return enable_multi_idc != null ? enable_multi_idc : false;
    }

    public Boolean getEnable_preload(){
        return enable_preload != null ? enable_preload : false;
    }

    public Boolean getEnable_real_person_auth(){
        return enable_real_person_auth;
    }

    public Boolean getEnable_send_confirm(){
        return enable_send_confirm != null ? enable_send_confirm : true;
    }

    public Boolean getEnable_voice_verify_code(){
        return enable_voice_verify_code != null ? enable_voice_verify_code : true;
    }

    public boolean getEnable_yy(){
        return enable_yy;
    }

    public Boolean getHide_logout_button(){
        return hide_logout_button != null ? hide_logout_button : false;
    }

    public String getName(){
        return name;
    }

    public Boolean getOnly_china_phone_number(){
        return only_china_phone_number != null ? only_china_phone_number : false;
    }

    /**
     * The field starts true, so false is returned only after it has been set to null or false.
     */
    public Boolean getShow_account_cancellation(){
        return show_account_cancellation != null ? show_account_cancellation : false;
    }

    public Boolean getShow_third_party_accounts(){
        return show_third_party_accounts;
    }

    public String getTheme(){
        return theme;
    }

    public JsonArray getThird_party_accounts(){
        return third_party_accounts;
    }

    public AccountSdkClientTitleBarConfig getTitle_bar(){
        return title_bar;
    }

    public Boolean getUse_sdk_profile(){
        return use_sdk_profile != null ? use_sdk_profile : true;
    }

    public void setAbroad(Boolean abroad){
        this.abroad = abroad;
    }

    public void setAbroad_enable_phone(Boolean abroad_enable_phone){
        this.abroad_enable_phone = abroad_enable_phone;
    }

    public void setAccount_identity_auth_method(String account_identity_auth_method){
        this.account_identity_auth_method = account_identity_auth_method;
    }

    public void setAllow_collection(Boolean allow_collection){
        this.allow_collection = allow_collection;
    }

    public void setEn_name(String en_name){
        this.en_name = en_name;
    }

    public void setEnable_account_switch(Boolean enable_account_switch){
        this.enable_account_switch = enable_account_switch;
    }

    public void setEnable_address_management(Boolean enable_address_management){
        this.enable_address_management = enable_address_management;
    }

    public void setEnable_android_material_design(Boolean enable_android_material_design){
        this.enable_android_material_design = enable_android_material_design;
    }

    public void setEnable_custom_profile(Boolean enable_custom_profile){
        this.enable_custom_profile = enable_custom_profile;
    }

    public void setEnable_email(Boolean enable_email){
        this.enable_email = enable_email;
    }

    public void setEnable_identity_auth(Boolean enable_identity_auth){
        this.enable_identity_auth = enable_identity_auth;
    }

    public void setEnable_multi_idc(Boolean enable_multi_idc){
        this.enable_multi_idc = enable_multi_idc;
    }

    public void setEnable_preload(Boolean enable_preload){
        this.enable_preload = enable_preload;
    }

    public void setEnable_real_person_auth(Boolean enable_real_person_auth){
        this.enable_real_person_auth = enable_real_person_auth;
    }

    public void setEnable_send_confirm(Boolean enable_send_confirm){
        this.enable_send_confirm = enable_send_confirm;
    }

    public void setEnable_voice_verify_code(Boolean enable_voice_verify_code){
        this.enable_voice_verify_code = enable_voice_verify_code;
    }

    public void setEnable_yy(boolean enable_yy){
        this.enable_yy = enable_yy;
    }

    public void setHide_logout_button(Boolean hide_logout_button){
        this.hide_logout_button = hide_logout_button;
    }

    public void setName(String name){
        this.name = name;
    }

    public void setOnly_china_phone_number(Boolean only_china_phone_number){
        this.only_china_phone_number = only_china_phone_number;
    }

    public void setShow_account_cancellation(Boolean show_account_cancellation){
        this.show_account_cancellation = show_account_cancellation;
    }

    public void setShow_third_party_accounts(Boolean show_third_party_accounts){
        this.show_third_party_accounts = show_third_party_accounts;
    }

    /**
     * TextUtils.isEmpty treats null and an empty string alike, so either one resets the theme to
     * "default".
     */
    public void setTheme(String theme){
        if(TextUtils.isEmpty(theme)){
            this.theme = "default";
        }else{
            this.theme = theme;
        }
    }

    public void setThird_party_accounts(JsonArray third_party_accounts){
        this.third_party_accounts = third_party_accounts;
    }

    public void setTitle_bar(AccountSdkClientTitleBarConfig title_bar){
        this.title_bar = title_bar;
    }

    public void setUse_sdk_profile(Boolean use_sdk_profile){
        this.use_sdk_profile = use_sdk_profile;
    }

    @Override
    public String toString(){
        return "AccountSdkClientConfigs{" +
                "name='" + name + '\'' +
                ", en_name='" + en_name + '\'' +
                ", enable_account_switch=" + enable_account_switch +
                ", enable_email=" + enable_email +
                ", enable_preload=" + enable_preload +
                ", use_sdk_profile=" + use_sdk_profile +
                ", enable_identity_auth=" + enable_identity_auth +
                ", enable_send_confirm=" + enable_send_confirm +
                ", enable_multi_idc=" + enable_multi_idc +
                ", enable_android_material_design=" + enable_android_material_design +
                ", enable_voice_verify_code=" + enable_voice_verify_code +
                ", hide_logout_button=" + hide_logout_button +
                ", account_identity_auth_method='" + account_identity_auth_method + '\'' +
                ", third_party_accounts=" + third_party_accounts +
                ", title_bar=" + title_bar +
                ", abroad=" + abroad +
                ", abroad_enable_phone=" + abroad_enable_phone +
                ", allow_collection=" + allow_collection +
                ", only_china_phone_number=" + only_china_phone_number +
                ", show_account_cancellation=" + show_account_cancellation +
                ", show_third_party_accounts=" + show_third_party_accounts +
                ", enable_yy=" + enable_yy +
                ", theme='" + theme + '\'' +
                '}';
    }

    /**
     * Creates the shared instance at most once using double-checked locking, then, outside the
     * lock, rewrites the runtime-derived switches on every call. Concurrent callers therefore
     * write to the same object, and the reference returned is the shared instance rather than a
     * snapshot.
     */
    public static AccountSdkClientConfigs getInstance(boolean getThird){
        // The outer null check skips locking once the instance exists; the inner one, inside the
        // lock, stops two threads that both saw null from each creating an object.
        if(instance == null){
            synchronized(AccountSdkClientConfigs.class){
                if(instance == null){
                    instance = new AccountSdkClientConfigs();
                }
            }
        }

        // For a logged-in user only getAllowCollectionForUser() is consulted; otherwise only
        // getAllowCollection() is, and either result goes into allow_collection below.
        boolean allowCollection = MTAccount.isLogin() ? MTAccount.getAllowCollectionForUser() : MTAccount.getAllowCollection();
        instance.setAbroad(MTAccount.isAbroad());
        instance.setEnable_multi_idc(MTAccount.isIdc());
        instance.setEnable_android_material_design(AccountSdkUiManager.isSupportMaterialDesign());
        instance.setAllow_collection(allowCollection);
        // Skipped when getThird is false, leaving any array stored by an earlier call or by
        // setThird_party_accounts untouched.
        if(getThird){
            // Passes 0 when MTAccount.isAbroad() is true and 1 otherwise; isAbroad() is read again
            // here rather than reusing the value just stored.
            JsonArray thirdForWeb = AccountSdkLoginThirdUIUtil.getThirdForWeb(MTAccount.isAbroad() ? 0 : 1);
            instance.setThird_party_accounts(thirdForWeb);
        }

        return instance;
    }
}
