/*
 * Enumerates the end states of an HD download attempt: one success case and seven distinct failure
 * or refusal cases.
 */
package com.renvozo.belrovio.business.creation.download

/**
 * Every case is a data object, so a when over this type needs no else branch.
 */
internal sealed interface CreationHdDownloadOutcome {
    data object Saved : CreationHdDownloadOutcome

    data object StoragePermissionDenied : CreationHdDownloadOutcome

    data object StoragePermissionUnavailable : CreationHdDownloadOutcome

    data object BrandConfigUnavailable : CreationHdDownloadOutcome

    data object AuthorizationUnavailable : CreationHdDownloadOutcome

    data object NotAuthorized : CreationHdDownloadOutcome

    data object RenderUnavailable : CreationHdDownloadOutcome

    data object Failed : CreationHdDownloadOutcome
}
