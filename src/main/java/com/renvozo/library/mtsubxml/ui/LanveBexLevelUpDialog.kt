/*
 * Shows a dialog that lets the user pick a membership upgrade level, and reports the chosen index
 * back through OnLevelSelectListener. showWithLevels must run first: it stores the levels, product
 * id, config and listener in fields, and puts the theme into the arguments before showing the
 * fragment. createContentView inflates the binding. onViewCreated then fills the RecyclerView
 * items and chooses between a collapsed card for a preferred first level and the full list.
 * Tapping a list row (onItemEvent) reports that row's position, while the close or card ids report
 * selectedIndex; both paths log an analytics event and dismiss.
 */
package com.renvozo.library.mtsubxml.ui

import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.SparseArray
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.account.AccountServiceImpl
import androidx.fragment.app.FragmentActivity
import dimen.DimenConverter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.logging.TalneNixAnalytics
import com.renvozo.library.talnenix.TalneNix
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import com.renvozo.library.mtsubxml.ui.product.SeparatorItemDecoration
import com.renvozo.library.mtsubxml.widget.UplevelInfoDialog
import app.talnenix.binding.LevelUpBinding
import subscription.util.MoneyFormatter
import app.recharge.VipLevelUpItemDelegate
import api.model.ProductListData
import app.billing.util.GlobalPayDialogHelper
import recycler.ItemData
import recycler.RecyclerAdapter
import recycler.ViewHolderHandler
import lanvebex.BaseVipDialog

class LanveBexLevelUpDialog : BaseVipDialog(), View.OnClickListener, RecyclerAdapter.OnItemEventListener {
    /**
     * Set in createContentView; every later access uses !!, so it throws if the view has not been
     * inflated yet.
     */
    private var binding: LevelUpBinding? = null
    private val dialogTag: String = "LanveBexLevelUpFragment"
    /**
     * Maps the single view type below to VipLevelUpItemDelegate; filled in onViewCreated and
     * handed to the adapter as its handler classes.
     */
    private val viewTypes = SparseArray<Class<out ViewHolderHandler<*>>>()
    /**
     * Every row uses this one type, so adapter positions line up one-to-one with upLevels indices.
     */
    private val viewType = 1
    private val adapter = RecyclerAdapter()
    /**
     * Holds one ItemData per upgrade level, appended in order in onViewCreated; 8 is only the
     * starting capacity.
     */
    private val items = ArrayList<ItemData<*>>(8)
    private var listener: LanveBexLevelUpDialog.OnLevelSelectListener? = null
    private var config: TalneNixWindowConfigForServe = TalneNixWindowConfigForServe()
    private var upLevels: List<ProductListData.UpLevel>? = null
    private var productId: String = ""
    /**
     * Index of the last level whose preferred flag is 1; it stays 0 when none is preferred, so a
     * close still reports the first level.
     */
    private var selectedIndex = 0

    override fun onItemEvent(eventId: Int, position: Int, data: ItemData<*>, source: Any?) {
        val item = data.data
        when (eventId) {
            // 1：点击升级档位
            1 -> {
                // Only upgrade-level rows are handled; any other data type under event 1 is
                // ignored.
                if (item is ProductListData.UpLevel) {
                    TalneNixAnalytics.trackEventWithDefaults(
                        eventId = "vip_upgrade_membership_level_subitem_click",
                        customParams = hashMapOf(
                            "product_id" to productId,
                            "level_name" to item.levelName,
                            "level_period" to item.levelPeriod.toString(),
                            "level_quantity" to item.levelQuantity.toString(),
                            "original_price" to item.originalPrice.toString(),
                            "price" to item.price.toString()
                        )
                    )
                    // position equals the index in upLevels because items holds one row per level
                    // in the same order.
                    listener?.onLevelSelected(position)
                    dismiss()
                }
            }

        }
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = LevelUpBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * 显示样式弹框
     */
    fun showWithLevels(
        activity: FragmentActivity, config: TalneNixWindowConfigForServe,
        upLevels: List<ProductListData.UpLevel>, productId: String, listener: LanveBexLevelUpDialog.OnLevelSelectListener?
    ) {
        // The global loading callback and access token are set on TalneNix before the dialog is
        // shown.
        TalneNix.setCustomLoadingCallback(GlobalPayDialogHelper.listener)
        TalneNix.setUserIdAccessToken(AccountServiceImpl.accessToken())
        val args = Bundle()
        args.putInt("key_theme", config.themePathInt)
        // Only the theme goes into the arguments bundle; the levels, product id, config and
        // listener are kept in the fields set below.
        arguments = args
        this.listener = listener
        this.config = config
        this.upLevels = upLevels
        this.productId = productId
        show(activity.supportFragmentManager, dialogTag)
    }

    override fun onClick(v: View?) {
        v?.let {
            when (v.id) {
                // Closing without picking a row still reports a choice: selectedIndex, which is
                // the preferred level or 0.
                R.id.talnenix_item_layout, R.id.talnenix_vip__iv_vip_sub_close -> {
                    listener?.onLevelSelected(selectedIndex)
                    TalneNixAnalytics.trackEventWithDefaults(
                        eventId = "vip_upgrade_membership_halfwindow_close",
                        customParams = hashMapOf("product_id" to productId)
                    )
                    dismiss()
                }

                // Expands from the collapsed card to the full list, using the same four
                // visibilities as the initial style in onViewCreated.
                R.id.talnenix_uplevel_open -> {
                    binding!!.talnenixUplevelRv.visibility = View.VISIBLE
                    binding!!.talnenixItemLayout.visibility = View.GONE
                    binding!!.talnenixUplevelOpen.visibility = View.GONE
                    binding!!.talnenixUplevelLine.visibility = View.GONE
                }

                R.id.talnenix_vip__iv_vip_sub_info -> {
                    UplevelInfoDialog(
                        requireActivity(),
                        config.themePathInt, productId, config.pointArgs.traceId
                    ).show()
                }
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without an attached activity nothing below runs: no click listeners, no adapter and no
        // items.
        val activity = activity ?: return
        dialog?.window?.let {
            val typedValue = TypedValue()
            // The theme attribute is resolved with resolveRefs true, and its data is used directly
            // as the window background color.
            activity.theme.resolveAttribute(R.attr.talnenix_color_backgroundMaskOverlay, typedValue, true)
            val backgroundColor = typedValue.data
            val backgroundDrawable = ColorDrawable(backgroundColor)
            it.setBackgroundDrawable(backgroundDrawable)
        }
        // 设置需要点击
        binding!!.talnenixVipIvLanveBexClose.setOnClickListener(this)
        binding!!.talnenixUplevelOpen.setOnClickListener(this)
        binding!!.talnenixVipIvLanveBexInfo.setOnClickListener(this)
        binding!!.talnenixItemLayout.setOnClickListener(this)

        viewTypes.put(viewType, VipLevelUpItemDelegate::class.java)

        val divider = SeparatorItemDecoration(
            DimenConverter.dpToPx(32),
            DimenConverter.dpToPx(0),
            DimenConverter.dpToPx(1),
            view.context
        )

        binding!!.talnenixUplevelRv.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        binding!!.talnenixUplevelRv.addItemDecoration(divider)
        adapter.category = themeId
        adapter.handlerClasses = viewTypes
        adapter.listener = this
        // items is still empty at this point; rows are appended in the loop below, and the adapter
        // is attached to the RecyclerView only after that loop.
        adapter.setData(items)
        // 初始样式
        binding!!.talnenixUplevelRv.visibility = View.VISIBLE
        binding!!.talnenixItemLayout.visibility = View.GONE
        binding!!.talnenixUplevelOpen.visibility = View.GONE
        binding!!.talnenixUplevelLine.visibility = View.GONE
        // Example: levels [A preferred, B, C] fill the card with A, show the collapsed layout and
        // set selectedIndex to 0; levels [A, B preferred] keep the list visible and set
        // selectedIndex to 1.
        upLevels?.forEachIndexed { index, item ->
            items.add(ItemData(item, viewType))
            if (item.preferred == 1) {
                // The collapsed card is used only when the preferred level is the first one; its
                // original price is struck through, and the selling price is shown beside the
                // currency symbol.
                if (index == 0) {
                    binding!!.talnenixVipTvLanveBexProductName.text = item.levelName
                    binding!!.talnenixVipTvLanveBexProductPrice.text = item.moneySymbol + MoneyFormatter.formatCentsAsAmount(item.originalPrice)
                    binding!!.talnenixVipTvLanveBexProductPrice.paintFlags =
                        binding!!.talnenixVipTvLanveBexProductPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    binding!!.talnenixVipTvLanveBexProductTotalPrice1.text = MoneyFormatter.formatCentsAsAmount(item.price)
                    binding!!.talnenixVipTvLanveBexProductTotalPrice1S.text = item.moneySymbol
                    binding!!.talnenixMdScartItemCheckbox.isSelected = true
                    binding!!.talnenixMdScartItemCheckbox.setText(R.string.talnenix_checkMarkBold)
                    binding!!.talnenixUplevelRv.visibility = View.GONE
                    binding!!.talnenixItemLayout.visibility = View.VISIBLE
                    binding!!.talnenixUplevelOpen.visibility = View.VISIBLE
                    binding!!.talnenixUplevelLine.visibility = View.VISIBLE
                }
            }
            // Checked separately from the card branch so that a preferred level at any index
            // becomes the selection; with several preferred levels, the last one wins.
            if (item.preferred == 1) {
                selectedIndex = index
            }
        }
        // With a single level there is nothing to expand to, so the open button and its line stay
        // hidden; with a null list this check is false.
        if (upLevels?.size == 1) {
            binding!!.talnenixUplevelOpen.visibility = View.GONE
            binding!!.talnenixUplevelLine.visibility = View.GONE
        }
        binding!!.talnenixUplevelRv.adapter = adapter
    }

    interface OnLevelSelectListener {
        fun onLevelSelected(index: Int)
    }
}
