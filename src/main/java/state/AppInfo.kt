/*
 * Mutable per-application display and state fields, bound to the Application passed at
 * construction.
 */
package state

import android.app.Application

class AppInfo(
    val application: Application,
) {
    var enabled: Boolean = false
    var counter:Int = 0
    var title: String = ""
    var subtitle: String = ""
    var message: String = ""
    var visible: Boolean = true
}
