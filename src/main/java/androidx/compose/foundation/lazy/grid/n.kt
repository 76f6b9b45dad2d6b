/*
 * Runs one of eleven no-argument bodies chosen by kind, each casting target to the type that body
 * needs, so a target of the wrong type throws ClassCastException. Kinds 0 to 3 forward target to a
 * static helper, kinds 4, 5, 7, 8 and 9 perform a side effect and return Unit, and kind 6 returns
 * a Boolean. Every other kind builds the list of resource roots for a ResourceFileSystem. Kind and
 * target are fixed at construction, and nothing else is kept between calls.
 */
package androidx.compose.foundation.lazy.grid

import analytics.AnalyticsTracker
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.foundation.text.selection.TextFieldSelectionManager_androidKt
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.renvozo.library.account.activity.SwitchAccountActivity
import com.renvozo.library.account.activity.`SwitchAccountActivity$onCreate$3`
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsInputFragment
import com.renvozo.library.mtsubxml.api.ApiCallback
import com.renvozo.library.mtsubxml.ui.RequestCompleteCallback
import com.renvozo.belrovio.foundation.debug.panel.DebugPanelActivity
import com.renvozo.belrovio.foundation.permission.AppPermissionRequestHostKt
import files.FilePath
import java.io.File
import java.net.URI
import java.util.Enumeration
import app.logging.MtssLog
import okio.internal.ResourceFileSystem
import okio.internal.openZip

/** Merged no-argument lambdas; [kind] picks the body to run on [target]. */
class n(
    val target: Any?,
    val kind: Int,
) : Function0<Any?> {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> LazyGridItemProviderKt.a(target as State<Nothing>)
            1 -> TextFieldSelectionManager_androidKt.b(target as TextFieldSelectionManager)
            2 -> `SwitchAccountActivity$onCreate$3`.loginOtherPlain(target as SwitchAccountActivity)
            3 -> NewAccountSdkSmsInputFragment.resolveAgreeRuleViewModel(target as NewAccountSdkSmsInputFragment)
            // The log line is written before onFinish, so it comes ahead of anything the callback
            // triggers; the branch yields Unit, not onFinish's result.
            4 -> (target as ApiCallback).let { dispatcher ->
                MtssLog.info("LanveBexApiHelper", "checkGIDRightTransfer->onSubRequestStart")
                dispatcher.onFinish()
                Unit
            }
            // Same pattern as kind 4: log first, then notify the callback, then yield Unit.
            5 -> (target as RequestCompleteCallback).let { dispatcher ->
                MtssLog.info("LanveBexApiHelper", "unSignContract->onSubRequestComplete")
                dispatcher.onComplete()
                Unit
            }
            // True when at least one currently visible staggered-grid item has this fixed key;
            // when nothing is visible, any on an empty list gives false.
            6 -> (target as LazyStaggeredGridState).layoutInfo.visibleItemsInfo.any { it.key == "discover-banner" }
            // The analytics event is sent before action runs, so it is recorded even if action
            // throws.
            7 -> (target as Function0<*>).let { action ->
                AnalyticsTracker.track("CreationAnalytics", "my_creation_page_history_click", null)
                action.invoke()
                Unit
            }
            8 -> (target as DebugPanelActivity).let { activity ->
                DebugPanelActivity.stability
                activity.finish()
                Unit
            }
            9 -> (target as MutableState<Float>).let { state ->
                AppPermissionRequestHostKt.LocalAppPermissionRequester
                state.value = 0.0f
                Unit
            }
            else -> (target as ResourceFileSystem).let { disposable ->
                // Plain directory roots first, then the jar archives found through their manifests.
                val pair = (disposable.a.getResources("") as Enumeration<*>).toList()
                // Only file URLs become directory roots; jar or other protocols map to null and
                // mapNotNull drops them, so a root such as file:/app/classes/ is kept and a jar:
                // URL is not.
                pair.mapNotNull { rawUrl ->
                    val url = rawUrl as java.net.URL
                    if (url.getProtocol() != "file") {
                        return@mapNotNull null
                    }
                    val uri = url.toURI()
                    val path = FilePath.Factory.fromFile(File(uri))
                    Pair(disposable.b, path)
                } + (disposable.a.getResources("META-INF/MANIFEST.MF") as Enumeration<*>).toList()
                    .mapNotNull { rawUrl ->
                        val url = rawUrl as java.net.URL
                        val urlString = url.toString()
                        // For a URL such as jar:file:/x/lib.jar!/META-INF/MANIFEST.MF, the text
                        // before the '!' names the archive, and substring(4, separatorIndex)
                        // strips the leading jar: to give file:/x/lib.jar.
                        val separatorIndex = urlString.indexOf("!")
                        // Manifests that are not inside a local jar file, or that lack the '!'
                        // separator, take the else branch and are left out.
                        if (urlString.startsWith("jar:file:", false) && separatorIndex != -1) {
                            // openZip opens the archive with a filter that hides entries whose
                            // name ends in .class in any letter case, so only non-class resources
                            // are exposed.
                            val path =
                                URI.create(url.toString().substring(4, separatorIndex))
                                    .let { file ->
                                        openZip(FilePath.Factory.fromFile(File(file)), disposable.b) { entry -> !entry.canonicalPath.name.endsWith(".class", ignoreCase = true) }
                                    }
                            // Archive entries carry ResourceFileSystem.d as the second element, while
                            // directory roots carry their path there.
                            Pair(path, ResourceFileSystem.d)
                        } else {
                            null
                        }
                    }
            }
        }
    }
}
