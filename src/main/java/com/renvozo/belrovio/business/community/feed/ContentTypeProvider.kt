package com.renvozo.belrovio.business.community.feed

import community.model.PostSummary

class ContentTypeProvider(
    private val items: List<PostSummary>
) : (Int) -> Any? {
    /**
     * An index outside items throws here, even though the returned type never depends on the item.
     */
    override fun invoke(index: Int): Any? {
        // Every post shares one content type; the item is still looked up by index.
        items[index]
        return "community-post"
    }
}
