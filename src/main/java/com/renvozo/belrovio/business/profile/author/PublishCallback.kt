/*
 * Publishes a confirmed profile to the store, as a callback taking AuthorPageMeta.
 */
package com.renvozo.belrovio.business.profile.author

import authorpage.AuthorPageMeta

private class PublishCallback(
    private val store: ProfileStore,
) : (AuthorPageMeta) -> Unit {

    override fun invoke(confirmed: AuthorPageMeta) {
        store.publish(confirmed)
    }
}
