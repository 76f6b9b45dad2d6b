package androidx.compose.foundation

import android.app.Application
import android.content.Context
import androidx.compose.foundation.gestures.d
import androidx.compose.foundation.layout.FlowRowOverflowScopeImpl
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState
import androidx.compose.foundation.text.input.internal.selection.e
import androidx.compose.material.ripple.AndroidRippleNode
import androidx.compose.ui.text.style.TextForegroundStyle
import androidx.compose.ui.unit.Density
import analytics.Analytics
import coil3.ComponentRegistry
import coil3.disk.DiskCache
import coil3.gif.GifDecoder
import com.renvozo.library.mtsubxml.ui.LanveBexDialog
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.main.MainDestination
import com.renvozo.belrovio.business.main.navigation.AppMembershipCoordinator
import com.renvozo.belrovio.business.main.navigation.BackStackNavigator
import com.renvozo.belrovio.business.profile.SelfProfileButton
import okio.Path.Companion.toOkioPath
import app.toast.ToastHelper

/** No-argument lambdas sharing a class; [opcode] selects the body that runs. */
class n1_2(@JvmField val receiver: Any?, @JvmField val opcode: Int) : () -> Any? {

    /**
     * Every opcode from 12 up builds the disk cache, so a new body needs its own case before else.
     */
    override fun invoke(): Any? {
        when (opcode) {
            0 -> {
                return ScrollState.c((receiver as ScrollState))
            }
            1 -> {
                return d((receiver as Density))
            }
            2 -> {
                return FlowRowOverflowScopeImpl.a((receiver as FlowRowOverflowScopeImpl))
            }
            3 -> {
                return e((receiver as TextFieldSelectionState))
            }
            4 -> {
                return AndroidRippleNode.a((receiver as AndroidRippleNode))
            }
            5 -> {
                return TextForegroundStyle.a((receiver as TextForegroundStyle))
            }
            6 -> {
                return ComponentRegistry.a((receiver as ComponentRegistry))
            }
            7 -> {
                return GifDecoder.a((receiver as GifDecoder))
            }
            8 -> {
                (receiver as LanveBexDialog).run {
                    // The selection is cleared first. With no presenter, only the selection is
                    // cleared and nothing reloads.
                    selectedProduct = null
                    presenter?.reloadProductList(null)
                }
                return Unit
            }
            9 -> {
                (receiver as AppMembershipCoordinator).clipboardState.reset()
                ToastHelper.show(R.string.subscription_status_load_failed)
                return Unit
            }
            10 -> {
                (receiver as BackStackNavigator).popTo(MainDestination)
                return Unit
            }
            11 -> {
                (receiver as () -> Any?).apply {
                    // The click is recorded before the wrapped action runs, so it is logged even
                    // if that action throws.
                    SelfProfileButton.PROFILE.value.let {
                        Analytics.trackClick(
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
