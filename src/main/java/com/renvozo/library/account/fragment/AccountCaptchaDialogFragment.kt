/*
 * Shows a captcha dialog that either asks for a typed image code or embeds a web page fragment for
 * a gesture challenge, and hands the result to a request listener. setData must run before the
 * dialog is shown: it stores the message and listener, builds the web page action from the params
 * and picks image or gesture mode. showOnResume clears any older dialog under the same tag and
 * shows this one only once the activity is resumed. Web page notices either switch the dialog to
 * the image code or pass a captcha map to the listener, and each dismissal calls the keyboard
 * callback.
 */
package com.renvozo.library.account.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.ContextThemeWrapper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import app.AppContextHolder
import com.bumptech.glide.Glide
import com.google.gson.reflect.TypeToken
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.AccountSdkExtra
import com.renvozo.library.account.activity.AccountSdkExtraWrapper
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.event.AccountSdkNoticeEvent
import com.renvozo.library.account.http.AccountSdkHttpUtils
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.livedata.AccountEventListener
import com.renvozo.library.account.util.AccountSdkCaptchaUtil
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.Headers
import java.util.HashMap

class AccountCaptchaDialogFragment : DialogFragment() {
    /**
     * Title text shown above the code field; set by setData.
     */
    private var message = ""
    /**
     * Asked to show the keyboard after each dismissAllowingStateLoss call.
     */
    var keyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback? = null
    /**
     * Set when the web page reports a failed gesture (notice code 1015); the typed code is then
     * sent with captcha_type 0.
     */
    private var gestureFail=false
    /**
     * Receives the captcha parameters; if it is still null when the view is created, the dialog
     * dismisses itself.
     */
    private var listener: AccountSdkCaptchaUtil.OnNewRequestListener? = null
    /**
     * Web page settings for the embedded fragment; setData fills in its page action and dialog
     * flags.
     */
    private val extra: AccountSdkExtra = AccountSdkExtra(MTAccount.getHostClientId())
    /**
     * True for the typed image code and false to embed the web page; setData derives it from
     * captcha_type.
     */
    private var imageCaptcha = true
    override fun getTheme(): Int {
        return R.style.AccountMDDialog_Compat_Alert
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // No view is built when the fragment is not attached to a live activity.
        if (!isAdded || isRemoving || isDetached || activity == null) {
            return null
        }
        // Without a listener nothing could receive the code, so a fresh instance that setData was
        // never called on closes at once.
        if (listener == null) {
            dismissAllowingStateLoss()
            return null
        }
        // Inflates with the UI client's light style when a client is configured, otherwise with
        // the SDK's default light theme.
        var resId = R.style.mtaccount_light_theme
        val client = MTAccount.getAccountUiClient()
        if (client != null) {
            resId = client.lightStyleResId
        }
        val layoutInflater =
            LayoutInflater.from(ContextThemeWrapper(inflater.context, resId))
        return layoutInflater.inflate(
            R.layout.accountsdk_dialog_captcha_webview,
            container,
            false
        )
    }

    override fun onStart() {
        // Any failure while adjusting the dialog window closes the dialog instead of propagating.
        try {
            super.onStart()
            val dialog = dialog
            if (dialog != null) {
                // Outside touches do not close the dialog, and the window's default background is
                // replaced with a transparent one.
                dialog.setCanceledOnTouchOutside(false)
                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }catch (e:Exception){
            e.printStackTrace()
            safeDismiss()
        }

    }

    /**
     * 关闭 dialog
     */
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        // Every dismissal, whether from a button, a notice or a submit, calls showKeyboard on the
        // callback if one is set.
        keyboardCallback?.showKeyboard()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The web fragment is created from extra, so setData must already have filled it.
        val fragment =
            AccountSdkWebViewFragment.newInstance(extra)
        view.findViewById<View>(R.id.iv_close).setOnClickListener {
            dismissAllowingStateLoss()
        }
        val captchaMessageView = view.findViewById<TextView>(
            R.id.tv_login_verify_title
        )
        captchaMessageView.text = message
        val imageCaptchaView = view.findViewById<View>(R.id.lly_image_captcha)
        val gestureCaptchaView = view.findViewById<View>(R.id.fly_content)
        val captureImage = view.findViewById<ImageView>(R.id.iv_capture)
        // Image mode loads the code picture and shows its panel; gesture mode places the web
        // fragment into fly_content.
        if (imageCaptcha) {
            loadVerifyImage(captureImage)
            imageCaptchaView.visibility = View.VISIBLE

        } else {
            val fragmentManager = childFragmentManager
            val transaction =
                fragmentManager.beginTransaction()
            transaction.replace(R.id.fly_content, fragment)
            transaction.commit()
        }
        // Notices from the web page are observed for as long as this fragment's lifecycle allows.
        MTAccount.subscribe().observe(this, object : AccountEventListener() {
            override fun onH5NoticeEvent(accountSdkNoticeEvent: AccountSdkNoticeEvent) {
                // Code 1014 carries the solved captcha as a JSON string map, which goes to the
                // listener; the dialog closes even if parsing gives null.
                if (accountSdkNoticeEvent.code == "1014") {
                    val captcha = AccountSdkJsonUtil.fromJson<Map<String?,String?>?>(accountSdkNoticeEvent.data,
                        object : TypeToken<Map<String?, String?>>() {}.type)
                    if (captcha != null) {
                        listener?.doNewRequest(captcha)
                    }
                    dismissAllowingStateLoss()
                } else if (accountSdkNoticeEvent.code == "1015") {
                    gestureCaptchaView.visibility = View.GONE
                    imageCaptchaView.visibility = View.VISIBLE
                    loadVerifyImage(view.findViewById(R.id.iv_capture))
                    gestureFail = true
                }
            }
        })
        val verifyButton = view.findViewById<View>(R.id.tv_dialog_sure)
        val cancelButton = view.findViewById<View>(R.id.tv_dialog_cancel)
        val captchaView = view.findViewById<EditText>(R.id.et_login_verify_code)
        verifyButton.setOnClickListener {
            // Spaces and newlines are removed first, so "12 34\n" is sent as "1234"; the trim
            // check then rejects input left with only other control characters.
            val captcha =
                clearSpace(captchaView.text.toString())
            // Empty input does nothing and keeps the dialog open; otherwise the dialog closes
            // before the request is made.
            if (!TextUtils.isEmpty(captcha.trim { it <= ' ' })) {
                dismissAllowingStateLoss()
                val params: MutableMap<String?, String> = HashMap()
                // The code is sent in signed form, not as typed, under the key captcha.
                params["captcha"] =
                    AccountSdkLoginUtil.getCaptchaSigned(captcha)
                // After a gesture failure, captcha_type 0 marks the answer as an image code.
                if (gestureFail){
                    params["captcha_type"] = "0"
                }
                listener?.doNewRequest(params)
            }
        }
        cancelButton.setOnClickListener {
            dismissAllowingStateLoss()
        }
        // 监听事件
        captchaView.setOnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_GO) {
                // The keyboard's Go action submits through the verify button's handler; other
                // actions return false and get default handling.
                verifyButton.performClick()
                return@setOnEditorActionListener true
            }
            false
        }
        // Tapping the picture or the error text fetches a new code picture.
        val captchaListener = View.OnClickListener {
            loadVerifyImage(captureImage)
        }
        captureImage.setOnClickListener(captchaListener)
        view.findViewById<TextView>(R.id.tv_login_error).setOnClickListener(captchaListener)
    }

    /**
     * 去除所有的空格
     */
    private fun clearSpace(originStr: String): String {
        // Empty input is returned as it is.
        if (TextUtils.isEmpty(originStr)) {
            return originStr
        }
        val buffer = StringBuilder()
        for (c in originStr.toCharArray()) {
            // Only plain spaces and newlines are dropped; tabs and other whitespace are kept.
            if (c != ' ' && c != '\n') {
                buffer.append(c)
            }
        }
        return buffer.toString()
    }

    /**
     * @param message        验证文案
     * @param params     验证入参。为 null 或 captcha_type 为 0 时以图片验证码为主，为其它以滑动为主
     * @param listener
     */
    fun setData(
        message: String, params: Map<String?, String>?,
        listener: AccountSdkCaptchaUtil.OnNewRequestListener
    ) {
        this.message = message
        // The web page is set to show inside the dialog without its title bar.
        extra.setShowTitleBar(false)
        extra.setShowInDialog(true)
        // Each param is appended as &key=value, so {captcha_type=1} gives
        // #/client/dispatch?action=captcha&captcha_type=1.
        var action = "#/client/dispatch?action=captcha"
        if (params != null) {
            for ((key, value) in params) {
                action = action + "&" + key + "=" + value
            }
        }
        AccountSdkExtraWrapper.baseLocalWrapper(
            extra,
            MTAccount.getLocalH5Index(),
            action
        )
        // Null params or captcha_type "0" choose the image code; captcha_type "1" or a missing key
        // choose the web gesture.
        imageCaptcha = (params==null ||"0" == params["captcha_type"])
        this.listener = listener
    }

    private fun loadVerifyImage(imageView: ImageView) {
        // The picture URL is the current API host plus the captcha show path, with the common
        // parameters added as query values.
        val api =
            (MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_CAPTCHA_SHOW)
        val commonHttpParams =
            AccountSdkHttpUtils.getCommonHttpParams()
        // Signing runs on the parameter map before the map is read into the query.
        AccountSdkHttpUtils.addParamsSignHashMap(
            api,
            "",
            commonHttpParams,
            false
        )
        val uriBuilder = Uri.parse(api).buildUpon()
        for ((key, value) in commonHttpParams) {
            // Empty values are left out of the query.
            if (!TextUtils.isEmpty(value)) {
                uriBuilder.appendQueryParameter(key, value)
            }
        }
        val imageurl = uriBuilder.build().toString()
        // 请求头携带未登录 token
        val glideUrl = GlideUrl(imageurl, Headers {
            val headers: MutableMap<String, String> = HashMap()
            val unloginToken = AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.context)
            if (!TextUtils.isEmpty(unloginToken)) {
                headers["Unlogin-Token"] = unloginToken
            }
            headers
        })
        Glide.with(imageView).load(glideUrl).into(imageView)
    }

    /**
     * Dismisses while swallowing exceptions; used when onStart fails.
     */
    private fun safeDismiss(){
        try{
            dismissAllowingStateLoss()
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
    fun showOnResume(activity: BaseAccountSdkActivity) {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        // Asks the activity to close its captcha dialog before any other step.
        activity.dismissCaptchaDialog()

        val fm = activity.supportFragmentManager
        val oldFragment =
            fm.findFragmentByTag("AccountCaptchaDialogFragment")
        // An older dialog under the same tag is dismissed if it is shown, or removed from the
        // manager if it is not added.
        if (oldFragment != null) {
            try {
                if (oldFragment.isAdded && !oldFragment.isRemoving) {
                    (oldFragment as? DialogFragment)?.dismissAllowingStateLoss()
                }
                if (!oldFragment.isAdded) {
                    //移除旧的fragment
                    val fragmentTransaction =
                        fm.beginTransaction()
                    fragmentTransaction.remove(oldFragment).commitAllowingStateLoss()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // An instance that is already added, being removed or detached is not shown again.
        if(isAdded|| isRemoving||isDetached){
            return
        }

        // If the activity is not yet resumed, one retry is posted to its decor view, and nothing
        // is shown if it is still not resumed then.
        if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            showCaptchaOnce(activity)
        } else {
            activity.window?.decorView?.post {
                if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    showCaptchaOnce(activity)
                }
            }
        }
    }
    private fun showCaptchaOnce(activity: BaseAccountSdkActivity) {
        // Every condition is checked again at show time, because the posted retry may run after
        // the state has changed.
        val activityPredicate =
            (activity.isFinishing || activity.isDestroyed || activity.isCaptchaDialogShowing ||
                    this.isAdded || this.isRemoving || isDetached)
        if (activityPredicate) return
        val fragment = activity.supportFragmentManager.findFragmentByTag("AccountCaptchaDialogFragment")
        // Another added dialog under the same tag blocks showing.
        if (fragment != null && fragment.isAdded && !fragment.isRemoving) {
            return
        }

        try {
            // show can throw when the activity state is already saved; the exception is only
            // printed.
            this.show(activity.supportFragmentManager, "AccountCaptchaDialogFragment")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
