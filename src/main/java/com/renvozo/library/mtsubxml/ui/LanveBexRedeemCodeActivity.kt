/*
 * Shows a screen where the user types a redeem code and submits it. Launcher.start copies the
 * window configuration into companion fields and then starts the activity. onCreate reads the
 * theme from those fields, and onClick reads the app id, analytics ids and sourceUrl from them on
 * submit. A submit is tracked, then checked for a network and for a locally accepted code format,
 * before LanveBexApiHelper.useRedeemCode runs with a RedeemCodeCallback for this activity. The
 * shared callback lives in the companion and is cleared in onDestroy.
 */
package com.renvozo.library.mtsubxml.ui

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import app.billing.util.RedeemCodes
import app.logging.TalneNixAnalytics
import app.talnenix.binding.RedeemCodeBinding
import com.renvozo.library.mtsubxml.TalneNixWindowHelper
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.ApiCallback
import com.renvozo.library.mtsubxml.api.LanveBexApiHelper
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import lanvebex.EdgeToEdgeActivity
import java.util.concurrent.ConcurrentHashMap

/**
 * 兑换码录入页面
 */
class LanveBexRedeemCodeActivity : EdgeToEdgeActivity(), View.OnClickListener {
    companion object {
        /**
         * Passed as the first argument to useRedeemCode on submit.
         */
        var appId = 0L
        /**
         * Zero means Launcher.start has not run in this process, and onCreate then finishes at
         * once.
         */
        var themeRes = 0

        /**
         * 用于页面个性化数据埋点的标识参数
         */
        var activityId = ""
        /**
         * Set by Launcher.start and cleared in onDestroy, so a destroyed screen stops holding the
         * caller's callback in this static field.
         */
        var callback: TalneNixWindowHelper.VipWindowCallback? = null

        /**
         * 自定义参数
         */
        var customParams = ConcurrentHashMap<String, String>(0)
        /**
         * A val, so Launcher.start never changes it; it is passed to useRedeemCode unchanged.
         */
        val sourceUrl = ""

        /**
         * 兑换码使用成功的图片
         */
        var successImage = ""
    }

    /**
     * Null until onCreate inflates it. Clicks can only arrive after onCreate attaches the
     * listeners, so the !! uses in onClick find it set.
     */
    var binding: RedeemCodeBinding? = null

    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            R.id.talnenix_vip__tv_vip_sub_redeem_code_bt -> {
                // 埋点记录
                TalneNixAnalytics.trackEventWithDefaults(
                    "vip_exchange_submit",
                    activity_id = activityId,
                    customParams = customParams
                )

                // Any exception from the connectivity lookup counts as offline, so the
                // network-error toast is shown instead of a crash.
                val networkAvailable: Boolean = try {
                    val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
                    val networkInfo = connectivityManager.activeNetworkInfo
                    networkInfo != null && networkInfo.isConnected
                } catch (e: Exception) {
                    false
                }
                if (networkAvailable) {
                    // Text that the local check rejects never reaches the server. Only accepted
                    // text goes to useRedeemCode, whose result RedeemCodeCallback handles.
                    if (!RedeemCodes.isRedeemCodeAccepted(binding!!.codeInput.text.toString())) {
                        LanveBexToastDialog(
                            themeRes, getString(R.string.talnenix_vip__dialog_vip_sub_redeem_error)
                        ).showFrom(this)
                    } else {
                        LanveBexApiHelper.useRedeemCode(
                            appId,
                            binding!!.codeInput.text.toString(),
                            sourceUrl,
                            RedeemCodeCallback(this)
                        )
                    }
                } else {
                    LanveBexToastDialog(themeRes, getString(R.string.talnenix_vip__vip_sub_network_error)).showFrom(this)
                }
            }
            R.id.talnenix_vip__iv_vip_sub_mamanger_title_go_back -> {
                // Hides the soft keyboard for this window before closing the screen.
                val servicex = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                servicex.hideSoftInputFromWindow(window.decorView.windowToken, 0)
                finish()
            }
            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Covers starts that bypass Launcher.start, for example after the process is recreated and
        // the companion fields fall back to their defaults.
        if (themeRes == 0) {
            finish()
            return
        }
        // Any Throwable while theming, inflating or wiring listeners finishes the activity and
        // returns. setNavigationBarColor below is therefore never reached with a null binding.
        try {
            setTheme(themeRes)
            binding = RedeemCodeBinding.inflate(layoutInflater)
            setContentView(binding!!.rootLayout)
            binding!!.submitButton.setOnClickListener(this)
            binding!!.backIcon.setOnClickListener(this)
            binding!!.codeInput.addTextChangedListener(RedeemCodeTextWatcher(this))

            // 埋点记录
            TalneNixAnalytics.trackEventWithDefaults(
                "vip_exchange_enter",
                activity_id = activityId,
                customParams = customParams
            )
        } catch (e: Throwable) {
            e.printStackTrace()
            finish()
            return
        }
        // 在 View 挂载完成后设置导航栏颜色
        setNavigationBarColor(binding!!.submitButton)
    }

    override fun onDestroy() {
        super.onDestroy()
        callback = null
        // Dismisses the keyboard again in case the activity closes by a path other than the back
        // icon.
        val service = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        service.hideSoftInputFromWindow(this.window.decorView.windowToken, 0)
    }

    fun setNavigationBarColor(view: View) {
        val typedValue = TypedValue()
        // The true flag makes resolveAttribute follow references, and the resulting data is used
        // as a color int. If the attribute is absent, data keeps TypedValue's default of 0.
        window.navigationBarColor = typedValue.let {
            view.context.theme.resolveAttribute(R.attr.talnenix_color_backgroundPrimary, it, true)
            it.data
        }
    }

    object Launcher {
        fun start(
            activity: FragmentActivity?,
            configForServe: TalneNixWindowConfigForServe,
            callback: TalneNixWindowHelper.VipWindowCallback?
        ) {
            // These fields must be written before startActivity, because the new activity reads
            // them in onCreate and onClick. With a null activity the fields are still updated, but
            // nothing starts.
            appId = configForServe.appId
            themeRes = configForServe.themePathInt
            successImage = configForServe.useRedeemCodeSuccessImage

            Companion.callback = callback
            activityId = configForServe.activityId
            customParams = configForServe.pointArgs.customParams
            activity?.startActivity(
                Intent(
                    activity,
                    LanveBexRedeemCodeActivity::class.java
                )
            )
        }
    }
}
