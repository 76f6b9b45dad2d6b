package androidx.compose.foundation.text.selection

import android.app.Activity
import android.content.Context
import android.os.Bundle

import androidx.compose.foundation.text.contextmenu.builder.TextContextMenuBuilderScope

import com.renvozo.library.appcia.base.activitytask.ActivityTaskDetective

import io.ktor.client.plugins.cookies.AcceptAllCookiesStorage
import io.ktor.client.plugins.cookies.matches
import io.ktor.http.Cookie
import io.ktor.http.Url

/**
 * Function of one argument whose behavior is chosen by kind. first and second are the captured
 * values each branch casts.
 */
class g0_2(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> SelectionManager_androidKt.h(first as SelectionManager, second as Context, p1 as TextContextMenuBuilderScope)
        1 -> run {
            val cookie = first as Cookie
            val requestUrl = second as Url
            val date = p1 as AcceptAllCookiesStorage.CookieWithTimestamp
            // Keeps stored cookies whose name equals the given cookie's name, compared
            // case-sensitively, and that also match the request URL.
            date.cookie.name == cookie.name && date.cookie.matches(requestUrl)
        }
        else -> ActivityTaskDetective.dispatchActivityCreated(
            first as Activity,
            second as Bundle?,
            p1 as ActivityTaskDetective.ActivityStateChangeListener,
        )
    }
}
