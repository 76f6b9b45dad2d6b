/*
 * One function class whose behaviour is chosen by kind, with two captured receivers cast
 * differently for each kind. Kind 0 attaches a predictive back handler to a binder and returns the
 * disposable that pairs with it. Kinds 1 and 2 forward the receivers and the argument to library
 * helpers. Any other kind adjusts the activity's system bars and returns a disposable holding the
 * values read beforehand.
 */
package androidx.activity.compose

import android.app.Activity
import android.os.Parcel
import androidx.collection.MutableScatterSet
import androidx.compose.runtime.ControlledComposition
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.snapshots.`SnapshotStateList$Companion$CREATOR$1`
import androidx.core.view.WindowInsetsControllerCompat
import com.renvozo.belrovio.business.analytics.EmptyDisposableEffect
import com.renvozo.belrovio.business.creation.guide.SystemBarStyleDisposable
import backhandling.BackHandlerBinder

internal class ComposeEffectLambda(
    private val kind: Int,
    private val firstReceiver: Any?,
    private val secondReceiver: Any?,
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> {
                val binder = firstReceiver as BackHandlerBinder
                val handler = secondReceiver as ComposePredictiveBackHandler
                binder.attach(handler)
                PredictiveBackHandlerDisposable(binder, handler)
            }
            1 -> {
                val composition = firstReceiver as ControlledComposition
                val otherState = secondReceiver as MutableScatterSet<Any>
                Recomposer.b(composition, otherState, value)
            }
            2 -> {
                val reader = firstReceiver as Parcel
                val loader = secondReceiver as ClassLoader?
                val length = value as Int?
                `SnapshotStateList$Companion$CREATOR$1`.a(reader, loader, length)
            }
            else -> {
                val activity = firstReceiver as Activity?
                val shouldApplySystemUiStyle = secondReceiver as MutableState<Boolean>
                // Applies only when an activity is present and the flag state is true. Otherwise a
                // no-op disposable is returned, so callers always get something to dispose.
                if (activity != null && shouldApplySystemUiStyle.value) {
                    val window = activity.window
                    val root = activity.window.decorView
                    val controller = WindowInsetsControllerCompat(window, root)
                    val style = controller.a
                    // Both values are read before the two controller calls below, so the
                    // disposable receives the state as it was before the change.
                    val currentLightStatusBars = style.c()
                    val currentLightNavigationBars = style.b()

                    controller.b(false)
                    controller.a(true)
                    SystemBarStyleDisposable(
                        controller,
                        currentLightStatusBars,
                        currentLightNavigationBars,
                    )
                } else {
                    EmptyDisposableEffect()
                }
            }
        }
    }
}
