/*
 * Names the two card sections of the creation center, each with a display label.
 */
package com.renvozo.belrovio.business.creation

enum class CreationCardModule(val value: String) {
    MY_CREATIONS("我的创作"),
    PURCHASED_PATTERNS("已购图纸库"),
}
