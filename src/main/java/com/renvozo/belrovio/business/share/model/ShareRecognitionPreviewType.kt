/*
 * Distinguishes the two kinds of recognition preview: a post or a profile.
 */
package com.renvozo.belrovio.business.share.model

enum class ShareRecognitionPreviewType {
    POST,
    PROFILE,
}
