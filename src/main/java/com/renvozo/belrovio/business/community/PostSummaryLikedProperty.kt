/*
 * Property reference to PostSummary.liked under its JVM getter signature; a non-PostSummary
 * receiver throws ClassCastException.
 */
package com.renvozo.belrovio.business.community

import community.model.PostSummary
import kotlin.jvm.internal.PropertyReference1Impl

internal class PostSummaryLikedProperty : PropertyReference1Impl(
    PostSummary::class.java,
    "liked",
    "getLiked()Z",
    0
) {
    override fun get(receiver: Any?): Any? = (receiver as PostSummary).liked
}
