/*
 * Provides the body of the post detail scaffold. Given the inner padding, it lays out a full-size,
 * padded lazy column that scrolls with the caller's list state. The column's items come from a
 * content object built from the detail, UI state, callbacks, lifecycle and post id captured at
 * construction. That item builder is remembered keyed on every captured value except the list
 * state, so it is rebuilt only when one of them changes. The composable body is then run with the
 * caller's composer and change flags.
 */
package com.renvozo.belrovio.business.community.detail

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.uncheckedCast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.Lifecycle
import community.model.PostDetail

/**
 * expandedState is handed over as the same MutableState object rather than its current value, so
 * the item content reads and writes the state the caller holds.
 */
class PostDetailContentLambda2(
    val listState: LazyListState,
    val detailState: PostDetail,
    val viewModel: PostDetailUiState,
    val onAction: Function1<*, *>,
    val enabled: Boolean,
    val onRefresh: Function0<*>,
    val expandedState: MutableState<kotlin.Boolean>,
    val lifecycle: Lifecycle,
    val onPageChange: Function1<*, *>,
    val postId: String,
    val onImageClick: Function1<*, *>,
    val onCommentClick: Function1<*, *>,
    val onBack: Function0<*>,
) : (PaddingValues, Composer, Int) -> Unit {
    override fun invoke(
        innerPadding: PaddingValues,
        composer: Composer,
        changed: Int,
    ) {
        val content: @Composable (PaddingValues) -> Unit = { paddingValues ->
            val modifier2 = Modifier.Companion.fillMaxSize().padding(paddingValues)
            val lazyListState = listState
            val lazyColumn =
                remember(
                    detailState,
                    viewModel,
                    onAction,
                    enabled,
                    onRefresh,
                    expandedState,
                    lifecycle,
                    onPageChange,
                    postId,
                    onImageClick,
                    onCommentClick,
                    onBack,
                ) {
                    // listState is not among the keys because it goes straight to LazyColumn and
                    // never into the item content. Scrolling position therefore survives a rebuild
                    // of the items.
                    PostDetailLazyContent(
                        detailState,
                        viewModel,
                        onAction,
                        enabled,
                        onRefresh,
                        expandedState,
                        lifecycle,
                        onPageChange,
                        postId,
                        onImageClick,
                        onCommentClick,
                        onBack,
                    )
                }
            LazyColumn(
                modifier = modifier2,
                state = lazyListState,
                content = lazyColumn as LazyListScope.() -> Unit,
            )
        }
        // Runs the composable body with the composer and change flags handed in by the caller.
        content.uncheckedCast<(PaddingValues, Composer, Int) -> Unit>()(innerPadding, composer, changed)
    }
}
