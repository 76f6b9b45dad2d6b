/*
 * Wraps one of several unrelated callbacks in a single no-argument Function0, so a caller can hold
 * a plain lambda. funcId picks the branch, and param and param2 are cast to the types that branch
 * expects. The casts are unchecked, so a caller that pairs objects with the wrong funcId gets a
 * ClassCastException only when invoke runs, not at construction. Ids 0 to 4 select their own
 * branches and any other id falls through to the last one.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import com.renvozo.belrovio.business.community.detail.PostPreviewStore
import com.renvozo.belrovio.business.creation.CreationCardModule
import com.renvozo.belrovio.business.creation.CreationCenterViewModel
import com.renvozo.belrovio.business.creation.data.CreationItem
import com.renvozo.belrovio.business.creation.CreationSource
import com.renvozo.belrovio.business.creation.guide.CreationGuideState
import com.renvozo.belrovio.business.creation.trackCardEvent
import com.renvozo.belrovio.business.creation.truncateByWidth
import com.renvozo.belrovio.business.main.AppComposition
import com.renvozo.belrovio.business.profile.sidebar.NotificationIdState
import community.model.PostPage
import com.renvozo.belrovio.business.publish.model.ContentDeclarationType
import analytics.AnalyticsTracker

/**
 * Zero-argument callback whose behaviour is selected by [funcId], working on [param] and [param2].
 */
class ViewModelAction(private val funcId: Int, private val param: Any?, private val param2: Any?) :
    Function0<Any?> {
    override fun invoke(): Any? {
        return when (funcId) {
            // Returns whatever createSmsBindModel produces; every other branch returns Unit.
            0 -> AccountQuickBindViewModel.createSmsBindModel(
                param as Application,
                param2 as AccountQuickBindViewModel
            )
            1 -> {
                val item = param as CreationItem
                val viewModel = param2 as CreationCenterViewModel
                // The click is tracked before the item's time is updated, with the
                // purchased-patterns module and the item id.
                trackCardEvent("create_page_card_click", CreationCardModule.PURCHASED_PATTERNS, item.id)
                viewModel.updateItemTime(item, true)
                Unit
            }
            2 -> {
                val isPrefix = param as Function1<Any?, Any?>
                val notePrefix = param2 as MutableState<TextFieldValue>
                // The callback receives the truncated text, not the TextFieldValue, and the field
                // itself is left unchanged.
                isPrefix.invoke(truncateByWidth(notePrefix.value.text))
                Unit
            }
            3 -> {
                val source = param as CreationSource
                val show = param2 as CreationGuideState
                AnalyticsTracker.track("CreationAnalytics", "create_notes_pop_click",
                    mapOf(
                        "source_from" to source.value,
                        "func_name" to "图纸生成"))
                show.pending.value = false
                show.visible.value = false
                Unit
            }
            4 -> {
                val notificationId = param as NotificationIdState
                val saveActionVm = param2 as PostPage
                val store: PostPreviewStore = AppComposition.postPreviewStore.value
                // Locking on the store only excludes other code that also synchronizes on this
                // same store object while the previews are cleared.
                synchronized(store) {
                    store.previews.clear()
                }
                // Replaces the set with a new empty one instead of mutating the old one, so
                // observers of the state see a change.
                notificationId.notificationIds.value = emptySet()
                saveActionVm.reset()
                Unit
            }
            else -> {
                // Any funcId outside 0 to 4 ends up here and hands the declaration type to the
                // callback.
                val isButtonHand = param as Function1<Any?, Any?>
                val handType = param2 as ContentDeclarationType
                isButtonHand.invoke(handType)
                Unit
            }
        }
    }
}
