/*
 * Sets up the GDTAction SDK in two separately tracked stages, init and start, under one lock so
 * concurrent calls run one at a time. Start runs only when anidEnabled is true. A call with false
 * therefore leaves gdtStarted unset, and a later call with true finishes the job. A missing-class
 * error turns enabled off for good, so every later call returns early. Other failures are only
 * logged and leave the flags as they were, so the next call retries.
 */
package analytics

import android.app.Application
import android.util.Log
import com.qq.gdt.action.ChannelType
import com.qq.gdt.action.GDTAction
import state.Logger

class GdtInitializer {
    @Volatile
    var gdtInitialized: Boolean = false

    @Volatile
    var gdtStarted: Boolean = false

    /**
     * Cleared only in the two missing-class catches and never set back to true.
     */
    @Volatile
    var enabled: Boolean = true

    /**
     * Cleared after the first successful start, so START_APP is logged once per instance.
     */
    @Volatile
    var firstLaunch: Boolean = true
    val lock: Any = Any()

    fun init(
        application: Application,
        anidEnabled: Boolean,
        actionSetID: String,
        appSecretKey: String,
        channel: String,
    ) {
        synchronized(lock) {
            if (!enabled) {
                if (Log.DEBUG >= Logger.minLevel) {
                    Log.println(Log.DEBUG, "MTDT", "gdt nc $enabled")
                }
                return
            }
            // If only init is done, the code below skips init and goes straight to start.
            if (gdtInitialized && gdtStarted) {
                if (Log.DEBUG >= Logger.minLevel) {
                    Log.println(Log.DEBUG, "MTDT", "gdt done $gdtInitialized, $gdtStarted")
                }
                return
            }
            try {
                if (!gdtInitialized) {
                    // The controller and the ANID flag are set before GDTAction.init is called.
                    GDTAction.setPrivateController(GdtPrivacyController())
                    GDTAction.setAnidEnable(anidEnabled)
                    GDTAction.init(
                        application,
                        actionSetID,
                        appSecretKey,
                        ChannelType.CHANNEL_TENCENT,
                        channel,
                    )
                    if (Log.DEBUG >= Logger.minLevel) {
                        Log.println(Log.DEBUG, "MTDT", "gdt i ${firstLaunch}")
                    }
                    gdtInitialized = true
                }
                // Example: a first call with anidEnabled=false sets only gdtInitialized. A later
                // call with true skips init and starts here.
                if (!gdtStarted && anidEnabled) {
                    // ANID is set again because an earlier call may have run init with anidEnabled
                    // false.
                    GDTAction.setAnidEnable(true)
                    GDTAction.start()
                    gdtStarted = true
                    Logger.log(Log.DEBUG, "gdt s $firstLaunch")
                    Logger.log(Log.DEBUG, "gdt cs $firstLaunch")
                    if (firstLaunch) {
                        GDTAction.logAction("START_APP")
                        firstLaunch = false
                    }
                } else {
                    if (Log.DEBUG >= Logger.minLevel) {
                        Log.println(Log.DEBUG, "MTDT", "gdt sf $gdtStarted $anidEnabled")
                    }
                }
            } catch (t: ClassNotFoundException) {
                enabled = false
                if (Log.DEBUG >= Logger.minLevel) {
                    Log.println(Log.DEBUG, "MTDT", "gdt nc $t")
                }
            } catch (t: NoClassDefFoundError) {
                enabled = false
                if (Log.DEBUG >= Logger.minLevel) {
                    Log.println(Log.DEBUG, "MTDT", "gdt nc $t")
                }
            } catch (t: Throwable) {
                if (Log.DEBUG >= Logger.minLevel) {
                    Log.println(Log.DEBUG, "MTDT", "gdt i f $t")
                }
            }
        }
    }
}
