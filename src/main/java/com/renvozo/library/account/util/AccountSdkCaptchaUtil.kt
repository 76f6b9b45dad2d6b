package com.renvozo.library.account.util

import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.fragment.AccountCaptchaDialogFragment

/** Shows the captcha a request asks for and repeats the request with the answer. */
object AccountSdkCaptchaUtil {

    interface OnKeyboardCallback {
        fun showKeyboard() {}

        fun hideKeyboard() {}
    }

    fun interface OnNewRequestListener {
        fun doNewRequest(captcha: Map<String?, String?>)
    }

    /**
     * Opens the captcha dialog with [msg]; [captchaData] holds the server's captcha parameters
     * (captcha_type picks the image or the web captcha). [block] gets the answer as request params.
     */
    @JvmStatic
    fun captchaAction(
        activity: BaseAccountSdkActivity,
        code: Int,
        msg: String?,
        captchaData: Map<String, String>?,
        onKeyboardCallback: OnKeyboardCallback?,
        block: (MutableMap<String, String>?) -> Unit
    ) {
        AccountSdkLog.d("captchaAction code=$code")
        val dialog = AccountCaptchaDialogFragment()
        dialog.keyboardCallback = onKeyboardCallback
        dialog.setData(msg.orEmpty(), captchaData?.let { HashMap<String?, String>(it) }) { captcha ->
            val params = HashMap<String, String>()
            for ((key, value) in captcha) {
                if (key != null && value != null) params[key] = value
            }
            block(params)
        }
        dialog.showOnResume(activity)
    }

    /** Closes the captcha dialog and shows [message]. */
    @JvmStatic
    fun dismissAndToast(activity: BaseAccountSdkActivity, message: String?) {
        activity.dismissCaptchaDialog()
        if (!message.isNullOrEmpty()) {
            activity.toastOnUIThread(message)
        }
    }
}
