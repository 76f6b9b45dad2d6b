/*
 * Holds a kind code and two untyped captured values; each call casts those values to the types the
 * chosen branch expects and runs that branch. Kinds 0 to 2 pass the pair to a library function and
 * return its result, while kinds 3, 4, 5 and any other value perform a side effect and return
 * Unit. A kind that does not match the values it was built with fails with ClassCastException when
 * invoked, not when constructed.
 */
package androidx.compose.foundation

import android.content.Context

import androidx.compose.foundation.text.contextmenu.data.TextContextMenuItem
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession
import androidx.compose.foundation.text.contextmenu.internal.DefaultTextContextMenuDropdownProvider_androidKt
import androidx.compose.material3.DrawerState
import androidx.compose.material3.NavigationDrawerKt
import androidx.compose.runtime.MutableState

import com.renvozo.library.mtsubxml.ui.LanveBexRequestCallback
import com.renvozo.belrovio.business.community.CommunityAnalytics
import com.renvozo.belrovio.business.community.UnlockUserTarget

import community.model.PatternUnlockUser
import community.model.PostDetail

import api.model.UserRightsInfoData

import app.candidate.CreationSummary

import helper.AppCIAHelper

import kotlin.jvm.internal.Ref

// Runs one of several bundled callbacks, picked by [kind].
class DispatchingCallback(@JvmField val kind: Int, @JvmField val first: Any?, @JvmField val second: Any?) : () -> Any? {
    override operator fun invoke(): Any? {
        // Nothing is checked before the casts, so each branch relies on the creator having
        // supplied values of exactly these types for that kind.
        when (this.kind) {
            0 -> {
                return FocusableNode.b(first as Ref.ObjectRef<*>, second as FocusableNode)
            }

            1 -> {
                return DefaultTextContextMenuDropdownProvider_androidKt.k(
                    first as TextContextMenuItem,
                    second as TextContextMenuSession
                )
            }

            2 -> {
                return NavigationDrawerKt.r(first as DrawerState, second as kotlinx.coroutines.CoroutineScope)
            }

            3 -> {
                (first as LanveBexRequestCallback).onSuccess(second as UserRightsInfoData)
                return Unit
            }

            4 -> {
                val context = first as Context
                (second as MutableState<Boolean>).value = true
                // The flag is set before AppCIAHelper.start runs, so it reads true even if start
                // throws.
                AppCIAHelper.start(context)
                return Unit
            }

            5 -> {
                val post = first as PostDetail
                val user = second as PatternUnlockUser
                val contentId = post.id
                val authorId = post.author.uid
                val targetUserId = user.uid
                val entrySource = UnlockUserTarget.USER
                val args = CommunityAnalytics.buildUnlockParams(contentId, authorId, targetUserId)
                // The button_name entry is added on top of the params built from the post id, the
                // author uid and the unlocked user's uid.
                CommunityAnalytics.track(
                    "content_info_page_unlock_user_click",
                    args + ("button_name" to entrySource.value)
                )
                return Unit
            }

            else -> {
                (first as (CreationSummary) -> Any?).invoke(second as CreationSummary)
                // This branch covers every kind above 5 and any negative kind; first must accept a
                // CreationSummary, and whatever it returns is dropped.
                return Unit
            }
        }
    }
}
