/*
 * Keeps the comma-separated third-party icon codes for each login page, in an English and a
 * Chinese variant, and filters them against MTAccount's disabled platforms. init fills built-in
 * defaults, and initFromCache overlays a cached config on them once. setIconInfo builds an online
 * copy that getThirdIconInfo prefers over the defaults once it is set. updateIconInfo strips
 * disabled codes from whichever copy is current, and getThirdForWeb turns the safety page's codes
 * into a JsonArray through AccountSdkPlatform. Two volatile flags let readers skip locking once a
 * copy is ready, and writers lock mIconInfo before defaultIconConfig.
 */
package com.renvozo.library.account.util.login;

import android.content.Context;

import com.google.gson.JsonArray;
import com.renvozo.library.account.R;
import com.renvozo.library.account.bean.AccountSdkConfigBean;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.db.AccountSdkConfig;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.platform.HuaWeiAccount;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 处理第三方等相关 UI
 */
public class AccountSdkLoginThirdUIUtil {
    /**
     * Chooses the en side of a page in getThirdForWeb; any other value, AREA_TYPE_ZH included,
     * picks zh.
     */
    public static final int AREA_TYPE_EN = 0;
    public static final int AREA_TYPE_ZH = 1;

    //本地默认或缓存的底部图标配置
    private static final AccountSdkConfigBean.IconInfo defaultIconConfig = new AccountSdkConfigBean.IconInfo();


    /**
     * The online copy, built by setIconInfo. It serves as the lock for every writer in this class.
     */
    private static final AccountSdkConfigBean.IconInfo mIconInfo = new AccountSdkConfigBean.IconInfo();
    /**
     * Set once the cache has been read; getThirdIconInfo then returns the defaults without
     * locking.
     */
    public static volatile boolean defaultParsed = false;
    /**
     * Set once setIconInfo has filled mIconInfo; from then on it wins over defaultIconConfig.
     */
    public static volatile boolean onlineParsed = false;


    /**
     * A null cache, or a page the cache leaves out, keeps the defaults from init. defaultParsed is
     * set either way, so the cache is read at most once.
     */
    private static void initFromCache() {
        // The same monitor getThirdIconInfo holds when calling here; re-entering it is allowed, so
        // the nested lock cannot block.
        synchronized (defaultIconConfig) {
            AccountSdkConfigBean.IconInfo bean = AccountSdkConfig.getPageBottomIconConfig();
            if (null != bean) {
                defaultIconConfig.page_login = bean.page_login != null ? bean.page_login : defaultIconConfig.page_login;
                defaultIconConfig.page_sms = bean.page_sms != null ? bean.page_sms : defaultIconConfig.page_sms;
                defaultIconConfig.page_phone = bean.page_phone != null ? bean.page_phone : defaultIconConfig.page_phone;
                defaultIconConfig.page_ex_login_history = bean.page_ex_login_history != null ? bean.page_ex_login_history : defaultIconConfig.page_ex_login_history;
                defaultIconConfig.page_email = bean.page_email != null ? bean.page_email : defaultIconConfig.page_email;
                defaultIconConfig.page_safety = bean.page_safety != null ? bean.page_safety : defaultIconConfig.page_safety;
            }
            defaultParsed = true;
        }
    }

    /**
     * Double-checked read. The fast path needs no lock; otherwise mIconInfo is locked and
     * onlineParsed checked again, then defaultIconConfig is locked and the cache read if still
     * pending. The defaults are returned whenever no online copy exists.
     */
    public static AccountSdkConfigBean.IconInfo getThirdIconInfo() {
        if (onlineParsed == true) {
            return mIconInfo;
        } else if (defaultParsed) {
            return defaultIconConfig;
        }
        synchronized (mIconInfo) {
            if (onlineParsed == true) {
                return mIconInfo;
            }
            synchronized (defaultIconConfig) {
                if (defaultParsed == false) {
                    initFromCache();
                }
            }
        }
        return defaultIconConfig;
    }

    /**
     * Replaces all six page objects, so it needs to run before any reader. The other methods read
     * every page without a null check. page_login.en and page_email.zh are empty in both branches.
     */
    public static void init(Context app) {
        defaultIconConfig.page_login = new AccountSdkConfigBean.EnAndZh();
        defaultIconConfig.page_sms = new AccountSdkConfigBean.EnAndZh();
        defaultIconConfig.page_phone = new AccountSdkConfigBean.EnAndZh();
        defaultIconConfig.page_ex_login_history = new AccountSdkConfigBean.EnAndZh();
        defaultIconConfig.page_email = new AccountSdkConfigBean.EnAndZh();
        defaultIconConfig.page_safety = new AccountSdkConfigBean.EnAndZh();
        defaultIconConfig.page_login.en = "";
        // One branch uses fixed code lists and the other string resources; the rest of the class
        // treats both the same.
        if (HuaWeiAccount.isSupport()) {
            defaultIconConfig.page_login.zh = "103,101,107,102,111";
            defaultIconConfig.page_sms.en = "104,105,108,102,111,103,101";
            defaultIconConfig.page_sms.zh = "103,101,108,102,111";
            defaultIconConfig.page_phone.en = "104,105,106,102,111,103,101";
            defaultIconConfig.page_phone.zh = "103,101,102,111";
            defaultIconConfig.page_ex_login_history.en = "104,105,107,102,111";
            defaultIconConfig.page_ex_login_history.zh = "103,101,107,102,111";
            defaultIconConfig.page_email.en = "104,105,108,102,111,103,101";
            defaultIconConfig.page_email.zh = "";
            defaultIconConfig.page_safety.en = "104,105,102,103,111,101";
            defaultIconConfig.page_safety.zh = "103,101,102,111";
        } else {
            defaultIconConfig.page_login.zh = app.getString(R.string.account_quick_login_third_party);
            defaultIconConfig.page_sms.en = app.getString(R.string.account_sms_third_party_en);
            defaultIconConfig.page_sms.zh = app.getString(R.string.account_sms_third_party_zh);
            defaultIconConfig.page_phone.en = app.getString(R.string.account_password_third_party_en);
            defaultIconConfig.page_phone.zh = app.getString(R.string.account_password_third_party_zh);
            defaultIconConfig.page_ex_login_history.en = app.getString(R.string.account_third_party_login_third_party_en);
            defaultIconConfig.page_ex_login_history.zh = app.getString(R.string.account_third_party_login_third_party_zh);
            defaultIconConfig.page_email.en = app.getString(R.string.account_email_third_party_en);
            defaultIconConfig.page_email.zh = "";
            defaultIconConfig.page_safety.en = app.getString(R.string.account_safety_third_party_en);
            defaultIconConfig.page_safety.zh = app.getString(R.string.account_safety_third_party_zh);
        }
    }

    /**
     * Filters first so the codes read here already lack disabled platforms. Any exception, such as
     * a missing safety code string, is logged, and the array built so far is returned.
     */
    public static JsonArray getThirdForWeb(final int areaType) {
        updateIconInfo();
        AccountSdkConfigBean.IconInfo bean = getThirdIconInfo();
        JsonArray array = new JsonArray();
        try {
            String codesArr;
            if (areaType == AREA_TYPE_EN) {
                codesArr = bean.page_safety.en;
            } else {
                codesArr = bean.page_safety.zh;
            }
            // An empty string still splits into one empty element, so the loop runs once for it.
            final String[] codes = codesArr.split(",");
            if (codes.length > 0) {
                final List<AccountSdkPlatform> disablePlatforms = MTAccount.getDisabledPlatforms();
                for (String code : codes) {
                    AccountSdkPlatform.getThirdForWeb(code, disablePlatforms, array);
                }
            }
        } catch (Exception e) {
            AccountSdkLog.e(e.toString(), e);
        }
        return array;
    }

    /**
     * Returns the same list when there is nothing to filter. Otherwise it returns a copy without
     * nulls and disabled codes. Example: [x, y, null] with disable {y} gives [x].
     */
    private static List<String> removeDisableCode(final List<String> fullPlatform, HashSet<String> disable) {
        if (fullPlatform == null || fullPlatform.isEmpty() || disable.isEmpty()) {
            return fullPlatform;
        }
        final List<String> results = new ArrayList<>(fullPlatform);
        Iterator<String> i = results.iterator();
        while (i.hasNext()) {
            String s = i.next(); // must be called before you can call i.remove()
            if (s != null && !disable.contains(s)) {
                continue;
            }
            i.remove();
        }
        return results;
    }

    /**
     * 设置底部 三方登录icon code
     * @param iconInfo IconInfo
     */
    public static void setIconInfo(AccountSdkConfigBean.IconInfo iconInfo) {
        // A null argument changes nothing, but the current copy is still filtered below.
        if (null != iconInfo) {
            synchronized (mIconInfo) {
                // The first online config starts from the current defaults. Pages the server
                // leaves out keep their default objects, and those objects are then shared with
                // defaultIconConfig.
                if (!onlineParsed) {
                    AccountSdkConfigBean.IconInfo base = getThirdIconInfo();
                    mIconInfo.page_safety = base.page_safety;
                    mIconInfo.page_email = base.page_email;
                    mIconInfo.page_ex_login_history = base.page_ex_login_history;
                    mIconInfo.page_phone = base.page_phone;
                    mIconInfo.page_sms = base.page_sms;
                    mIconInfo.page_login = base.page_login;
                }
                // Each page is replaced only when the new config has it. Later calls therefore
                // layer over earlier online values rather than resetting them.
                if (iconInfo.page_safety != null) {
                    mIconInfo.page_safety = iconInfo.page_safety;
                }
                if (iconInfo.page_email != null) {
                    mIconInfo.page_email = iconInfo.page_email;
                }
                if (iconInfo.page_ex_login_history != null) {
                    mIconInfo.page_ex_login_history = iconInfo.page_ex_login_history;
                }
                if (iconInfo.page_phone != null) {
                    mIconInfo.page_phone = iconInfo.page_phone;
                }
                if (iconInfo.page_sms != null) {
                    mIconInfo.page_sms = iconInfo.page_sms;
                }
                if (iconInfo.page_login != null) {
                    mIconInfo.page_login = iconInfo.page_login;
                }

                // Set last, inside the lock, so a reader on the fast path never sees a half-filled
                // mIconInfo.
                onlineParsed = true;
            }
        }
        if (null != iconInfo && AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("setIconInfo:\n" + AccountSdkJsonUtil.toJson(iconInfo) + "\n");
        }
        synchronized (mIconInfo) {
            // Filters the freshly merged copy right away, so callers see no disabled codes.
            updateIconInfo();
        }
    }

    /**
     * Rewrites the en and zh lists of all six pages on whichever copy getThirdIconInfo returns, in
     * place. With no disabled platforms, each list is written back unchanged.
     */
    public static void updateIconInfo() {
        HashSet<String> disableCodes = new HashSet<>();


        AccountSdkConfigBean.IconInfo bean = getThirdIconInfo();

        final List<AccountSdkPlatform> disable = MTAccount.getDisabledPlatforms();
        if (!disable.isEmpty()) {
            for (AccountSdkPlatform platform : disable) {
                // Platform codes are compared as strings because the page lists hold strings.
                disableCodes.add(String.valueOf(platform.getCode()));
            }
        }
        synchronized (mIconInfo) {
            List<String> enCodes = bean.page_email.getEn();
            List<String> zhCodes = bean.page_email.getZh();
            bean.page_email.setEn(removeDisableCode(enCodes, disableCodes));
            bean.page_email.setZh(removeDisableCode(zhCodes, disableCodes));

            enCodes = bean.page_ex_login_history.getEn();
            zhCodes = bean.page_ex_login_history.getZh();
            bean.page_ex_login_history.setEn(removeDisableCode(enCodes, disableCodes));
            bean.page_ex_login_history.setZh(removeDisableCode(zhCodes, disableCodes));

            enCodes = bean.page_login.getEn();
            zhCodes = bean.page_login.getZh();
            bean.page_login.setZh(removeDisableCode(zhCodes, disableCodes));
            bean.page_login.setEn(removeDisableCode(enCodes, disableCodes));
            enCodes = bean.page_phone.getEn();
            zhCodes = bean.page_phone.getZh();
            bean.page_phone.setEn(removeDisableCode(enCodes, disableCodes));
            bean.page_phone.setZh(removeDisableCode(zhCodes, disableCodes));
            enCodes = bean.page_safety.getEn();
            zhCodes = bean.page_safety.getZh();
            bean.page_safety.setEn(removeDisableCode(enCodes, disableCodes));
            bean.page_safety.setZh(removeDisableCode(zhCodes, disableCodes));
            enCodes = bean.page_sms.getEn();
            zhCodes = bean.page_sms.getZh();
            bean.page_sms.setEn(removeDisableCode(enCodes, disableCodes));
            bean.page_sms.setZh(removeDisableCode(zhCodes, disableCodes));
        }
    }
}
