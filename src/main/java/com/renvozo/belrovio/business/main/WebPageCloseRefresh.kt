/*
 * Three constants that kotlinx.serialization encodes by their names.
 */
package com.renvozo.belrovio.business.main

import kotlinx.serialization.Serializable

@Serializable
enum class WebPageCloseRefresh {
    NONE,
    CREATION,
    POINTS_CENTER,
}
