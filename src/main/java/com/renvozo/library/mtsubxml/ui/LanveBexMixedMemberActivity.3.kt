/*
 * Shows a member-subscription screen whose products are listed in a RecyclerView fed by a
 * RecyclerAdapter, with this activity as the adapter's item-event listener. The list height is
 * estimated by updateRecyclerHeight: it measures off-screen copies of each product's explain text
 * and takes the tallest estimate over the four shared product groups. Taps arrive in onItemEvent.
 * It restyles the previously selected card, decides whether the card itself or its
 * combinationProduct becomes selectedProduct, and passes that choice on to trackPriceClick,
 * bindProductText, a posted smooth scroll and pageHelper. The window config and the product groups
 * live in the companion object, so every instance shares them, and finish reads the dismiss
 * callback from there.
 */
package com.renvozo.library.mtsubxml.ui

import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import dimen.DimenConverter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import anim.ProductSelectAnimator
import api.model.ProductListData
import api.model.ProductListData.ListData
import app.billing.util.SlotTracker
import app.billing.util.SmoothScrollRunnable
import app.talnenix.binding.MemberActivityBinding
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import com.renvozo.library.mtsubxml.widget.GradientStrokeLayout
import recycler.ItemData
import recycler.RecyclerAdapter
import lanvebex.EdgeToEdgeActivity

class LanveBexMixedMemberActivity : EdgeToEdgeActivity(), View.OnClickListener,
    RecyclerAdapter.OnItemEventListener {

    /**
     * Companion fields are shared by every instance of the activity. updateRecyclerHeight reads
     * all four groups, and onItemEvent passes only productGroup's size to pageHelper.
     */
    companion object {
        var windowConfig: TalneNixWindowConfigForServe? = null
        var productGroup = ProductListData()
        var memberProductGroup = ProductListData()
        var priceSelection = ProductListData()
        var periodSelection = ProductListData()
    }

    var startTimeMillis = 0L
    var endTimeMillis = 0L

    /**
     * Every use goes through binding?., so height updates and scrolling do nothing while it is
     * null.
     */
    private var binding: MemberActivityBinding? = null

    var memberHelper: MixedMemberHelper? = null

    // 当前选中的商品条目
    var selectedLayout: GradientStrokeLayout? = null

    /**
     * Set once in finish so the dismiss callback fires at most once per instance, even if finish
     * is called repeatedly.
     */
    var finishNotified = false

    /**
     * When true, updateRecyclerHeight returns before measuring anything or posting a new height.
     */
    var isHidden = false

    private val multiTypeAdapter = RecyclerAdapter()

    private var currentTabIndex = 1
    /**
     * Holds either the tapped ListData or, when the card's switch is off or event 3 fires, that
     * item's combinationProduct.
     */
    var selectedProduct: ListData = ListData()

    private val pageHelper = SlotTracker()

    /**
     * For each non-empty group, adds a base height chosen by item count and combo presence to the
     * tallest measured explain line. The largest group total is then posted as the RecyclerView's
     * fixed height.
     */
    private fun updateRecyclerHeight() {
        binding?.run {
            val recyclerView: RecyclerView = productRecyclerView
            // run is inline, so this return leaves updateRecyclerHeight itself and skips the post
            // below.
            if (isHidden) return
            val maxItemHeightPx = listOf(
                memberProductGroup,
                priceSelection,
                periodSelection,
                productGroup
            )
                .filter { it.data.isNotEmpty() }
                .map { group ->
                    // 1️⃣ item 基础高度
                    val hasCombo = group.data.any { it.combinationProduct != null }

                    // Branch order matters. A group of more than 3 items gets dpToPx(319) whether
                    // or not it has combos, and a group of fewer than 3 with a combo falls to
                    // else. For example, 2 items with one combo gives dpToPx(8) + dpToPx(234), and
                    // 3 items with a combo gives dpToPx(8) + dpToPx(276) + dpToPx(14).
                    val baseHeight = when {
                        // 少于3个
                        group.data.size < 3 && !hasCombo ->
                            DimenConverter.dpToPx(8) + DimenConverter.dpToPx(184)

                        // 等于3个 + 有组合
                        group.data.size == 3 && hasCombo ->
                            DimenConverter.dpToPx(8) + DimenConverter.dpToPx(276) + DimenConverter.dpToPx(14)

                        // 等于3个 + 没有组合
                        group.data.size == 3 && !hasCombo ->
                            DimenConverter.dpToPx(8) + DimenConverter.dpToPx(226) + DimenConverter.dpToPx(14)

                        // 大于3个
                        group.data.size > 3 ->
                            DimenConverter.dpToPx(319)

                        // 少于3个 + 有组合
                        else ->
                            DimenConverter.dpToPx(8) + DimenConverter.dpToPx(234)
                    }

                    // 2️⃣ explain 行高（取最大一行）
                    // 组上所有商品里explain 行 最长的那个
                    val explainHeight = group.data
                        .flatMap { listData ->
                            buildList {
                                // Combination products are included so that their explain text
                                // also competes for the tallest line.
                                add(listData)
                                listData.combinationProduct?.let { add(it) }
                            }
                        }
                        .maxOfOrNull { product ->
                            val explain = product.bottomExplain?.explain.orEmpty()
                            // A blank explain adds nothing, not even the DimenConverter.dpToPx(8) margin added
                            // below.
                            if (explain.isBlank()) return@maxOfOrNull 0
                            // 模拟真实列宽
                            val screenWidth = resources.displayMetrics.widthPixels
                            val horizontalPadding = DimenConverter.dpToPx(32)
                            val itemPadding = DimenConverter.dpToPx(48)
                            // The text column is approximated as screen width minus 32dp and 48dp
                            // of padding. coerceAtLeast(1) keeps the EXACTLY width spec positive
                            // on very narrow screens.
                            val maxTextWidth =
                                (screenWidth - horizontalPadding - itemPadding).coerceAtLeast(1)
                            // The wrapper is never attached to a window. It exists only to be
                            // measured, and its 16dp end padding narrows the text further.
                            val wrapper = LinearLayout(this@LanveBexMixedMemberActivity).apply {
                                orientation = LinearLayout.HORIZONTAL
                                gravity = Gravity.TOP
                                setPadding(0, 0, DimenConverter.dpToPx(16), 0)
                                layoutParams = LinearLayout.LayoutParams(
                                    maxTextWidth, ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                            }

                            // 点
                            val dot = TextView(this@LanveBexMixedMemberActivity).apply {
                                text = "•"
                                textSize = 12f
                                layoutParams = LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                ).apply {
                                    marginEnd = DimenConverter.dpToPx(6)
                                }
                            }

                            // 文案
                            val textView = TextView(this@LanveBexMixedMemberActivity).apply {
                                text = explain
                                textSize = 12f
                                // Zero width with weight 1 lets the text take whatever width the
                                // dot and its 6dp margin leave, so it wraps as the row would.
                                layoutParams = LinearLayout.LayoutParams(
                                    0,
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    1f
                                )
                            }

                            // 组装 (动态获取商品文本尺寸)
                            wrapper.addView(dot)
                            wrapper.addView(textView)
                            // A fixed width with an unspecified height lets the text wrap onto as
                            // many lines as it needs, so measuredHeight covers all of them.
                            wrapper.measure(
                                View.MeasureSpec.makeMeasureSpec(
                                    maxTextWidth,
                                    View.MeasureSpec.EXACTLY
                                ),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                            )
                            // The lambda's value is the measured row plus the dpToPx(8) margin.
                            // maxOfOrNull keeps the largest value over all products in the group.
                            wrapper.measuredHeight + DimenConverter.dpToPx(8) // 文本高度 + margin
                        } ?: 0

                    baseHeight + explainHeight
                }

            // 3️⃣ 最终 fallback
            val fallbackHeight = maxItemHeightPx.maxOrNull() ?: 0
            Log.d("VipPageDebug", "updateRecyclerHeight called, fallback=$fallbackHeight, rvHeight=${recyclerView.height}, rvLayoutHeight=${recyclerView.layoutParams?.height}")

            // Posting defers the resize to the view's message queue instead of changing layout
            // params in the middle of the current call.
            recyclerView.post(object : Runnable {
                override fun run() {
                    recyclerView.layoutParams.height = fallbackHeight
                    recyclerView.requestLayout()
                }
            })
        }
    }

    /**
     * 订阅购买项点击监听
     */
    override fun onItemEvent(eventType: Int, position: Int, data: ItemData, obj: Any?) {
        val itemData = data.data
        when (eventType) {
            1 -> {
                // 订阅购买项点击，切换选中项
                if (itemData is ListData) {
                    // The tapped item is set first and may be replaced by its combinationProduct
                    // below.
                    selectedProduct = itemData
                    if (obj is GradientStrokeLayout) {
                        // Tapping a new card resets the previous one: it becomes unselected, gets
                        // stroke width 1, stroke model 1, both price texts in the unselected
                        // color, a switch background that matches its switch state, the deselect
                        // animation and a cleared checkbox text.
                        if (selectedLayout != obj) {
                            // 还原上一个选中项的样式
                            selectedLayout?.isSelected = false
                            selectedLayout?.setStrokeWidth(1f)
                            selectedLayout?.setStrokeModel(1)
                            selectedLayout?.findViewById<TextView>(R.id.talnenix_vip__tv_vip_sub_product_total_price)
                                ?.let { priceView ->
                                    val value = TypedValue()
                                    // resolveAttribute is called with resolveRefs true, and
                                    // value.data is then used directly as the color int.
                                    priceView.context.theme.resolveAttribute(
                                        R.attr.talnenix_color_contentPricePackageLabelUnselected,
                                        value,
                                        true
                                    )
                                    priceView.setTextColor(value.data)
                                }
                            selectedLayout?.findViewById<GradientStrokeLayout>(R.id.talnenix_vip__sw_vip_sub_product_b_switch_ll)
                                ?.let { switchLayout ->
                                    if (switchLayout.findViewById<SwitchCompat>(R.id.talnenix_vip__sw_vip_sub_product_b_switch).isChecked) {
                                        switchLayout.setBackgroundResource(R.drawable.talnenix_vip__bg_item_vip_sub_products_background_sw_page_s)
                                    } else {
                                        switchLayout.setBackgroundResource(R.drawable.talnenix_vip__bg_item_vip_sub_products_background_sw_page)
                                    }
                                }
                            // 新选中项的组合开关关闭时，选中组合商品
                            val switchLayout =
                                obj.findViewById<GradientStrokeLayout>(R.id.talnenix_vip__sw_vip_sub_product_b_switch_ll)
                            // An unchecked switch on the tapped card selects the combination
                            // product. If the switch is checked or the card has no switch row, the
                            // plain item stays selected.
                            if (switchLayout != null &&
                                !switchLayout.findViewById<SwitchCompat>(R.id.talnenix_vip__sw_vip_sub_product_b_switch).isChecked
                            ) {
                                itemData.combinationProduct?.let { selectedProduct = it }
                            }
                            selectedLayout?.findViewById<TextView>(R.id.talnenix_vip__tv_vip_sub_product_total_price2)
                                ?.let { priceView ->
                                    val value = TypedValue()
                                    priceView.context.theme.resolveAttribute(
                                        R.attr.talnenix_color_contentPricePackageLabelUnselected,
                                        value,
                                        true
                                    )
                                    priceView.setTextColor(value.data)
                                }
                            // This runs before selectedLayout is reassigned, so it animates the
                            // previous card. On the first tap it receives null.
                            ProductSelectAnimator.animateSelected(selectedLayout, false)
                            selectedLayout?.findViewById<TextView>(R.id.talnenix_md_scart_item_checkbox)?.text = ""
                            // It is assigned last, so every reset call above acts on the old card
                            // only.
                            selectedLayout = obj
                        } else {
                            // Re-tapping the same card only refreshes its switch background and
                            // re-derives selectedProduct from the switch state.
                            selectedLayout?.findViewById<GradientStrokeLayout>(R.id.talnenix_vip__sw_vip_sub_product_b_switch_ll)
                                ?.let { switchLayout ->
                                    if (switchLayout.findViewById<SwitchCompat>(R.id.talnenix_vip__sw_vip_sub_product_b_switch).isChecked) {
                                        switchLayout.setBackgroundResource(R.drawable.talnenix_vip__bg_item_vip_sub_products_background_sw_page_s)
                                    } else {
                                        switchLayout.setBackgroundResource(R.drawable.talnenix_vip__bg_item_vip_sub_products_background_sw_page)
                                    }
                                }
                            val switchLayout =
                                obj.findViewById<GradientStrokeLayout>(R.id.talnenix_vip__sw_vip_sub_product_b_switch_ll)
                            if (switchLayout != null &&
                                !switchLayout.findViewById<SwitchCompat>(R.id.talnenix_vip__sw_vip_sub_product_b_switch).isChecked
                            ) {
                                itemData.combinationProduct?.let { selectedProduct = it }
                            }
                        }
                        // Both calls receive the final choice, which may be the combination
                        // product rather than the tapped item.
                        trackPriceClick(selectedProduct, position)
                        bindProductText(selectedProduct)
                        binding?.let {
                            val recyclerView: RecyclerView = it.productRecyclerView
                            // A position of -1 (RecyclerView.NO_POSITION) skips scrolling, and so
                            // does a layout manager that is not a LinearLayoutManager.
                            if (position != -1) {
                                val manager = recyclerView.layoutManager as? LinearLayoutManager
                                if (manager != null) {
                                    recyclerView.post(
                                        SmoothScrollRunnable(recyclerView, manager, position, obj)
                                    )
                                }
                            }
                        }
                        // Called on every card tap, with the tab index, the tapped position and
                        // productGroup's item count.
                        pageHelper.onItemSelected(currentTabIndex, position, productGroup.data.size)
                    }
                }
            }
            2 -> {
                if (itemData is ListData) {
                    // updateProductState runs before selectedProduct changes, then tracking and
                    // text binding use the item itself.
                    updateProductState(itemData, true)
                    selectedProduct = itemData
                    trackPriceClick(itemData, position)
                    bindProductText(itemData)
                }
            }
            3 -> {
                // 切换到组合商品
                if (itemData is ListData) {
                    updateProductState(itemData, false)
                    // Without a combination product nothing is selected, tracked or bound.
                    itemData.combinationProduct?.let {
                        selectedProduct = it
                        trackPriceClick(selectedProduct, position)
                        bindProductText(selectedProduct)
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * super.finish runs on every call, but onDismiss only runs on the first one, and only when
     * windowConfig is set.
     */
    override fun finish() {
        if (!finishNotified) {
            finishNotified = true
            windowConfig?.vipWindowCallback?.onDismiss()
        }
        super.finish()
    }
}
