/*
 * A login authorization dialog: its title carries the host app's label, and it can also show the
 * user's nickname and blurred avatar and a message. Opening the view logs a page access to
 * AccountAnalytics. Each button logs a click with the same page attributes plus its own element
 * name, runs the caller's callback if one was given, then dismisses without state loss. onStart
 * disables cancelling, so only the two buttons close the dialog.
 */
package com.renvozo.library.account.activity.login.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.renvozo.library.account.R
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.AccountUserBean
import com.renvozo.library.account.util.AccountSdkAppUtils
import com.renvozo.library.account.util.AccountSdkImageLoadUtils

/**
 * 登录授权弹框
 */
class LoginAuthenticatorDialogFragment(
    private val screenType: SceneType,
    private val screenName: ScreenName,
    private val loginMethod: String,
    private val loginPlatform: String,
    private val message: String?,
    private val user: AccountUserBean?,
    private val cancelBlock: (() -> Unit)?,
    private val agreeBlock: (() -> Unit)?
) : DialogFragment() {

    /**
     * Android recreates fragments through a no-argument constructor. These defaults carry no
     * callbacks, so an instance built this way dismisses itself in onCreateView.
     */
    constructor() : this(SceneType.FULL_SCREEN, ScreenName.SMS, "", "", "", null, null, null)

    override fun getTheme(): Int {
        return R.style.AccountMDDialog_Compat_Alert
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is still inflated and returned after the dismiss call, since this override must
        // return a non-null View.
        if (agreeBlock == null) {
            //没有同意回调时直接关闭
            dismissAllowingStateLoss()
        }
        val view = inflater.inflate(R.layout.account_dialog_login_authenticator, container, false)
        return view
    }

    override fun onStart() {
        super.onStart()
        // With back press and outside taps both disabled, every way out runs the button handlers,
        // so each exit is logged and its callback fires.
        isCancelable = false
        dialog?.setCanceledOnTouchOutside(false)
        (dialog?.window)?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AccountAnalytics.accessPage(
            AccountAccessPage(screenType, screenName).loginMethod(loginMethod)
                .loginPlatform(loginPlatform).currentPage(ScreenName.PRIVACY_GAIN_POWER_POP)
        )
        val context = view.context
        val pm = context.packageManager
        val tvTitle: TextView = view.findViewById(R.id.tv_title)
        val tvSubtitle: TextView = view.findViewById(R.id.tv_subtitle)
        val tvContent: TextView = view.findViewById(R.id.tv_content)
        val tvAgree: TextView = view.findViewById(R.id.tv_agree)
        val tvRefuse: TextView = view.findViewById(R.id.tv_refuse)
        val ivAvatar: ImageView = view.findViewById(R.id.iv_avatar)
        val tvNickName: TextView = view.findViewById(R.id.tv_nick_name)
        user?.let {
            //加载用户信息
            tvNickName.text = AccountSdkAppUtils.getEncodeNickName(it.screenName)
            // When user is null, the nickname and avatar views keep whatever the layout gives
            // them.
            AccountSdkImageLoadUtils.loadAvatarWithBlur(ivAvatar, it.avatar)
        }
        val applicationLabel = pm.getApplicationLabel(context.applicationInfo)
        tvRefuse.setOnClickListener { onViewClick(it) }
        tvAgree.setOnClickListener {
            AccountAnalytics.userClick(
                AccountAccessPage(screenType, screenName).loginMethod(loginMethod)
                    .loginPlatform(loginPlatform).currentPage(ScreenName.PRIVACY_GAIN_POWER_POP)
                    .elementName(
                        "agree"
                    )
            )
            // The callback runs before the dismissal, while the fragment is still attached.
            agreeBlock?.invoke()
            dismissAllowingStateLoss()
        }
        // Only "quick" switches the title, subtitle and both buttons to the _zh strings. For any
        // other method, such as "sms", only the title is set, from account_authorized_title, and
        // the other texts stay as in the layout.
        if (loginMethod == "quick") {
            tvTitle.text = getString(R.string.account_authorized_title_zh, applicationLabel)
            tvSubtitle.setText(R.string.account_get_your_account_information_zh)
            tvAgree.setText(R.string.account_agree_zh)
            tvRefuse.setText(R.string.account_reject_zh)
        } else {
            tvTitle.text = getString(R.string.account_authorized_title, applicationLabel)
        }
        tvContent.text = message
        // A null or empty message hides the content view entirely, so it does not leave an empty
        // gap.
        tvContent.visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /** The refuse button's click. */
    fun onViewClick(v: View?) {
        // The click handler passes the refuse view in, but v is not read. The event is logged as
        // "cancel" and then cancelBlock runs if present.
        AccountAnalytics.userClick(
            AccountAccessPage(screenType, screenName).loginMethod(loginMethod)
                .loginPlatform(loginPlatform).currentPage(ScreenName.PRIVACY_GAIN_POWER_POP)
                .elementName(
                    "cancel"
                )
        )
        cancelBlock?.invoke()
        dismissAllowingStateLoss()
    }
}
