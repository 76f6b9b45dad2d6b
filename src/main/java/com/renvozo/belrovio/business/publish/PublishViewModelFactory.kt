/*
 * Builds a PublishViewModel for ViewModelProvider with no pattern chosen in advance: publishId
 * goes in as accountId, and patternId, patternsUri and patternsUrl are null.
 */
package com.renvozo.belrovio.business.publish

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.account.AccountService
import com.renvozo.belrovio.business.creation.repository.CreationRepository
import com.renvozo.belrovio.business.publish.repository.PublishRepository

class PublishViewModelFactory(
    val publishId: String,
    val creationRepository: CreationRepository,
    val publishRepository: PublishRepository,
    val provider: AccountService
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is never checked, so the unchecked cast holds only when a PublishViewModel is
        // requested. The account id lambda asks the AccountService each time it runs rather than
        // once at creation.
        return PublishViewModel(
            accountId = publishId,
            patternId = null,
            patternsUri = null,
            patternsUrl = null,
            creationRepository = creationRepository,
            publishRepository = publishRepository,
            accountIdProvider = { this.provider.getUserId() }
        ) as T
    }
}
