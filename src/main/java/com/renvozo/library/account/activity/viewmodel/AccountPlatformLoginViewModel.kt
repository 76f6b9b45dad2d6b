/*
 * Supplies the platform login screen's list adapter and its success statistics. getAdapter builds
 * a RecyclerView adapter whose rows mirror platformLoginDelegate.skipPlatforms. On each bind it
 * resolves a background, stroke and tint color for the row's platform from the activity's theme
 * colors, with built-in fallbacks, then draws a rounded background, sets the icon and label, and
 * hands the row to the delegate for click handling. loginSuccessStatistics overrides the base view
 * model; it reports third-party sign-ups and logins through AccountStatisApi and tags each one by
 * whether the response carries a phone number.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.delegate.PlatformLoginDelegate
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.databinding.AccountItemThirdPartyBinding
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil
import dimen.DimenConverter
import java.util.HashMap

/**
 * 所支持的平台入口页
 */
class AccountPlatformLoginViewModel(application: Application) : BaseLoginRegisterViewModel(application) {

    /**
     * Identifies this screen to the base view model as ScreenName.PLATFORM.
     */
    override val screenName: ScreenName get() = ScreenName.PLATFORM

    /**
     * Builds a new adapter on each call. Rows, count and lastPlatform are read from the delegate
     * at bind time, so changes to skipPlatforms show up only after the adapter is notified.
     */
    fun getAdapter(
        baseActivity: BaseAccountSdkActivity,
        platformLoginDelegate: PlatformLoginDelegate
    ) = object : RecyclerView.Adapter<ItemViewHolder>() {

        // There is one row per entry in skipPlatforms, so an empty list shows no rows.
        override fun getItemCount() = platformLoginDelegate.skipPlatforms.size

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            // position indexes straight into skipPlatforms, which stays in range because
            // getItemCount uses the same list.
            val platform = platformLoginDelegate.skipPlatforms[position]
            val context = holder.dataBinding.root.context

            // All three colors start at 0. A platform that has no branch below keeps all three at
            // 0, and that later skips the styling block.
            var backgroundColor = 0
            var strokeColor = 0
            var imageTintColor = 0
            when (platform) {
                AccountSdkPlatform.WECHAT -> {
                    // Each branch asks the theme for a color by styleable index and falls back to
                    // the given default. For WECHAT, the background falls back to
                    // account_color_32cb8b and the icon/text tint falls back to white.
                    backgroundColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_content_socialIcon_wechat,
                        context.getColor(R.color.account_color_32cb8b)
                    )
                    imageTintColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_content_button_quickLogin_onWechat,
                        Color.WHITE
                    )
                    // The stroke falls back to the background that was just resolved, so without a
                    // themed stroke the border matches the fill and is invisible against it.
                    strokeColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_stroke_socialIcon_wechat,
                        backgroundColor
                    )
                }
                AccountSdkPlatform.QQ -> {
                    backgroundColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_content_socialIcon_qQ,
                        context.getColor(R.color.account_color_66acff)
                    )
                    imageTintColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_content_socialIcon_onQQ,
                        Color.WHITE
                    )
                    strokeColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_stroke_socialIcon_qQ,
                        backgroundColor
                    )
                }
                AccountSdkPlatform.SINA -> {
                    backgroundColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_content_socialIcon_weibo,
                        context.getColor(R.color.account_color_ff7973)
                    )
                    imageTintColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_content_socialIcon_onWeibo,
                        Color.WHITE
                    )
                    strokeColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_stroke_socialIcon_weibo,
                        backgroundColor
                    )
                }
                // FACEBOOK has its own styleables but shares QQ's fallback background color.
                AccountSdkPlatform.FACEBOOK -> {
                    backgroundColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_content_socialIcon_facebook,
                        context.getColor(R.color.account_color_66acff)
                    )
                    imageTintColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_content_button_quickLogin_onFacebook,
                        Color.WHITE
                    )
                    strokeColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_stroke_socialIcon_facebook,
                        backgroundColor
                    )
                }
                AccountSdkPlatform.GOOGLE -> {
                    backgroundColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_content_socialIcon_google,
                        context.getColor(R.color.account_color_f1f1f1)
                    )
                    imageTintColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_content_button_quickLogin_onGoogle,
                        Color.WHITE
                    )
                    strokeColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_stroke_socialIcon_google,
                        backgroundColor
                    )
                }
                AccountSdkPlatform.SMS -> {
                    backgroundColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_content_socialIcon_message,
                        context.getColor(R.color.account_color_f279e2)
                    )
                    imageTintColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_content_button_quickLogin_onMessage,
                        Color.WHITE
                    )
                    strokeColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_stroke_socialIcon_message,
                        backgroundColor
                    )
                }
                AccountSdkPlatform.PHONE_PASSWORD -> {
                    backgroundColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_content_socialIcon_mobile,
                        context.getColor(R.color.account_color_9c99ff)
                    )
                    imageTintColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_content_button_quickLogin_onMobile,
                        Color.WHITE
                    )
                    strokeColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_stroke_socialIcon_mobile,
                        backgroundColor
                    )
                }
                // YY_LIVE does not consult the theme at all and always gets fixed colors: the
                // 66acff fill and border with a white tint.
                AccountSdkPlatform.YY_LIVE -> {
                    backgroundColor = context.getColor(R.color.account_color_66acff)
                    imageTintColor = Color.WHITE
                    strokeColor = backgroundColor
                }
                AccountSdkPlatform.HUAWEI -> {
                    backgroundColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_content_socialIcon_huawei,
                        context.getColor(R.color.account_color_ff7973)
                    )
                    imageTintColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_content_button_quickLogin_onHuawei,
                        Color.WHITE
                    )
                    strokeColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_stroke_socialIcon_huawei,
                        backgroundColor
                    )
                }
                AccountSdkPlatform.EMAIL -> {
                    backgroundColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_content_socialIcon_email,
                        context.getColor(R.color.account_color_ffac59)
                    )
                    imageTintColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_content_button_quickLogin_onEmail,
                        Color.WHITE
                    )
                    strokeColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_stroke_socialIcon_email,
                        backgroundColor
                    )
                }
                AccountSdkPlatform.CN_CYBER_IDENTITY -> {
                    backgroundColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_content_socialIcon_idAuthentication,
                        context.getColor(R.color.account_color_ffac59)
                    )
                    imageTintColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_content_button_quickLogin_onIDAuthentication,
                        Color.WHITE
                    )
                    strokeColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_stroke_socialIcon_iDAuthentication,
                        backgroundColor
                    )
                }
                // TAOBAO reuses all three WECHAT styleables and fallbacks, so its row is colored
                // exactly like the WECHAT row.
                AccountSdkPlatform.TAOBAO -> {
                    backgroundColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_content_socialIcon_wechat,
                        context.getColor(R.color.account_color_32cb8b)
                    )
                    imageTintColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_content_button_quickLogin_onWechat,
                        Color.WHITE
                    )
                    strokeColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_stroke_socialIcon_wechat,
                        backgroundColor
                    )
                }
                else -> {}
            }
            // The icon is set for every platform, including platforms without a color branch,
            // before any tint is applied.
            AccountSdkPlatform.setImageResourceWhite(platform, holder.dataBinding.ivIcon)

            // A tint of 0 skips the custom background, the icon tint and the label color, which
            // leaves the layout's own styling. This happens for platforms without a branch, or
            // when a theme color resolves to 0.
            if (imageTintColor != 0) {
                // 背景色
                holder.dataBinding.root.background = GradientDrawable().apply {
                    // A fresh drawable is built on every bind, with a 24dp corner radius converted
                    // to pixels for this activity.
                    setCornerRadius(DimenConverter.dpToPx(baseActivity, 24f).toFloat())
                    setColor(backgroundColor)
                    // The stroke width is 0.5dp converted by dpToPx to an integer pixel count, as
                    // GradientDrawable.setStroke expects.
                    setStroke(DimenConverter.dpToPx(baseActivity, 0.5f), strokeColor)
                }
                // GOOGLE and YY_LIVE keep their icon's own colors; for them only the label below
                // takes the tint.
                if (platform !== AccountSdkPlatform.GOOGLE && platform !== AccountSdkPlatform.YY_LIVE) {
                    holder.dataBinding.ivIcon.imageTintList = ColorStateList.valueOf(imageTintColor)
                }
                holder.dataBinding.tvName.setTextColor(imageTintColor)
            }

            // The label depends on both the row's platform and the delegate's lastPlatform, and it
            // is resolved with the application context.
            holder.dataBinding.tvName.text = AccountSdkPlatform.getLoginLabel(
                getApplication<Application>(),
                platform,
                platformLoginDelegate.lastPlatform
            )

            // This is called on every bind, so a recycled row gets the click handling for the
            // platform it now shows.
            platformLoginDelegate.setPlatformClickListener(platform, holder.dataBinding.root)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            // attachToRoot is false because RecyclerView adds the row to the parent itself. The
            // null binding component means the default component is used.
            val dataBinding = DataBindingUtil.inflate<AccountItemThirdPartyBinding>(
                LayoutInflater.from(parent.context),
                R.layout.account_item_third_party,
                parent,
                false,
                null
            )
            return ItemViewHolder(dataBinding)
        }
    }

    /**
     * Only platforms that isThirdPartAccount accepts produce an event; for any other platform the
     * method builds the map and returns without reporting anything.
     */
    override fun loginSuccessStatistics(
        activity: BaseAccountSdkActivity,
        platform: String,
        loginSuccessBean: AccountSdkLoginSuccessBean
    ) {
        val phoneState = if (AccountSdkLoginThirdUtil.hasPhoneOnResponseData(loginSuccessBean)) "HasPhone" else "NoPhone"
        val statisticsParams = HashMap<String, String>()
        // An empty platform string leaves the "value" entry out of the parameters.
        if (platform.isNotEmpty()) {
            statisticsParams["value"] = phoneState
        }
        if (AccountSdkPlatform.isThirdPartAccount(platform)) {
            statisticsParams["platform"] = platform
            // isRegister_process selects the event code: C2A3L1 for a third-party sign-up and
            // C2A3L2 for a third-party login. The other arguments are identical in both calls.
            if (loginSuccessBean.isRegister_process) {
                AccountStatisApi.requestStatics(
                    activity,
                    sceneType,
                    "2",
                    "3",
                    "C2A3L1", // 第三方帐号注册
                    statisticsParams
                )
            } else {
                AccountStatisApi.requestStatics(
                    activity,
                    sceneType,
                    "2",
                    "3",
                    "C2A3L2", // 第三方帐号登录
                    statisticsParams
                )
            }
        }
    }

    /**
     * Holds the row binding so onBindViewHolder can reach ivIcon and tvName directly.
     */
    class ItemViewHolder(val dataBinding: AccountItemThirdPartyBinding
    ) : RecyclerView.ViewHolder(dataBinding.root)
}
