/*
 * Runs one of three deferred actions, picked by variant: popping the back stack, handling a
 * publish click, or clearing an update alert's state. For the chosen variant, subject, argument
 * and payload are cast to the types that action expects. If a caller passes a mismatched value for
 * the variant, the cast throws when invoke runs rather than when the object is built.
 */
package androidx.navigation3.ui

import androidx.compose.runtime.MutableState
import com.renvozo.belrovio.business.profile.self.PublishPopTracker
import com.renvozo.belrovio.business.publish.PublishPickerState
import com.renvozo.belrovio.business.update.model.AppUpdateDecision
import com.renvozo.belrovio.foundation.network.RemoteApiException
import com.renvozo.belrovio.foundation.result.AppFailure
import com.renvozo.belrovio.foundation.result.AppFailureProvider
import com.renvozo.belrovio.foundation.result.AppResult
import com.renvozo.belrovio.foundation.result.mapRemoteException
import com.renvozo.belrovio.foundation.result.require
import io.ktor.websocket.AppSettings
import logging.logMessage
import prefs.defaultAppSettings
import app.scene.Scene
import belrovio.update.AppUpdateResult
import java.util.concurrent.CancellationException

class DeferredActionLambda(
    val subject: Any?,
    val variant: Int,
    val argument: Any?,
    val payload: Any?
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke() {
        when (variant) {
            0 -> {
                val entries = subject as List<*>
                val scene = argument as Scene<*>
                val onBack = payload as () -> Unit
                // Go back once for each entry beyond the scene's previous entries
                val extraEntries = entries.size - scene.previousEntries.size
                // With 5 entries and 2 previous entries, onBack runs 3 times; a difference of zero
                // or less runs it not at all.
                repeat(extraEntries) {
                    onBack()
                }
            }
            1 -> {
                // When the tracker is null, the tracking calls are skipped but the reset and the
                // click callback still run.
                val t = subject as PublishPopTracker?
                val request = argument as PublishPickerState
                val onPublishClick = payload as () -> Unit
                t?.showOnce(false)
                t?.trackEvent(
                    "personal_page_publish_pop_click",
                    mapOf(
                        "click_type" to "\u6309\u94ae",
                        "drawing_id" to "",
                    ),
                )
                // The picker state is reset before onPublishClick runs, so the callback sees the
                // cleared state.
                request.reset()
                onPublishClick()
            }
            else -> {
                val result = subject as AppUpdateResult
                val ignoreAlertSuppressed = argument as MutableState<Boolean>
                val suppressedAlertVersion = payload as MutableState<String?>
                // Any decision other than an optional update leaves both states untouched.
                if (result.decision == AppUpdateDecision.OPTIONAL_UPDATE) {
                    // When the suppressed flag is already set, the settings write is skipped, but
                    // both states are still cleared below.
                    if (!ignoreAlertSuppressed.value) {
                        try {
                            require(
                                "\u53ea\u80fd\u5ffd\u7565\u53ef\u9009\u66f4\u65b0",
                                result.decision == AppUpdateDecision.OPTIONAL_UPDATE
                            )
                            // A missing threshold throws IllegalArgumentException, which the
                            // matching catch turns into an InvalidArgument failure.
                            val versionThreshold = result.alertVersionThreshold
                                ?: throw IllegalArgumentException("\u53ef\u9009\u66f4\u65b0\u7f3a\u5c11\u63d0\u9192\u9608\u503c")
                            val settings = if ("app-update".isBlank()) {
                                defaultAppSettings
                            } else {
                                AppSettings("app-update")
                            }
                            settings.store.putString("ignored-alert-version-threshold", versionThreshold)
                            AppResult.Success(Unit)
                        } catch (e: CancellationException) {
                            throw e
                        } catch (e: RemoteApiException) {
                            AppResult.Failure(mapRemoteException(e))
                        } catch (e: IllegalArgumentException) {
                            AppResult.Failure(AppFailure.InvalidArgument(e.message ?: ""))
                        } catch (e: IllegalStateException) {
                            AppResult.Failure(AppFailure.InvalidState(e.message ?: ""))
                        } catch (e: Exception) {
                            // An exception that implements AppFailureProvider supplies its own
                            // failure; any other exception is logged and becomes an Unexpected
                            // failure carrying its message.
                            val failure = (e as? AppFailureProvider)?.toAppFailure()
                            if (failure != null) {
                                AppResult.Failure(failure)
                            } else {
                                logMessage(
                                    "AppResult",
                                    "\u672a\u8bc6\u522b\u540c\u6b65\u5f02\u5e38\uff0c\u5df2\u8f6c\u6362\u4e3a Unexpected\uff1a" +
                                        "${e::class.simpleName} ${e.message ?: ""}"
                                )
                                AppResult.Failure(AppFailure.Unexpected(e.message ?: ""))
                            }
                        }
                    }
                    // These two resets run on every optional-update call, whether the write was
                    // skipped, succeeded or failed.
                    suppressedAlertVersion.value = null
                    ignoreAlertSuppressed.value = false
                }
            }
        }
    }
}
