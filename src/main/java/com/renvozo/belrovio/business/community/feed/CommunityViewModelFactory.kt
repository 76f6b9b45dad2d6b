/*
 * Builds CommunityViewModel instances for ViewModelProvider, passing each one the same interaction
 * coordinator and the published and deletion update flows held by the factory.
 */
package com.renvozo.belrovio.business.community.feed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.renvozo.belrovio.business.community.PostSummaryInteractionCoordinator
import community.model.PostDeletionUpdate
import publish.PublishedPatternUpdate

/**
 * CommunityViewModel 工厂
 *
 * 该工厂负责创建 [CommunityViewModel] 并统一注入社区交互协调器等依赖。
 *
 * @property interactions 全局社区交互协调器
 * @property publishedUpdates 发布成功事件流
 * @property deletionUpdates 删除成功事件流
 */
class CommunityViewModelFactory(
    private val interactions: PostSummaryInteractionCoordinator,
    private val publishedUpdates: kotlinx.coroutines.flow.Flow<PublishedPatternUpdate>,
    private val deletionUpdates: kotlinx.coroutines.flow.Flow<PostDeletionUpdate>,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The requested class must be CommunityViewModel or one of its supertypes, such as
        // ViewModel; any other class throws IllegalArgumentException before the unchecked cast
        // below.
        if (!modelClass.isAssignableFrom(CommunityViewModel::class.java)) {
            throw IllegalArgumentException("输入不符合约束")
        }
        return CommunityViewModel(
            interactions,
            publishedUpdates,
            deletionUpdates,
        ) as T
    }
}
