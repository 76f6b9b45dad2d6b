/*
 * A two-argument function object whose behaviour, and the type it expects for state, depend on
 * kind. Kind 0 is a composable body that draws a tappable history icon and calls state as its
 * click handler. Any other kind passes state, a string and a callback to
 * PostActionCoordinator.requireLoginForProfile.
 */
package com.renvozo.belrovio.business.creation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.main.navigation.PostActionCoordinator

class HistoryButtonLambda(
    private val state: Any,
    private val kind: Int,
) : (Any?, Any?) -> Any {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg0: Any?, arg1: Any?): Any {
        when (kind) {
            0 -> {
                val onClick = state as () -> Unit
                val composer = arg0 as Composer
                val changed = arg1 as Int
                // The body composes unless the low two flag bits equal 2 and the composer allows
                // skipping. In that case skipToGroupEnd keeps the earlier output.
                if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(1433634871, changed, -1, "com.renvozo.belrovio.business.creation.MyCreationsScreen.<anonymous>.<anonymous>.<anonymous> (MyCreationsScreen.kt:152)")
            }
            // Padding comes before size and clickable, so the 4dp end gap stays outside the
            // tappable area. Taps anywhere in the 36dp box call onClick, not only taps on the 20dp
            // icon.
            Box(
                modifier =
                    Modifier
                        .padding(end = 4.dp)
                        .size(36.dp)
                        .clickable(onClick = onClick),
                contentAlignment = Alignment.Center,
            ) {
                // Tint Unspecified draws the drawable in its own colours, and the content
                // description gives screen readers the history label.
                Icon(
                    painter = painterResource(
                        id = R.drawable.ic_my_creations_history,
                    ),
                    contentDescription = stringResource(
                        id = R.string.creation_generation_history,
                    ),
                    modifier = Modifier
                        .size(20.dp),
                    tint = Color.Unspecified,
                )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
                return Unit
            }
            else -> {
                // Each cast throws if the caller passes other types, and Unit is returned whatever
                // the coordinator does.
                PostActionCoordinator.requireLoginForProfile(
                    state as PostActionCoordinator,
                    arg0 as String,
                    arg1 as () -> Unit,
                    2,
                )
                return Unit
            }
        }
    }
}
