/*
 * ViewModel factory that builds a RelationshipsViewModel from the account id, starting tab and
 * repository it was given.
 */
package com.renvozo.belrovio.business.profile.self

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.renvozo.belrovio.business.profile.model.SelfRelationshipTab
import com.renvozo.belrovio.business.profile.repository.SelfProfileRepository

class RelationshipsViewModelFactory(
    private val accountId: String,
    private val initialTab: SelfRelationshipTab,
    private val repository: SelfProfileRepository
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is ignored and the cast is unchecked, so a request for another ViewModel type
        // fails only where the caller uses the result.
        return RelationshipsViewModel(
            accountId = accountId,
            initialTab = initialTab,
            repository = repository
        ) as T
    }
}
