/*
 * Requests the full config after waiting the given delay; exactly 1000 ms skips the wait but still
 * seeds the callback's backoff.
 */
package com.renvozo.library.mtsubxml

import com.renvozo.library.talnenix.TalneNix
import kotlinx.coroutines.delay
import subscription.config.TalneNixConfig

internal suspend fun fetchServerConfigWithDelay(delayMillis: Long) {
    if (delayMillis != 1000L) {
        delay(delayMillis)
    }
    TalneNix.getConfigAll(TalneNixConfig.defaultAppId, ServerConfigCallback(delayMillis))
}
