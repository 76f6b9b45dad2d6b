/*
 * Calling this function object with a post id and callback requires login under the interaction
 * trigger, passing along an action built from both and the navigator.
 */
package com.renvozo.belrovio.business.main

import com.renvozo.belrovio.business.creation.generation.CancelGenerationAction
import com.renvozo.belrovio.business.main.navigation.PostActionCoordinator
import com.renvozo.belrovio.business.main.session.SessionLoginHelper
import com.renvozo.belrovio.foundation.service.model.AppLoginTrigger

internal class LoginAwarePostAction(
    private val navigator: PostActionCoordinator,
    private val session: SessionLoginHelper
) : (String, () -> Unit) -> Unit {
    override fun invoke(
        postId: String,
        onAccepted: () -> Unit
    ) {
        // The callback is not invoked here; it is only handed on inside the wrapped action.
        session.requireLogin(
            AppLoginTrigger.INTERACTION,
            CancelGenerationAction(onAccepted, navigator, postId)
        )
    }
}
