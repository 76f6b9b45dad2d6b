/*
 * Maps an input to a key or a check chosen by type, and each branch casts its argument, so an
 * argument of the wrong class throws ClassCastException.
 */
package com.renvozo.library.mtsubxml.ui

import app.candidate.GenerationCandidate
import kotlinx.datetime.format.Padding
import kotlinx.datetime.format.char
import api.model.ProductListData
import dravozo.CommunityJoinDetail

// One function object serving several lambdas; type selects which one runs.
class LambdaDispatcher(private val type: Int) : (Any) -> Any? {
    override fun invoke(p1: Any): Any? =
        when (type) {
            0 -> (p1 as LanveBexVisibleTab).category.key
            // Takes the level when it is zero or above, else a positive memberType as Long, else
            // -1; for example, a null level with memberType 3 gives 3.
            1 -> (p1 as ProductListData.ListData).subCommodityBo?.level?.takeIf { it >= 0 }
                ?: (p1.memberType?.takeIf { it > 0 }?.toLong() ?: -1L)
            2 -> (p1 as GenerationCandidate).itemId.trim()
            // True only when both group lists are empty.
            3 -> (p1 as CommunityJoinDetail).wechatGroups.isEmpty() && p1.qqGroups.isEmpty()
            4 -> (p1 as ProductListData.ListData).let {
                it.productId.trim().isNotBlank() && it.price != null && (it.showName.isNotBlank() || it.productName.isNotBlank())
            }
            else -> (p1 as kotlinx.datetime.format.DateTimeFormatBuilder.WithUtcOffset).run {
                char(':')
                p(Padding.ZERO)
                Unit
            }
        }
}
