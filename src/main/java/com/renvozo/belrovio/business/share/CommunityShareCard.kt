/*
 * Holds a rendered share card as a bitmap.
 */
package com.renvozo.belrovio.business.share

import android.graphics.Bitmap

data class CommunityShareCard(
    val bitmap: Bitmap,
)
