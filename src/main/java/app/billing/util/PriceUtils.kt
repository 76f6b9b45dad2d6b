/*
 * Prepares product-list responses for display and formats prices. prepareRequest fills product
 * defaults, lowers the shared countdown to the earliest product deadline and, when a red-envelope
 * promotion applies, marks matching products with its type, animation and price. formatPrice turns
 * a cent amount into a currency string sized by spans, roundPrice divides a value by 100 to two
 * decimals rounding up, and isSpecialCountry checks a fixed code list. The two span fields are
 * shared state that formatPrice reassigns on each call, so they hold the sizes chosen by the last
 * call.
 */
package app.billing.util

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import api.model.ProductListsData
import com.renvozo.library.mtsubxml.widget.RedEnvelopeDialog
import subscription.config.TalneNixConfig
import subscription.util.MoneyUtils
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale

internal object PriceUtils {
    /**
     * Defaults are 40 and 20 dip; formatPrice replaces both before attaching them, so these values
     * last only until its first call.
     */
    @JvmField
    var largeSizeSpan = AbsoluteSizeSpan(40, true)

    @JvmField
    var smallSizeSpan = AbsoluteSizeSpan(20, true)

    fun prepareRequest(request: ProductListsData, bizCode: String) {
        request.product_list.forEach { entry ->
            entry.products.forEach { product ->
                product.fillProductDefaults()
            }
        }

        // Only the first entry's products take part in the countdown and red-envelope steps; an
        // empty list stops here, after the defaults are filled.
        val products = request.product_list.firstOrNull()?.products ?: return
        // Keeps the smallest nonzero countdown below the current one: sdk_countdown 600 with
        // products at 0, 300 and 450 ends at 300.
        products.forEach { product ->
            if (product.countdownTime != 0L && request.sdk_countdown > product.countdownTime) {
                request.sdk_countdown = product.countdownTime
            }
        }

        // A blank title means no promotion, so no product is marked.
        if (request.red_envelope_promotion.top_title.isBlank()) return
        request.red_envelope_promotion.red_envelope_promotion_list =
            request.red_envelope_promotion.red_envelope_promotion_list?.filter { it.envelope_type in 1..4 }?.toMutableList()

        // Without a context the display check is skipped and products are marked anyway; the cache
        // key joins bizCode and the user layer code.
        val context = TalneNixConfig.context
        if (context != null) {
            val shouldShow = RedEnvelopeDialog.RedEnvelopeCache.shouldShowRedEnvelope(
                context,
                request.red_envelope_promotion,
                bizCode + request.hit_user_layer_code,
            )
            if (!shouldShow) return
        }

        // Each product is compared with every promotion entry, so if two entries share a product
        // id the later entry's values stay.
        products.forEach { product ->
            request.red_envelope_promotion.red_envelope_promotion_list?.forEach { info ->
                if (info.product_id == product.productId) {
                    product.enableSdkIsRedPacket()
                    product.sdkRedPacketType = info.envelope_type
                    product.sdkPromoteAnimationType = info.promote_animation_type ?: 1
                    product.sdkPromotionPrice = info.promote_product_price + info.promotion_num.toLong()
                }
            }
        }
    }

    fun formatPrice(cents: Int, maxLength: Int, currency: String): CharSequence {
        // Example: cents 1990 gives scale 1 and 19.9, 2000 gives scale 0 and 20, 1999 keeps 19.99,
        // and 0 gives scale 1 because the loop sees only one digit.
        var scale = 2
        val cStr = cents.toString()
        // Each trailing zero of the cents value drops one decimal place, at most two.
        run scale@{
            (cStr.lastIndex downTo 0).forEach {
                if (scale <= 0 || cStr.getOrNull(it) != '0') return@scale
                scale--
            }
        }

        // The scale covers every digit left after dropping trailing zeros, so the division is
        // exact and ROUND_UP leaves it unchanged.
        val price = MoneyUtils.getLocalMoney(
            BigDecimal(cents)
                .divide(BigDecimal(100.0), scale, BigDecimal.ROUND_UP)
        )

        // Spanish adds a space between the currency and the amount.
        val priceString = if (TalneNixConfig.language == "es") {
            "\u0020${price}"
        } else {
            price
        }

        // Turkish puts the currency after the amount and returns a plain string without size
        // spans.
        if (TalneNixConfig.language == "tr") {
            return "$priceString$currency"
        } else {
            val spannableStringBuilder = SpannableStringBuilder("$currency$priceString")
            // maxLength 6 picks 24/16 dip, dropping to 20/10 when currency plus price is longer
            // than 6 characters; any other maxLength picks 40/20, dropping to 24/16. Example: "$"
            // with "19.99" is 6 characters and keeps the larger pair.
            when (maxLength) {
                6 -> {
                    largeSizeSpan = AbsoluteSizeSpan(24, true)
                    smallSizeSpan = AbsoluteSizeSpan(16, true)
                    val currentLen = "$currency$priceString".length
                    val fitLarger = currentLen <= maxLength
                    if (!fitLarger) {
                        largeSizeSpan = AbsoluteSizeSpan(20, true)
                        smallSizeSpan = AbsoluteSizeSpan(10, true)
                    }
                }

                else -> {
                    largeSizeSpan = AbsoluteSizeSpan(40, true)
                    smallSizeSpan = AbsoluteSizeSpan(20, true)
                    val currentLen = "$currency$priceString".length
                    val fitLarger = currentLen <= maxLength
                    if (!fitLarger) {
                        largeSizeSpan = AbsoluteSizeSpan(24, true)
                        smallSizeSpan = AbsoluteSizeSpan(16, true)
                    }
                }
            }
            // The small span covers the currency and the large span the amount;
            // EXCLUSIVE_INCLUSIVE lets text appended at a span's end take its size.
            spannableStringBuilder.setSpan(
                smallSizeSpan, 0, currency.length,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            spannableStringBuilder.setSpan(
                largeSizeSpan, currency.length, currency.length + priceString.length,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            return spannableStringBuilder
        }
    }

    /**
     * Example: 1234.5 formats as 1234.50, divides to 12.3450, strips to 12.345 and rounds up to
     * 12.35; 10000 strips to 1E+2, whose negative scale takes the first branch and yields 100.
     */
    fun roundPrice(value: Float): Float {
        val bigDecimal = BigDecimal(
            String.format(Locale.US, "%.2f", value)
        ).divide(100.toBigDecimal(), 4, RoundingMode.UP)
        // Zero becomes BigDecimal.ZERO, which has scale 0 and so returns 0.
        return if (bigDecimal.signum() == 0) {
            BigDecimal.ZERO
        } else {
            bigDecimal.stripTrailingZeros()
        }.run {
            if (scale() <= 0) {
                setScale(0, RoundingMode.UNNECESSARY)
            } else {
                setScale(2, RoundingMode.UP)
            }
        }.toFloat()
    }

    /**
     * Matching is exact and case-sensitive against seven uppercase codes.
     */
    fun isSpecialCountry(countryCode: String) = countryCode in arrayOf("VN", "FI", "SE", "NO", "TR", "TH", "MN")
}
