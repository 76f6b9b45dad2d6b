package androidx.compose.foundation.text.input.internal

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.SaverScope
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.platform.ClipEntry
import androidx.compose.ui.platform.ClipMetadata
import androidx.lifecycle.viewmodel.compose.SavedStateHandleSaverKt
import com.renvozo.belrovio.business.main.navigation.MainNavigator
import com.renvozo.belrovio.business.main.navigation.NavigationComposableLambda
import com.renvozo.belrovio.foundation.debug.panel.BraleVioSettingsActivity
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlinx.coroutines.internal.ScopeCoroutine

/**
 * Two-argument lambda dispatched on [a]; branches 3 and 4 are composable bodies that take
 * (Composer, changed flags).
 */
class u1_2(
    @JvmField val b: Any?,
    @JvmField val a: Int
) : (Any?, Any?) -> Any? {
    override operator fun invoke(arg1: Any?, arg2: Any?): Any? {
        when (a) {
            0 -> {
                val node = b as TextFieldDecoratorModifierNode
                val clipEntry = arg1 as ClipEntry
                val metadata = arg2 as ClipMetadata
                return TextFieldDecoratorModifierNode.b(node, clipEntry, metadata)
            }

            1 -> {
                return SavedStateHandleSaverKt.c(b as Saver<*, *>, arg1 as SaverScope, arg2 as MutableState<*>)
            }

            2 -> {
                val navigator = b as MainNavigator
                val authorId = arg1 as String
                @Suppress("UNCHECKED_CAST")
                val onAccepted = arg2 as () -> Any?
                MainNavigator.openAuthorAction(navigator, authorId, onAccepted, 2)
                return Unit
            }

            3 -> {
                val activity = b as BraleVioSettingsActivity
                val runtime = arg1 as Composer
                val changed = arg2 as Int
                // The body runs unless the low two bits of changed equal 2 and the composer allows
                // skipping.
                if (runtime.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Trace markers are emitted only while a trace is recording; every start here
                    // is paired with the end below.
                    if (isTraceInProgress()) {
                        traceEventStart(
                            1299983452,
                            changed,
                            -1,
                            "com.renvozo.belrovio.foundation.debug.panel.BraleVioSettingsActivity.onCreate.<anonymous>.<anonymous> (BraleVioSettingsActivity.kt:100)"
                        )
                    }
                    // Wraps the activity's content in a light Material theme.
                    MaterialTheme(
                        lightColorScheme(),
                        null,
                        null,
                        rememberComposableLambda(
                            1559408904,
                            true,
                            NavigationComposableLambda(activity, 2),
                            runtime,
                            54
                        ),
                        runtime,
                        3072,
                        6
                    )
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    // A skipped body must still close its group so the composer's groups stay
                    // balanced.
                    runtime.skipToGroupEnd()
                }
                return Unit
            }

            4 -> {
                @Suppress("UNCHECKED_CAST")
                val content = b as (Any?, Any?) -> Any?
                val runtime = arg1 as Composer
                val changed = arg2 as Int
                if (runtime.shouldExecute((changed and 3) != 2, changed and 1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            1770900015,
                            changed,
                            -1,
                            "com.renvozo.belrovio.foundation.style.FixedFontScale.<anonymous> (FontScale.kt:30)"
                        )
                    }
                    // Content gets changed as 0, so it decides on its own whether to skip.
                    content.invoke(runtime, 0)
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    runtime.skipToGroupEnd()
                }
                return Unit
            }

            else -> {
                // Counts context elements shared with the collector; Int.MIN_VALUE marks a mismatch.
                val collector = b as SafeCollector<*>
                var count = arg1 as Int
                val other = arg2 as CoroutineContext.Element
                val key = other.key
                // This is null when the collector's context has no element under this key.
                val mineElement = collector.collectContext[key]
                // Jobs are compared by ancestry, not identity, because a flow may emit from scope
                // coroutines nested inside the collecting job.
                if (key === Job) {
                    val mine = mineElement as Job?
                    var theirs = other as Job?
                    // Walks up through scope coroutines until the collector's job or another job is reached.
                    while (true) {
                        if (theirs == null) break
                        // The walk stops at the first job that is not a ScopeCoroutine, so only
                        // scope coroutines are passed through when looking for the collector's
                        // job.
                        if (theirs === mine || theirs !is ScopeCoroutine<*>) break
                        theirs = theirs.parentHandle?.parent
                    }
                    // This fails when the emission comes from a coroutine outside the collector's
                    // job, such as a separately launched one.
                    check(theirs === mine) { "Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of $theirs, expected child of $mine.\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'" }
                    // The Job counts only when the collector has one, so two contexts without a
                    // Job still match.
                    if (mine != null) count++
                } else if (other !== mineElement) {
                    // After a mismatch, later increments leave the count far below any real count,
                    // so the mismatch stays visible.
                    count = Int.MIN_VALUE
                } else {
                    count++
                }
                return count
            }
        }
    }
}
