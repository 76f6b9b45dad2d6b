package com.renvozo.belrovio.business.community.navigation

import androidx.compose.foundation.background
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
fun EntryProviderScope<NavKey>.communityOverlayEntries(f: CommunityOverlayArgs) {
    // Route entry for CommunityPostDetail; the same empty map is returned for every destination.
    addEntryProvider(
        CommunityPostDetail::class,
        ToStringFunction,
        ConstantMapFunction(emptyMap<String, Any>()),
    ) { dest ->
        val state = f.uiState.value
        // Read under the store's monitor. Null when no preview was stored for this id, so the
        // screen gets no seed post.
        val preview = synchronized(f.postPreviewStore) { f.postPreviewStore.previews[dest.id] }
        // Application context rather than the activity, so the factory's provider does not keep
        // the activity alive after it is destroyed.
        val appContext = LocalContext.current.applicationContext
        // 按路由与依赖缓存工厂，重组时复用。
        val viewModelFactory = remember(
            dest.id,
            preview,
            appContext,
            f.postRepository,
            f.profileRepository,
            f.postInteractions,
            f.profileInteractions,
        ) {
            // Rebuilt whenever any key changes, for example when a preview appears for the same
            // id.
            PostDetailViewModelFactory(
                postRepository = f.postRepository,
                profileRepository = f.profileRepository,
                interactions = f.postInteractions,
                profileStore = f.profileInteractions,
                postId = dest.id,
                seedPost = preview,
                contextProvider = { appContext },
            )
        }
        // uiState is read during composition, so changes to login or entrance state recompose this
        // screen.
        PostDetailScreen(
            viewModelFactory = viewModelFactory,
            postId = dest.id,
            seedPost = preview,
            mainEntranceComplete = state.entranceSettled,
            currentUid = state.currentUid,
            isLoggedIn = state.isLoggedIn,
            onBack = f.navigator::pop,
            onOpenProfile = f.onOpenAuthor,
            onRequireLogin = { f.loginGuard.requireLogin(AppLoginTrigger.INTERACTION, it) },
            onRequireFollowLogin = { f.loginGuard.requireLogin(AppLoginTrigger.FOLLOW, it) },
            onOpenPattern = f.onOpenPattern,
            onShareLoad = f.shareService::loadPostShare,
            onShareTarget = f.shareService::targetShare,
            onShareCopy = f.shareService::copyPostShare,
            onShareCardGenerate = f.shareService::generateShareCard,
            onShareCardSave = f.shareService::saveShareCard,
            onOpenReport = f.onOpenReport,
            onOpenShop = f.onInsufficientPoints,
            modifier = Modifier.fillMaxSize().background(Color.White),
        )
    }
}
