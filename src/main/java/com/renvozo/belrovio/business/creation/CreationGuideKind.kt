/*
 * Each guide kind carries a fixed lowercase string in storageKey.
 */
package com.renvozo.belrovio.business.creation

enum class CreationGuideKind(val storageKey: String) {
    GENERATION("generation"),
    SPLIT("split")
}
