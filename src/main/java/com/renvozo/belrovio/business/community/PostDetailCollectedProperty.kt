/*
 * Property reference to PostDetail.collected under its JVM getter signature; a non-PostDetail
 * receiver throws ClassCastException.
 */
package com.renvozo.belrovio.business.community

import community.model.PostDetail
import kotlin.jvm.internal.PropertyReference1Impl

internal class PostDetailCollectedProperty : PropertyReference1Impl(
    PostDetail::class.java,
    "collected",
    "getCollected()Z",
    0
) {
    override fun get(receiver: Any?): Any? = (receiver as PostDetail).collected
}
