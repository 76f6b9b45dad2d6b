/*
 * Two-argument function whose branch is picked by kind, with the captured first value cast per
 * branch. Kind 1 routes into a MainActivity and returns a Boolean telling whether the route was
 * taken. The other branches forward their arguments.
 */
package androidx.compose.foundation.text.selection

import androidx.compose.ui.layout.LayoutCoordinates

import com.renvozo.belrovio.business.main.MainActivity
import com.renvozo.belrovio.business.main.navigation.PostActionCoordinator
import com.renvozo.belrovio.foundation.routing.Route

class k0_2(
    @JvmField val first: Any?,
    @JvmField val kind: Int,
) : (Any?, Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
        0 -> SelectionRegistrarImpl.a(first as LayoutCoordinates, p1 as Selectable, p2 as Selectable)
        1 -> run {
            val activity = first as MainActivity
            val route = p2 as Route
            // Until the content is ready the route is kept for later; afterwards it is offered to the channel.
            if (!activity.contentReady) {
                activity.pendingRoute = route
                true
            } else {
                // trySend does not suspend. It yields a failed result, read here as false, when
                // the channel cannot take the route at once, such as when its buffer is full or it
                // is closed.
                activity.routeChannel.trySend(route).isSuccess
            }
        }
        else -> run {
            (first as PostActionCoordinator).requireLoginForProfile(p1 as String, p2 as () -> Unit)
            // This branch returns Unit, not the callee's result.
            Unit
        }
    }
}
