/*
 * Registers the composable shown for CommunityPostDetail destinations in a Navigation 3 entry
 * provider. Each time the entry composes, it reads the shared UI state and a cached post preview
 * from CommunityOverlayArgs. It then builds a remembered PostDetailViewModelFactory and renders
 * PostDetailScreen, wired to the args' navigator, login guard, share actions and callbacks.
 */
package com.renvozo.belrovio.business.community.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.o1_2
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext

import com.renvozo.belrovio.business.community.detail.PostDetailScreen
import com.renvozo.belrovio.business.community.detail.PostDetailViewModelFactory
import com.renvozo.belrovio.business.main.CommunityPostDetail
import com.renvozo.belrovio.foundation.service.model.AppLoginTrigger

import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.NavKey

/** 注册社区帖子详情路由。 */
internal fun EntryProviderScope<NavKey>.communityOverlayEntries(f: CommunityOverlayArgs) {
    // Every CommunityPostDetail is given ToStringFunction, which turns the destination into its
    // toString text, and a ConstantMapFunction that returns the same empty map for any input.
    addEntryProvider(
        CommunityPostDetail::class,
        ToStringFunction,
        ConstantMapFunction(emptyMap<String, Any>()),
    ) { dest ->
        val state = f.uiState.value
        // Reads the preview under the store's own monitor, so this read cannot interleave with
        // other code that locks the same store. A new preview value changes one of the remember
        // keys below, which rebuilds the factory.
        val preview = synchronized(f.postPreviewStore) { f.postPreviewStore.get(dest.postId) }
        // The application context outlives the Activity, so keying and building the factory with
        // it keeps the Activity out of the remembered object.
        val appContext = LocalContext.current.applicationContext
        // 按路由与依赖缓存工厂，重组时复用。
        val viewModelFactory = remember(
            dest.postId,
            preview,
            appContext,
            f.postRepository,
            f.profileRepository,
            f.postInteractions,
            f.profileInteractions,
        ) {
            PostDetailViewModelFactory(
                postRepository = f.postRepository,
                profileRepository = f.profileRepository,
                postInteractions = f.postInteractions,
                profileInteractions = f.profileInteractions,
                postId = dest.postId,
                preview = preview,
                onBeforeCreate = o1_2(appContext, 4),
            )
        }
        // Reading uiState.value above during composition subscribes this entry, so a change to
        // entranceSettled, currentUid or isLoggedIn recomposes the screen. The two login callbacks
        // differ only in the AppLoginTrigger they pass, and both forward the screen's argument
        // unchanged.
        PostDetailScreen(
            viewModelFactory = viewModelFactory,
            postId = dest.postId,
            seedPost = preview,
            mainEntranceComplete = state.entranceSettled,
            currentUid = state.currentUid,
            isLoggedIn = state.isLoggedIn,
            onBack = f.navigator::pop,
            onOpenProfile = f.onOpenAuthor,
            onRequireLogin = { f.loginGuard.requireLogin(AppLoginTrigger.INTERACTION, it) },
            onRequireFollowLogin = { f.loginGuard.requireLogin(AppLoginTrigger.FOLLOW, it) },
            onOpenPattern = f.onOpenPattern,
            onShareLoad = f.shareService.loadPostShareAction,
            onShareTarget = f.shareService.targetShareAction,
            onShareCopy = f.shareService.copyAction,
            onShareCardGenerate = f.shareService.generateAction,
            onShareCardSave = f.shareService.saveAction,
            onOpenReport = f.onOpenReport,
            onOpenShop = f.onInsufficientPoints,
            modifier = Modifier.fillMaxSize().background(Color.White),
        )
    }
}
