/*
 * Static lookups keyed by MobileOperator: an agreement link, an agreement text and a service text,
 * plus an agreement bean stored by init. Each lookup tests with MobileOperator.X.equals(arg), so a
 * null or unlisted operator falls through to an empty string instead of throwing.
 */
package com.renvozo.library.account.agreement;

import android.content.Context;

import com.renvozo.library.account.R;
import com.renvozo.library.account.bean.AccountSdkAgreementBean;
import com.renvozo.library.account.open.MobileOperator;
import com.renvozo.library.account.quicklogin.QuickLoginFactory;

public class AgreementResManager {
    private static final String CMCC_AGREEMENT_URL = "https://wap.cmpassport.com/resources/html/contract.html?forceLight=true";
    private static final String CTCC_AGREEMENT_URL = "https://e.189.cn/sdk/agreement/detail.do?forceLight=true&hidetop=true&appKey=";
    private static final String CDMA_AGREEMENT_URL = "https://msv6.wosms.cn/html/oauth/protocol2.html?forceLight=true";
    /**
     * Stays null until init is called; getAgreementBean returns whatever was last passed to init,
     * null included.
     */
    private static AccountSdkAgreementBean sAgreementBean;

    public static AccountSdkAgreementBean getAgreementBean() {
        return sAgreementBean;
    }

    public static String getAgreementUrl(MobileOperator mobileOperator) {
        if (MobileOperator.CMCC.equals(mobileOperator)) {
          return CMCC_AGREEMENT_URL;
        } else if (MobileOperator.CTCC.equals(mobileOperator)) {
          // Built on every call by appending the app id of the CTCC QuickLoginFactory entry, so
          // the link follows that entry's current value.
          return CTCC_AGREEMENT_URL + QuickLoginFactory.get(MobileOperator.CTCC).getAppId();
        } else if (MobileOperator.CUCC.equals(mobileOperator)) {
          return CDMA_AGREEMENT_URL;
        } else {
            return "";
        }
    }

    /**
     * The context is read only for the three listed operators, so an unlisted operator with a null
     * context still returns an empty string.
     */
    public static String getOperatorAgreementText(Context context, MobileOperator mobileOperator){
        if (MobileOperator.CMCC.equals(mobileOperator)) {
            return context.getResources().getString(R.string.accountsdk_login_cmcc_agreement);
        } else if (MobileOperator.CTCC.equals(mobileOperator)) {
            return context.getResources().getString(R.string.accountsdk_login_ctcc_agreement);
        } else if (MobileOperator.CUCC.equals(mobileOperator)) {
            return context.getResources().getString(R.string.accountsdk_login_cucc_agreement);
        } else {
            return "";
        }
    }

    public static String getOperatorServiceText(Context context, MobileOperator mobileOperator) {
        if (MobileOperator.CMCC.equals(mobileOperator)) {
            return context.getResources().getString(R.string.accountsdk_login_cmcc_service);
        } else if (MobileOperator.CTCC.equals(mobileOperator)) {
            return context.getResources().getString(R.string.accountsdk_login_ctcc_service);
        } else if (MobileOperator.CUCC.equals(mobileOperator)) {
            return context.getResources().getString(R.string.accountsdk_login_cucc_service);
        } else {
            return "";
        }
    }

    public static void init(AccountSdkAgreementBean agreementBean) {
        sAgreementBean = agreementBean;
        // Creating the Exception records the stack trace of this init call together with the
        // bean's string form; it is only stored here, never thrown.
        exception = new Exception("agreementBean " + agreementBean);
    }

    public static Exception exception;
}
