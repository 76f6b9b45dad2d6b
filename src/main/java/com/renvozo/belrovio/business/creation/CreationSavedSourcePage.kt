/*
 * Lists the pages a creation can be saved from, each with a text label.
 */
package com.renvozo.belrovio.business.creation

enum class CreationSavedSourcePage(val value: String) {
    GENERATION_RESULT("图纸生成结果页"),
    AI_SPLIT_RESULT("AI图纸拆分结果页"),
    MANUAL_SPLIT_RESULT("手动图纸拆分结果页"),
    CANVAS_EDITOR("画布编辑模式页"),
}
