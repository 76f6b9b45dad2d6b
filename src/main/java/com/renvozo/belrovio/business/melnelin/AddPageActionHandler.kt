/*
 * Runs one of two actions chosen by kind. Kind 0 writes the received string into the first state,
 * sets the next two states to null and the flag to false. Any other kind builds a
 * CreationActionLambda from the coordinator, the navigation state, the controller and the received
 * callback, then passes it to the function in the first slot. The type each slot must hold depends
 * on kind, and a mismatch fails at the casts.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.compose.runtime.MutableState
import com.renvozo.belrovio.business.creation.CreationActionLambda
import com.renvozo.belrovio.business.creation.navigation.CreationSourceState
import com.renvozo.belrovio.business.main.navigation.AppCreationCoordinator
import com.renvozo.belrovio.business.main.navigation.NavigationController

class AddPageActionHandler(
    val callback: Any,
    val coordinator: Any,
    val navigation: Any,
    val router: Any,
    val kind: Int
) : (Any?) -> Any {
    override fun invoke(arg: Any?): Any = when (kind) {
        0 -> {
            val textState = callback as MutableState<String?>
            val firstState = coordinator as MutableState<Any?>
            val secondState = navigation as MutableState<Any?>
            val flagState = router as MutableState<Boolean>
            val text = arg as String
            textState.value = text
            firstState.value = null
            secondState.value = null
            flagState.value = false
            Unit
        }
        else -> {
            val onRequest = callback as (Any?) -> Any?
            val creationCoordinator = coordinator as AppCreationCoordinator
            val creationNavigator = navigation as CreationSourceState
            val mainRouter = router as NavigationController
            // The argument must be a no-argument callback; it is forwarded unchanged and never
            // invoked here.
            val onAccepted = arg as () -> Any?
            onRequest.invoke(CreationActionLambda(creationCoordinator, creationNavigator, mainRouter, onAccepted, 1))
            Unit
        }
    }
}
