package com.renvozo.library.mtsubxml.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import api.model.EntranceProductsData
import api.model.ProductListData
import api.model.VipInfoByEntranceData
import app.billing.util.GlobalPayDialogHelper
import app.coroutines.DialogUtils
import app.logging.MtssLog
import app.talnenix.binding.VipHomeBinding
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.LanveBexApiHelper
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import com.renvozo.library.mtsubxml.h5.script.FunctionDialogScriptCallback
import com.renvozo.library.mtsubxml.ui.product.LanveBexProductAdapter
import com.renvozo.library.mtsubxml.ui.product.ProductActionListener
import com.renvozo.library.talnenix.TalneNix
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The function window a page opens (TalneNixShowFunctionDialogScript): the products that unlock a
 * function ([TalneNixWindowConfigForServe.functionModel]), the agreement mark and the pay button.
 * [MDSubCallback] fills it with the products the server answers and shows it; paying creates the
 * order ([OrderRequestCallback]), and a paid order consumes the function's quota when
 * [isPayAndConsume] is set. [scriptHandler] answers the page.
 */
class LanveBexDialogFragment internal constructor(
    /** The activity the window is shown over (null once it is closed). */
    @JvmField var attachedActivity: FragmentActivity?,
    @JvmField val config: TalneNixWindowConfigForServe,
    /** The page's id of the function use that the quota is consumed for. */
    val messageId: String,
    val isPayAndConsume: Boolean,
    val isOnlyShowProductForVip: Boolean,
    @JvmField internal val scriptHandler: FunctionDialogScriptCallback?,
    private val entranceCode: String,
) : DialogFragment(), ProductActionListener {

    /** The system recreates a shown window through this (rotation, a restored process); it closes in [onCreate]. */
    constructor() : this(null, TalneNixWindowConfigForServe(), "", false, false, null, "")

    lateinit var binding: VipHomeBinding

    /** Set once the retain dialog has been shown, so a second cancelled pay does not show it again. */
    @JvmField
    var isPending = false

    /** False while an order is being created (OrderRequestCallback clears it at the start). */
    val isPaying = AtomicBoolean(true)

    /** The page hears a finished pay through it. */
    internal val payScriptListener get() = scriptHandler

    var products: List<ProductListData.ListData> = emptyList()
        private set

    var selectedProduct: ProductListData.ListData? = null
        private set

    var vipInfo: VipInfoByEntranceData? = null
        private set

    private var productAdapter: LanveBexProductAdapter? = null

    /** Shows the loading dialog while the pay channel's own dialog is up. */
    val payCallback = object : TalneNix.PayDialogCallback {
        override fun onShow(activity: Context) {
            attachedActivity?.let { LanveBexLoadingDialog.LoadingDialogHelper.showIfNotExist2(it, config.themePathInt) }
        }

        override fun onDismiss(activity: Context) {
            LanveBexLoadingDialog.hide(attachedActivity)
        }
    }

    fun getConfig(): TalneNixWindowConfigForServe = config

    fun getEntranceCode(): String = entranceCode

    /** Takes the server's products for the function; the preferred one (or the first) is chosen. */
    fun setEntranceData(data: EntranceProductsData) {
        products = data.subInfo?.products.orEmpty()
        selectedProduct = products.firstOrNull { it.preferred == 1 } ?: products.firstOrNull()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, config.themePathInt)
        // A restored window has lost its activity and the page's callback, so it closes as the loading dialog does.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = VipHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = LanveBexProductAdapter(binding.listOne, this)
        adapter.setData(ProductListData(ArrayList(products)), products.indexOf(selectedProduct).takeIf { it >= 0 })
        productAdapter = adapter
        binding.listOne.layoutManager = LinearLayoutManager(view.context)
        binding.listOne.adapter = adapter
        binding.iconOne.setOnClickListener { close() }
        binding.frameTwo.setOnClickListener { close() }
        binding.compatTwo.setOnClickListener {
            binding.iconThree.isSelected = !binding.iconThree.isSelected
            binding.iconThree.text = if (binding.iconThree.isSelected) getString(R.string.talnenix_checkMarkBold) else ""
        }
        binding.textFifteen.setOnClickListener { selectedProduct?.let { checkAgreementAndPay(it) } }
        LanveBexApiHelper.requestVipInfo(
            config.appId, config.vipGroupId, ResponseCallback(this), config.entranceBizCode, config.pointArgs.traceId
        )
    }

    /** Chooses [product]; [isUserClick] tells a tap in the list from a choice the window makes. */
    fun selectProduct(product: ProductListData.ListData, isUserClick: Boolean) {
        selectedProduct = product
        productAdapter?.let {
            it.selectedProductId = product.productId
            it.notifyDataSetChanged()
        }
        MtssLog.info(TAG, "selectProduct ${product.productId} user=$isUserClick")
    }

    override fun onSelect(item: ProductListData.ListData, position: Int, fromNumberSelector: Boolean) =
        selectProduct(item, true)

    override fun onIncrease(item: ProductListData.ListData, position: Int) {}

    override fun onDecrease(item: ProductListData.ListData, position: Int) {}

    override fun onRefresh() {}

    /**
     * Pays for [product] once the agreement is marked; otherwise the agreement tip shows for a
     * while and nothing is paid.
     */
    fun checkAgreementAndPay(product: ProductListData.ListData) {
        if (!binding.iconThree.isSelected) {
            val tip = binding.linearOne
            tip.alpha = 1f
            tip.visibility = View.VISIBLE
            tip.postDelayed({
                if (isAdded && tip.visibility == View.VISIBLE) {
                    tip.animate().alpha(0f).setListener(LayoutHideAnimatorListener(this)).setDuration(200L).start()
                }
            }, 2000L)
            return
        }
        val activity = findFragmentActivity() ?: attachedActivity ?: return
        val params = ConcurrentHashMap<String, String>(config.pointArgs.customParams)
        params["product_id"] = product.productId
        params["function_code"] = config.functionModel.functionCode
        params["business_trace_id"] = config.pointArgs.traceId
        GlobalPayDialogHelper.registerCallback(payCallback)
        LanveBexApiHelper.createSubProductOrder(
            activity, product, account.AccountHelper.getAccountId(), params,
            OrderRequestCallback(this, params, product), config.appId, 1, null,
            config.pointArgs.customParams, traceId = config.pointArgs.traceId,
        )
    }

    /**
     * Uses the function once it is paid for: with [isPayAndConsume] the quota is consumed and the
     * window closes when the server agrees; otherwise (or unpaid) the window only closes.
     */
    fun consumeFunctionQuota(paid: Boolean) {
        if (!paid || !isPayAndConsume) return
        TalneNix.functionUserConsume(
            config.appId, config.functionModel.functionCode, config.functionModel.functionCount, messageId,
            FunctionConsumeCallback(this, DeferredAction(0, selectedProduct, this)), config.pointArgs.traceId,
        )
    }

    fun updateUserInfo(info: VipInfoByEntranceData) {
        vipInfo = info
        if (isOnlyShowProductForVip && info.vipInfo?.isVip != true) {
            MtssLog.info(TAG, "the function's products are for members")
        }
    }

    fun showErrorToast(resId: Int) {
        findFragmentActivity()?.let { DialogUtils.showToastWithResId(config.themePathInt, resId, it) }
    }

    fun showErrorMessage(message: String?) {
        val activity = findFragmentActivity() ?: return
        if (!message.isNullOrBlank()) DialogUtils.showToastWithMessage(config.themePathInt, message, activity)
    }

    /** The pay channel can't be used: 2 for WeChat missing, 1 for the pay app missing. */
    fun showPayFailedDialog(type: Int) {
        MtssLog.info(TAG, "showPayFailedDialog type=$type")
        showErrorToast(R.string.mtpay_install_or_switch_hint)
    }

    /** Closes the window: the page hears that it was closed. */
    fun close() {
        scriptHandler?.onCancel()
        config.vipWindowCallback?.onClose()
        dismissAllowingStateLoss()
    }

    override fun onDestroy() {
        GlobalPayDialogHelper.unregisterCallback(payCallback)
        attachedActivity = null
        super.onDestroy()
    }

    companion object {
        private const val TAG = "LanveBexDialogFragment"
    }
}
