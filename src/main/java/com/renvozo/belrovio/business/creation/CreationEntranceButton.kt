/*
 * Each entrance button constant carries a fixed display label in value.
 */
package com.renvozo.belrovio.business.creation

enum class CreationEntranceButton(val value: String) {
    GENERATE_PATTERN("图纸生成"),
    DECOMPOSE_PATTERN("图纸拆解"),
    CREATE_CANVAS("创建画布"),
    PUBLISH_POST("发帖子")
}
