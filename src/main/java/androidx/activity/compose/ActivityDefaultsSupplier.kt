/*
 * Maps an integer kind to a default value, producing it on each call wherever a no-argument
 * factory returning Any? is needed. Kinds 0, 1, 5 and any unmatched kind give null or Unit. The
 * remaining kinds build objects such as a false MutableState, serializer wrappers, an ordered
 * initializer list, or a window layout backend chosen by a vendor API level.
 */
package androidx.activity.compose

import androidx.compose.runtime.mutableStateOf
import androidx.window.layout.adapter.extensions.ExtensionWindowBackendApi1
import com.renvozo.library.account.activity.clouddisk.AccountCloudDiskLoginSMSActivity
import com.renvozo.belrovio.business.main.SystemPermissions
import com.renvozo.belrovio.business.sidebar.data.CommunityGroupDtoSerializer
import com.renvozo.belrovio.foundation.startup.ApplicationInitializer
import app.startup2.AccountInitializer
import app.startup2.AccountLocaleInitializer
import app.startup2.AnalyticsInitializer
import app.startup2.DistributionInitializer
import app.startup2.PugInitializer
import app.startup2.PuffInitializer
import app.startup2.SubscriptionInitializer
import app.startup2.WebViewInitializer
import app.startup2.AppInitializer

internal class ActivityDefaultsSupplier(private val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> null
        1 -> Unit
        2 -> {
            // Any Throwable thrown while probing, including linkage errors, makes this kind return
            // null instead of propagating.
            try {
                val cl = androidx.window.layout.g_2::class.java.classLoader
                // A null class loader ends the probe with null before any further lookup.
                if (cl == null) {
                    null
                } else {
                    val loaderWrapper = androidx.window.layout.SafeWindowLayoutComponentProvider(cl, v1.d_2(cl))
                    val windowExt = loaderWrapper.a()
                    if (windowExt == null) {
                        null
                    } else {
                        val backend = v1.d_2(cl)
                        val vendorApiLevel = v1.f.a()
                        // Thresholds are checked from highest to lowest, so the first match wins.
                        // Level 7 reaches the >= 6 branch, level 1 gets
                        // ExtensionWindowBackendApi1, and 0 or a negative level falls through to
                        // the last branch.
                        if (vendorApiLevel >= 9) {
                            androidx.window.layout.adapter.extensions.d_2(windowExt, backend)
                        } else if (vendorApiLevel >= 6) {
                            androidx.window.layout.adapter.extensions.c_2(windowExt, backend)
                        } else if (vendorApiLevel >= 2) {
                            androidx.window.layout.adapter.extensions.b_2(windowExt, backend)
                        } else if (vendorApiLevel == 1) {
                            ExtensionWindowBackendApi1(windowExt, backend)
                        } else {
                            androidx.window.layout.adapter.extensions.a_2()
                        }
                    }
                }
            } catch (e: Throwable) {
                null
            }
        }
        3 -> AccountCloudDiskLoginSMSActivity.unitResult()
        // Each call returns a new state object, so two callers never share one.
        4 -> mutableStateOf(false)
        5 -> Unit
        6 -> oe.l1_2(
            "com.renvozo.belrovio.business.main.SystemPermissions",
            SystemPermissions,
            emptyArray<Annotation>(),
        )
        7 -> oe.e_2(CommunityGroupDtoSerializer.INSTANCE)
        // The initializers keep this fixed order, and each call creates a new instance of every
        // one.
        8 -> listOf(
            *arrayOf<AppInitializer>(
                AnalyticsInitializer(),
                PugInitializer(),
                DistributionInitializer(),
                AccountInitializer(),
                AccountLocaleInitializer(),
                SubscriptionInitializer(),
                PuffInitializer(),
                WebViewInitializer(),
                ApplicationInitializer(),
            ),
        )
        else -> Unit
    }
}
