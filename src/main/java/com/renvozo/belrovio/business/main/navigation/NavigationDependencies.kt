/*
 * Groups the repositories, stores and interaction coordinators that navigation code needs. Three
 * are public vals. The other four are private and are read only through getter functions, so
 * callers get the same instances that were passed to the constructor.
 */
package com.renvozo.belrovio.business.main.navigation

import com.renvozo.belrovio.business.community.PostDetailInteractionCoordinator
import com.renvozo.belrovio.business.community.PostSummaryInteractionCoordinator
import com.renvozo.belrovio.business.community.detail.PostPreviewStore
import com.renvozo.belrovio.business.creation.repository.CreationRepository
import com.renvozo.belrovio.business.profile.author.ProfileStore
import com.renvozo.belrovio.business.share.ShareGateway
import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository

class NavigationDependencies(
    val creationRepository: CreationRepository,
    val postSummaryInteractions: PostSummaryInteractionCoordinator,
    private val postDetailInteractions: PostDetailInteractionCoordinator,
    private val postPreviewStore: PostPreviewStore,
    val profileInteractions: ProfileStore,
    communityShareService: ShareGateway,
    private val sidebarRepository: SidebarRepository,
) {
    /**
     * The plain constructor parameter is stored in a private property, which
     * getCommunityShareService returns.
     */
    private val communityShareService: ShareGateway = communityShareService

    fun getPostDetailInteractions(): PostDetailInteractionCoordinator = postDetailInteractions

    fun getPostPreviewStore(): PostPreviewStore = postPreviewStore

    fun getCommunityShareService(): ShareGateway = communityShareService

    fun getSidebarRepository(): SidebarRepository = sidebarRepository
}
