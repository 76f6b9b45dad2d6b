package com.renvozo.belrovio.business.creation.decompose

/**
 * 当前裁剪框。
 *
 * 字段语义：
 * - column/row：裁剪框左上角在网格中的起点，使用整数网格坐标。
 * - columns/rows：裁剪框覆盖的网格列数/行数，而不是像素宽高。
 */
data class CropSelection(
    val column: Int = 0,
    val row: Int = 0,
    val columns: Int = 1,
    val rows: Int = 1,
)
