/*
 * Registers one lazy list row per album in the list held by albumsState, each drawn by
 * CollectionListItem with the shared selection and mode states.
 */
package com.renvozo.belrovio.business.album

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.text.d_2

/**
 * 相册目录列表内容：为每个相册注册一个列表项
 */
class AlbumListContent(
    private val albumsState: MutableState<List<Any?>>,
    private val selectedState: MutableState<Boolean>,
    private val modeState: MutableState<Boolean>,
    private val multiSelect: Boolean,
) : (LazyListScope) -> Unit {

    /**
     * 构建相册列表项内容
     *
     * @param scope LazyListScope 作用域
     */
    override fun invoke(scope: LazyListScope) {
        // The list is read once here, so the count, key function, content-type function and rows
        // all see the same snapshot; an empty list registers no rows.
        val albums = this.albumsState.value
        val keySelector = d_2(2)
        // 注册列表项，配置键、类型和内容
        scope.items(
            albums.size,
            IndexedItemLambda(keySelector, albums),
            ListIndexValidator(albums),
            composableLambdaInstance(
                2039820996,
                true,
                CollectionListItem(albums, multiSelect, selectedState, modeState, albumsState),
            ) as @Composable LazyItemScope.(Int) -> Unit,
        )
    }
}
