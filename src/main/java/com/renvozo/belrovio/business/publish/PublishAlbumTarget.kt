package com.renvozo.belrovio.business.publish

/**
 * Selection target for publish-time gallery jumps.
 */
internal enum class PublishAlbumTarget {
    /** Publish cover image. */
    COVER,

    /** Authorization proof image. */
    AUTHORIZATION_PROOF,
}
