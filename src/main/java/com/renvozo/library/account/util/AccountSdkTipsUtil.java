/*
 * Builds the clickable agreement sentence shown on login and bind screens. initTipsWithOperator
 * collects policy beans in a fixed order: configured policies when captcha is set, then the
 * caller's list, then an operator agreement. It hands them to getSpan, which fills a
 * string-resource template with their texts and has setSpanString turn each text into a link span.
 * A tap on a link adds a theme query parameter and opens the page through openUrlPortrait, or
 * shows a network-error toast when offline. setEditTextHintTextSize is a separate helper that sets
 * the size of an EditText hint.
 */
package com.renvozo.library.account.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.compose.animation.core.StringOutlines;

import app.toast.ToastHelper;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.agreement.AgreementResManager;
import com.renvozo.library.account.bean.AccountPolicyBean;
import com.renvozo.library.account.bean.AccountSdkAgreementBean;
import com.renvozo.library.account.db.AccountSdkConfig;
import com.renvozo.library.account.open.AccountLogReport;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.MobileOperator;
import com.renvozo.library.account.widget.AccountSdkClickableBaseSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * 此工具类主要负责界面 Tips 内容创建
 */
public class AccountSdkTipsUtil {

    /**
     * @param activity 前置页面
     * @param order    标识顺序
     *                 append agreements by its order
     */
    private static SpannableString getSpan(final BaseAccountSdkActivity activity, List<AccountPolicyBean> order, boolean isChinese, int linkTextColor) {

        // Holds the exact text inserted for each bean, separator included, so the second loop
        // searches tempStr for the same text that was put into it.
        List<String> agreements = new ArrayList<>(order.size());

        final StringBuilder str1 = new StringBuilder();

        // The separator is chosen by language and is only used for items placed before the last
        // two.
        final String str3;

        if (isChinese) {
            str3 = activity.getString(R.string.accountsdk_login_rule_agree_new_separator_zh);
        } else {
            str3 = activity.getString(R.string.accountsdk_login_rule_agree_new_separator);
        }

        final int size = order.size();

        // str2 ends up as the last item's text, and stays null when order is empty; it is then
        // passed to the template as is.
        String str2 = null;
        for (int i = 0; i < size; i++) {
            AccountPolicyBean bean = order.get(i);
            // Chinese text uses the bean's label; any other language uses the name resolved with
            // the activity.
            String policy = isChinese ? bean.getLabel() : bean.getName(activity);

            // Only items before the second-to-last are passed to StringOutlines.concat with the separator; the
            // template itself joins the last two. With policies A, B, C, only A is passed, str1
            // becomes StringOutlines.concat(A, sep) + B and str2 is C.
            if (i < size - 2) {
                policy = StringOutlines.concat(policy, str3);
            }

            agreements.add(policy);

            // Every item except the last goes into str1. With one policy, str1 stays empty and
            // str2 holds it; with A and B, str1 is A with no separator and str2 is B.
            if (i < size - 1) {
                str1.append(policy);
            } else {
                str2 = policy;
            }
        }

        int id = R.string.accountsdk_login_rule_agree_new;
        if (isChinese) {
            id = R.string.accountsdk_login_rule_agree_new_zh;
        }
        // The template receives str1 as its first format argument and str2 as its second.
        String tempStr = activity.getResources().getString(id, str1, str2);
        final SpannableString spannableTips = new SpannableString(tempStr);

        // Links are attached in list order, each to the first occurrence of its text in tempStr,
        // so two beans with identical text both land on that first occurrence.
        for (int i = 0; i < size; i++) {
            AccountPolicyBean bean = order.get(i);
            setSpanString(activity, spannableTips, tempStr, agreements.get(i),bean.getUrl(), linkTextColor);
        }
        return spannableTips;
    }

    public static void initQuickBindTips(final BaseAccountSdkActivity activity, TextView verifyPolicyTips, MobileOperator operator, int linkTextColor) {

        // The operator text is both the value inserted into the template and the text searched for
        // when the link is placed.
        final String operatorName = AgreementResManager.getOperatorAgreementText(activity, operator);

        String tempStr = activity.getString(R.string.accountsdk_bind_cmcc_rule_without_meitu, operatorName);

        SpannableString spannable = new SpannableString(tempStr);

        final String url = AgreementResManager.getAgreementUrl(operator);

        // Only the operator text inside the formatted sentence becomes a link; the rest of the
        // template stays plain.
        setSpanString(activity, spannable, tempStr, operatorName, url, linkTextColor);
        // LinkMovementMethod, set next, is what passes taps on the text through to the link spans.
        verifyPolicyTips.setText(spannable);

        //文字高亮设为透明色
        verifyPolicyTips.setMovementMethod(LinkMovementMethod.getInstance());
        verifyPolicyTips.setHighlightColor(0x00000000);
    }

    public static void initTipsWithOperator(final BaseAccountSdkActivity activity, TextView verifyPolicyTips, final MobileOperator operator, List<AccountPolicyBean> order, boolean isChinese, boolean captcha, int linkTextColor) {

        // The order of this list becomes the order of the links in the sentence: configured
        // policies first, then the caller's order, then the operator agreement.
        final List<AccountPolicyBean> agreementBeanList = new ArrayList<>();


        // When captcha is set and no policy config exists, the error is reported and the method
        // returns without setting any text, so the TextView keeps its previous content.
        if (captcha) {
            List<AccountPolicyBean> list = AccountSdkConfig.getPolicyConfig();
            if (list == null) {
                // Falls back to a plain Exception so the report always has something to convert.
                Exception e = AgreementResManager.exception;
                if (e == null) {
                    e = new Exception();
                }
                AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.LOGIN, AccountLogReport.Field.ERROR_INFO, "initTipsWithOperator", AccountLogReport.convert2String(e));
                return;
            }
            agreementBeanList.addAll(list);
        }

        if (order != null) {
            agreementBeanList.addAll(order);
        }

        // The operator agreement is added last, so in getSpan it becomes str2, the final item of
        // the sentence.
        if (operator != null) {
            final String operatorAgreementText = AgreementResManager.getOperatorAgreementText(activity, operator);
            final String operatorAgreementUrl = AgreementResManager.getAgreementUrl(operator);
            AccountPolicyBean agreementBean = new AccountPolicyBean(operatorAgreementText, operatorAgreementUrl, operatorAgreementText);
            agreementBeanList.add(agreementBean);
        }

        SpannableString spannableString = getSpan(activity, agreementBeanList, isChinese, linkTextColor);
        verifyPolicyTips.setText(spannableString);
        //文字高亮设为透明色
        verifyPolicyTips.setMovementMethod(LinkMovementMethod.getInstance());
        verifyPolicyTips.setHighlightColor(0x00000000);
    }

    /**
     * 打开相应的 url 地址
     *
     * @param activity 上层页面容器
     * @param url      链接地址
     */
    public static void openUrlPortrait(Activity activity, String url) {
        // The keyboard is closed even when the url turns out to be empty.
        AccountSdkKeyboardManager.closeKeyboard(activity);

        // A null or empty url opens nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        AccountSdkAgreementBean agreementBean = AgreementResManager.getAgreementBean();
        String userAgent = null;

        // The user agent comes from the agreement bean when one is available; otherwise null is
        // passed on.
        if (agreementBean != null) {
            userAgent = agreementBean.getUserAgent();
        }

        // The web view page is opened with no fixed orientation.
        AccountSdkWebViewActivity.openUrl(activity, url, userAgent, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * 设置hint的字体大小
     *
     * @param et      对应的EditText
     * @param hintStr 文本
     * @param size    dp为单位字体大小
     */
    public static void setEditTextHintTextSize(EditText et, String hintStr, int size) {
        SpannableString spannableString = new SpannableString(hintStr);
        // The second argument true makes size a dip value, so size 14 gives a 14dp hint.
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(size, true);
        spannableString.setSpan(absoluteSizeSpan, 0, spannableString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The span covers the whole hint text; wrapping it in a new SpannableString copies both
        // the text and its spans.
        et.setHint(new SpannableString(spannableString));
    }

    private static void setSpanString(final BaseAccountSdkActivity activity, final SpannableString spannableString, String tempStr, String str, final String url, int linkTextColor) {
        // end is computed before the check, but it is only used after start is known to be found.
        final int start = tempStr.indexOf(str);
        final int end = start + str.length();

        // If the text is absent from the formatted string, no link is added and nothing is
        // reported.
        if (start < 0) {
            return;
        }

        AccountSdkClickableBaseSpan agreement = new AccountSdkClickableBaseSpan(linkTextColor, new AccountSdkClickableBaseSpan.WeakActivityClickListener<AccountSdkClickableBaseSpan>(activity) {

            @Override
            public void onClick(View widget, AccountSdkClickableBaseSpan span) {
                Activity activity = getActivity();
                // Taps are ignored once the activity is gone or finishing.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                AccountUIClient clientInUi = MTAccount.getAccountUiClient();
                // The theme parameter is "light" when no UI client is registered or the client's
                // web light mode is on, and "dark" otherwise; it is appended to any query the url
                // already has.
                String currentUrl = Uri.parse(url).buildUpon().appendQueryParameter("theme", clientInUi == null || clientInUi.isH5LightMode() ? "light" : "dark").build().toString();

                if (AccountSdkNetUtils.canNetworking(activity)) {
                    openUrlPortrait(activity, currentUrl);
                } else {
                    // The toast is posted through runOnUiThread.
                    activity.runOnUiThread(() -> ToastHelper.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.accountsdk_error_network)));
                }
            }
        });
        // With exclusive-exclusive bounds, text inserted at either edge is not added to the link.
        spannableString.setSpan(agreement, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
