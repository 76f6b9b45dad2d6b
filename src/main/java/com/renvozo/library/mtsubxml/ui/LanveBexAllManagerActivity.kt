/*
 * Shows the valid contracts for one account in a vertical list and opens a detail screen for the
 * contract that is tapped. onCreate reads the theme, ids and a starting contract list from the
 * intent, builds one ItemData per contract, wires the RecyclerAdapter and colors a linked phrase
 * in the title text. Each onResume then asks TalneNix for the current contracts and refills
 * validContracts and items in place. Both lists keep the same order, so an adapter position
 * indexes straight into validContracts, and the ids read in onCreate feed both the refresh request
 * and the extras passed to the next screen.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.talnenix.core.api.DefaultAccount
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.SparseArray
import android.util.TypedValue
import android.view.View
import androidx.annotation.StyleRes
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.logging.TalneNixAnalytics
import app.talnenix.binding.ListPanelBinding
import app.billing.util.ClickUtils
import app.recharge.ContractItem
import api.model.ErrorData
import api.model.GetValidContractByGroupReqData
import coroutine.CoroutineScopes
import com.renvozo.library.talnenix.TalneNix
import com.renvozo.library.talnenix.bean.GetValidContractData
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.widget.ClickMovementMethod
import kotlinx.coroutines.CoroutineScope
import recycler.ItemData
import recycler.RecyclerAdapter
import recycler.ViewHolderHandler
import subscription.config.TalneNixConfig
import lanvebex.EdgeToEdgeActivity
import kotlin.coroutines.CoroutineContext

class LanveBexAllManagerActivity : EdgeToEdgeActivity(), View.OnClickListener, CoroutineScope, RecyclerAdapter.OnItemEventListener {

    /**
     * Takes the lifecycle scope's context, so coroutines run here are cancelled when the activity
     * is destroyed, and adds CoroutineScopes.exceptionHandler to it.
     */
    override val coroutineContext: CoroutineContext
        get() = lifecycleScope.coroutineContext + CoroutineScopes.exceptionHandler

    @StyleRes
    private var themeId: Int = 0

    private var binding: ListPanelBinding? = null

    /**
     * 列表项的 viewType
     */
    private val listViewType: Int = 1

    /**
     * app id
     */
    private var appId: Long = 0

    /**
     * groupId
     */
    private var groupId: String = ""

    /**
     * traceId
     */
    private var traceId: String = ""

    /**
     * accountType
     */
    private var accountType: Int = 0

    /**
     * accountId
     */
    private var accountId: String = ""

    /**
     * 背景图
     */
    private var managerBackground: String = ""

    /**
     *  文案高亮时的链接颜色
     */
    private var linkColorSpan: ForegroundColorSpan? = null

    /**
     * Contracts in display order; entry i backs adapter row i, which onItemEvent relies on when it
     * reads validContracts[position].
     */
    private val validContracts: ArrayList<GetValidContractData.ListData> = ArrayList()

    /**
     * Maps each view type to its handler class; only listViewType (1) is registered, for
     * ContractItem rows.
     */
    private val viewTypeClasses = SparseArray<Class<out ViewHolderHandler<*>>>()
    private val items: ArrayList<ItemData<*>> = ArrayList(8)
    private val adapter: RecyclerAdapter = RecyclerAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        themeId = intent.getIntExtra("themeId", -1)
        setTheme(themeId)
        //绑定布局
        binding = ListPanelBinding.inflate(layoutInflater)
        setContentView(binding?.root)

        appId = intent.getLongExtra("appId", -1)
        groupId = intent.getStringExtra("groupId") ?: ""
        traceId = intent.getStringExtra("traceId") ?: ""
        accountType = intent.getIntExtra("validContractAccountType", DefaultAccount.getAccountType().toInt())
        accountId = intent.getStringExtra("validContractAccountId") ?: DefaultAccount.getAccountId()
        managerBackground = intent.getStringExtra("managerBg").toString()
        //调用这个方法来获取设备的真实分辨率
        val windowManager = window.windowManager
        val point = Point()
        windowManager.defaultDisplay.getRealSize(point)

        // 返回 关闭
        binding?.backIcon?.setOnClickListener(this)
        // validContracts 默认数据
        //默认数据
        validContracts.clear()
        // Seeds the list from the caller's extras so rows can show before the onResume request
        // returns.
        intent.getParcelableArrayListExtra<GetValidContractData.ListData>("EXTRA_VALID_CONTRACT_LIST")?.let { validContracts.addAll(it) }
        if (validContracts.isNotEmpty()) {
            //权益
            viewTypeClasses.put(listViewType, ContractItem::class.java)
            validContracts.forEach {
                items.add(ItemData(it, listViewType))
            }
            adapter.setData(items)
            adapter.category = themeId
            adapter.handlerClasses = viewTypeClasses
            adapter.listener = this
            binding?.itemList?.let {
                adapter.recyclerView = it
                it.adapter = adapter
                it.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            }
            adapter.notifyDataSetChanged()
            binding?.titleText?.let { desText ->
                // 文案高亮
                val linkText: String = TalneNixConfig.context?.resources?.getString(R.string.talnenix_vip__rgkf).toString()
                val linkTextString: String = desText.text.toString()
                val spannable: SpannableStringBuilder = SpannableStringBuilder(linkTextString)
                // The title must contain linkText, because indexOf gives -1 otherwise and setSpan
                // rejects a negative start. For a title "Contact support now" and linkText
                // "support", start is 8 and end is 15.
                val start = linkTextString.indexOf(linkText)
                val end = start + linkText.length
                val context = desText.context
                // The color span is built once per activity from the theme attribute; resolving
                // with resolveRefs set to true makes typedValue.data the final color rather than a
                // reference.
                if (linkColorSpan == null) {
                    val typedValue = TypedValue()
                    context.theme.resolveAttribute(R.attr.talnenix_color_contentLink, typedValue, true)
                    linkColorSpan = ForegroundColorSpan(typedValue.data)
                }
                linkColorSpan?.let { foregroundColorSpan ->
                    spannable.setSpan(
                        foregroundColorSpan, start, end,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                }
                // LinkClickSpan covers the same range as the color, and ClickMovementMethod
                // replaces the text view's default movement method, which handles its touch
                // events.
                spannable.setSpan(
                    LinkClickSpan(context), start, end,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
                desText.movementMethod = ClickMovementMethod()
                desText.text = spannable
            }
        }
    }

    /**
     * Every event type opens the detail screen for the contract at position, forwarding the same
     * keys onCreate reads so that screen gets the same app, group, account, trace, theme and
     * background.
     */
    override fun onItemEvent(eventType: Int, position: Int, data: ItemData<*>, payload: Any?) {
        val intent = Intent(this@LanveBexAllManagerActivity, LanveBexMangerActivity::class.java)
        intent.putExtra("appId", appId)
        intent.putExtra("managerBg", managerBackground)
        intent.putExtra("themeId", themeId)
        intent.putExtra("traceId", traceId)
        intent.putExtra("groupId", groupId)
        intent.putExtra("validContractAccountType", accountType)
        intent.putExtra("validContractAccountId", accountId)
        // position must lie within validContracts; it does because items was built from that list
        // in the same order.
        intent.putExtra("EXTRA_VALID_CONTRACT", validContracts[position])
        val map = HashMap<String, String>(2)
        map["contract_id"] = validContracts[position].contractId.toString()
        map["app_id"] = validContracts[position].appId.toString()
        TalneNixAnalytics.trackEventWithDefaults(
            eventId = "renewal_managementplan_click",
            customParams = map
        )
        startActivity(intent)
    }

    override fun onClick(v: View?) {

        // Clicks for which ClickUtils.isRapidClick() is true are dropped; only a view with the
        // back-button id finishes the activity.
        if (!ClickUtils.isRapidClick()) {
            val id = v?.id
            when (id) {
                R.id.talnenix_vip__iv_vip_sub_mamanger_title_go_back -> {
                    finish()
                }

                else -> {
                    // DO NOTHING
                }
            }

        }
    }


    override fun onResume() {
        super.onResume()
        // Runs on every resume, including right after onCreate and on return from the detail
        // screen, so the list is fetched again each time the screen comes back into view.
        TalneNix.getAllValidContractRequest(
            request = GetValidContractByGroupReqData(appId, groupId, accountType, accountId, traceId),
            callback = object : TalneNix.ResultCallback<GetValidContractData> {
                override fun onSuccess(result: GetValidContractData) {
                    // Both lists are cleared together and refilled in the same order, keeping row
                    // positions aligned with validContracts; a null data leaves both empty before
                    // the adapter is notified.
                    validContracts.clear()
                    items.clear()
                    result.data?.let {
                        validContracts.addAll(it)
                        validContracts.forEach { item ->
                            items.add(ItemData(item, listViewType))
                        }
                    }
                    adapter.notifyDataSetChanged()
                }

                override fun onFailure(error: ErrorData) {
                }

                override fun isActive(): Boolean {
                    return false
                }
            })
    }


}
