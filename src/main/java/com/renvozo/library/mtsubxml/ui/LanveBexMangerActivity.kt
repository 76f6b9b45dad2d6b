/*
 * Shows the user's current automatic-renewal contract and lets them turn it off. The activity
 * reads the contract and its identifiers from the intent, or requests them through
 * LanveBexApiHelper, and bindContractData fills the views, including an optional retention-reward
 * block. Tapping the turn-off text either opens LanveBexIABMangerActivity for non-dukpay contracts
 * on the Google channel or asks TalneNix whether to show a retention offer; RetentionJudgeCallback
 * then shows RetentionDialog or the plain confirmation from showTurnOffDialog. relieveContract
 * sends the termination, and the requesting flag, set there and cleared by
 * RelieveContractCallback.notifySubEnd, blocks clicks and repeat requests until that request ends.
 */
package com.renvozo.library.mtsubxml.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import account.AccountHelper
import com.renvozo.library.talnenix.core.api.DefaultAccount
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.renvozo.library.talnenix.TalneNix
import com.renvozo.library.talnenix.bean.GetValidContractData
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.ApiCallback
import com.renvozo.library.mtsubxml.api.SubscribeResultCallback
import com.renvozo.library.mtsubxml.api.LanveBexApiHelper
import com.renvozo.library.mtsubxml.TalneNixWindowHelper
import com.renvozo.library.mtsubxml.widget.CommonAlertDialog
import com.renvozo.library.mtsubxml.widget.RetentionDialog
import com.renvozo.library.account.api.SwitchRunnable
import subscription.config.TalneNixConfig
import contract.ContractManager
import coroutine.CoroutineScopes
import app.talnenix.binding.ProductDetailBinding
import subscription.util.MoneyUtils
import api.model.CommonData
import api.model.ErrorData
import api.model.RetentionJudgeReqData
import com.renvozo.library.talnenix.bean.RetentionJudgeData
import app.billing.util.ClickUtils
import dimen.DimenConverter
import app.billing.util.DurationFormatter
import androidx.viewbinding.ViewBindings
import lanvebex.EdgeToEdgeActivity
import kotlinx.coroutines.CoroutineScope
import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext

/**
 * Activity used to manage VIP subscriptions.
 *
 * Displays subscription details, handles retention offers, and allows users to manage agreements.
 */
class LanveBexMangerActivity : EdgeToEdgeActivity(), View.OnClickListener, CoroutineScope {
    /**
     * Coroutines launched from this activity run in lifecycleScope, so they are cancelled when the
     * activity is destroyed, and uncaught exceptions go to the shared handler.
     */
    override val coroutineContext: CoroutineContext
        get() = lifecycleScope.coroutineContext + CoroutineScopes.exceptionHandler
    /**
     * Theme resource passed in the intent; it is reused for the dialogs and for
     * LanveBexIABMangerActivity, so that every screen opened from here shares one theme.
     */
    var themeId = 0

    //是由哪种渠道获取到哪个包月商品
    var validContract: GetValidContractData.ListData? = null
    /**
     * Replaced in onCreate by the intent extra, or by the default account's type when the extra is
     * missing.
     */
    var accountType = DEFAULT_THEME
    var accountId = ""
    var appId = 0L
    var binding: ProductDetailBinding? = null
    /**
     * True from the moment relieveContract starts until notifySubEnd runs; while it is set,
     * onClick ignores every tap.
     */
    val requesting = AtomicBoolean(false)
    var groupId: String = ""
    var traceId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        themeId = intent.getIntExtra("themeId", -1)
        // setTheme must run before the layout is inflated, or theme attributes in the layout
        // resolve against the previous theme; a missing extra passes -1.
        setTheme(themeId)
        val rootView = layoutInflater.inflate(R.layout.talnenix_vip__activity_vip_sub_manager, null, false)
        // 缺少必需的子 View 时直接抛出异常
        fun <T : View> requireChild(id: Int): T = ViewBindings.findChildViewById<T>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
        // This child is checked only for presence; a missing view throws here before the binding
        // is built.
        requireChild<LinearLayout>(R.id.talnenix_vip__bg_vip_sub_background_ll)
        val rootNestedScrollView = rootView as NestedScrollView
        binding = ProductDetailBinding(rootNestedScrollView,
            requireChild(R.id.talnenix_vip__iv_vip_sub_mamanger_title_go_back),
            requireChild(R.id.talnenix_vip__iv_vip_sub_manager_background),
            requireChild(R.id.talnenix_vip__iv_vip_sub_manager_top_background),
            requireChild(R.id.talnenix_vip__tv_vip_sub_manager),
            requireChild(R.id.talnenix_vip__tv_vip_sub_manager_gift_day),
            requireChild(R.id.talnenix_vip__tv_vip_sub_manager_gift_num),
            requireChild(R.id.talnenix_vip__tv_vip_sub_manager_gift_sign),
            requireChild(R.id.talnenix_vip__tv_vip_sub_manager_gift_sub_title),
            requireChild(R.id.talnenix_vip__tv_vip_sub_manager_gift_title),
            requireChild(R.id.talnenix_vip__tv_vip_sub_manager_next_payment_amount),
            requireChild(R.id.talnenix_vip__tv_vip_sub_manager_next_payment_date),
            requireChild(R.id.talnenix_vip__tv_vip_sub_manager_payment_desc),
            requireChild(R.id.talnenix_vip__tv_vip_sub_manager_try),
            requireChild(R.id.talnenix_vip__tv_vip_sub_manager_turnoff_automatic),
            requireChild(R.id.talnenix_vip__vip_sub_retention_layout),
            requireChild(R.id.talnenix_vip__vip_sub_retention_tag_tv),
            requireChild(R.id.talnenix_vip__vip_sub_retention_tag_tv_ll))
        setContentView(rootNestedScrollView)
        binding?.run {
            // Intent values are read first so that a contract parcel below can override appId
            // (when its appId is not blank) and groupId.
            appId = intent.getLongExtra("appId", -1)
            groupId = intent.getStringExtra("groupId").orEmpty()
            traceId = intent.getStringExtra("traceId").orEmpty()

            accountType = intent.getIntExtra(
                "validContractAccountType",
                DefaultAccount.getAccountType().toInt()
            )
            // Falls back to the default account when the caller gave no account id.
            accountId = intent.getStringExtra("validContractAccountId")
                ?: DefaultAccount.getAccountId()

            intent.getParcelableExtra<GetValidContractData.ListData>("EXTRA_VALID_CONTRACT")
                ?.also {
                    validContract = it
                    if (it.appId.isNotBlank()) {
                        appId = it.appId.toLong()
                    }
                    groupId = it.vipGroup
                    // 更新本地包月缓存
                    ContractManager.contractEntry = ContractManager.ContractEntry(ContractManager.info(), it)
                }

            val managerBg = intent.getStringExtra("managerBg").toString()

            binding?.also {
                Glide.with(this@LanveBexMangerActivity).load(managerBg).into(coverImage)
            }

            // Cover width is the real screen width minus 32dp, and height follows at 0.54810494
            // times that width; for a 1080px screen at density 3, x = 1080 - 96 = 984 and height =
            // 539, so the icon behind it is 984 + 42 = 1026 by 539 + 36 = 575 pixels.
            val windowManager1 = window.windowManager
            val size = Point()
            windowManager1.defaultDisplay.getRealSize(size)
            val x = (size.x - DimenConverter.dpToPxFloat(32f)).toInt()
            val width = x.toFloat()
            val height = 0.54810494f * width
            coverImage.layoutParams = LinearLayout.LayoutParams(x, height.toInt())
            iconImage.layoutParams =
                LinearLayout.LayoutParams((DimenConverter.dpToPxFloat(14f) + width).toInt(), (DimenConverter.dpToPxFloat(12f) + height).toInt())
            closeIcon.setOnClickListener(this@LanveBexMangerActivity)
            noteText.setOnClickListener(this@LanveBexMangerActivity)
            setNavigationBarColor(coverImage)
        }
        // On the Google channel with an account id type set, the Google login helper is loaded by
        // name and only attached as a lifecycle observer when the created instance is a
        // SceneThemeSource; otherwise the contract is loaded at once for the current account.
        if (TalneNixConfig.isGoogleChannel && TalneNixConfig.accountIdType.isNotEmpty()) {
            // Google 登录模块通过反射加载，不存在时忽略
            try {
                val clazz = Class.forName("com.renvozo.library.mtsubgms.TalneNixGoogleLoginHelperCreator")
                val loginHelper = when (val instance = clazz.newInstance()) {
                    is SceneThemeSource -> instance
                    else -> null
                }
                loginHelper?.run {
                    this@LanveBexMangerActivity.lifecycle.addObserver(createObserver())
                }
            } catch (e: Exception) {
            }
        } else {
            loadContract(AccountHelper.currentAccount(), false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // loginHelperA is a process-wide object that outlives this activity, so its weak reference
        // is cleared here when the window is destroyed.
        loginHelperA.helperRef = null
    }

    /**
     * 设置底部导航栏颜色
     */
    fun setNavigationBarColor(view: View) {
        // resolveAttribute with resolveRefs true follows references, and typedValue.data is then
        // used directly as a colour, so the attribute is expected to resolve to a colour value
        // rather than a resource.
        val theme = view.context.theme
        val typedValue = TypedValue()
        theme.resolveAttribute(R.attr.talnenix_color_backgroundPrimary, typedValue, true)
        window.navigationBarColor = typedValue.data
    }

    //缓存了一份包月配置本地的，直接取出用，不走服务端数据
    fun loadContract(account: String, recycling: Boolean = false) {
        // With a contract already taken from the intent and recycling false, the cached contract
        // is bound without a request; recycling true (as SubManagerCallback passes) always
        // refetches.
        if (validContract == null || recycling) {
            LanveBexApiHelper.requestValidContract(appId,
                object : ApiCallback<GetValidContractData> {
                    override fun onSuccess(request: GetValidContractData) {
                        // The first contract in the response wins; an empty or null list falls
                        // back to ContractManager.currentContract(), and if both are null the
                        // views keep their current content.
                        val contractFirst = request.data?.getOrNull(0)
                            ?: ContractManager.currentContract()
                        contractFirst?.also {
                            validContract = it
                            bindContractData(it)
                        }
                    }
                },
                groupId,
                account,
                traceId)

        } else {
            validContract?.also {
                bindContractData(it)
            }
        }
    }

    /**
     * Fills every view from one contract; it is called both for the cached contract and after each
     * server refresh, so each branch sets visibility explicitly instead of relying on the previous
     * state.
     */
    @SuppressLint("SetTextI18n")
    fun bindContractData(data: GetValidContractData.ListData) = binding?.run {
        //包月用户信息
        //用户支付日期
        footerText.text = String.format(
            TalneNixConfig.context?.resources?.getString(R.string.talnenix_vip__activity_vip_manger_next_payment_date).toString(),
            DurationFormatter.formatDate(data.nextWithholdTime)
        )
        //用户支付金额
        val planAmountText = data.planAmount.toString()
        // Scale counts down by one for each trailing '0', stopping at two zeros or the first other
        // character: when planAmount prints as 1200 the scale is 0 and the text shows 12; 1250
        // gives scale 1 and 12.5; 1299 keeps scale 2 and 12.99.
        var index = planAmountText.lastIndex
        var scale = 2
        // 末尾每有一个 0 少保留一位小数，最多两位
        while (-1 < index && scale > 0) {
            val ch = planAmountText.getOrNull(index)
            if (ch == null || ch != '0') break
            scale--
            index--
        }
        // For a whole-number amount, dividing by 100 at the chosen scale is exact, so ROUND_UP
        // does not change the value.
        descriptionText.text = String.format(
            TalneNixConfig.context?.resources?.getString(R.string.talnenix_vip__activity_vip_manger_next_payment_amount).toString(),
            data.moneySymbol + MoneyUtils.getLocalMoney(
                BigDecimal(data.planAmount).divide(BigDecimal(100.0), scale, BigDecimal.ROUND_UP)
            )
        )
        featureText.text =
            TalneNixConfig.context?.resources?.getString(R.string.talnenix_vip__activity_vip_manger_next_payment_desc)
                .toString()

        //产品名
        titleText.text = data.productName
        titleText.requestLayout()
        //包月用户状态
        val targetStatus = when (data.userContractStatus) {
            1 -> TalneNixConfig.context?.resources?.getString(R.string.talnenix_vip__activity_vip_manger_status_try).toString()
            2 -> TalneNixConfig.context?.resources?.getString(R.string.talnenix_vip__activity_vip_manger_status_use).toString()
            else -> ""
        }
        validityText.text = targetStatus
        //retentionReward 下发才展示样式
        if (data.retentionReward.priceType != 0) {
            contentLayout.visibility = View.VISIBLE
            if (data.retentionReward.tagText.isNotBlank()) {
                backgroundLayout.visibility = View.VISIBLE
                statusText.text = data.retentionReward.tagText
            } else {
                backgroundLayout.visibility = View.GONE
            }
            buttonText.text = data.retentionReward.title
            discountText.text = data.retentionReward.subTitle
            Glide.with(this@LanveBexMangerActivity)
                .load(data.retentionReward.backgroundUrl)//背景图
                .transform(
                    CenterCrop(),
                    RoundedCorners(DimenConverter.dpToPx(12))
                ).into(BackgroundTarget(this@run))
            // Type 1 shows the commodity's price text with a period label, type 2 shows the
            // currency symbol with the amount; any other type leaves the price views as they were.
            when (data.retentionReward.priceType) {
                //1：展示价格文案与周期；2：展示货币符号与金额
                1 -> {
                    originalPriceText.visibility = View.GONE
                    priceText.text = data.retentionReward.commodity.price
                    val str = buildString {
                        // A period of 1 gets an extra prefix string before the period label.
                        if (data.retentionReward.commodity.period == 1) {
                            append(TalneNixConfig.context?.resources?.getString(R.string.talnenix_vip__dialog_vip_sub_period_ge))
                        }
                        append(DurationFormatter.getPeriodLabelByUnit(data.retentionReward.commodity.period))
                    }.also { subtitleText.text = it }
                }

                2 -> {
                    originalPriceText.text = data.moneySymbol
                    //保留最少位小数
                    subtitleText.visibility = View.GONE
                    // The amount arrives in hundredths; 1990 becomes 19.9 and 1500 becomes 15, and
                    // toPlainString keeps a value such as 1000 from printing as 1E+3 after
                    // stripTrailingZeros.
                    priceText.text = "${data.retentionReward.amount.toDouble() / 100}".toBigDecimal()
                        .stripTrailingZeros()
                        .toPlainString()
                }

                else -> {
                }
            }
        } else {
            contentLayout.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        // Taps are dropped while a termination request is running, and then by the shared
        // rapid-click filter.
        if (requesting.get()) {
            return
        }
        if (ClickUtils.isRapidClick())
            return
        when (v?.id) {
            R.id.talnenix_vip__iv_vip_sub_mamanger_title_go_back -> {
                finish()
            }

            R.id.talnenix_vip__tv_vip_sub_manager_turnoff_automatic -> {
                //关闭自动续费
                val isNotDukPay = validContract?.payChannel?.trim().equals("dukpay", true).not()  //!= DUKPAY
                val destination = when {
                    TalneNixConfig.isGoogleChannel && isNotDukPay -> ContractTerminationDestination.GOOGLE_PLAY  //Google Play
                    else ->
                        ContractTerminationDestination.SERVER
                    //服务端
                }
                when (destination) {
                    ContractTerminationDestination.GOOGLE_PLAY -> {
                        startActivity(Intent(
                            this@LanveBexMangerActivity,
                            LanveBexIABMangerActivity::class.java
                        ).apply {
                            putExtra("themeId", themeId)
                        })
                    }

                    ContractTerminationDestination.SERVER -> {
                        //退订包月
                        if (validContract == null) {
                            showTurnOffDialog()
                            return
                        }
                        val promoteRetentionJudgeReq = RetentionJudgeReqData(
                            appId.toString(),
                            validContract?.contractId.toString()
                        )
                        //挽留弹窗判定
                        TalneNix.promoteRetentionJudgeRequest(
                            promoteRetentionJudgeReq,
                            RetentionJudgeCallback(this@LanveBexMangerActivity, promoteRetentionJudgeReq)
                        )
                    }
                }
            }
        }
    }

    /**
     * Glide target that sets the loaded drawable as the background of the reward block;
     * onLoadCleared puts the placeholder back so the cleared drawable is no longer shown.
     */
    class BackgroundTarget(private val binding: ProductDetailBinding) : CustomTarget<Drawable>() {
        override fun onLoadCleared(placeholder: Drawable?) {
            binding.contentLayout.background = placeholder
        }

        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            binding.contentLayout.background = resource
        }
    }

    fun showTurnOffDialog() {
        // Returns without a dialog when no contract is cached; the date in the message comes from
        // that cached contract, not from validContract.
        val contractData = ContractManager.currentContract() ?: return
        val dialog = CommonAlertDialog.CommonAlertDialogBuilder(this@LanveBexMangerActivity).run {
            setTitle(R.string.talnenix_vip__activity_vip_manger_payment_turnoff_automatic_title)
            message = String.format(
                TalneNixConfig.context?.resources?.getString(R.string.talnenix_vip__activity_vip_manger_payment_turnoff_automatic_message).toString(),
                DurationFormatter.formatDate(contractData.nextWithholdTime)
            )
            messageTextSize = 14
            setNegativeButton(R.string.talnenix_vip__dialog_vip_sub_payment_failed_cancel, null)
            setPositiveButton(
                R.string.talnenix_vip__activity_vip_manger_payment_turnoff_automatic_confirm,
                ContractClickListener(this@LanveBexMangerActivity, contractData)
            )
            // The builder is given the activity's theme so the dialog matches this window.
            create(themeId)
        }

        dialog.show()
    }

    //调用解约接口
    fun relieveContract(contractData: GetValidContractData.ListData) {
        // getAndSet makes the check and the set one step, so two quick confirmations cannot send
        // two termination requests; the flag is cleared only by
        // RelieveContractCallback.notifySubEnd.
        if (requesting.getAndSet(true)) {
            return
        }
        val relieveCallback = RelieveContractCallback(this@LanveBexMangerActivity)
        // The loading dialog is shown through runOnMainThread before the request goes out.
        LanveBexApiHelper.runOnMainThread(true) { relieveCallback.onStart() }
        TalneNix.relieveContract(
            contractData.contractId.toString(),
            accountId,
            accountType,
            SubscribeResultCallback(relieveCallback),
            traceId
        )
    }

    companion object {
        const val DEFAULT_THEME = 0
    }

    /**
     * Holds a dismiss callback both strongly and weakly; onDestroy clears only the weak reference.
     */
    object loginHelperA {
        @JvmField
        var helper: TalneNixWindowHelper.DismissCallback? = null

        @JvmField
        var helperRef: WeakReference<TalneNixWindowHelper.DismissCallback>? = null
    }
}

/** Where turning off the automatic renewal is done: the store's own screen or the server's contract. */
enum class ContractTerminationDestination { GOOGLE_PLAY, SERVER }

/**
 * Answer of the retention judge before a contract is ended: a retention offer is shown in
 * [RetentionDialog], whose accept takes the reward and whose refusal ends the contract; without an
 * offer, or when the judge fails, the plain turn-off confirmation is shown.
 */
class RetentionJudgeCallback(
    val activity: LanveBexMangerActivity,
    val request: RetentionJudgeReqData
) : TalneNix.ResultCallback<RetentionJudgeData> {
    override fun onSuccess(data: RetentionJudgeData) {
        if (!data.showRetention) {
            activity.showTurnOffDialog()
            return
        }
        // Declared before it is assigned so that the callback lambda can dismiss the same dialog
        // instance it belongs to.
        var dialog: RetentionDialog? = null
        dialog = RetentionDialog(activity, activity.themeId, data.retentionReward, data.isSecondRetention,
            RetentionCallback { receive ->
                dialog?.dismiss()
                // -1 and -2 are the values of DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE,
                // so one listener handles accepting the reward and refusing it.
                ContractDialogClickListener(activity, request).onClick(dialog, if (receive) -1 else -2)
            })
        dialog.show()
    }

    /**
     * A failed judge does not block the user: they still get the plain turn-off confirmation.
     */
    override fun onFailure(error: ErrorData) {
        activity.showTurnOffDialog()
    }

    override fun isActive(): Boolean = false
}

/** A taken retention reward changes the contract, so the window reloads it. */
class SubManagerCallback(val activity: LanveBexMangerActivity) : TalneNix.ResultCallback<CommonData> {
    override fun onSuccess(data: CommonData) {
        // Reloads with the stored account id and recycling set, so the contract changed by the
        // reward is fetched again instead of the cached one being rebound.
        activity.loadContract(activity.accountId, true)
    }

    override fun onFailure(error: ErrorData) {
    }

    override fun isActive(): Boolean = false
}

/**
 * The window's side of ending a contract: a loading dialog while the request runs; on success
 * the window closes with a toast, on failure the loading dialog goes and the window stays.
 */
class RelieveContractCallback(val activity: LanveBexMangerActivity) : SubHostFragment {
    /**
     * Called from relieveContract on the main thread, before the termination request is sent.
     */
    fun onStart() {
        LanveBexLoadingDialog.show(activity, activity.themeId)
    }

    override fun notifySubEnd(success: Boolean) {
        // Clearing the flag here, before success or failure is reported, lets the window accept
        // taps again whichever way the request ended.
        activity.requesting.set(false)
    }

    override fun notifySubSuccess(result: CommonData) {
        SwitchRunnable(activity, 2).run()
    }

    override fun notifySubFailed(error: ErrorData) {
        // Only the loading dialog is removed on failure; the window and its contract stay as they
        // were, so the user can try again.
        LanveBexLoadingDialog.hide(activity)
    }
}

/** What a subscribe request reports to its window, on the main thread: the end, then success or failure. */
interface SubHostFragment {
    fun notifySubEnd(success: Boolean)
    fun notifySubSuccess(result: CommonData)
    fun notifySubFailed(error: ErrorData)
}
