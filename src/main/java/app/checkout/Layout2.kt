package app.checkout

/**
 * [Layout2]：加购卡片目标布局结果。
 *
 * @property cardWidthsPx 卡片宽度。
 * @property canScrollHorizontally 是否允许横滑。
 */
data class Layout2(
    val cardWidthsPx: List<Int>,
    val canScrollHorizontally: Boolean
) {
    /**
     * Logs under the label "Layout", not the class name, so log filters should match that text.
     */
    override fun toString(): String =
        "Layout(cardWidthsPx=$cardWidthsPx, canScrollHorizontally=$canScrollHorizontally)"
}
