package com.renvozo.belrovio.business.profile.sidebar

import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository

/** Loads the first page if it has not been loaded yet, then flushes any pending read ids. */
internal fun loadAndFlushReadIds(
    model: OfficialNotificationViewModel, repository: SidebarRepository,
    onRead: (Set<String>) -> Unit,
) {
    // Loading is skipped once the first page is in, so repeated calls fetch nothing again.
    if (!model.hasLoaded) {
        model.loadNext(repository)
    }

    // Flushing runs whether or not a load happened, so previously queued ids still go out.
    model.flushPendingReadIds(repository, onRead)
}
