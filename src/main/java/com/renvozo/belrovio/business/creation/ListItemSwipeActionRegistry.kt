package com.renvozo.belrovio.business.creation

/**
 * The items a preview row has shown, by id, each kept once. The creation center makes a new one
 * for each account and subscription setting, so an account's registrations end with it.
 */
class ListItemSwipeActionRegistry {
    private val registeredIds = LinkedHashSet<String>()

    fun register(item: CreationPreviewItem) {
        registeredIds.add(item.id)
    }
}
