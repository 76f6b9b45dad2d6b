package pricing

import api.model.ProductListData
import api.model.ProductListData.ListData
import app.billing.util.PriceUtils

/**
 * What the subscription windows show and report of a product, read from its server fields: its id,
 * prices (without the currency symbol unless said), texts and pay channel.
 */
object PriceFormatter {

    /** The id the windows match products by. */
    @JvmStatic
    fun productKey(product: ListData): String = product.productId

    /** The price without its currency symbol. */
    @JvmStatic
    fun formatPrice(product: ListData): String =
        product.productPrice?.formatPriceNoSymbol ?: product.formatPriceNoSymbol

    /** The price with its currency symbol, sized to fit maxLength characters. */
    @JvmStatic
    fun formatPrice(product: ListData, maxLength: Int): CharSequence =
        PriceUtils.formatPrice(product.price.toInt(), maxLength, product.moneySymbol)

    /** The price of one unit (one coin of a pack), without its currency symbol; "" when none. */
    @JvmStatic
    fun formatUnitPrice(product: ListData): String = product.productPrice?.formatSinglePriceNoSymbol.orEmpty()

    @JvmStatic
    fun formatSubtitle(product: ListData): String = product.productDesc

    @JvmStatic
    fun titleOf(product: ListData): String = product.title

    /** The price line the window shows under the product. */
    @JvmStatic
    fun priceTextOf(product: ListData): String = product.priceShowText

    /** The promotion text that scrolls over the product; "" hides it. */
    @JvmStatic
    fun getMarqueeText(product: ListData): String = product.promoteShowText

    @JvmStatic
    fun subscribeButtonText(product: ListData): String = product.buttonExplain?.mainExplain.orEmpty()

    /** The type of the product's first promotion; "" when it has none. */
    @JvmStatic
    fun promotionType(product: ListData): String =
        product.promotions?.firstOrNull()?.promotionType?.toString().orEmpty()

    /** The pay channel shown outside the window: the product's own, else its first promotion's. */
    @JvmStatic
    fun resolveOuterShowChannel(product: ListData): ProductListData.OuterShowChannel? =
        product.outerShowChannel ?: product.promotions?.firstNotNullOfOrNull { it.outerShowChannel }

    /** A product shown apart from the others (product_style 1: mutually exclusive). */
    @JvmStatic
    fun isSpecialProduct(product: ListData): Boolean = product.productStyle == 1

    /** The position of the product the server marks selected; -1 when none is. */
    @JvmStatic
    fun selectedIndexOf(group: ProductListData): Int = group.data.indexOfFirst { it.selected }

    @JvmStatic
    fun formatLinkText(product: ListData): String = product.checkBox.linkWords

    @JvmStatic
    fun formatCheckText(product: ListData): String = product.checkBox.explain

    /** Whether the product grants coins (meidou rights) along with it. */
    @JvmStatic
    fun isMeidouRightsShown(product: ListData): Boolean = product.meidouRights.count.isNotEmpty()

    /** Whether the user may take the product: not one the student check hides (status "2", as ProductFilter drops). */
    @JvmStatic
    fun isEligible(product: ListData): Boolean = product.studentAuthStatus != "2"

    /** Whether the product can be bought as an upgrade: an up period of 0 means it cannot. */
    @JvmStatic
    fun isPayable(product: ListData): Boolean = product.upPeriod != 0
}
