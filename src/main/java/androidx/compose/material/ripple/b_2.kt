/*
 * A no-argument lambda that returns one of seven values chosen by the tag in a. The values include
 * a window-area controller, a route entry, the subscription initialisation flag, a sealed
 * serializer for DateTimeUnit and the current time in milliseconds. Each call builds its value
 * anew; nothing is cached between calls.
 */
package androidx.compose.material.ripple

import android.os.Build
import android.util.Log
import androidx.window.area.EmptyWindowAreaControllerImpl
import androidx.window.area.SafeWindowAreaComponentProvider
import androidx.window.area.WindowAreaController
import androidx.window.area.WindowAreaControllerImpl
import androidx.window.core.VerificationMode
import androidx.window.extensions.area.WindowAreaComponent
import com.renvozo.belrovio.business.main.CommunityRoot
import com.renvozo.belrovio.foundation.service.subscription.SubscriptionManager
import java.util.TimeZone
import kotlinx.datetime.DateTimeUnit
import routes.NamedRouteEntry
import serial.SealedSerializer
import unitserial.FirstUnitSerializer
import unitserial.SecondUnitSerializer
import unitserial.ThirdUnitSerializer
import v1.ExtensionsVersion
import v1.VerificationSettings

class b_2(@JvmField val a: Int) : () -> Any? {

    override fun invoke(): Any? = when (this.a) {

        0 -> {
            androidx.compose.material.ripple.a()
        }

        1 -> {
            var windowLayoutComponent: WindowAreaComponent? = null
            // Any Throwable while loading the component is caught, so the component stays null and
            // the code falls through to EmptyWindowAreaControllerImpl instead of throwing.
            try {
                val classLoader: ClassLoader? = WindowAreaController.Companion::class.java.classLoader
                // A null class loader skips loading entirely, which also ends in the empty
                // controller.
                if (classLoader != null) {
                    windowLayoutComponent = SafeWindowAreaComponentProvider(classLoader).a()
                }
            } catch (e: Throwable) {
                // The failure is logged only in LOG mode; in every other mode it is silent.
                if (VerificationSettings.verificationMode == VerificationMode.LOG) {
                    Log.d(WindowAreaController.a, "Failed to load WindowExtensions")
                }
            }

            // WindowAreaControllerImpl needs all three conditions: API level above 29, a loaded component and
            // extensions level 3 or higher; anything else gets EmptyWindowAreaControllerImpl.
            if (Build.VERSION.SDK_INT > 29 &&
                windowLayoutComponent != null &&
                (ExtensionsVersion.level() >= 3)
            ) {
                WindowAreaControllerImpl(windowLayoutComponent)
            } else {
                EmptyWindowAreaControllerImpl()
            }

        }

        2 -> {
            NamedRouteEntry("com.renvozo.belrovio.business.main.CommunityRoot", CommunityRoot, emptyArray())
        }
        
        3 -> {
            Unit 
        }
        
        4 -> {
            // Reads the flag at call time, so each invocation reflects the manager's current
            // state.
            SubscriptionManager.isInitialized
        }
        
        5 -> {
            // Subclasses and serializers pair up by position, with the i-th class matched to the
            // i-th serializer, so both arrays must keep the same order and length.
            SealedSerializer(
                "kotlinx.datetime.DateTimeUnit",
                DateTimeUnit::class,
                arrayOf(DateTimeUnit.c_2::class, DateTimeUnit.d_2::class, DateTimeUnit.e_2::class),
                arrayOf(FirstUnitSerializer.instance, SecondUnitSerializer.instance, ThirdUnitSerializer.instance)
            )
        }
        
        else -> {
            val timeZone: TimeZone = io.ktor.util.date.a_2.a
            // Returns epoch milliseconds as a Long.
            System.currentTimeMillis()
        }
    }
}
