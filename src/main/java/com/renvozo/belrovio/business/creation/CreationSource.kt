/*
 * Names the sources of a creation, each constant carrying a text label.
 */
package com.renvozo.belrovio.business.creation

enum class CreationSource(val value: String) {
    CREATION_HOME("创作首页"),
    BOTTOM_PUBLISH("底导发布"),
    AI_RESULT("AI生成结果页"),
    GENERATION_HISTORY("生成历史页"),
}
