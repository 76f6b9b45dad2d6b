/*
 * Finishes a login or registration after the server answers. The JSON overload and the bean
 * overloads all end in the five-argument loginSuccessAction. That method fills in a missing
 * platform and picks login, register or SSO as the profile type. It marks privacy as agreed, and
 * it may open the web profile form and stop there. Otherwise it compares the current token with
 * the new one to choose between a repeat login, an account switch (logging out first) and a fresh
 * login. It then stores the token map and login history and reports the result through MTAccount's
 * live event and EventBus.
 */
package com.renvozo.library.account.util.login;


import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renvozo.library.account.activity.AccountSdkExtra;
import com.renvozo.library.account.activity.AccountSdkExtraWrapper;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.bean.AccountModuleClientBean;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent;
import com.renvozo.library.account.event.AccountSdkRegisterEvent;
import com.renvozo.library.account.event.MTSwitchAccountEvent;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.OnPrivacyStateListener;
import com.renvozo.library.account.open.livedata.AccountLiveEvent;
import com.renvozo.library.account.protocol.AccountSdkJsFunGetRegisterResponse;
import com.renvozo.library.account.util.AccountSdkCheckOfflineUtil;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkPersistentHistoryUserUtil;
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils;

import app.AppContextHolder;
import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录总模块登录成功需要进行的通用处理类
 */

public class AccountSdkLoginSuccessUtil {
    public static final String KEY_ACCESS_TOKEN = "access_token";
    /**
     * Wall-clock milliseconds set only at the very end of loginSuccessAction, on the fresh-login,
     * register and switch paths.
     */
    public static long          loginSuccessTime;
    /**
     * These values reach the profile page as profile_type; TYPE_REGISTER comes from typeEvent 2,
     * and TYPE_LOGIN_SSO from the platform name below.
     */
    public static final int     TYPE_LOGIN      = 1;    //登录
    public static final int     TYPE_REGISTER   = 2;    //注册
    public static final int     TYPE_LOGIN_SSO  = 3;    //SSO 登录

    /**
     * A bean whose platform equals this string is reported as TYPE_LOGIN_SSO, whatever its
     * typeEvent.
     */
    public static final String OPERATOR_NAME_SSO_LOGIN     = "sso";
    public static final String OPERATOR_NAME_SILENT_LOGIN  = "silence";

    /**
     * 构建所有的 ClientBean 列表
     *
     * @param dataBean 登录接口返回的 DataBean 对象
     * @return Map<String, AccountModuleClientBean> key 是宿主 client_id, value 是 AccountModuleClientBean 的对象值
     */
    public static Map<String, AccountModuleClientBean> getModuleClientListFromJsonObject(AccountSdkLoginSuccessBean dataBean) {
        // The map always holds exactly one entry. The key is always the host client id, while the
        // value keeps the bean's own client_id and its token, expiry and refresh fields.
        Map<String, AccountModuleClientBean> listResult = new HashMap<>();
        AccountModuleClientBean clientBean = new AccountModuleClientBean();
        clientBean.setClient_id(String.valueOf(dataBean.getClient_id()));
        clientBean.setAccess_token(dataBean.getAccess_token());
        clientBean.setRefresh_token(dataBean.getRefresh_token());
        clientBean.setExpires_at(dataBean.getExpires_at());
        clientBean.setRefresh_time(dataBean.getRefresh_time());
        clientBean.setRefresh_expires_at(dataBean.getRefresh_expires_at());
        listResult.put(MTAccount.getHostClientId(), clientBean);
        return listResult;
    }

    /**
     * 通过 MTAccount.subscribe() 发送登录事件
     */
    public static void postLoginSuccessEvent() {
        // Used by loginSuccessAction when the same token logs in again, in place of a login,
        // register or switch event.
        sendLoginSuccessLiveEvent();
    }

    private static void sendLoginSuccessLiveEvent() {

        // Code 7 goes on the same live-event channel where loginSuccessAction posts 0 for login, 1
        // for register and 6 for switch.
        MTAccount.subscribe().postValue(new AccountLiveEvent(7, true));
    }

    /**
     * @param activity       activity
     * @param platform       登录平台
     * @param json           登录回调获得的 json 数据
     * @param thirdLoginAdit type
     * @param webRegister    h5 注册时使用
     * @return 登录结束没有？
     */
    public static boolean loginSuccessAction(Activity activity, final String platform, final String json, String thirdLoginAdit, boolean webRegister) {
        // The raw response is printed in full only when debug logging is on.
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.printFullLog(json);

        }
        // A null parse result reaches the bean overload, which logs a warning and returns false.
        return loginSuccessAction(activity, platform, AccountSdkJsonUtil.fromJson(json, AccountSdkLoginSuccessBean.class), thirdLoginAdit, webRegister);
    }

    /**
     * 是否需要显示 完善资料页面
     *
     * @param activity              activity，为空时使用应用 Context
     * @param bean                  AccountSdkLoginSuccessBean
     * @param loginAccountEventType login type
     * @return true 显示完善资料页面, false do nothing
     */
    public static boolean showUserInfo(Activity activity, AccountSdkLoginSuccessBean bean, int loginAccountEventType) {
        // Cleared on every call, so the static holds the serialized bean only when this call opens
        // the profile form.
        AccountSdkJsFunGetRegisterResponse.responseData = null;
        boolean showUserInfo = bean.isShow_user_info_form();
        Boolean hit = MTAccount.getH5AccountConfigs().getUse_sdk_profile();
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("AccountSdkLogin showUserInfo show_user_info_form:" + showUserInfo + " , use_sdk_profile=" + hit);
        }
        // A null use_sdk_profile counts as enabled. Example: form requested with the config null
        // opens the page and returns true, while the same form with the config false returns
        // false.
        if (showUserInfo && (hit == null || hit)) {
            AccountSdkJsFunGetRegisterResponse.responseData = AccountSdkJsonUtil.toJson(bean);
            AccountSdkExtra extra = new AccountSdkExtra(MTAccount.getHostClientId());
            // The query carries the event type, so an SSO login opens the page with
            // profile_type=3.
            AccountSdkExtraWrapper.baseLocalWrapper(extra, "/index.html#/client/dispatch?action=profile", "&profile_type=" + loginAccountEventType);
            extra.addToken = false;
            extra.fromLogin = true;
            // With no activity, the page is started from the application context.
            AccountSdkWebViewActivity.start(activity == null ? AppContextHolder.application : activity, extra);
            return true;
        }
        return false;
    }

    /**
     * 登录返回信息的后续处理
     *
     * @param activity  activity
     * @param platform  登录平台
     * @param bean      登录返回信息
     * @return 是 true ，否 false
     */
    public static boolean loginSuccessAction(Activity activity, final String platform, final AccountSdkLoginSuccessBean bean) {
        // Same as the JSON path but with no thirdLoginAdit and webRegister false.
        return loginSuccessAction(activity, platform, bean, null, false);
    }

    /**
     * 登录返回信息的后续处理
     *
     * @param activity   activity
     * @param platform   登录平台
     * @param bean       登录返回信息
     * @param webRegister h5 注册时使用 true
     * @return 是 true ，否 false
     */
    public static boolean loginSuccessAction(Activity activity, final String platform, final AccountSdkLoginSuccessBean bean, boolean webRegister) {
        // Delegates with thirdLoginAdit null.
        return loginSuccessAction(activity, platform, bean, null, webRegister);
    }


    /**
     * 登录返回信息的后续处理
     *
     * @param activity  activity
     * @param platform  登录平台
     * @param bean      登录返回信息
     * @param thirdLoginAdit type
     * @param webRegister h5 注册时使用
     * @return 是 true ，否 false
     */
    public static boolean loginSuccessAction(Activity activity,
                                              final String platform,
                                              final AccountSdkLoginSuccessBean bean,
                                              String thirdLoginAdit,
                                              boolean webRegister) {

        // A null bean returns false before any token, history or event is touched.
        if (bean == null) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.w("login failed. loginResponseBean: null");
            }
            return false;
        }
        // The argument only fills an empty platform; a platform already in the bean wins.
        if (TextUtils.isEmpty(bean.getPlatform()) == true) {
            bean.setPlatform(platform);
        }



        // typeEvent 2 means registration here and again when choosing the event class below.
        int typeEvent = bean.getTypeEvent();
        int loginAccountEventType = TYPE_LOGIN;
        if (typeEvent == 2) {
            loginAccountEventType = TYPE_REGISTER;
        }

        // Only the SSO platform, including one just copied from the argument, turns register or
        // login into SSO.
        if (OPERATOR_NAME_SSO_LOGIN.equals(bean.getPlatform())) {
            loginAccountEventType = TYPE_LOGIN_SSO;
        }


        //如果建过离线账户，之前就记录为空字符串
        AccountSdkCheckOfflineUtil.setOfflineUid("");

        // Completing a login implies consent, so an unagreed privacy listener is switched to
        // agreed before anything else is stored.
        OnPrivacyStateListener listener = MTAccount.getPrivacyStateListener();
        if (listener != null && !listener.isAgreed()) {
            listener.agree();
        }

        // This check runs before any token or history is saved. When the form opens, this method
        // returns false with the old session untouched, and the login is finished elsewhere.
        boolean showUserInfoForm = showUserInfo(activity, bean, loginAccountEventType);

        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i(">>>> loginSuccessAction ! showUserInfo=" + showUserInfoForm);
        }
        if(showUserInfoForm){

            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.w("需要先完善下资料页");
            }
            return false;

        }

        //仅在已经登录时进行判断是否切换账户
        //如果已经登录（即之前获取到了 token 但是没有获取新的 token）
        boolean hasOldToken = MTAccount.isLogin();

        // A switch happens only when a session exists and its token differs from the new one.
        // TextUtils.equals treats two nulls as equal, so "old" vs "new" is a switch and "abc" vs
        // "abc" is a repeat login.
        boolean switchAccount = false;
        if (hasOldToken) {//有上一个 token
            if (!TextUtils.equals(MTAccount.getAccessToken(), bean.getAccess_token())) {
                switchAccount = true;
            } else {
                switchAccount = false;
            }
        }
        // The old account is logged out before the new token is kept, so the new token is written
        // after the logout.
        if (switchAccount) {
            // 退出当前登录的账户
            MTAccount.logoutCurrentAccount();
        }

        // The module map is attached to the bean before keepAccessToken, so the stored bean
        // includes it.
        Map<String, AccountModuleClientBean> mapModuleClientBean = getModuleClientListFromJsonObject(bean);
        bean.setModuleClientBean(mapModuleClientBean);
        //保存 token
        AccountSdkTokenKeeperUtils.keepAccessToken(bean, MTAccount.getHostClientId());
        //保存登录历史记录

        if (bean.getUser() != null) {
            // History is kept only when the response has a user object.
            AccountSdkPersistentHistoryUserUtil.keepHistoryLoginInfo(bean.getUser(), bean.getPlatform(), bean.getDevice_login_pwd());
        }
        // When the same token logs in again, only postLoginSuccessEvent is posted to the main thread.
        // No login, register or switch event is sent, and loginSuccessTime is not updated.
        if (hasOldToken && !switchAccount) {
            // 之前已经登录且未切换账户，在主线程发送事件后结束
            new Handler(Looper.getMainLooper()).post(AccountSdkLoginSuccessUtil::postLoginSuccessEvent);
            return true;
        }

        // True only when the form is requested and use_sdk_profile is null or true, the same test
        // showUserInfo applies.
        Boolean hit = MTAccount.getH5AccountConfigs().getUse_sdk_profile();
        boolean needImproveUserProfile = hit == null || hit ? bean.isShow_user_info_form() : false;

        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            // Only whether a token exists is logged, never its value.
            AccountSdkLog.i(">>>> loginSuccessAction ! switchAccount " + switchAccount
                    + ", AccessToken=" + (TextUtils.isEmpty(MTAccount.getAccessToken()) ? "empty" : "***")
                    + ", UserMessage=" + MTAccount.getUserBean(true));
        }
        // 发送登录成功事件
        String json = AccountSdkJsonUtil.toJson(bean);
        // A switch sends one MTSwitchAccountEvent flagged as register or login by typeEvent,
        // through both the live event (code 6) and EventBus.
        if (switchAccount) {
            MTSwitchAccountEvent event = new MTSwitchAccountEvent(activity, bean.getPlatform(), json, thirdLoginAdit);
            event.setNeedImproveUserProfile(needImproveUserProfile);
            if (typeEvent == 2) {
                event.setRegister(true);
            } else {
                event.setLogin(true);
            }
            event.setWeb(webRegister);
            MTAccount.subscribe().postValue(new AccountLiveEvent(6, event));
            EventBus.getDefault().post(event);
        } else {
            // Without a switch, typeEvent 2 sends a register event (code 1) and anything else a
            // login event (code 0). webRegister becomes webLogin for logins.
            if (typeEvent == 2) {
                AccountSdkRegisterEvent event = new AccountSdkRegisterEvent(activity, bean.getPlatform(), json, thirdLoginAdit);
                event.needImproveUserProfile = needImproveUserProfile;
                event.webRegister = webRegister;
                MTAccount.subscribe().postValue(new AccountLiveEvent(1, event));
                EventBus.getDefault().post(event);
            } else {
                AccountSdkLoginSuccessEvent event = new AccountSdkLoginSuccessEvent(activity, bean.getPlatform(), json, thirdLoginAdit);
                event.needImproveUserProfile = needImproveUserProfile;
                event.webLogin = webRegister;
                MTAccount.subscribe().postValue(new AccountLiveEvent(0, event));
                EventBus.getDefault().post(event);
            }
        }
        // Reached only after an event has been posted on a fresh login, register or switch.
        loginSuccessTime = System.currentTimeMillis();
        return true;
    }
}
