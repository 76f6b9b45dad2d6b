package androidx.compose.foundation

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

import com.renvozo.belrovio.business.main.web.AppWebControllerStore
import com.renvozo.belrovio.business.main.WebPage
import com.renvozo.belrovio.foundation.service.model.AppLoginTrigger

import java.util.concurrent.CancellationException

import logging.PugLogger
import androidx.navigation3.runtime.NavKey

/**
 * Same selector dispatch with a single captured value b. Selectors 0 to 6 were the libraries'
 * own lambdas, which the real artifacts hold. The main navigation builds 8 (a web page leaving the
 * back stack releases its controller) and 9 (an action run behind the login, as an interaction);
 * nothing builds 7.
 */
class MainNavigationLambda(@JvmField val b: Any?, @JvmField val a: Int) : Function1<Any?, Any?> {
    override fun invoke(arg: Any?): Any? =
        when (a) {
            7 -> {
                val bannerUrl = b as String
                val semantics = arg as SemanticsPropertyReceiver
                // The URL text itself becomes the description that accessibility services read
                // out.
                semantics.contentDescription = bannerUrl
                Unit
            }

            8 -> {
                val store = b as AppWebControllerStore
                val destination = arg as NavKey
                // Destinations that are not WebPage are ignored.
                if (destination is WebPage) {
                    // Removed before release, so the entry is gone even if release throws. With no
                    // controller for the id, ?. skips the release.
                    val controller = store.controllers.remove(destination.instanceId)
                    try {
                        controller?.release()
                    } catch (e: Throwable) {
                        // Cancellation is rethrown so it still propagates. Any other failure is
                        // only logged, so this branch returns normally.
                        if (e is CancellationException) throw e
                        PugLogger.error("AppWebControllerStore", "[destroyController] Web 控制器销毁失败", e)
                    }
                }
                Unit
            }

            else -> {
                val runRestricted = b as Function2<Any?, Any?, Any?>
                val action = arg as Function0<Any?>
                // The trigger is always INTERACTION, whatever caused the call.
                runRestricted.invoke(AppLoginTrigger.INTERACTION, action)
                Unit
            }
        }
}
