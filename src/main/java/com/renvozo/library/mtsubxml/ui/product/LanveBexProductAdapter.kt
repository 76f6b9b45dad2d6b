package com.renvozo.library.mtsubxml.ui.product

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import api.model.ProductListData
import app.billing.util.PriceUtils
import com.renvozo.library.mtsubxml.R
import java.util.Locale
import pricing.PriceFormatter
import java.util.concurrent.TimeUnit

/**
 * The product cards of the pay window: one card a product, one of them selected. The presenter
 * hands it the current tab's products ([setData]) and reads the selection
 * ([findSelectedProduct]); [callback] (a [ProductActionListener]) hears the taps.
 */
class LanveBexProductAdapter(
    @JvmField val recyclerView: RecyclerView,
    @JvmField val callback: Any?,
) : RecyclerView.Adapter<LanveBexProductAdapter.ProductViewHolder>() {

    val products = ArrayList<ProductListData.ListData>()

    /** Each product's countdown end (ms since the epoch), by position; 0 when it has none. */
    val countdownTimes = ArrayList<Long>()

    var selectedProductId = ""

    /** The selection before the last [clearSelection], which a retry selects again. */
    var lastSelectedProductId = ""

    /** The next bind animates the selected card's price; the animation's end turns it off. */
    @JvmField
    var payloadAnimationEnabled = false

    var showPromotion = true

    /** True until the visible cards are first reported. */
    @JvmField
    var initialized = true

    var forceRefresh = false

    /** The width of a card, 0 until the list is measured. */
    var itemWidth = 0

    /** Shows [data]'s products, selecting the one at [selectedIndex] (the product marked preferred when null). */
    fun setData(data: ProductListData, selectedIndex: Int? = null) {
        products.clear()
        products.addAll(data.data)
        countdownTimes.clear()
        products.mapTo(countdownTimes) { if (it.countdownFlag != 0) it.countdownEndTime else 0L }
        val index = selectedIndex ?: products.indexOfFirst { it.preferred == 1 }.takeIf { it >= 0 } ?: 0
        selectedProductId = products.getOrNull(index)?.productId.orEmpty()
    }

    fun findSelectedProduct(): ProductListData.ListData? =
        products.firstOrNull { it.productId == selectedProductId }

    fun getSelectedProduct(): ProductListData.ListData? = findSelectedProduct()

    fun indexOfProduct(productId: String?): Int = products.indexOfFirst { it.productId == productId }

    fun clearSelection() {
        if (selectedProductId.isNotEmpty()) lastSelectedProductId = selectedProductId
        selectedProductId = ""
        notifyDataSetChanged()
    }

    /** Tells the counters which cards are on screen: the tracker runs their countdowns. */
    fun reportVisibleItems() {
        for (index in 0 until recyclerView.childCount) {
            val position = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(index))
            if (position != RecyclerView.NO_POSITION && countdownTimes.getOrNull(position) ?: 0L > 0L) {
                notifyItemChanged(position)
            }
        }
    }

    /**
     * The price as a card shows it, at [value] while the price animates towards it; the money
     * symbol stands after the number in the countries that write it so. [finished] gives the
     * product's own formatted price (the price itself is in cents).
     */
    fun buildPriceText(product: ProductListData.ListData, value: Float, finished: Boolean): CharSequence {
        val symbol = product.productPrice?.moneySymbol.orEmpty()
        val formatted = PriceFormatter.formatPrice(product)
        val number = if (finished && formatted.isNotEmpty()) formatted else String.format(Locale.US, "%.2f", value)
        return if (PriceUtils.isSpecialCountry(product.countryCode)) "$number$symbol" else "$symbol$number"
    }

    override fun getItemCount(): Int = products.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder =
        ProductViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.talnenix_vip__sub_product_item, parent, false)
        )

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        val product = products[position]
        holder.nameView.text = product.productName
        holder.totalPriceView.text = buildPriceText(product, product.price / 100f, true)
        val end = countdownTimes.getOrNull(position) ?: 0L
        holder.timeTextView.visibility = if (end > 0L) View.VISIBLE else View.GONE
        if (end > 0L) holder.timeTextView.text = formatCountdown(end - System.currentTimeMillis())
        holder.itemLayout.isSelected = product.productId == selectedProductId
        holder.itemView.setOnClickListener {
            val at = holder.bindingAdapterPosition
            if (at == RecyclerView.NO_POSITION) return@setOnClickListener
            selectedProductId = products[at].productId
            notifyDataSetChanged()
            (callback as? ProductActionListener)?.onSelect(products[at], at, false)
        }
    }

    class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemLayout: View = itemView.findViewById(R.id.talnenix_vip__gsl_vip_sub_product_background)
        val nameView: TextView = itemView.findViewById(R.id.talnenix_vip__tv_vip_sub_product_name)
        val totalPriceView: TextView = itemView.findViewById(R.id.talnenix_vip__tv_vip_sub_product_total_price)
        val timeTextView: TextView = itemView.findViewById(R.id.talnenix_vip__tv_vip_sub_product_countdown)
    }

    companion object {
        /** "HH:mm:ss" of the time left; a countdown that has run out shows zeros. */
        @JvmStatic
        fun formatCountdown(millis: Long): String {
            val left = millis.coerceAtLeast(0L)
            val hours = TimeUnit.MILLISECONDS.toHours(left)
            val minutes = TimeUnit.MILLISECONDS.toMinutes(left) % 60
            val seconds = TimeUnit.MILLISECONDS.toSeconds(left) % 60
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
        }
    }
}
