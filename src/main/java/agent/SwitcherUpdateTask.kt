/*
 * Applies one switcher change to the shared config cache and persists the whole cache. Only the
 * in-memory update is locked, so the write to storage happens outside the lock.
 */
package agent

import app.util.MainHandler
import com.renvozo.library.analytics.base.content.Switcher
import com.renvozo.library.analytics.base.storage.Persistence

class SwitcherUpdateTask(
    private val context: CloudControlConfig,
    private val switcher: Switcher,
    private val isOn: Boolean
) : Runnable {
    override fun run() {
        // The passed context is the CloudControlConfig object, so this takes the same lock as
        // startInitialization.
        synchronized(context) {
            val switcherCache = CloudControlConfig.switcherCache
            // Keyed by getName(), matching the merge in startInitialization.
            switcherCache.put(
                switcher.getName(),
                isOn
            )
        }
        val storageManager = CloudControlConfig.storageManager
        // Without a storage manager, the change lives only in memory until the process ends.
        if (storageManager != null) {
            storageManager.put(
                Persistence.PERMISSION_SWITCHER,
                CloudControlConfig.switcherCache.toString()
            )
        }
    }

}
