package androidx.compose.foundation

import android.app.Application
import android.content.Context
import analytics.AnalyticsTracker
import coil3.disk.DiskCache
import com.renvozo.belrovio.business.profile.SelfProfileButton
import okio.Path.Companion.toOkioPath

/**
 * No-argument lambdas sharing a class; [opcode] selects the body that runs. Opcodes 0 to 7 were
 * the libraries' own lambdas, which the real artifacts hold. Opcode 8 (a subscription
 * LanveBexDialog), 9 (an AppMembershipCoordinator.clipboardState) and 10 (a pop to a
 * MainDestination) name classes or members that no file holds and are left out: nothing builds
 * them.
 */
class n1_2(@JvmField val receiver: Any?, @JvmField val opcode: Int) : () -> Any? {

    /**
     * Every opcode from 12 up builds the disk cache, so a new body needs its own case before else.
     */
    override fun invoke(): Any? {
        when (opcode) {
            11 -> {
                (receiver as () -> Any?).apply {
                    // The click is recorded before the wrapped action runs, so it is logged even
                    // if that action throws.
                    SelfProfileButton.PROFILE.value.let {
                        AnalyticsTracker.track(
                            "ProfileAnalytics",
                            "psersonal_page_button_click",
                            mapOf(
                                kotlin.Pair(
                                    "button_name",
                                    it
                                )
                            )
                        )
                    }
                    // Inside apply this calls the receiver lambda, not this class's invoke.
                    invoke()
                }
                return Unit
            }
            else -> {
                // The receiver must be the Application. Any other Context throws
                // ClassCastException.
                val context: Context = receiver as Application
                // The cap is 300 × 1,048,576 = 314,572,800 bytes (300 MiB). The files live under
                // the app cache directory, which the system may clear.
                return DiskCache.Builder()
                    .directory(context.cacheDir.resolve("coil_image_cache").toOkioPath())
                    .maxSizeBytes(300L * 1_048_576)
                    .build()
            }
        }
    }
}
