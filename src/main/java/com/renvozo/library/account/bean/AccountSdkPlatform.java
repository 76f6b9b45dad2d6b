/*
 * Maps each supported login method to a numeric code, a string name and a pair of weights, and
 * turns a platform or its code into UI labels, icons, analytics labels and web login lists. The
 * numeric code and the name are two separate keys. getThirdForWeb and the String overload of
 * setImageResource match the code as a decimal string, while isThirdLogin and isThirdPartAccount
 * match the name, so callers must pass the key each method expects. Every static helper is a chain
 * of identity or string checks. A platform with no branch falls through and leaves the view, map
 * or array untouched.
 */
package com.renvozo.library.account.bean;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.renvozo.library.account.R;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.platform.HuaWeiAccount;

import java.util.HashMap;
import java.util.List;

public enum AccountSdkPlatform {
    /**
     * Constants may share a weight: SMS and PHONE_PASSWORD both use (3, 3), and YY_LIVE, APPLE,
     * CN_CYBER_IDENTITY and TAOBAO all use (8, 8), so the weight alone does not separate them.
     */
    SINA(102, "weibo", new AccountSdkPlatformWeight(4, 4)),
    FACEBOOK(104, "facebook", new AccountSdkPlatformWeight(5, 1)),
    WECHAT(103, "weixin", new AccountSdkPlatformWeight(1, 5)),
    QQ(101, "qq", new AccountSdkPlatformWeight(2, 6)),
    GOOGLE(105, "google", new AccountSdkPlatformWeight(6, 2)),
    EMAIL(106, "email", new AccountSdkPlatformWeight(7, 7)),
    SMS(107, "sms", new AccountSdkPlatformWeight(3, 3)),
    PHONE_PASSWORD(108, "password", new AccountSdkPlatformWeight(3, 3)),
    YY_LIVE(109, "yy", new AccountSdkPlatformWeight(8, 8)),
    APPLE(110, "apple", new AccountSdkPlatformWeight(8, 8)),
    /**
     * The code comes from HuaWeiAccount instead of a literal, so it has to stay distinct from the
     * numeric codes here for the code-string lookups to pick HUAWEI.
     */
    HUAWEI(HuaWeiAccount.CODE, "huawei", new AccountSdkPlatformWeight(5, 5)),

    //网络身份证登录
    CN_CYBER_IDENTITY(113, "cn_cyber_identity", new AccountSdkPlatformWeight(8, 8)),
    //淘宝登录
    TAOBAO(114, "taobao", new AccountSdkPlatformWeight(8, 8));

    /**
     * Numeric identifier. getCodeStr gives its decimal string, which getThirdForWeb and
     * setImageResource(String, ImageView) match against; for example, QQ yields "101".
     */
    private final int code;
    /**
     * String identifier returned by getValue. isThirdLogin and isThirdPartAccount compare login
     * types against it, and getThirdForWeb emits it for every platform except WECHAT, whose web
     * name differs.
     */
    private final String name;

    public int getCode() {
        return this.code;
    }

    public String getCodeStr() {
        return String.valueOf(this.code);
    }

    public String getValue() {
        return this.name;
    }

    /**
     * Weight pair passed to the constructor, stored unchanged and exposed only through getWeight.
     */
    private final AccountSdkPlatformWeight mWeight;

    public AccountSdkPlatformWeight getWeight() {
        return mWeight;
    }

    AccountSdkPlatform(int code, String name, AccountSdkPlatformWeight weight) {
        this.name = name;
        this.code = code;
        this.mWeight = weight;
    }

    /**
     * @param context                上下文
     * @param thisPlatform           当前传入的平台
     * @param lastLoginAccountPlatform 上次登录的平台
     * @return 统一的登录标签字符串
     */
    public static String getLoginLabel(Context context, AccountSdkPlatform thisPlatform, AccountSdkPlatform lastLoginAccountPlatform) {
        // Starts from the raw name, so a platform without a branch below still gets a label; APPLE
        // yields "apple". thisPlatform must be non-null because getValue is called before any
        // check.
        String platformLabel = thisPlatform.getValue();
        if (PHONE_PASSWORD == thisPlatform) {
            platformLabel = context.getString(R.string.accountsdk_login_with_password);
        } else if (GOOGLE == thisPlatform) {
            platformLabel = context.getString(R.string.account_log_in_with_google);
        } else if (FACEBOOK == thisPlatform) {
            platformLabel = context.getString(R.string.account_log_in_with_facebook);
        } else if (WECHAT == thisPlatform) {
            platformLabel = context.getString(R.string.account_log_in_with_wechat);
        } else if (QQ == thisPlatform) {
            platformLabel = context.getString(R.string.account_log_in_with_qq);
        } else if (SINA == thisPlatform) {
            platformLabel = context.getString(R.string.account_log_in_with_weibo);
        } else if (YY_LIVE == thisPlatform) {
            platformLabel = context.getResources().getString(R.string.accountsdk_platform_yy_live);
        } else if (SMS == thisPlatform) {
            platformLabel = context.getString(R.string.account_log_in_with_sms);
        } else if (HUAWEI == thisPlatform) {
            platformLabel = context.getString(R.string.account_log_in_with_huawei);
        } else if (EMAIL == thisPlatform) {
            platformLabel = context.getString(R.string.account_login_with_email);
        } else if (CN_CYBER_IDENTITY == thisPlatform) {
            // Unlike the other branches, this label is a literal string, not a resource lookup
            // through context.
            platformLabel = "网络身份证登录";
        } else if (TAOBAO == thisPlatform) {
            platformLabel = context.getString(R.string.account_log_in_with_taobao);
        }

        // Enum constants are compared by identity, so the last-login suffix is appended only when
        // both arguments are the same constant, and a null last platform adds nothing. For
        // example, WECHAT with last WECHAT gives the WeChat label followed by the last-login
        // string.
        if (lastLoginAccountPlatform == thisPlatform) {
            platformLabel = new StringBuilder(platformLabel).append(context.getString(R.string.account_last_login)).toString();
        }
        return platformLabel;
    }

    /**
     * Writes a fixed "label" entry into params only for WECHAT, QQ, SINA, FACEBOOK, GOOGLE and
     * HUAWEI, returning after the first match, and put overwrites any existing "label". For every
     * other platform, or null, params is left as it was.
     */
    public static void onEventStatistics(AccountSdkPlatform platform, HashMap<String, String> params) {
        if (platform == WECHAT) {
            params.put("label", "C2A2L1");
            return;
        }
        if (platform == QQ) {
            params.put("label", "C2A2L2");
            return;
        }
        if (platform == SINA) {
            params.put("label", "C2A2L3");
            return;
        }
        if (platform == FACEBOOK) {
            params.put("label", "C2A2L4");
            return;
        }
        if (platform == GOOGLE) {
            params.put("label", "C2A2L5");
            return;
        }
        if (platform == HUAWEI) {
            params.put("label", "C2A2L15");
            return;
        }
    }

    /**
     * Picks the default icon by enum identity. APPLE and null have no branch, so the view keeps
     * whatever image it already shows.
     */
    public static void setImageResource(AccountSdkPlatform platform, ImageView view) {
        if (WECHAT == platform) {
            view.setImageResource(R.drawable.accountsdk_login_wechat_ic);
        } else if (QQ == platform) {
            view.setImageResource(R.drawable.accountsdk_login_qq_ic);
        } else if (SINA == platform) {
            view.setImageResource(R.drawable.accountsdk_login_sina_ic);
        } else if (FACEBOOK == platform) {
            view.setImageResource(R.drawable.accountsdk_login_facebook_ic);
        } else if (GOOGLE == platform) {
            view.setImageResource(R.drawable.accountsdk_login_google_ic);
        } else if (SMS == platform) {
            view.setImageResource(R.drawable.accountsdk_login_sms_ic);
        } else if (PHONE_PASSWORD == platform) {
            view.setImageResource(R.drawable.accountsdk_login_phone_ic);
        } else if (YY_LIVE == platform) {
            view.setImageResource(R.drawable.accountsdk_login_yy_live);
        } else if (HUAWEI == platform) {
            view.setImageResource(R.drawable.accountsdk_icon_huawei);
        } else if (EMAIL == platform) {
            view.setImageResource(R.drawable.accountsdk_login_email_ic);
        } else if (CN_CYBER_IDENTITY == platform) {
            view.setImageResource(R.drawable.accountsdk_login_cnidentity);
        } else if (TAOBAO == platform) {
            view.setImageResource(R.drawable.accountsdk_login_taobao_ic);
        }
    }

    /**
     * Same lookup keyed by the numeric code as a string; for example, "103" selects the WeChat
     * icon. Unlike the enum overload, this one covers APPLE with a small icon, and SMS's code
     * shows the phone icon, not the SMS icon. A null or unknown code matches no branch, because
     * equals is called on the constant's string, and the view stays unchanged.
     */
    public static void setImageResource(String code, ImageView view) {
        if (String.valueOf(WECHAT.code).equals(code)) {
            view.setImageResource(R.drawable.accountsdk_login_wechat_ic);
        } else if (String.valueOf(QQ.code).equals(code)) {
            view.setImageResource(R.drawable.accountsdk_login_qq_ic);
        } else if (String.valueOf(SINA.code).equals(code)) {
            view.setImageResource(R.drawable.accountsdk_login_sina_ic);
        } else if (String.valueOf(FACEBOOK.code).equals(code)) {
            view.setImageResource(R.drawable.accountsdk_login_facebook_ic);
        } else if (String.valueOf(GOOGLE.code).equals(code)) {
            view.setImageResource(R.drawable.accountsdk_login_google_ic);
        } else if (String.valueOf(SMS.code).equals(code)) {
            view.setImageResource(R.drawable.accountsdk_login_phone_ic);
        } else if (String.valueOf(PHONE_PASSWORD.code).equals(code)) {
            view.setImageResource(R.drawable.accountsdk_login_phone_ic);
        } else if (String.valueOf(YY_LIVE.code).equals(code)) {
            view.setImageResource(R.drawable.accountsdk_login_yy_live);
        } else if (String.valueOf(HUAWEI.code).equals(code)) {
            view.setImageResource(R.drawable.accountsdk_icon_huawei);
        } else if (String.valueOf(EMAIL.code).equals(code)) {
            view.setImageResource(R.drawable.accountsdk_login_email_ic);
        } else if (String.valueOf(APPLE.code).equals(code)) {
            view.setImageResource(R.drawable.accountsdk_login_apple_ic_small);
        } else if (String.valueOf(CN_CYBER_IDENTITY.code).equals(code)) {
            view.setImageResource(R.drawable.accountsdk_login_cnidentity);
        }  else if (String.valueOf(TAOBAO.code).equals(code)) {
            view.setImageResource(R.drawable.accountsdk_login_taobao_ic);
        }
    }

    /**
     * Dark variant of the enum-keyed icon lookup, where each branch uses a _black drawable and
     * APPLE again has no branch.
     */
    public static void setImageResourceBlack(AccountSdkPlatform platform, ImageView view) {
        if (WECHAT == platform) {
            view.setImageResource(R.drawable.accountsdk_login_wechat_ic_black);
        } else if (QQ == platform) {
            view.setImageResource(R.drawable.accountsdk_login_qq_ic_black);
        } else if (SINA == platform) {
            view.setImageResource(R.drawable.accountsdk_login_sina_ic_black);
        } else if (FACEBOOK == platform) {
            view.setImageResource(R.drawable.accountsdk_login_facebook_ic_black);
        } else if (GOOGLE == platform) {
            view.setImageResource(R.drawable.accountsdk_login_google_ic_black);
        } else if (SMS == platform) {
            view.setImageResource(R.drawable.accountsdk_login_sms_ic_black);
        } else if (PHONE_PASSWORD == platform) {
            view.setImageResource(R.drawable.accountsdk_login_phone_ic_black);
        } else if (YY_LIVE == platform) {
            view.setImageResource(R.drawable.accountsdk_login_yy_live_ic_black);
        } else if (HUAWEI == platform) {
            view.setImageResource(R.drawable.accountsdk_login_huawei_ic_black);
        } else if (EMAIL == platform) {
            view.setImageResource(R.drawable.accountsdk_login_email_ic_black);
        } else if (CN_CYBER_IDENTITY == platform) {
            view.setImageResource(R.drawable.accountsdk_login_cnidentity_black);
        } else if (TAOBAO == platform) {
            view.setImageResource(R.drawable.accountsdk_login_taobao_ic_black);
        }
    }

    /**
     * Light variant. YY_LIVE reuses the same drawable as the default lookup, CN_CYBER_IDENTITY
     * uses an accountsdk_ drawable, and the others use ic_account_ white drawables.
     */
    public static void setImageResourceWhite(AccountSdkPlatform platform, ImageView view) {
        if (WECHAT == platform) {
            view.setImageResource(R.drawable.ic_account_wechat_white);
        } else if (QQ == platform) {
            view.setImageResource(R.drawable.ic_account_qq_white);
        } else if (SINA == platform) {
            view.setImageResource(R.drawable.ic_account_weibo_white);
        } else if (FACEBOOK == platform) {
            view.setImageResource(R.drawable.ic_account_facebook_white);
        } else if (GOOGLE == platform) {
            view.setImageResource(R.drawable.ic_account_google_white);
        } else if (SMS == platform) {
            view.setImageResource(R.drawable.ic_account_sms_white);
        } else if (PHONE_PASSWORD == platform) {
            view.setImageResource(R.drawable.ic_account_phone_white);
        } else if (YY_LIVE == platform) {
            view.setImageResource(R.drawable.accountsdk_login_yy_live);
        } else if (HUAWEI == platform) {
            view.setImageResource(R.drawable.ic_account_huawei_white);
        } else if (EMAIL == platform) {
            view.setImageResource(R.drawable.ic_account_email_white);
        } else if (CN_CYBER_IDENTITY == platform) {
            view.setImageResource(R.drawable.accountsdk_login_cnidentity_white);
        } else if (TAOBAO == platform) {
            view.setImageResource(R.drawable.ic_account_taobao_white);
        }
    }

    /**
     * Appends at most one web platform name to array for a numeric-code loginType, skipping it
     * when the platform is in disabledPlatforms; a null list means nothing is disabled. loginType
     * must be non-null since equals is called on it. Codes for SMS, PHONE_PASSWORD and APPLE, and
     * unknown codes, add nothing. For example, "101" with QQ not disabled adds "qq".
     */
    public static void getThirdForWeb(String loginType, List<AccountSdkPlatform> disabledPlatforms, JsonArray array) {
        if (loginType.equals(QQ.getCodeStr())) {
            if (null == disabledPlatforms || !disabledPlatforms.contains(QQ)) {
                array.add(QQ.getValue());
            }
            return;
        }

        if (loginType.equals(SINA.getCodeStr())) {
            if (null == disabledPlatforms || !disabledPlatforms.contains(SINA)) {
                array.add(SINA.getValue());
            }
            return;
        }

        if (loginType.equals(WECHAT.getCodeStr())) {
            if (null == disabledPlatforms || !disabledPlatforms.contains(WECHAT)) {
                // The array thus receives "wechat", while getValue, isThirdLogin and
                // isThirdPartAccount use "weixin".
                array.add("wechat");  // Web 端的微信标识为 wechat
            }
            return;
        }

        if (loginType.equals(FACEBOOK.getCodeStr())) {
            if (null == disabledPlatforms || !disabledPlatforms.contains(FACEBOOK)) {
                array.add(FACEBOOK.getValue());
            }
            return;
        }

        if (loginType.equals(GOOGLE.getCodeStr())) {
            if (null == disabledPlatforms || !disabledPlatforms.contains(GOOGLE)) {
                array.add(GOOGLE.getValue());
            }
            return;
        }

        if (loginType.equals(YY_LIVE.getCodeStr())) {
            if (null == disabledPlatforms || !disabledPlatforms.contains(YY_LIVE)) {
                array.add(YY_LIVE.getValue());
            }
            return;
        }

        if (loginType.equals(HUAWEI.getCodeStr())) {
            // HUAWEI needs both HuaWeiAccount.isSupport() and absence from the disabled list. If
            // either check fails, the method still returns here without adding anything.
            if (HuaWeiAccount.isSupport()) {
                if (null == disabledPlatforms || !disabledPlatforms.contains(HUAWEI)) {
                    array.add(HUAWEI.getValue());
                }
            }
            return;
        }

        if (loginType.equals(CN_CYBER_IDENTITY.getCodeStr())) {
            if (null == disabledPlatforms || !disabledPlatforms.contains(CN_CYBER_IDENTITY)) {
                array.add(CN_CYBER_IDENTITY.getValue());
            }
            return;
        }

        if (loginType.equals(EMAIL.getCodeStr())) {
            if (null == disabledPlatforms || !disabledPlatforms.contains(EMAIL)) {
                array.add(EMAIL.getValue());
            }
            return;
        }

        if (loginType.equals(TAOBAO.getCodeStr())) {
            if (null == disabledPlatforms || !disabledPlatforms.contains(TAOBAO)) {
                array.add(TAOBAO.getValue());
            }
            return;
        }
    }

    /**
     * Takes a platform name such as "qq", not a numeric code. Returns true only when the name
     * belongs to one of the eight platforms accepted by isThirdPartAccount and no entry in
     * MTAccount.getDisabledPlatforms(configs) has that name. For example, "qq" with QQ disabled
     * gives false, and "email" gives false before the list is read.
     */
    public static boolean isThirdLogin(String loginType, AccountSdkClientConfigs configs) {
        // Null or empty input is rejected before any lookup.
        if(TextUtils.isEmpty(loginType)){
            return false;
        }
        if (isThirdPartAccount(loginType)) {
            List<AccountSdkPlatform> disabledPlatforms = MTAccount.getDisabledPlatforms(configs);
            if(!disabledPlatforms.isEmpty()){
                for (AccountSdkPlatform accountSdkPlatform : disabledPlatforms) {
                    if(accountSdkPlatform.getValue().equals(loginType)){
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Exact, case-sensitive match against eight names: WECHAT, SINA, QQ, FACEBOOK, GOOGLE,
     * CN_CYBER_IDENTITY, HUAWEI and TAOBAO. EMAIL, SMS, PHONE_PASSWORD, YY_LIVE and APPLE are not
     * counted, even though getThirdForWeb handles YY_LIVE. A null loginType gives false, because
     * equals is called on the constants' names.
     */
    public static boolean isThirdPartAccount(String loginType) {
        return WECHAT.getValue().equals(loginType) ||
                SINA.getValue().equals(loginType) ||
                QQ.getValue().equals(loginType) ||
                FACEBOOK.getValue().equals(loginType) ||
                GOOGLE.getValue().equals(loginType) ||
                CN_CYBER_IDENTITY.getValue().equals(loginType) ||
                HUAWEI.getValue().equals(loginType) ||
                TAOBAO.getValue().equals(loginType);
    }
}
