/*
 * Fetches store catalog data from a remote form endpoint and turns the raw feed into validated
 * categories and products. Both public loaders go through request, which checks page size,
 * category ID and cursor, posts the form and rejects responses that do not echo the requested page
 * and limit. The DTO is then mapped by toCategories and toProductPage. The cursor string is built
 * in toProductPage and parsed back in request, so its prefix format must stay identical in both
 * places.
 */
package com.renvozo.belrovio.business.store.data

import com.renvozo.belrovio.foundation.network.RemoteApiClient
import com.renvozo.belrovio.foundation.network.RemoteApiException
import io.ktor.http.URLProtocol
import java.util.Locale
import logging.BelrovioLogger
import io.ktor.http.Url
import app.store.StoreCatalogPage
import app.store.StoreCategory
import app.store.StoreProduct
import app.store.StoreProductPage

/** 商城商品 API 数据源，集中归一化分类、图片与购买链接 */
internal class ApiStoreDataSource(
    private val api: RemoteApiClient,
) {

    /**
     * 加载首次商品目录：不带分类请求第一页，同时返回分类与商品。
     *
     * 缺少必要字段的分类与商品会被丢弃，重复 ID 只保留首次出现项；
     * 远端返回了数据但没有任何可用项时抛出 [RemoteApiException.InvalidResponse]。
     */
    suspend fun loadInitialCatalog(pageSize: Int): StoreCatalogPage {
        // With no category and no cursor, request sends category_id "0" and page 1.
        val dto = request(categoryId = null, cursor = null, pageSize = pageSize)
        return StoreCatalogPage(categories = dto.toCategories(), productPage = dto.toProductPage(categoryId = null))
    }

    /**
     * 使用远端分类 ID 与 cursor 加载商品。
     *
     * 重复 ID 处理见 [loadInitialCatalog]；cursor 编码分类与服务端页码。
     */
    suspend fun loadProducts(
        categoryId: String?,
        cursor: String?,
        pageSize: Int,
    ): StoreProductPage {
        val dto = request(categoryId = categoryId, cursor = cursor, pageSize = pageSize)
        // The result is discarded, but the call still logs dropped categories and throws
        // InvalidResponse when the feed had categories and none were usable.
        dto.toCategories()
        return dto.toProductPage(categoryId = categoryId)
    }

    private suspend fun request(
        categoryId: String?,
        cursor: String?,
        pageSize: Int,
    ): MallProductFeedDto {
        // Out-of-range sizes such as 0 or 51 fail here, before any network call.
        require(pageSize in 1..50) { "pageSize 必须在 1..50 范围内" }
        // The ID is trimmed before parsing, so " 12 " becomes 12, while "0", "-3" or "abc" throw.
        val parsedCategoryId = categoryId?.trim()?.let { id ->
            id.toLongOrNull()?.takeIf { value -> value > 0L }
                ?: throw IllegalArgumentException("categoryId 必须是有效的服务端数字 ID")
        }
        // A null cursor always means the first server page.
        val page = if (cursor == null) {
            1
        } else {
            // The prefix uses categoryId as passed. For example, with categoryId "12" the cursor
            // "remote-store-page:12:3" yields page 3, while a cursor built for another category
            // fails the require.
            val prefix = "remote-store-page:${categoryId ?: "all"}:"
            require(cursor.startsWith(prefix)) { "商城 cursor 与分类不匹配" }
            // A page below 1, such as "remote-store-page:all:0", is rejected.
            cursor.removePrefix(prefix).toIntOrNull()
                ?.takeIf { value -> value >= 1 }
                ?: throw IllegalArgumentException("商城 cursor 无效")
        }
        val credentials = api.resolveCredentials(requireAuth = false)
        val dto = api.postForm(
            path = "app/belrovio/mall_product_feed",
            formValues = mapOf(
                "category_id" to (parsedCategoryId?.toString() ?: "0"),
                "page" to page.toString(),
                "limit" to pageSize.toString(),
            ),
            account = credentials,
            deserializer = MallProductFeedDto.serializer(),
        )
        // 响应必须回显请求的页码与条数
        if (dto.page != page || dto.limit != pageSize) {
            // A mismatched page would make the next cursor, derived from this page, skip or repeat
            // pages.
            throw RemoteApiException.InvalidResponse()
        }
        return dto
    }

    private fun MallProductFeedDto.toCategories(): List<StoreCategory> {
        val valid = categories.mapNotNull { category ->
            val id = category.categoryId.takeIf { it > 0L }?.toString()
            val name = category.categoryName.trim().takeIf { it.isNotEmpty() }
            if (id == null || name == null) {
                BelrovioLogger.logWarn("ApiStoreDataSource", "商城分类缺少必要字段，已丢弃")
                null
            } else {
                StoreCategory(id = id, name = name)
            }
        }
        // distinctBy keeps the first occurrence of each ID.
        val unique = valid.distinctBy { it.id }
        if (unique.size < valid.size) {
            BelrovioLogger.logWarn("ApiStoreDataSource", "商城分类存在重复 ID，已保留首次出现项")
        }
        // 只有远端确实返回过分类，但全部都无效时才视为响应损坏；
        // 空分类列表不视为错误。
        if (categories.isNotEmpty() && unique.isEmpty()) {
            throw RemoteApiException.InvalidResponse()
        }
        return unique
    }

    /**
     * The next cursor is built from the response page plus one. For example, page 2 of category
     * "12" yields "remote-store-page:12:3", which request accepts only for the same categoryId.
     */
    private fun MallProductFeedDto.toProductPage(categoryId: String?): StoreProductPage {
        // These IDs come from the raw category list, so an enabled category dropped by
        // toCategories for a blank name still admits its products.
        val activeCategoryIds = this.categories
            .asSequence()
            .filter { category -> category.isEnabled == 1 }
            .map(MallProductCategoryDto::categoryId)
            .toSet()
        val requestedLongId = categoryId?.toLong()
        val valid = this.list.mapNotNull { dto ->
            val id = dto.productId
            val categoryIdValue = dto.categoryId
            val price = dto.minPrice
            // With category "12" requested, a product in enabled category 12 passes, but one in
            // enabled category 15 does not.
            val isCurrentActiveCategory = categoryIdValue > 0L &&
                categoryIdValue in activeCategoryIds &&
                (requestedLongId == null || categoryIdValue == requestedLongId)
            val validName = dto.productTitle.trim().takeIf { it.isNotEmpty() }
            // Only https covers with a host are kept; parse errors count as invalid through
            // runCatching.
            val validImage = dto.productCover.trim().takeIf { raw ->
                runCatching {
                    val parsed = Url(raw)
                    parsed.protocol == URLProtocol.HTTPS && parsed.host.isNotBlank()
                }.getOrDefault(false)
            }
            val validLink = dto.productLink.trim().takeIf { raw ->
                runCatching {
                    val parsed = Url(raw)
                    if (parsed.protocol !in setOf(URLProtocol.HTTP, URLProtocol.HTTPS)) return@runCatching false
                    if (parsed.user != null || parsed.password != null) return@runCatching false
                    val host = parsed.host.lowercase(Locale.ROOT)
                    // 购买链接只允许指向白名单域名及其子域名
                    ALLOWED_LINK_DOMAINS.any { domain -> host == domain || host.endsWith(".$domain") }
                }.getOrDefault(false)
            }
            // This rejects NaN, infinities and negative prices.
            val validPrice = price.isFinite() && price >= 0.0
            val validSales = dto.salesVolume >= 0L
            // If any single check fails, the product is logged and dropped.
            if (id > 0L && isCurrentActiveCategory && validName != null && validImage != null &&
                validLink != null && validPrice && validSales
            ) {
                StoreProduct(
                    id = id.toString(),
                    categoryId = categoryIdValue.toString(),
                    name = validName,
                    imageUrl = validImage,
                    minPrice = price,
                    soldCount = dto.salesVolume,
                    productUrl = validLink,
                )
            } else {
                BelrovioLogger.logWarn("ApiStoreDataSource", "商城商品缺少必要展示字段，已丢弃")
                null
            }
        }
        // Duplicates are removed after filtering, so if the first copy of an ID was invalid, a
        // later valid copy is kept.
        val products = valid.distinctBy { it.id }
        if (products.size < valid.size) {
            BelrovioLogger.logWarn("ApiStoreDataSource", "商城商品存在重复 ID，已保留首次出现项")
        }
        if (list.isNotEmpty() && products.isEmpty()) {
            throw RemoteApiException.InvalidResponse()
        }
        // 有可展示商品时才给出下一页游标，空结果不再分页。
        return StoreProductPage(
            products = products,
            nextCursor = products.takeIf { it.isNotEmpty() }
                ?.let { "remote-store-page:${categoryId ?: "all"}:${page + 1}" },
        )
    }

    companion object {
        /**
         * Used only by the purchase link check, where a host must equal one of these domains or
         * end with a dot followed by one.
         */
        private val ALLOWED_LINK_DOMAINS = setOf(
            "taobao.com",
            "tmall.com",
            "tb.cn",
        )
    }
}
