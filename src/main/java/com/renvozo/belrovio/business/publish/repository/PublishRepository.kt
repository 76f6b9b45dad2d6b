/*
 * Publishes a pattern through the data source. Each successful result is broadcast on a shared
 * flow, tagged with the publishing account id. Both lateinit fields must be assigned before
 * publish is called. Otherwise the isInitialized checks throw inside captureAppResult.
 */
package com.renvozo.belrovio.business.publish.repository

import api.client.UserIdentity
import com.renvozo.belrovio.business.publish.data.ApiPublishDataSource
import com.renvozo.belrovio.foundation.result.AppResult
import com.renvozo.belrovio.foundation.result.captureAppResult
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import publish.PublishPatternRequest
import publish.PublishedPattern
import publish.PublishedPatternUpdate

object PublishRepository {
    internal lateinit var dataSource: ApiPublishDataSource
    lateinit var userIdentity: UserIdentity

    /**
     * Replay 8 gives a new collector the last 8 updates. Replay plus 5 extra makes 13 buffered
     * slots; once a slow collector lets these fill, tryEmit returns false.
     */
    private val _updates = MutableSharedFlow<PublishedPatternUpdate>(
        replay = 8,
        extraBufferCapacity = 5,
    )
    val updates: SharedFlow<PublishedPatternUpdate> = _updates.asSharedFlow()

    suspend fun publish(request: PublishPatternRequest): AppResult<PublishedPattern> {
        // Declared outside the block so the also step can read the id captured during the call.
        var ownerId: String? = null
        return captureAppResult {
            check(::userIdentity.isInitialized) { "Belrovio 尚未初始化" }
            // A whitespace-only uid counts as missing: "  " trims to empty and becomes null.
            ownerId = userIdentity.uid?.trim()?.takeIf { it.isNotEmpty() }
            if (ownerId == null) {
                error("发布缺少登录账号")
            }
            check(::dataSource.isInitialized) { "Belrovio 尚未初始化" }
            dataSource.publish(request)
        }.also { result ->
            if (result is AppResult.Success) {
                // tryEmit does not suspend, and its Boolean result is not checked here.
                ownerId?.let { uid ->
                    _updates.tryEmit(
                        PublishedPatternUpdate(
                            accountId = uid,
                            pattern = result.value,
                        ),
                    )
                }
            }
        }
    }
}
