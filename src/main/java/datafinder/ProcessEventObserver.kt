package datafinder

import com.renvozo.library.analytics.base.observer.EventAddedObserver
import com.renvozo.library.datafinder.log.DataFinderLog

/**
 * The data finder's own observer of stored events: each one is logged by its type.
 */
class ProcessEventObserver : EventAddedObserver {
    override fun onEventAdded(eventType: Int) {
        DataFinderLog.d("ProcessEventObserver", "event added, type=$eventType")
    }
}
