/*
 * Describes an album picker request as a selection mode plus a selection cap, checked in init.
 */
package com.renvozo.belrovio.business.album

internal data class AlbumPickerRequest(
    val mode: AlbumSelectionMode,
    val maxSelectionCount: Int,
) {
    init {
        // The cap must be between 1 and 5; 0 or 6 throws IllegalArgumentException.
        require(maxSelectionCount in 1..MaxSelectionCount) {
            "相册最多选择五张图片"
        }
        require(mode != AlbumSelectionMode.SINGLE || maxSelectionCount == 1) {
            "单选模式的数量上限必须为一"
        }
    }

    /**
     * SINGLE gets a cap of 1, and any other mode gets 3.
     */
    constructor(mode: AlbumSelectionMode) : this(
        mode = mode,
        maxSelectionCount = if (mode == AlbumSelectionMode.SINGLE) 1 else 3,
    )

    private companion object {
        const val MaxSelectionCount = 5
    }
}
