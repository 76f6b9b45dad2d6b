package com.renvozo.belrovio.business.share

import com.renvozo.belrovio.business.share.repository.ProfileShareRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import share.ProfileShareContent

/**
 * Pairs the profile share invoker with the author action lambda that copies a share record.
 */
class ShareCardHolder(
    val cardInfo: ProfileShareInvoker,
    val author: (Any?, Any?) -> Any,
) {
    internal fun copyShareCodeToClipboard(cardId: String, content: ProfileShareContent) = author(cardId, content) as Result<*>

    /** The own page's share: loads the share content; a failure hands on its message. */
    internal fun prepareProfileCard(profileId: String, onFailure: (String) -> Unit, onCard: (ProfileShareContent) -> Unit): Job =
        cardInfo(profileId, "") { result -> result.fold(onCard) { onFailure(it.message.orEmpty()) } }

    internal fun share(card: ProfileShareContent) { copyShareCodeToClipboard(card.profileId, card) }
}

/** Loads a profile's share content on [scope]; onResult runs in the launched coroutine. */
class ProfileShareInvoker(private val scope: CoroutineScope) {
    internal operator fun invoke(profileId: String, displayName: String, onResult: (Result<ProfileShareContent>) -> Unit): Job =
        scope.launch { loadProfileShare(profileId, displayName, ProfileShareRepository, onResult) }
}
