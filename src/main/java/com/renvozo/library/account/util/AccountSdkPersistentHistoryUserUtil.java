/*
 * Stores the history of logged-in users as a single JSON list in the ACCOUNT_PERSISTENT_TABLE
 * preferences. The list is read through getAccountSdkUserHistoryBeans and always written back
 * whole by the private keepHistoryLoginInfo(List). A login calls
 * keepHistoryLoginInfo(AccountUserBean, ...), which builds a slim bean and puts it at the head of
 * the list. Later changes go through refreshHistoryUserInfo, which merges them into the entry with
 * the same uid. When AccountSdkConfig.isHistoryLoginOpen() is false, the reads return null, "" or
 * "86" and the merges change nothing, but clearHistoryUserInfo() still removes the stored key.
 */
package com.renvozo.library.account.util;

import android.text.TextUtils;

import com.renvozo.library.account.bean.AccountSdkClientConfigs;
import com.renvozo.library.account.bean.AccountSdkDevicePasswordBean;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.db.AccountSdkConfig;
import com.renvozo.library.account.open.AccountUserBean;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.MobileOperator;

import app.AppContextHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 账户SDK本地存储历史登录信息
 */
public class AccountSdkPersistentHistoryUserUtil {

    private static final String PREFERENCES_NAME = "ACCOUNT_PERSISTENT_TABLE";

    private static final String PREFERENCES_HISTORY_USER_IFNO = "PREFERENCES_HISTORY_USER_IFNO";          //历史登录信息
    private static final String PREFERENCES_DEVICE_PASSWORD = "PREFERENCES_DEVICE_PASSWORD";              //设备密码信息


    // 刷新历史登录用户列表信息
    public static void refreshHistoryUserInfo(AccountSdkUserHistoryBean userInfo) {
        try {
            // A bean without a uid cannot be matched to any stored entry, so it is ignored.
            if (userInfo == null
                || TextUtils.isEmpty(userInfo.getUid())
                || !AccountSdkConfig.isHistoryLoginOpen()) {
                return;
            }
            List<AccountSdkUserHistoryBean> list = getAccountSdkUserHistoryBeans();
            // With no stored list there is nothing to merge into, so a refresh never creates the
            // first entry; only keepHistoryLoginInfo(AccountSdkUserHistoryBean) does that.
            if (list == null || list.isEmpty()) {
                return;
            }

            for (AccountSdkUserHistoryBean localBean : list) {
                if (userInfo.getUid().equals(localBean.getUid())) {
                    if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                        localBean.setAvatar(userInfo.getAvatar());
                    }
                    if (!TextUtils.isEmpty(userInfo.getEmail())) {
                        localBean.setEmail(userInfo.getEmail());
                    }
                    if (!TextUtils.isEmpty(userInfo.getScreen_name())) {
                        localBean.setScreen_name(userInfo.getScreen_name());
                    }
                    // An empty phone normally keeps the stored one. The refreshPhone flag forces
                    // the copy, which can blank it, and the same rule applies to phone_cc.
                    if (!TextUtils.isEmpty(userInfo.getPhone()) || userInfo.isRefreshPhone()) {
                        localBean.setPhone(userInfo.getPhone());
                    }
                    if (!TextUtils.isEmpty(userInfo.getPhone_cc()) || userInfo.isRefreshPhone()) {
                        localBean.setPhone_cc(userInfo.getPhone_cc());
                    }
                    // The password and its enable flag move together. clearDevicePassword sets the
                    // refresh flag so that enable=false is written even when no password is given.
                    if (!TextUtils.isEmpty(userInfo.getDevicePassword()) || userInfo.isRefreshDevicePassword()) {
                        localBean.setDevicePassword(userInfo.getDevicePassword());
                        localBean.setDevicePasswordEnable(userInfo.isDevicePasswordEnable());
                    }
                    if (userInfo.isRefreshVip()) {
                        localBean.setVip(userInfo.getVip());
                    }
                    if (!TextUtils.isEmpty(userInfo.getLoginHistory())) {
                        localBean.setLoginHistory(userInfo.getLoginHistory());
                    }
                    // Enabled is copied every time a uid matches, with no emptiness check. Callers
                    // that only change other fields must set it from the stored entry first, as
                    // refreshDevicePassword does.
                    localBean.setEnabled(userInfo.isEnabled());
                    break;
                }
            }
            // Saves even when no uid matched, rewriting the same list.
            keepHistoryLoginInfo(list);
        } catch (Exception e) {
            AccountSdkLog.e(e.toString(), e);
        }
    }

    /**
     * 解绑平台，清空解绑平台的平台名称
     */
    public static void unbindPlatformHistoryUserInfo(AccountSdkUserHistoryBean unbindPlatformBean) {
        String uid = unbindPlatformBean.getUid();
        String platformName = unbindPlatformBean.getPlatform();

        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(platformName)
            || !AccountSdkConfig.isHistoryLoginOpen()) {
            return;
        }

        List<AccountSdkUserHistoryBean> historyInfoList = getAccountSdkUserHistoryBeans();
        if (historyInfoList == null || historyInfoList.isEmpty()) {
            return;
        }

        // Every entry with this uid and platform is cleared, and the list is saved only if at
        // least one was changed.
        boolean needRefresh = false;
        for (AccountSdkUserHistoryBean bean : historyInfoList) {
            if (uid.equals(bean.getUid())) {
                if (platformName.equals(bean.getPlatform())) {
                    //清空平台名
                    bean.setPlatform("");
                    needRefresh = true;
                }
            }
        }

        if (needRefresh) {
            keepHistoryLoginInfo(historyInfoList);
        }
    }

    public static void clearHistoryUserInfo(AccountSdkUserHistoryBean userInfo) {
        List<AccountSdkUserHistoryBean> list = getAccountSdkUserHistoryBeans();
        if (list == null || list.isEmpty()) {
            return;
        }

        // Removal depends on AccountSdkUserHistoryBean's equals against freshly parsed beans. The
        // list is saved only when an element was actually removed.
        if (list.remove(userInfo)) {
            keepHistoryLoginInfo(list);
        }
    }

    public static void clearHistoryUserInfo() {
        // An empty list makes the writer remove the key instead of storing "[]".
        keepHistoryLoginInfo(Collections.<AccountSdkUserHistoryBean>emptyList());
    }

    // 保存历史登录用户列表信息
    private static void keepHistoryLoginInfo(List<AccountSdkUserHistoryBean> list) {

        SharedPreferences sp = new SharedPreferences(AppContextHolder.context, PREFERENCES_NAME, true);
        // Removing the key makes readHistoryUserInfo return "", which
        // getAccountSdkUserHistoryBeans turns into null.
        if (list.isEmpty()) {
            sp.remove(PREFERENCES_HISTORY_USER_IFNO);
        } else {
            String result = AccountSdkJsonUtil.toJson(list);
            sp.putString(PREFERENCES_HISTORY_USER_IFNO, result);
        }
        sp.apply();
    }

    public static AccountSdkUserHistoryBean readHistoryUserInfoByPlatform() {
        if (!AccountSdkConfig.isHistoryLoginOpen()) {
            return null;
        }
        List<AccountSdkUserHistoryBean> list = getAccountSdkUserHistoryBeans();
        if (list != null && !list.isEmpty()) {
            // Only the head entry is considered; older entries are never returned here even if
            // they are marked showInRecent.
            AccountSdkUserHistoryBean bean = list.get(0);
            if (bean.isShowInRecent()) {
                return bean;
            }
        }
        return null;
    }

    public static AccountSdkUserHistoryBean readHistoryUserInfoForLogin() {
        return readHistoryUserInfoByPlatform();
    }

    /**
     * 获取平台类型
     */
    public static String readPlatform() {
        if (!AccountSdkConfig.isHistoryLoginOpen()) {
            return "";
        }

        AccountSdkUserHistoryBean historyBean = readHistoryUserInfoByPlatform();
        return null != historyBean ? historyBean.getPlatform() : "";
    }

    /**
     * 根据 plaform list 返回最后登录平台
     */
    public static AccountSdkPlatform getHistoryLoginPlatform(AccountSdkClientConfigs clientConfigs) {
        // 获取最后一个使用的平台
        String platformStr = readPlatform();
        AccountSdkPlatform platform = null;
        if (!TextUtils.isEmpty(platformStr)) {
            // Maps the stored string to the enum value whose getValue matches it exactly; an
            // unknown string gives null.
            for (AccountSdkPlatform p : AccountSdkPlatform.values()) {
                if (p.getValue().equals(platformStr)) {
                    platform = p;
                    break;
                }
            }
        }

        // A recognised platform still yields null when MTAccount lists it as disabled for these
        // client configs.
        return platform != null && !MTAccount.getDisabledPlatforms(clientConfigs).contains(platform) ? platform : null;
    }


    /**
     * 读取历史用户手机号，chineseOnly 时只取区号为 86 的手机号
     *
     * @return String
     */
    public static String readHistoryUserPhone(boolean chineseOnly) {
        if (AccountSdkConfig.isHistoryLoginOpen()) {
            List<AccountSdkUserHistoryBean> list = getAccountSdkUserHistoryBeans();
            if (list != null && !list.isEmpty()) {
                for (AccountSdkUserHistoryBean bean : list) {
                    if (chineseOnly) {
                        // Entries are searched in list order, so the most recent matching phone
                        // wins. The literal "null" text counts as no phone, just like an empty
                        // one.
                        if (!TextUtils.isEmpty(bean.getPhone_cc()) && bean.getPhone_cc().equals("86")
                            && !TextUtils.isEmpty(bean.getPhone())
                            && !"null".equals(bean.getPhone())) {
                            return bean.getPhone();
                        }
                    } else {
                        if (!TextUtils.isEmpty(bean.getPhone())
                            && !"null".equals(bean.getPhone())) {
                            return bean.getPhone();
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * 读取历史用户手机区号
     */
    public static String readHistoryUserAreaCode() {
        if (AccountSdkConfig.isHistoryLoginOpen()) {
            List<AccountSdkUserHistoryBean> list = getAccountSdkUserHistoryBeans();
            if (list != null && !list.isEmpty()) {
                for (AccountSdkUserHistoryBean bean : list) {
                    // Skips empty codes and the texts "0" and "0.0", so the first real code in
                    // list order is returned, otherwise "86".
                    if (bean.getPhone_cc() != null && !TextUtils.isEmpty(bean.getPhone_cc()) && !"0".equals(bean.getPhone_cc())
                        && !"0.0".equals(bean.getPhone_cc())) {
                        return bean.getPhone_cc();
                    }
                }
            }
        }
        return "86";
    }

    public static List<AccountSdkUserHistoryBean> getAccountSdkUserHistoryBeans() {
        if (!AccountSdkConfig.isHistoryLoginOpen()) {
            return null;
        }
        String allInfo = readHistoryUserInfo();
        if (TextUtils.isEmpty(allInfo)) {
            return null;
        }
        // An empty or missing value returns null before any JSON parsing, so callers have to
        // handle both null and empty lists.
        return AccountSdkJsonUtil.fromJsonToList(allInfo, AccountSdkUserHistoryBean.class);
    }

    public static String readHistoryUserInfo() {
        if (!AccountSdkConfig.isHistoryLoginOpen()) {
            return "";
        }
        SharedPreferences sp = new SharedPreferences(AppContextHolder.context, PREFERENCES_NAME, true);
        return sp.getString(PREFERENCES_HISTORY_USER_IFNO, "");
    }


    ///////////////////////////////////////////////////////////////////////////
    // 免密设备密码信息
    ///////////////////////////////////////////////////////////////////////////
    /**
     * 清空缓存设备密码
     */
    public static void clearDevicePassword(AccountSdkUserHistoryBean bean) {
        // Only the enable flag and the refresh marker are set, so the merge copies whatever
        // password the bean carries along with enable=false.
        bean.setDevicePasswordEnable(false);
        bean.setRefreshDevicePassword(true);
        refreshHistoryUserInfo(bean);
    }


    // 暂存设备密码信息
    public static void refreshDevicePassword(String uid, String devicePassword) {
        AccountSdkUserHistoryBean bean = new AccountSdkUserHistoryBean();
        bean.setDevicePassword(devicePassword);
        bean.setUid(uid);
        bean.setRefreshDevicePassword(true);
        // Reads the stored enabled state for this uid so the merge, which always copies enabled,
        // does not reset it. An unknown uid leaves the new bean's default.
        List<AccountSdkUserHistoryBean> list = getAccountSdkUserHistoryBeans();
        if (list != null) {
            for (AccountSdkUserHistoryBean item : list) {
                if (TextUtils.equals(uid, item.getUid())) {
                    bean.setEnabled(item.isEnabled());
                    break;
                }
            }
        }
        refreshHistoryUserInfo(bean);
    }

    // 读取缓存设备密码并清除
    public static String readDevicePasswordAndClear() {
        SharedPreferences sp = new SharedPreferences(AppContextHolder.context, PREFERENCES_NAME, true);
        String deviceJson = sp.getString(PREFERENCES_DEVICE_PASSWORD, "");
        if (!TextUtils.isEmpty(deviceJson)) {
            // The key is removed before parsing, so a stored value is returned at most once even
            // if parsing fails and null comes back.
            sp.remove(PREFERENCES_DEVICE_PASSWORD);
            sp.apply();

            AccountSdkDevicePasswordBean bean = AccountSdkJsonUtil.fromJson(deviceJson, AccountSdkDevicePasswordBean.class);
            if (bean != null) {
                return bean.getDevicePassword();
            }
        }
        return null;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 登录页相关工具类
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 从 AccountUserBean 获取精简的历史登录数据对象
     *
     * @param userBean 登录用户信息
     */
    public static AccountSdkUserHistoryBean getAccountSdkUserHistoryBean(AccountUserBean userBean) {

        AccountSdkUserHistoryBean bean = new AccountSdkUserHistoryBean();

        bean.setUid(String.valueOf(userBean.getId()));
        bean.setAvatar(userBean.getAvatar());
        bean.setScreen_name(userBean.getScreenName());
        // Stored as text via String.valueOf; readHistoryUserAreaCode skips the values "0" and
        // "0.0".
        bean.setPhone_cc(String.valueOf(userBean.getPhoneCc()));
        bean.setVip(userBean.getVip());
        bean.setLoginHistory(userBean.getLoginHistory());

        String email = userBean.getEmail();
        String phone = userBean.getPhone();
        bean.setEmail(email);
        bean.setPhone(phone);

        return bean;
    }

    // 记录新用户登录数据，保存在历史登录用户最顶部
    public static void keepHistoryLoginInfo(AccountSdkUserHistoryBean bean) {
        if (bean == null) {
            return;
        }

        String currentId = bean.getUid();
        if (TextUtils.isEmpty(currentId) || !AccountSdkConfig.isHistoryLoginOpen()) {
            return;
        }
        List<AccountSdkUserHistoryBean> listOld = getAccountSdkUserHistoryBeans();
        List<String> id = new ArrayList<>();
        List<AccountSdkUserHistoryBean> listBeans = new ArrayList<>();

        // The new bean always goes first. With no stored history it is saved alone and keeps its
        // default showInRecent.
        listBeans.add(bean);
        if (listOld == null || listOld.isEmpty()) {
            // 本地无登录历史缓存，存入第一个
        } else {
            // 生成新的历史用户列表
            id.add(currentId);
            bean.setShowInRecent(true);
            for (AccountSdkUserHistoryBean item : listOld) {
                // 去除列表中已存在的数据
                if (id.contains(item.getUid())) {
                    continue;
                }

                // From the third slot on, an entry needs a device password. Example: new A over
                // [A, B no password, C with password, D no password] gives [A, B, C], since B
                // fills slot two and D is dropped.
                if (listBeans.size() >= 2) {
                    // 从第二条数据起，需携带有设备密码数据
                    if (TextUtils.isEmpty(item.getDevicePassword(false))) {
                        continue;
                    }
                }

                id.add(item.getUid());
                item.setShowInRecent(false);
                listBeans.add(item);

                // 本地记录展示最大个数
                if (listBeans.size() == 8) {
                    break;
                }
            }
        }

        keepHistoryLoginInfo(listBeans);
    }

    public static void keepHistoryLoginInfo(AccountUserBean userBean, String platform, String newDevicePassword) {
        // The silent-login flag is set before any history checks, so it is updated even when the
        // bean is not saved.
        AccountSdkConfig.setSilentLogin(userBean.getSilentLoginStatus() != 0 && MTAccount.isAllowHistoryLogin());

        AccountSdkUserHistoryBean userHistoryBean = getAccountSdkUserHistoryBean(userBean);
        userHistoryBean.setDevicePassword(newDevicePassword);

        // 一键登录的运营商记为 one_click，平台名置空
        userHistoryBean.setPlatform(platform);
        // If the platform equals a mobile operator name, it is recorded as one_click and the
        // platform field is blanked, so readPlatform returns "" for one-click logins.
        for (MobileOperator item : MobileOperator.values()) {
            if (item.getOperatorName().equals(platform)) {
                userHistoryBean.setOne_click(platform);
                userHistoryBean.setPlatform("");
                break;
            }
        }
        keepHistoryLoginInfo(userHistoryBean);
    }
}
