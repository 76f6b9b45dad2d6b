/*
 * Pairs each kind of shareable payload with a fixed integer code.
 */
package com.renvozo.belrovio.business.share.model

enum class SharePayloadType(val remoteValue: Int) {
    GENERATION_RECORD(1),
    CREATION(2),
    PATTERN_POST(3),
    USER_PROFILE(4);

    companion object
}
