/*
 * Produces the add-on price label and switches a main product between its plain state and one of
 * its first three distinct add-on candidates, setting the sdkAddOn* markers in both cases so later
 * steps can tell whether an add-on is active, which main product id applies and which popup code
 * goes with it.
 */
package app.checkout

import api.model.ProductListData.ListData
import api.model.ProductListData.PromoteProductPrice
import api.model.ProductListData.UpPrice
import pricing.PriceFormatter

/**
 * 生成商品价格文案，缺少货币符号时在前面补上。
 */
fun resolveAddOnPriceText(product: ListData): String {
    // A blank formatted amount gives an empty label before any symbol is looked up.
    val amount = PriceFormatter.formatPrice(product, 6).trim()
    if (amount.isBlank()) return ""
    // productPrice.moneySymbol is used only when the promote currencySymbol is blank.
    val symbol = product.promoteProductPrice?.currencySymbol.orEmpty().trim()
        .ifBlank { product.productPrice?.moneySymbol.orEmpty().trim() }
    // Amount "9.9" with symbol "¥" becomes "¥9.9", while "¥9.9" is returned unchanged.
    if (symbol.isNotBlank() && !amount.startsWith(symbol)) return symbol + amount
    return amount
}

/**
 * 解析加购选中态并处理切换逻辑。
 *
 * 規則：
 * - 选中 id 为空或命中不到加购候选时回到主商品态；
 * - 命中候选时把候选字段映射到 [ListData]，并保存候选 popup code。
 */
fun selectAddOn(
    selectedAddOnProductId: String,
    product: ListData
): ListData {
    val addOns = product.addOn?.products.orEmpty().flatMap { it.products }
    // Keeps the first entry per raw productId, then the first three: ids a,b,a,c,d become a,b,c,
    // so selecting d takes the fallback path.
    val distinctAddOns = addOns.distinctBy { it.productId }.take(3)
    val targetProductId = selectedAddOnProductId.trim()
    val matchedAddOn = distinctAddOns.firstOrNull { it.productId.trim() == targetProductId }

    if (targetProductId.isBlank() || matchedAddOn == null) {
        // No copy is made here: the caller's product is mutated and returned.
        val downgraded = product
        downgraded.sdkHasAddOnContext = distinctAddOns.isNotEmpty()
        downgraded.sdkIsAddOn = false
        downgraded.sdkAddOnMainProductId = product.productId
        downgraded.sdkAddOnCandidateProductId = distinctAddOns.firstOrNull()?.productId.orEmpty()
        downgraded.sdkAddOnPopupCode = distinctAddOns.firstOrNull()?.retainPopupCode.orEmpty()
        downgraded.sdkAddOnSource = ""
        return downgraded
    }

    // Throws IllegalArgumentException if the matched candidate has no productPrice.
    val selectedPrice = requireNotNull(matchedAddOn.productPrice)
    // A missing promote price is rebuilt from the candidate's productPrice.
    val selectedPromote =
        matchedAddOn.promoteProductPrice ?: PromoteProductPrice(
            price = selectedPrice.price,
            formatPriceNoSymbol = selectedPrice.formatPriceNoSymbol,
            formatOriginalPriceNoSymbol = selectedPrice.formatOriginalPriceNoSymbol,
            formatSinglePriceNoSymbol = selectedPrice.formatSinglePriceNoSymbol,
            originalPrice = selectedPrice.originalPrice,
            moneyUnit = selectedPrice.moneyUnit,
            moneySymbol = selectedPrice.moneySymbol,
        )
    // Returns a new object. combinationProduct, addOnProducts and upPrice are reset, and the
    // button and bottom explains fall back to the main product's when the candidate has none.
    return product.copy(
        productId = matchedAddOn.productId.trim(),
        thirdProductId = matchedAddOn.thirdProductId.trim(),
        commonDesc = matchedAddOn.commonDesc,
        showName = matchedAddOn.showName,
        price = matchedAddOn.price,
        originalPrice = matchedAddOn.originalPrice,
        formatPriceNoSymbol = matchedAddOn.formatPriceNoSymbol,
        formatOriginalPriceNoSymbol = matchedAddOn.formatOriginalPriceNoSymbol,
        moneyUnit = matchedAddOn.moneyUnit,
        moneySymbol = matchedAddOn.moneySymbol,
        productPrice = selectedPrice.copy(),
        addPrice = matchedAddOn.addPrice?.copy(),
        promoteProductPrice = selectedPromote.copy(),
        promotions = matchedAddOn.promotions,
        buttonExplain = matchedAddOn.buttonExplain?.copy() ?: product.buttonExplain?.copy(),
        combinationProduct = null,
        bottomExplain = matchedAddOn.bottomExplain?.copy() ?: product.bottomExplain?.copy(),
        addOnProducts = emptyList(),
        rightsIcon = matchedAddOn.rightsIcon,
        retainPopupCode = matchedAddOn.retainPopupCode,
        checkBox = matchedAddOn.checkBox.takeIf { it.hasBottomProtocolMeaning() }?.copy()
            ?: product.checkBox.copy(),
        upPrice = UpPrice()
    ).apply {
        sdkHasAddOnContext = true
        sdkIsAddOn = true
        sdkAddOnMainProductId = product.productId
        // Inside apply, productId is the copy's trimmed candidate id, while the main id is read
        // from the original product.
        sdkAddOnCandidateProductId = productId
        sdkAddOnPopupCode = matchedAddOn.retainPopupCode
        sdkAddOnSource = ""
    }
}
