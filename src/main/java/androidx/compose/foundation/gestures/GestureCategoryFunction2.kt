package androidx.compose.foundation.gestures

import com.renvozo.belrovio.business.main.NotificationList
import com.renvozo.belrovio.business.profile.sidebar.navigation.SidebarNavigator
import com.renvozo.belrovio.business.sidebar.model.NotificationCategory

/** Two-argument function over a captured value; the body is selected by [caseIndex]. */
class GestureCategoryFunction2(
    @JvmField val captured0: Any?,
    @JvmField val caseIndex: Int,
) : (Any?, Any?) -> Any? {
    /**
     * Any caseIndex above 0 opens a notification category.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? = when (caseIndex) {
        0 -> scrollBy(p1 as Float, p2 as Float)
        else -> openCategory(p1 as NotificationCategory, p2 as () -> Any?)
    }

    private fun scrollBy(p1: Float, p2: Float): Any? {
        return Scrollable2DNode.c(captured0 as Scrollable2DNode, p1, p2)
    }

    // Runs the callback only when the navigation request is accepted.
    private fun openCategory(p1: NotificationCategory, p2: () -> Any?): Unit {
        val navigator = captured0 as SidebarNavigator
        // The destination is built from the category's apiValue, not from the category object
        // itself.
        if (navigator.repository.tryNavigate(NotificationList(p1.apiValue))) {
            p2.invoke()
        }
    }
}
