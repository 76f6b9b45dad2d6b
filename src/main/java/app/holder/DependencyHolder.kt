/*
 * Companion fields hold one shared instance and two settable, nullable PuffClient references.
 */
package app.holder

import upload.strategy.PuffClient

class DependencyHolder() {
    companion object {
        val instance: DependencyHolder = DependencyHolder()

        var primary: PuffClient? = null
        var secondary: PuffClient? = null
    }

}
