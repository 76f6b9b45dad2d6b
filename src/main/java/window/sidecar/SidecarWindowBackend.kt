package window.sidecar

import android.app.Activity
import android.content.Context
import androidx.core.util.Consumer
import androidx.window.layout.WindowLayoutInfo
import androidx.window.layout.adapter.sidecar.SidecarCompat
import app.window2.WindowLayoutBackend
import com.renvozo.webview.mtscript.DispatchRunnable
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * A [WindowLayoutBackend] that registers activities with a sidecar extension and keeps
 * track of the listeners registered for each activity.
 */
public class SidecarWindowBackend(sidecar: SidecarCompat?) : WindowLayoutBackend {

    /**
     * With a null sidecar, addListener hands out an empty layout and removeListener returns early,
     * so nothing is ever registered.
     */
    val sidecar: SidecarInterface? = sidecar

    /** Local copy of the registered listeners. */
    val listeners: CopyOnWriteArrayList<ListenerRegistration> = CopyOnWriteArrayList()

    init {
        // This runs once per backend, at construction, and only when a sidecar was passed in.
        sidecar?.e(SidecarCallback())
    }

    override fun removeListener(callback: Consumer<WindowLayoutInfo>) {
        lock.withLock {
            val sidecar = sidecar
                ?: return

            // Detect which registrations need to be removed.
            val removedRegistrations =
                listeners.filter { registration -> registration.callback === callback }
                    .toList()

            // Remove all the registrations listed above.
            listeners.removeAll(removedRegistrations)

            // Figure out which activity registrations need to be removed from the device.
            val removedActivities: List<Activity> = removedRegistrations.map { it.activity }
            // An activity is unregistered only after its last registration is gone, so other
            // listeners on it keep receiving layouts.
            for (activity in removedActivities) {
                // Check to see if there are any more callbacks listening for the activity.
                val hasRegisteredCallback: Boolean =
                    listeners.any { registration -> registration.activity == activity }
                // If there are no more registered callbacks stop listening for layout changes.
                if (!hasRegisteredCallback) {
                    sidecar.unregisterActivity(activity)
                }
            }
        }
    }

    override fun addListener(
        context: Context,
        executor: Executor,
        callback: Consumer<WindowLayoutInfo>,
    ) {
        // A non-activity context gets an empty layout at once, on the calling thread rather than
        // the executor, and is never stored.
        val activity = context as? Activity
        if (activity == null) {
            callback.accept(WindowLayoutInfo(emptyList()))
            return
        }
        lock.withLock {
            val sidecar = sidecar
            if (sidecar == null) {
                callback.accept(WindowLayoutInfo(emptyList()))
                return
            }
            // This must be computed before the add below, or the new registration would always
            // match itself.
            val sameContextRegistrations: Boolean =
                listeners.any { registration -> registration.activity == activity }
            val newListener = ListenerRegistration(activity, executor, callback)
            listeners.add(newListener)
            if (sameContextRegistrations) {
                // Hand the layout already known for this activity to the new listener.
                val originalRegistration = listeners.firstOrNull { element ->
                    activity == element.activity
                }
                val currentValue = originalRegistration?.windowInfo
                if (currentValue != null) {
                    newListener.windowInfo = currentValue
                    newListener.executor.execute(
                        DispatchRunnable(
                            2,
                            newListener,
                            currentValue
                        )
                    )
                }
            } else {
                // Only the first listener for an activity registers it with the sidecar. Later
                // ones share that registration.
                sidecar.registerActivity(activity)
            }
        }
    }

    inner class SidecarCallback

    class ListenerRegistration(
        val activity: Activity,
        val executor: Executor,
        val callback: Consumer<WindowLayoutInfo>,
    ) {
        var windowInfo: WindowLayoutInfo? = null
    }

    companion object {
        /**
         * The lock lives in the companion, so it is shared by every backend instance.
         */
        @JvmField
        val lock = ReentrantLock()

        @Volatile
        @JvmField
        var instance: SidecarWindowBackend? = null
    }
}
