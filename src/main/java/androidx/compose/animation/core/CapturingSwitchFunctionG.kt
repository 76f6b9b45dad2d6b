/*
 * Adapts six different one-argument callbacks to a single Function1 class. The constructor fixes a
 * branch number pc and two captured values. invoke casts both captures and its argument to the
 * types the chosen branch expects, then runs that branch. Branch 4 and the fallback do their work
 * inline and return Unit; branches 0 to 3 forward to static helpers and return whatever those
 * return. A pc paired with captures of the wrong types is only noticed when invoke fails at a
 * cast.
 */
package androidx.compose.animation.core

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.material3.DateRangePickerStateImpl
import androidx.compose.material3.SearchBarDefaults
import androidx.compose.material3.SearchBarState
import androidx.compose.material3.SelectableDates
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import app.account.AccountService
import com.renvozo.belrovio.business.main.navigation.NavigationPayloadAction
import com.renvozo.belrovio.foundation.service.model.AppLoginTrigger
import java.util.Locale

/** Single-argument function over two captured values whose body is selected by [pc]. */
class CapturingSwitchFunctionG(@JvmField val pc: Int, @JvmField val cap0: Any?, @JvmField val cap1: Any?) : Function1 {
    override fun invoke(p1: Any?): Any? {
        return when (pc) {
            4 -> {
                        // p1 is a callback that is wrapped, together with cap1, into the payload
                        // handed to cap0 along with the FOLLOW trigger, so cap0 must take exactly
                        // those two arguments.
                        val onAuthenticated = p1 as Function1
                        cap0 as Function2
                        cap1 as AccountService
                        cap0.invoke(
                            AppLoginTrigger.FOLLOW,
                            NavigationPayloadAction(onAuthenticated, cap1, 0)
                        )
                        // Returns Unit instead of cap0's result, so the caller never sees what
                        // cap0 produced.
                        Unit
                    }
            3 -> SearchBarState.Companion.b(cap0 as AnimationSpec<Float>, cap1 as AnimationSpec<Float>, p1 as List<*>)
            2 -> SearchBarDefaults.d(cap0 as Function1, cap1 as String, p1 as KeyboardActionScope)
            1 -> { val dateInputModel = p1 as List<*>; DateRangePickerStateImpl.Companion.b(cap0 as SelectableDates, cap1 as Locale, dateInputModel) }
            0 -> { val scope = p1 as DisposableEffectScope; Transition.b(cap0 as kotlinx.coroutines.CoroutineScope, cap1 as Transition<*>, scope) }
            else -> {
                            // Fallback for every pc outside 0 to 4. It stores the new field value
                            // into cap1 before calling cap0 with only its text, so the state
                            // already holds the full value when the listener runs.
                            val value = p1 as TextFieldValue
                            cap1 as MutableState<TextFieldValue>
                            cap1.value = value
                            cap0 as Function1
                            cap0.invoke(value.text)
                            Unit
                        }
        }
    }
}
