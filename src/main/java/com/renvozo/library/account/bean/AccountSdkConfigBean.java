/*
 * Maps the client configuration response, parsed by Gson, into a meta block with status code and
 * messages and a response block of login-page settings. Nested types hold per-page icon lists,
 * external login platform flags and policy entries, with @SerializedName tying Java fields to JSON
 * keys where the names differ. EnAndZh keeps each language's list as one comma-joined string, so
 * it serializes as plain strings while callers work with lists through its getters and setters.
 */
package com.renvozo.library.account.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AccountSdkConfigBean extends AccountSdkBaseBean {
    private MetaBean meta;
    private Response response;

    public MetaBean getMeta(){
        return meta;
    }

    public Response getResponse(){
        return response;
    }

    public void setMeta(MetaBean meta){
        this.meta = meta;
    }

    public void setResponse(Response response){
        this.response = response;
    }

    /**
     * Stores two comma-separated strings; getters split them into lists and setters join lists
     * back, so an element that itself contains a comma comes back as two elements.
     */
    public static class EnAndZh extends AccountSdkBaseBean{
        public String zh = "";
        public String en = "";

        /**
         * Returns null, not an empty list, when en is null or empty. Several values give a
         * fixed-size Arrays.asList view, e.g. "a,b" gives [a, b], on which add throws; a single
         * value gives a mutable one-element ArrayList. String.split drops trailing empty parts, so
         * "a,b," also yields [a, b].
         */
        public List<String> getEn(){
            List<String> list = null;
            if(!TextUtils.isEmpty(en)){
                if(en.contains(",")){
                    list = Arrays.asList(en.split(","));
                }else{
                    list = new ArrayList<>(1);
                    list.add(en);
                }

            }

            return list;
        }

        /**
         * Same splitting rules as getEn, applied to zh.
         */
        public List<String> getZh(){
            List<String> list = null;
            if(!TextUtils.isEmpty(zh)){
                if(zh.contains(",")){
                    list = Arrays.asList(zh.split(","));
                }else{
                    list = new ArrayList<>(1);
                    list.add(zh);
                }
            }

            return list;
        }

        /**
         * Joins the list with commas and strips the last one, e.g. [a, b] becomes "a,b"; a null or
         * empty list stores an empty string, after which getEn returns null.
         */
        public void setEn(List<String> en){

            if(en != null && !en.isEmpty()){
                StringBuilder builder = new StringBuilder();
                for(String s : en){
                    builder.append(s).append(",");
                }
                // A non-empty list always appends at least one comma, so this check holds whenever
                // the loop ran.
                if(builder.length() > 0){
                    builder.deleteCharAt(builder.length() - 1);
                }
                this.en = builder.toString();
            }else{
                this.en = "";
            }

        }

        public void setZh(List<String> zh){

            if(zh != null && !zh.isEmpty()){
                StringBuilder builder = new StringBuilder();
                for(String s : zh){
                    builder.append(s).append(",");
                }
                if(builder.length() > 0){
                    builder.deleteCharAt(builder.length() - 1);
                }
                this.zh = builder.toString();
            }else{
                this.zh = "";
            }

        }

    }

    /**
     * Each page field starts as an empty EnAndZh when the object is built through its constructor.
     */
    public static class IconInfo extends AccountSdkBaseBean{
        public EnAndZh page_login = new EnAndZh();
        public EnAndZh page_sms = new EnAndZh();
        public EnAndZh page_phone = new EnAndZh();
        public EnAndZh page_email = new EnAndZh();
        public EnAndZh page_safety = new EnAndZh();
        public EnAndZh page_ex_login_history = new EnAndZh();

    }

    public static class PlatformsInfo extends AccountSdkBaseBean{
        /**
         * Platform fields are int states; this constant names the value 1 for callers comparing
         * against it.
         */
        public static final int DEFAULT_SUPPORT_STATE = 1;

        public int miaoyan;
        public int cmcc;
        public int ctcc;
        /**
         * Only the JSON key cucc_new fills this field; a plain cucc key does not map to it.
         */
        @SerializedName("cucc_new")
        public int cucc;

        @SerializedName("getui_cmcc")
        public int geYanCMCC;

        @SerializedName("getui_ctcc")
        public int geYanCTCC;

        @SerializedName("getui_cucc")
        public int geYanCUCC;
    }

    public static class Response extends AccountSdkBaseBean{
        public int mainland_login_plan;
        @SerializedName("background_image")
        public String backgroundImage;

        public int upload_phone_book;
        public int upload_phone_book_second;

        private int allow_collect;
        public int need_phone;

        @SerializedName("operators_after")
        public int operatorsAfter;

        /**
         * Initialised to 1, as emailLoginType is; the initialiser only takes effect when the
         * object is created through its constructor.
         */
        public int open_login_history = 1;

        @SerializedName("page_bottom_icon_config")
        private IconInfo pageBottomIconConfig;


        /**
         * 是否开启语音通话接收验证码
         * 1:开启 0:关闭
         */
        @SerializedName("voice_code_status")
        public int voiceVerifyCode;


        /**
         * 隐私协议配置
         */
        @SerializedName("policy_check_zh")
        public int policyCheckZH;
        @SerializedName("policy_check_en")
        public int policyCheckEN;
        @SerializedName("policy_config")
        public List<AccountPolicyBean> policyConfig;

        /**
         * allow_collect is private with no setter, so it is filled only by deserialization and
         * read only through this getter.
         */
        public int getAllow_collect(){
            return allow_collect;
        }

        public String getBackgroundImage(){
            return backgroundImage;
        }

        public IconInfo getPageBottomIconConfig(){
            return pageBottomIconConfig;
        }

        /**
         * The field returned here is declared further down; Java allows that forward reference.
         */
        public PlatformsInfo getSupported_external_platforms(){
            return supported_external_platforms;
        }

        public void setBackgroundImage(String backgroundImage){
            this.backgroundImage = backgroundImage;
        }

        public void setPageBottomIconConfig(IconInfo pageBottomIconConfig){
            this.pageBottomIconConfig = pageBottomIconConfig;
        }

        /**
         * 支持的外部登录平台
         */
        private PlatformsInfo supported_external_platforms;

        @SerializedName("email_login_type")
        public int emailLoginType = 1;
    }

    /**
     * Only code, error and msg have accessors; request_uri, request_id and sid are set only during
     * deserialization.
     */
    public static class MetaBean extends AccountSdkBaseBean{
        private int code;
        private String request_uri;
        private String error;
        private String msg;
        private String request_id;
        private String sid;

        public int getCode(){
            return code;
        }

        public String getError(){
            return error;
        }

        public String getMsg(){
            return msg;
        }

        public void setCode(int code){
            this.code = code;
        }

        public void setError(String err){
            this.error = err;
        }

        public void setMsg(String msg){
            this.msg = msg;
        }

    }
}
