/*
 * Bottom-anchored dialog where the user picks a payment channel for one order and starts payment.
 * onCreate reads the order, trace id, channel info and mode from the arguments. onCreateView
 * builds one row per recognised payment name and marks the default channel as checked. When a
 * shorter list of names is given, it shows the panel folded behind a mask that
 * FoldToggleClickListener expands. The pay button hands selectedPlatform to PayStarter, guarded by
 * PayLauncher.payStarted. The fragment stays registered with EventBus from onCreate to onDestroy
 * so events can close it or schedule cleanup.
 */
package pay.channel.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.pay.PayStarter
import app.pay.net.PayHelper
import app.log.PaySdkLog
import app.util.DpUtils
import info.AppInfo
import analytics.Analytics
import androidx.fragment.app.DialogFragment
import com.renvozo.pay.IAPConstans.PayMode
import com.renvozo.pay.IAPConstans.PayPlatform
import com.renvozo.library.appcia.memory.core.MemoryCleanupRunnable
import com.renvozo.library.mtsubxml.widget.ClickActionListener
import com.renvozo.pay.PayLauncher
import com.renvozo.pay.R
import com.renvozo.pay.event.PayChannelEvent
import com.renvozo.pay.event.PayInnerEvent
import com.renvozo.pay.event.PayResultEvent
import com.renvozo.pay.event.PayStateEvent
import com.renvozo.pay.internal.network.bean.PayChannelInfo
import com.renvozo.pay.internal.network.bean.PayItemInfo
import com.renvozo.pay.internal.ui.ConditionallyScrollableScrollView
import com.renvozo.pay.internal.ui.FontIconView
import java.util.LinkedList
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PayChannelFragment : PayDialogFragment(), View.OnClickListener {
    companion object {
        const val DEFAULT_CODE: Int = 0
    }

    private var orderInfo: String? = null
    private var traceId: String? = null
    /**
     * When null, onCreateView leaves the order texts and the channel list unfilled.
     */
    private var channelInfo: PayChannelInfo? = null
    private var fromUri: Boolean = false
    private var payMode: PayMode? = null
    private var adjustableContainer: FrameLayout? = null
    private var channelPanel: LinearLayout? = null
    /**
     * Rebuilt on each onCreateView, with one entry per recognised name in list order; each holder
     * in viewHolders wraps the matching item.
     */
    private val payItems = ArrayList<PayItemInfo>()
    private val viewHolders = ArrayList<PayChannelViewHolder>()
    /**
     * Holder of the checked row; stays null when no payment name equals defaultPayChannel.
     */
    internal var selectedHolder: PayChannelViewHolder? = null
    /**
     * Platform used for payment; stays ALI unless a checked row sets it, so with no default match
     * the pay button pays with ALI.
     */
    internal var selectedPlatform: PayPlatform = PayPlatform.ALI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered first so inner and result events reach this fragment; the matching unregister
        // is in onDestroy.
        EventBus.getDefault().register(this)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.mtpay_PayChannelDialogTheme)
        // Together with the settings in onCreateDialog, back press and outside taps cannot close
        // the dialog; it closes through the close icon or a type-259 inner event.
        this.isCancelable = false
        val bundle = arguments
        if (bundle != null) {
            orderInfo = bundle.getString("order_info")
            traceId = bundle.getString("trace_id")
            // The casts are to nullable types, so a missing key gives null; a value of another
            // type would throw ClassCastException.
            channelInfo =
                bundle.getSerializable("channel_info") as PayChannelInfo?
            fromUri = bundle.getBoolean("uri")
            payMode = bundle.getSerializable("pay_mode") as PayMode?
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // set dialog style
        val contextThemeWrapper = ContextThemeWrapper(requireActivity().applicationContext, AppInfo.getInstance().theme)
        // Inflating through this clone makes the layout and every channel row use the AppInfo
        // theme rather than the host activity's.
        val cloneInContext = inflater.cloneInContext(contextThemeWrapper)
        val rootView = cloneInContext.inflate(R.layout.mtpay_fragment_pay_channel, container, false)
        val dialog = dialog
        val window = dialog?.window
        // A transparent background and zero decor padding let the layout's own panel define what
        // is visible, anchored to the bottom of a full-size window.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val lp = window?.attributes
        lp?.gravity = Gravity.BOTTOM // 设置Dialog位置
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp?.height = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes = lp
        adjustableContainer = rootView.findViewById(R.id.flAdjustableContainer)
        channelPanel = rootView.findViewById(R.id.llChannelPanel)
        val tvOrderSubject = rootView.findViewById<TextView>(R.id.tvOrderSubject)
        val tvOrderAmount = rootView.findViewById<TextView>(R.id.tvOrderAmount)
        val tvOrderSymbol = rootView.findViewById<TextView>(R.id.tvOrderSymbol)

        val btnPay = rootView.findViewById<TextView>(R.id.btn_pay)
        val ivDlgClose = rootView.findViewById<View>(R.id.ivDlgClose)

        btnPay.setOnClickListener(this)
        ivDlgClose.setOnClickListener(this)
        val channelInfo = this.channelInfo
        if (channelInfo != null) {
            tvOrderSubject.text = channelInfo.subject
            tvOrderAmount.text = channelInfo.price
            tvOrderSymbol.text = channelInfo.symbol
            // Without a currency symbol the amount is shown alone at 24sp.
            if (channelInfo.symbol.isEmpty()) {
                tvOrderAmount.textSize = 24f
            }

            if (channelInfo.payment != null && channelInfo.payment.isNotEmpty()) {
                //显示的payment
                val showList = channelInfo.payment
                //折叠时显示的payment
                val showSmallList = channelInfo.paymentShow
                val activity = getActivity()
                if (activity == null) {
                    PaySdkLog.logWarning("ui activity is null")
                } else if (showList.isNullOrEmpty()) {
                    PaySdkLog.logWarning("ui can't get payments info")
                } else {
                    val flChannelPanel = channelPanel
                    val aContainer = adjustableContainer
                    if (flChannelPanel != null && aContainer != null) {
                        payItems.clear()
                        viewHolders.clear()
                        // Names other than "alipay", "weixin" and "huabei" are skipped, and a
                        // repeated name yields a repeated row; an item starts checked only when
                        // its name equals defaultPayChannel.
                        for (item in showList) {
                            when (item) {
                                "alipay" -> {
                                    val aliPayItemInfo = PayItemInfo()
                                    aliPayItemInfo.setTitle(R.string.mtpay_alipay)
                                    aliPayItemInfo.setResId(R.drawable.ic_alipay_logo)
                                    aliPayItemInfo.setPlat(PayPlatform.ALI)
                                    aliPayItemInfo.setMarketingTip(channelInfo.alipayMarketingTip)
                                    aliPayItemInfo.setChecked(item == channelInfo.defaultPayChannel)
                                    payItems.add(aliPayItemInfo)
                                }

                                "weixin" -> {
                                    val wechatPayItemInfo = PayItemInfo()
                                    wechatPayItemInfo.setTitle(R.string.mtpay_wxpay)
                                    wechatPayItemInfo.setResId(R.drawable.ic_wxpay_logo)
                                    wechatPayItemInfo.setPlat(PayPlatform.WECHAT)
                                    wechatPayItemInfo.setMarketingTip(channelInfo.weixinMarketingTip)
                                    wechatPayItemInfo.setChecked(item == channelInfo.defaultPayChannel)
                                    payItems.add(wechatPayItemInfo)
                                }

                                "huabei" -> {
                                    val huaBeiPayItemInfo = PayItemInfo()
                                    huaBeiPayItemInfo.setTitle(R.string.mtpay_huabeipay)
                                    huaBeiPayItemInfo.setResId(R.drawable.ic_huabei_logo)
                                    huaBeiPayItemInfo.setPlat(PayPlatform.HUABEI)
                                    huaBeiPayItemInfo.setMarketingTip(channelInfo.huabeiMarketingTip)
                                    huaBeiPayItemInfo.setChecked(item == channelInfo.defaultPayChannel)
                                    payItems.add(huaBeiPayItemInfo)
                                }
                            }
                        }

                        // Old rows are removed first so a recreated view does not show them twice.
                        flChannelPanel.removeAllViews()
                        var lastViewItem: LinearLayout? = null
                        for (payItem in payItems) {
                            // Inflated with no parent, so the XML root layout params are dropped
                            // and the 52dp row height is set explicitly below.
                            val itemView = LayoutInflater
                                .from(contextThemeWrapper)
                                .inflate(R.layout.item_pay_channel, null, false) as LinearLayout
                            val ivChannelLogo = itemView.findViewById<ImageView>(R.id.ivChannelLogo)
                            val ivChannelName = itemView.findViewById<TextView>(R.id.tvChannelName)
                            val ivPayHint = itemView.findViewById<TextView>(R.id.pay_hint_tv)
                            val iconView =
                                itemView.findViewById<FontIconView>(R.id.mtpay_cashier_checkbox_icon)
                            // Every row shows its divider here; the divider under the last row is
                            // hidden after the loop.
                            itemView.findViewById<View>(R.id.vItemDivide)
                                .setVisibility(View.VISIBLE)
                            val fillParent = LinearLayout.LayoutParams.MATCH_PARENT
                            val wrapHeight = DpUtils.dpToPx(
                                getActivity(),
                                52f
                            )
                            val layoutParams = LinearLayout.LayoutParams(
                                fillParent,
                                wrapHeight
                            )
                            itemView.layoutParams = layoutParams
                            ivChannelLogo.setImageResource(payItem.getResId())
                            ivChannelName.setText(payItem.getTitle())


                            // A null tip becomes empty, which hides the hint.
                            val tip = payItem.getMarketingTip() ?: ""
                            if (!TextUtils.isEmpty(tip)) {
                                ivPayHint.visibility = View.VISIBLE
                                ivPayHint.setText(tip)
                            } else {
                                ivPayHint.visibility = View.GONE
                            }

                            val holder =
                                PayChannelViewHolder(itemView, iconView, payItem)
                            viewHolders.add(holder)
                            // If several items are checked, the last one becomes selectedHolder
                            // and selectedPlatform, yet each keeps its check mark.
                            if (payItem.isChecked) {
                                selectedHolder = holder
                                setItemChecked(holder, true)
                                selectedPlatform = payItem.getPlat()
                            } else {
                                setItemChecked(holder, false)
                            }
                            itemView.setOnClickListener(ClickActionListener(this, 1, holder, payItem))
                            flChannelPanel.addView(itemView)
                            lastViewItem = itemView
                        }
                        // lastViewItem is null when payItems is empty, and then nothing changes.
                        lastViewItem?.findViewById<View>(R.id.vItemDivide)?.visibility = View.GONE
                        val foldedMask = aContainer.findViewById<LinearLayout>(R.id.llChannelFoldedMask)

                        // Folding applies only when paymentShow names fewer recognised channels
                        // than there are rows; otherwise the mask is hidden and the whole list
                        // shows.
                        if (showSmallList.isNullOrEmpty()) {
                            if (PaySdkLog.logEnabled) {
                                PaySdkLog.logDebug("payment show is null, not need other handle")
                            }
                            foldedMask.visibility = View.GONE
                        } else {
                            // Only known names are kept, and duplicates count each time, so this
                            // size can differ from the size of paymentShow.
                            val refinedShowList: MutableList<String> = LinkedList()
                            for (item in showSmallList) {
                                when (item) {
                                    "alipay" -> refinedShowList.add(item)
                                    "weixin" -> refinedShowList.add(item)
                                    "huabei" -> refinedShowList.add(item)
                                }
                            }

                            if (refinedShowList.size >= payItems.size) {
                                if (PaySdkLog.logEnabled) {
                                    PaySdkLog.logDebug("payment show size is the same or error, not need other handle show="
                                        + refinedShowList.size + " vs " + payItems.size)
                                }
                                foldedMask.visibility = View.GONE
                            } else {
                                val scrollView = aContainer.findViewById<ConditionallyScrollableScrollView>(R.id.svChannelPanelScrollView)
                                // Held in an IntRef so that FoldToggleClickListener reads the
                                // value computed here, after any cap below.
                                val fullChanelHeight = Ref.IntRef()
                                fullChanelHeight.element =
                                    DpUtils.dpToPx(
                                        activity,
                                        payItems.size * 52f
                                    )
                                val dm = activity.getApplicationContext().getResources()
                                    .getDisplayMetrics()
                                val width = dm.widthPixels
                                val height = dm.heightPixels
                                // 面板最多占屏幕长边的一半
                                val maxChannelHeight =
                                    (if (width > height) width else height) * 0.5f
                                val collapsedChannelHeight =
                                    DpUtils.dpToPx(
                                        getActivity(),
                                        52f
                                    )

                                // Cap example: a long side of 2000 px gives a max of 1000; with
                                // 156 px rows, 1000 / 156 truncates to 6, so the height becomes 6
                                // × 156 + 78 = 1014 px, whole rows plus half a row.
                                if (fullChanelHeight.element > maxChannelHeight) {
                                    fullChanelHeight.element =
                                        (maxChannelHeight / collapsedChannelHeight).toInt() * collapsedChannelHeight + collapsedChannelHeight / 2
                                }

                                // The folded height covers the listed rows plus 40dp; for example,
                                // two names give 144dp.
                                val foldedHeight = DpUtils.dpToPx(activity, refinedShowList.size * 52f + 40.0f)
                                val adjustLp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, foldedHeight)
                                // The panel starts at the folded height with scrolling off; the
                                // animator's last frame hides the mask and turns scrolling back
                                // on.
                                aContainer.layoutParams = adjustLp
                                scrollView.scrollingEnabled = false
                                foldedMask.visibility = View.VISIBLE
                                foldedMask.setOnClickListener(FoldToggleClickListener(fullChanelHeight, foldedHeight, aContainer, foldedMask, scrollView))
                            }
                        }


                    } else {
                        PaySdkLog.logWarning("can't get the layout! channel set fail!")
                    }
                }
            }
        }

        // Runs on every view creation, even when no rows were built.
        PayHelper.postPayEvent(PayStateEvent(10))
        PayLauncher.payStarted = false
        return rootView
    }

    /**
     * Updates one row: the selected state, the check-mark glyph or empty text, and the item's
     * checked flag, so data and icon agree. Other rows are left as they are, so unchecking the
     * previous selection is up to the caller.
     */
    internal fun setItemChecked(
        viewHolder: PayChannelViewHolder,
        isChecked: Boolean
    ) {
        viewHolder.iconView.setSelected(isChecked)
        viewHolder.iconView.setText(if (isChecked) viewHolder.iconView.getContext().getString(R.string.talnenix_checkMarkBold) else "")
        viewHolder.payItemInfo.setChecked(isChecked)
    }

    override fun onClick(v: View) {
        val id = v.id
        when (id) {
            R.id.ivDlgClose -> {
                // This is PayDialogFragment's final dismiss, which also clears
                // AppState.cashierShowing; the message ends with the text of payMode, or "null"
                // when no mode was passed.
                dismiss()
                PayHelper.postPayEvent(PayResultEvent(22, "PayChannelFragment_cancel_" + payMode.toString()))
                Analytics.trackEvent("mtpay_tap_close", HashMap(8))
            }

            R.id.btn_pay -> {
                // The first tap sets payStarted and later taps do nothing until onCreateView clears it,
                // so one shown dialog starts at most one payment.
                if (!PayLauncher.payStarted) {
                    PayLauncher.payStarted = true
                    if (PaySdkLog.logEnabled) {
                        PaySdkLog.logDebug("---------------step2 选择渠道支付---------------")
                    }

                    // The channel event is posted before PayStarter runs, with the platform chosen
                    // at tap time.
                    PayHelper.postPayEvent(PayChannelEvent(selectedPlatform, payMode))
                    Analytics.trackPlatform(selectedPlatform)
                    Analytics.trackEvent("mtpay_select_channel", HashMap(8))
                    val activity = getActivity()
                    val order = orderInfo
                    val payStarter = PayStarter()
                    payStarter.activity = activity
                    payStarter.orderId = order
                    // order and traceId are null if the arguments lacked them, and they are passed
                    // on as they are.
                    payStarter.startPay(selectedPlatform, payMode, traceId)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register in onCreate.
        EventBus.getDefault().unregister(this)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        //如果是uri拉起，关闭时要发消息关闭页面
        if (fromUri) {
            // Posted only for dialogs whose arguments set the "uri" flag.
            PayHelper.postPayEvent(PayInnerEvent(258, 0, null))
        }
    }

    /**
     * Delivered on the main thread, where dismiss must run; other event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PayInnerEvent) {
        if (event.type == 259) {
            dismiss()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PayResultEvent?) {
        // Any non-null result event schedules MemoryCleanupRunnable 500 ms later on the channel
        // panel; before the view exists channelPanel is null and nothing is scheduled.
        if (event != null) {
            val root: View? = channelPanel
            root?.postDelayed(MemoryCleanupRunnable(1), 500L)
        }
    }

    /**
     * Pairs a row view with its check icon and item; as a data class, equals and hashCode compare
     * all three.
     */
    data class PayChannelViewHolder(
        val layout: LinearLayout,
        val iconView: FontIconView,
        val payItemInfo: PayItemInfo,
    )
}
