/*
 * Builds a PublishViewModel for ViewModelProvider with pattern data taken from the constructor.
 * Apart from that, it sets up the same repositories and account id lambda as
 * PublishViewModelFactory.
 */
package com.renvozo.belrovio.business.publish

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.account.AccountService
import com.renvozo.belrovio.business.creation.repository.CreationRepository
import com.renvozo.belrovio.business.publish.repository.PublishRepository

class PublishViewModelFullFactory(
    val publishId: String,
    val source: String,
    val title: String,
    val description: String,
    val creationRepository: CreationRepository,
    val publishRepository: PublishRepository,
    val provider: AccountService
) : ViewModelProvider.Factory {
    /**
     * Arguments map as they stand: publishId becomes accountId, source becomes patternId, title
     * becomes patternsUri and description becomes patternsUrl. modelClass is ignored, so the cast
     * holds only for PublishViewModel requests.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // accountIdProvider reads the AccountService passed to this factory on every call.
        return PublishViewModel(
            accountId = publishId,
            patternId = source,
            patternsUri = title,
            patternsUrl = description,
            creationRepository = creationRepository,
            publishRepository = publishRepository,
            accountIdProvider = { this.provider.getUserId() }
        ) as T
    }
}
