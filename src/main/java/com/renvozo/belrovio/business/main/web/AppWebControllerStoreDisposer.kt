/*
 * Releases every web controller in the store when the shell's DisposableEffect ends, logging and
 * skipping each failed release, then empties the map.
 */
package com.renvozo.belrovio.business.main.web

import androidx.compose.runtime.DisposableEffectResult

import logging.PugLogger

import java.util.concurrent.CancellationException

internal class AppWebControllerStoreDisposer(
    private val store: AppWebControllerStore,
) : DisposableEffectResult {
    override fun dispose() {
        store.controllers.values.forEach { controller ->
            runCatching {
                // A CancellationException is rethrown, which stops the loop and skips the clear;
                // any other error is only logged.
                controller.release()
            }.onFailure { throwable ->
                if (throwable is CancellationException) throw throwable
                PugLogger.error(APP_WEB_CONTROLLER_TAG, "[destroyController] Web 控制器销毁失败", throwable)
            }
        }
        store.controllers.clear()
    }
}
