package androidx.compose.foundation

import androidx.compose.foundation.gestures.ScrollableStateKt
import androidx.compose.foundation.text.AndroidCursorHandle_androidKt
import androidx.compose.foundation.text.CoreTextFieldKt
import androidx.compose.foundation.text.LegacyTextFieldState
import androidx.compose.foundation.text.selection.OffsetProvider
import androidx.compose.material3.internal.FloatProducer
import androidx.compose.material3.pulltorefresh.PullToRefreshKt
import androidx.compose.runtime.State
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations

import coil3.disk.DiskLruCache

import com.renvozo.belrovio.business.main.web.AppWebControllerStore
import com.renvozo.belrovio.business.main.WebPage
import com.renvozo.belrovio.foundation.service.model.AppLoginTrigger

import java.io.IOException
import java.util.concurrent.CancellationException

import logging.PugLogger
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function0
import androidx.navigation3.runtime.NavKey

/**
 * Same selector dispatch with a single captured value b.
 */
class c0_2(@JvmField val b: Any?, @JvmField val a: Int) : Function1 {
    override fun invoke(arg: Any?): Any? =
        when (a) {
            0 -> BorderModifierNode.b(b as BorderModifierNode, arg as CacheDrawScope)
            1 -> ScrollableStateKt.a(b as State<*>, arg as Float)
            2 -> AndroidCursorHandle_androidKt.d(b as OffsetProvider, arg as SemanticsPropertyReceiver)
            3 -> CoreTextFieldKt.q(b as LegacyTextFieldState, arg as Boolean)
            4 -> PullToRefreshKt.e(b as FloatProducer, arg as SemanticsPropertyReceiver)
            5 ->
                Transformations.e(
                    @Suppress("UNCHECKED_CAST")
                    (b as MediatorLiveData<Any?>),
                    arg,
                )

            6 -> DiskLruCache.b(b as DiskLruCache, arg as IOException)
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
                val loginTriggerAction = b as Function2
                val zeroArgAction = arg as Function0
                // The trigger is always INTERACTION, whatever caused the call.
                loginTriggerAction.invoke(AppLoginTrigger.INTERACTION, zeroArgAction)
                Unit
            }
        }
}
