package com.renvozo.belrovio.business.main

import androidx.lifecycle.ViewModelStore
import app.account.AccountService
import app.account.LoginRequester
import coil3.ImageLoader
import coil3.SingletonImageLoader
import com.renvozo.belrovio.business.community.PostDetailInteractionCoordinator
import com.renvozo.belrovio.business.community.PostSummaryInteractionCoordinator
import com.renvozo.belrovio.business.community.detail.PostPreviewStore
import com.renvozo.belrovio.business.config.repository.BusinessConfigRepository
import com.renvozo.belrovio.business.creation.repository.CreationRepository
import com.renvozo.belrovio.business.profile.author.ProfileStore
import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository
import com.renvozo.belrovio.foundation.application.productionAccountService
import okio.FileSystem

/**
 * 应用级生产依赖，均在首次访问时延迟创建。
 */
internal object AppComposition {
    /**
     * Created on first access, so the service is obtained only when the login gate or another
     * member first needs it.
     */
    val productionAccountService: AccountService by lazy { com.renvozo.belrovio.foundation.application.productionAccountService() }
    val productionLoginGate by lazy {
        // A bound reference to isLoggedIn, so every check reads the current login state instead of
        // a value fixed at creation.
        val accountService = productionAccountService
        LoginRequester(accountService::isLoggedIn)
    }

    /**
     * 统一的 SingletonImageLoader 工厂。
     */
    val imageLoaderFactory by lazy {
        SingletonImageLoader.Factory { context -> ImageLoader.Builder(context).build() }
    }

    /**
     * Coil3 所需的 FileSystem。
     */
    val fileSystem by lazy { FileSystem.SYSTEM }

    val postPreviewStore by lazy(::PostPreviewStore)

    /** The like and follow states that post lists, post details and profiles share. */
    val postSummaryInteractions by lazy(::PostSummaryInteractionCoordinator)
    val postDetailInteractions by lazy(::PostDetailInteractionCoordinator)
    val profileInteractions by lazy(::ProfileStore)

    val viewModelStore by lazy { ViewModelStore() }

    val creationRepository = CreationRepository
    val configRepository = BusinessConfigRepository
    val sidebarRepository = SidebarRepository
}
