package com.renvozo.belrovio.business.profile.author

import com.renvozo.belrovio.business.profile.model.AuthorProfile

private class PublishCallback(
    private val store: ProfileInteractionCoordinator,
) : (AuthorProfile) -> Unit {

    /**
     * The confirmed profile goes straight to the store's publish.
     */
    override fun invoke(confirmed: AuthorProfile) {
        store.publish(confirmed)
    }
}
