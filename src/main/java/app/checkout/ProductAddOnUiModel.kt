/*
 * Turns a product's add-on data into the card section model. fromProduct collects up to three
 * candidates and keeps only those with an id, a name and price text. When none survive, it falls
 * back to the legacy addOnProducts list. Price and strike-through texts follow a priority chain:
 * amountOf picks a preformatted amount or one in hundredths, formatPrice renders the hundredths,
 * and prependIfMissing adds the symbol from addPrice or resolveTitle. The mapper holds no state,
 * so each call depends only on the product passed in.
 */
package app.checkout

import api.model.ProductListData.ListData
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode

/**
 * [ProductAddOnUiModel]：加购卡片区域的 UI 模型。
 *
 * @property title 区域标题。
 * @property items 加购卡片列表。
 * @property defaultSelectedProductId 默认选中的加购商品 id。
 */
data class ProductAddOnUiModel(
    val title: String,
    val items: ArrayList<Item>,
    val defaultSelectedProductId: String?,
) {

    /**
     * [Item]：加购卡片的展示字段集合。
     *
     * @property productId 加购商品 id。
     * @property mainText 主标题文案。
     * @property subText 副标题或赠送时长文案。
     * @property badgeText 角标文案。
     * @property priceText 实付价文案。
     * @property strikethroughPriceText 对比价文案。
     * @property defaultChecked 是否默认选中。
     */
    data class Item(
        val productId: String,
        val mainText: String,
        val subText: String,
        val badgeText: String,
        val priceText: String,
        val strikethroughPriceText: String,
        val icon: Int,
        val iconType: String,
        val iconUrl: String,
        val defaultChecked: Boolean,
    )

    /**
     * [ProductAddOnUiModelMapper]：把原始商品中的加购数据映射到加购卡片模型。
     *
     * 约束：
     * - 优先使用原始 `addOn.products` 候选；
     * - 若原始候选为空，则退化到 [ListData.addOnProducts]；
     * - 金额展示时只补最小货币符号，不隐式改写原始 `price` 字段。
     */
    object ProductAddOnUiModelMapper {

        /**
         * Returns a currency symbol, not a heading: the product's moneySymbol, else
         * productPrice.moneySymbol, else an empty string.
         */
        fun resolveTitle(product: ListData): String {
            val productSymbol = product.moneySymbol.trim()
            if (productSymbol.isNotEmpty()) return productSymbol
            return product.productPrice?.moneySymbol.orEmpty().trim()
        }

        /**
         * Treats price as hundredths, rounds half-up to two places and drops trailing zeros: 1990
         * gives "19.9", 1000 gives "10" and 12345 gives "123.45".
         */
        fun formatPrice(price: Long): String {
            val decimal = BigDecimal(price)
                .divide(BigDecimal(100), 2, RoundingMode.HALF_UP)
            // Zero is rebuilt with scale 0 so it prints as "0" rather than "0.00", and
            // toPlainString keeps a value like 10 from showing as "1E+1".
            return (if (decimal.signum() == 0) BigDecimal(BigInteger.ZERO, 0) else decimal.stripTrailingZeros())
                .toPlainString()
        }

        /**
         * [prependIfMissing]：仅补最小货币符号，避免重复拼接已带符号的文案。
         */
        fun prependIfMissing(body: String, symbol: String): String {
            // A blank body stays empty, so no card shows a bare symbol.
            if (body.isBlank()) return ""
            if (symbol.isBlank() || body.startsWith(symbol)) return body
            return symbol + body
        }

        /**
         * Returns the first usable amount in this order: trimmed noSymbol, formatted price,
         * trimmed fallbackNoSymbol, formatted fallbackPrice, else empty. Prices of zero or below
         * count as missing, so noSymbol " " with price 0 and fallbackPrice 500 gives "5".
         */
        private fun amountOf(
            noSymbol: String,
            price: Long,
            fallbackNoSymbol: String? = null,
            fallbackPrice: Long = 0L
        ): String {
            if (noSymbol.isNotBlank()) return noSymbol.trim()
            if (price > 0L) return formatPrice(price)
            if (!fallbackNoSymbol.isNullOrBlank()) return fallbackNoSymbol.trim()
            if (fallbackPrice > 0L) return formatPrice(fallbackPrice)
            return ""
        }

        /**
         * [priceText]：加购卡片主价格优先展示服务端显示价，缺失时再退到等价货币字段。
         */
        private fun priceText(candidate: ListData): String {
            val addPrice = candidate.addPrice
            if (addPrice != null) {
                // A preformatted addPrice text is returned untouched, without the symbol check.
                val preformatted = addPrice.formatPrice.trim()
                if (preformatted.isNotEmpty()) return preformatted

                val amount = amountOf(addPrice.formatPriceNoSymbol, addPrice.price)
                // An empty addPrice amount falls through to the candidate's own fields instead of
                // returning nothing.
                if (amount.isNotEmpty()) {
                    return prependIfMissing(amount, addPrice.moneySymbol.trim().ifBlank { resolveTitle(candidate) })
                }
            }

            // priceShowText is also returned as is, ahead of the candidate's raw amounts.
            val fallbackShowText = candidate.priceShowText.trim()
            if (fallbackShowText.isNotEmpty()) return fallbackShowText

            // As a last resort, uses the candidate's fields, then its productPrice, with the
            // symbol from resolveTitle. If all are empty the result is "", and fromProduct drops
            // the card.
            return prependIfMissing(
                amountOf(
                    noSymbol = candidate.formatPriceNoSymbol,
                    price = candidate.price,
                    fallbackNoSymbol = candidate.productPrice?.formatPriceNoSymbol,
                    fallbackPrice = candidate.productPrice?.price ?: 0L
                ),
                resolveTitle(candidate)
            )
        }

        /**
         * [strikethroughText]：对比价与主价格共用同一套展示优先级。
         */
        private fun strikethroughText(candidate: ListData): String {
            val addPrice = candidate.addPrice
            if (addPrice != null) {
                // There is no preformatted original-price field here, so addPrice starts directly
                // from formatOriginalPriceNoSymbol and originalPrice.
                val amount = amountOf(addPrice.formatOriginalPriceNoSymbol, addPrice.originalPrice)
                if (amount.isNotEmpty()) {
                    return prependIfMissing(
                        amount,
                        addPrice.moneySymbol.trim().ifBlank { resolveTitle(candidate) }
                    )
                }
            }

            val fallbackDeleteLineText = candidate.priceDeleteLineText.trim()
            if (fallbackDeleteLineText.isNotEmpty()) return fallbackDeleteLineText

            // May end as an empty string, but unlike priceText that does not stop the card from
            // being built.
            return prependIfMissing(
                amountOf(
                    noSymbol = candidate.formatOriginalPriceNoSymbol,
                    price = candidate.originalPrice,
                    fallbackNoSymbol = candidate.productPrice?.formatOriginalPriceNoSymbol,
                    fallbackPrice = candidate.productPrice?.originalPrice ?: 0L
                ),
                resolveTitle(candidate)
            )
        }

        /**
         * [fromProduct]：把原始或兼容后的加购候选映射成卡片模型。
         */
        fun fromProduct(product: ListData): ProductAddOnUiModel? {
            val sourceAddOn = product.addOn
            // Deduplication and the three-item limit run before validation, as in selectAddOn, so
            // invalid candidates still use up slots: if two of the first three lack a name, only
            // one card remains.
            val addOnCandidates = sourceAddOn?.products.orEmpty()
                .flatMap { it.products }
                .distinctBy { it.productId }
                .take(3)
                .asSequence()
                .mapNotNull { candidate ->
                    val productId = candidate.productId.trim()
                    // showName wins, and productName is used when showName trims to empty.
                    val mainText = candidate.showName.trim().ifEmpty { candidate.productName.trim() }
                    val priceText = priceText(candidate)
                    if (productId.isBlank() || mainText.isBlank() || priceText.isBlank()) {
                        null
                    } else {
                        Item(
                            productId = productId,
                            mainText = mainText,
                            subText = candidate.productDesc.trim(),
                            badgeText = candidate.commonDesc.trim(),
                            priceText = priceText,
                            strikethroughPriceText = strikethroughText(candidate),
                            icon = 0,
                            iconType = "",
                            iconUrl = candidate.rightsIcon?.materialUrl.orEmpty().trim(),
                            defaultChecked = candidate.selected
                        )
                    }
                }.toCollection(ArrayList())
            // The legacy list is read only when no candidate produced a card, not merely when
            // addOn is absent. It is neither deduplicated nor capped at three.
            val items = addOnCandidates.ifEmpty {
                product.addOnProducts.mapNotNullTo(ArrayList()) { legacyItem ->
                    val productId = legacyItem.productId.trim()
                    val mainText = legacyItem.mainText.trim()
                    // Legacy price text is taken as given, with no symbol added.
                    val priceText = legacyItem.addOnPrice.trim()
                    if (productId.isBlank() || mainText.isBlank() || priceText.isBlank()) {
                        null
                    } else {
                        Item(
                            productId = productId,
                            mainText = mainText,
                            subText = legacyItem.subText.trim(),
                            badgeText = legacyItem.badgeText.trim(),
                            priceText = priceText,
                            strikethroughPriceText = legacyItem.strikethroughPrice.trim(),
                            icon = legacyItem.icon,
                            iconType = legacyItem.iconType.trim(),
                            iconUrl = legacyItem.iconUrl.trim(),
                            defaultChecked = legacyItem.defaultChecked
                        )
                    }
                }
            }

            // The title follows whichever source supplied the items.
            val title = if (addOnCandidates.isNotEmpty()) {
                sourceAddOn?.title.orEmpty().trim()
            } else {
                product.addOnTitle.trim()
            }
            // An empty item list yields null, whatever the title.
            if (items.isEmpty()) return null

            // When several items are checked the first wins, and when none is checked the id is
            // null.
            return ProductAddOnUiModel(
                title = title,
                items = items,
                defaultSelectedProductId = items
                    .firstOrNull { it.defaultChecked }
                    ?.productId
            )
        }
    }
}
