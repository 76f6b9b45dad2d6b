/*
 * Shows a termination retention popup filled from a RetentionReward, and reports button taps to a
 * RetentionCallback. show() styles the window and shows the dialog, then inflates the themed
 * layout and starts the Glide image loads. It then fills the reward text according to rewardType
 * and sends one exposure event whose name depends on isSecondPop. The buttons only call
 * callback.onClick with true or false; neither listener dismisses the dialog.
 */
package com.renvozo.library.mtsubxml.widget

import app.billing.util.DurationFormatter
import app.billing.util.ResourceUtils
import app.logging.TalneNixAnalytics
import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.renvozo.library.talnenix.bean.RetentionJudgeData
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.ui.RetentionCallback
import databinding.MtsubVipDialogVipSubRetain2DialogAlertBinding
import app.dialog.LifecycleSecureDialog
import dimen.DimenConverter
import java.math.BigDecimal
import java.math.BigInteger
import java.util.HashMap

class RetentionDialog(
    private val activity: Activity,
    private val themeResId: Int,
    private val retentionData: RetentionJudgeData.RetentionReward,
    private val isSecondPop: Boolean,
    private val callback: RetentionCallback
) :
    LifecycleSecureDialog(activity, themeResId) {

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
    }


    override fun show() {
        window?.run {
            // 沿用 Activity 的 SystemUiVisibility，并附加 LAYOUT_STABLE
            decorView.systemUiVisibility =
                    activity.window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            // 根据 Activity 主题获取导航栏的背景色，并将系统导航栏设置为该背景色
            navigationBarColor = ResourceUtils.resolveAttributeData(activity, R.attr.talnenix_color_backgroundPrimary)

            // 用当前主题中的遮罩颜色作为对话框背景
            setBackgroundDrawable(ColorDrawable(ResourceUtils.resolveAttributeData(context, R.attr.talnenix_color_backgroundMaskOverlay)))

        }

        super.show()

        // Inflating through a ContextThemeWrapper on themeResId makes layout attributes resolve
        // against that theme; the root is attached later by setContentView.
        val binding = MtsubVipDialogVipSubRetain2DialogAlertBinding.inflate(
            (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .cloneInContext(
                    // 设置自定义主题
                    ContextThemeWrapper(context, themeResId)
                ), null, false
        )

        binding.btnPositive.setOnClickListener {
            callback.onClick(true)
        }
        binding.btnNegative.setOnClickListener {
            callback.onClick(false)
        }

        retentionData.run {
            // The icon is loaded through loadUrl with no transformation.
            loadUrl(iconUrl, binding.talnenixVipTvLanveBexManagerGiftLogo)
        }

        retentionData.run {
            // The coupon image is center-cropped, then rounded with 12 dp corners converted to
            // pixels, and delivered to RetentionCouponTarget instead of straight into a view.
            Glide.with(activity.applicationContext)
                .load(couponUrl)
                .transform(CenterCrop(), RoundedCorners(DimenConverter.dpToPx(12)))
                .into(RetentionCouponTarget(binding))
        }


        retentionData.run {
            binding.talnenixVipTvLanveBexManagerGiftTitle.text = couponDesc
        }

        // For a second retention the layout's message is replaced with fixed text; otherwise the
        // layout's own message stays.
        if (retentionData.isSecondRetention) {
            binding.tvDialogMessage.text = "续费奖励已到账，取消将失去奖励"
        }


        // The popup image uses 16 dp corners and goes to RetentionDrawableTarget with 1 as its
        // second argument.
        retentionData.run {
            Glide.with(activity.applicationContext)
                .load(popUpsUrl)
                .transform(CenterCrop(), RoundedCorners(DimenConverter.dpToPx(16)))
                .into(RetentionDrawableTarget(binding, 1))
        }

        retentionData.run {
            // rewardType 1 is a duration reward and 2 an amount reward; any other value leaves the
            // gift views as inflated.
            if (rewardType == 1) {
                binding.talnenixVipTvLanveBexManagerGiftSign.visibility = View.GONE
                // For a duration reward the sign is hidden, the number is subPeriodDuration, and
                // the unit label comes from DurationFormatter for subPeriod.
                binding.talnenixVipTvLanveBexManagerGiftNum.text = gift.subPeriodDuration

                binding.talnenixVipTvLanveBexManagerGiftDay.text = buildString {
                    // The period_ge prefix is added only when the period unit is exactly 1.
                    if (gift.subPeriod == 1) {
                        append(
                            context.getString(
                                R.string.talnenix_vip__dialog_vip_sub_period_ge
                            )
                        )
                    }

                    append(DurationFormatter.getPeriodLabelByUnit(gift.subPeriod))
                }


            } else if (rewardType == 2) {
                //1：时长2：金额
                binding.talnenixVipTvLanveBexManagerGiftSign.text = retentionData.rewardAmountSign
                // rewardAmount is read as hundredths: 1990 gives 19.9, while 2000 gives 20.0,
                // which stripTrailingZeros turns into 2E+1 and toPlainString prints as "20".
                // Passing through toString keeps the short decimal form of the double.
                val amount = BigDecimal((retentionData.rewardAmount.toDouble() / 100).toString())
                binding.talnenixVipTvLanveBexManagerGiftNum.text =
                    (if (amount.signum() == 0) BigDecimal(BigInteger.ZERO, 0) else amount.stripTrailingZeros()).toPlainString()
                // Amount rewards have no unit label, so the day view is hidden.
                binding.talnenixVipTvLanveBexManagerGiftDay.visibility = View.GONE
            }

        }

        setContentView(binding.root)
        // The reward id is the only custom parameter tracked.
        val params = HashMap<String, String>()
        params["renewal_reward_id"] = retentionData.retentionId
        TalneNixAnalytics.trackEvent(
            if (isSecondPop) "vip_termination_retention_second_pop_exp" else "vip_termination_retention_pop_exp",
            customParams = params
        )

        // Key events, including back, go to a BackKeyConsumer.
        setOnKeyListener(BackKeyConsumer())

    }

    /**
     * Loads with the application context, so the request follows the application's lifecycle
     * rather than the activity's.
     */
    private fun loadUrl(url: String, view: ImageView) {
        Glide.with(activity.applicationContext).load(url).into(view)
    }
}
