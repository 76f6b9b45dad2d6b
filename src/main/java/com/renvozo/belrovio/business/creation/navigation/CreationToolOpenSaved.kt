/*
 * Builds a lambda that pushes a CreationSaved key from the creation id and the source page's
 * value. It reads args.navigator at each call, not when the lambda is built.
 */
package com.renvozo.belrovio.business.creation.navigation

import com.renvozo.belrovio.business.creation.CreationSavedSourcePage
import com.renvozo.belrovio.business.main.CreationSaved

internal fun CreationToolOpenSaved(args: CreationGuideNavigation): (String, CreationSavedSourcePage) -> Unit =
    { creationId, sourcePage ->
        args.navigator.navigate(
            CreationSaved(creationId, sourcePage.value)
        )
    }
