/*
 * Renders one cell of a paged album grid. It takes the entry pagingItems.b gives for the index and
 * draws nothing when that is null. Otherwise it derives a 1-based selection badge from the asset's
 * place in the shared selected list and hands a remembered click action to AlbumGridItem. That
 * action is rebuilt only when the selection mode, callback, asset or selected position changes.
 */
package com.renvozo.belrovio.business.album

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.paging.compose.LazyPagingItems

/**
 * 网格项构建器：负责单个图片项的渲染和选择逻辑
 *
 * 职责：
 * - 获取图片实体
 * - 计算选择状态和序号
 * - 委托给 AlbumGridItem 组件进行渲染
 * - 创建并缓存点击回调
 */
class AlbumGridItemContent(
    private val pagingItems: LazyPagingItems<AlbumAsset>,
    private val selectedItems: SnapshotStateList<AlbumAsset>,
    private val selectionMode: AlbumPickerRequest,
    private val selectable: Boolean,
    private val onItemClick: (AlbumAsset) -> Unit
) : (LazyGridItemScope, Int, Composer, Int) -> Unit {
    /**
     * 构建网格项
     *
     * JVM 签名：invoke(LazyGridItemScope, Int, Composer, Int): Unit
     *
     * @param scope 网格项作用域（LazyGridItemScope）
     * @param index 索引
     * @param composer Composer
     * @param changedFlags 重组标记
     */
    override fun invoke(scope: LazyGridItemScope, index: Int, composer: Composer, changedFlags: Int) {
        var changed = changedFlags
        // When the index bits (0x30) are empty, 0x20 marks an index that composer.changed reports
        // as new and 0x10 one it reports as unchanged, so the skip check below covers the index.
        if ((changed and 0x30) == 0) {
            changed = changed or if (composer.changed(index)) 0x20 else 0x10
        }
        if (composer.shouldExecute(changed and 0x91 != 0x90, changed and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -185119142,
                    changed,
                    -1,
                    "com.renvozo.belrovio.business.album.AlbumPickerScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (AlbumPickerScreen.kt:221)"
                )
            }
            // 通过 PagingData 获取图片实体（可能为 null，占位项）
            val asset = pagingItems.b(index)
            // A null entry ends the trace and returns without drawing, so that grid slot stays
            // empty.
            if (asset == null) {
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
                return
            }
            // 查找当前资源是否已被选中，并获取选择序号
            val selectedIndex = selectedItems.indexOfFirst { it.mediaStoreId == asset.mediaStoreId }
            // Matching is by mediaStoreId, not identity: position 0 gives badge 1, position 2
            // gives badge 3, and -1 (not selected) gives null.
            val selectionBadge = selectedIndex
                .takeIf { it >= 0 }
                ?.plus(1)
            // 检查当前选择模式是否为多选模式
            val isMultiSelect = selectionMode.mode == AlbumSelectionMode.MULTIPLE
            // 点击回调按选择模式、回调、资源和选中位置缓存
            val invalid = composer.changedInstance(selectionMode) or composer.changed(onItemClick) or
                composer.changedInstance(asset) or composer.changed(selectedIndex)
            var onClick = composer.rememberedValue()
            // Composer.Empty means nothing was remembered yet, so the first composition always
            // builds the action.
            if (invalid || onClick === Composer.Empty) {
                val action = AlbumAssetClickAction(selectionMode, onItemClick, asset, selectedIndex, selectedItems)
                composer.updateRememberedValue(action)
                onClick = action
            }
            // 渲染网格项组件
            @Suppress("UNCHECKED_CAST")
            AlbumGridItem(
                asset,
                selectionBadge,
                isMultiSelect,
                selectable,
                onClick as () -> Unit
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
