/*
 * Property reference to PostDetail.liked under its JVM getter signature; a non-PostDetail receiver
 * throws ClassCastException.
 */
package com.renvozo.belrovio.business.community

import community.model.PostDetail
import kotlin.jvm.internal.PropertyReference1Impl

internal class PostDetailLikedProperty : PropertyReference1Impl(
    PostDetail::class.java,
    "liked",
    "getLiked()Z",
    0
) {
    override fun get(receiver: Any?): Any? = (receiver as PostDetail).liked
}
