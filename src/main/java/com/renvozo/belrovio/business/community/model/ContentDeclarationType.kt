/*
 * Enumerates whether a community post is original, derivative, or a repost.
 */
package com.renvozo.belrovio.business.community.model

enum class ContentDeclarationType {
    ORIGINAL,
    DERIVATIVE,
    REPOST,
}
