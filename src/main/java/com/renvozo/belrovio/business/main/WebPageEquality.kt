/*
 * Field-by-field equality checks: a Publish matches on creation id and both pattern references.
 */
package com.renvozo.belrovio.business.main

fun Publish.areMainStatesEqual(other: Publish): Boolean {
    return creationId == other.creationId &&
        patternsUri == other.patternsUri &&
        patternsUrl == other.patternsUrl
}

// Compares every field except the per-instance id.
fun WebPage.isWebPageEqual(other: WebPage): Boolean {
    // Two keys for the same page therefore match despite their separate random ids.
    return url == other.url &&
        displayMode == other.displayMode &&
        title == other.title &&
        closeRefresh == other.closeRefresh
}
