package agent

import com.renvozo.library.analytics.base.lifecycle.ActivityLifecycleFactory
import com.renvozo.library.analytics.base.observer.AppVisibilityObserver
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The data finder's app-visibility observers, told when the app comes to the foreground and when
 * it leaves it.
 */
class ObserverList : ActivityLifecycleFactory.AppVisibleCallback {
    val observers = CopyOnWriteArrayList<AppVisibilityObserver>()

    override fun onAppVisibleChange(isVisible: Boolean) {
        for (observer in observers) {
            if (isVisible) observer.onAppVisible() else observer.onAppInvisible()
        }
    }
}
