/*
 * Packs ten unrelated one-argument callbacks into one class, with caseIndex picking the branch and
 * captured holding the value that branch needs. Cases 0 to 3 and 5 forward captured and arg to
 * helpers. The others work inline: they write a state value, set progress semantics, report a
 * creation card once, build a profile view-model factory, or name a profile tab by index. Every
 * branch casts without checking, so captured and arg must match the chosen case's types.
 */
package androidx.compose.foundation.layout

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.layout.LazyLayoutCacheWindow
import androidx.compose.foundation.text.input.internal.selection.TextFieldMagnifierNodeImpl28
import androidx.compose.foundation.text.modifiers.TextAnnotatedStringNode
import androidx.compose.ui.platform.InspectorInfo
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.unit.Density
import com.renvozo.library.account.activity.screen.fragment.AdSmsLoginFragment
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.belrovio.business.community.data.CommunityDataSource
import com.renvozo.belrovio.business.community.repository.PostRepository
import com.renvozo.belrovio.business.creation.CreationCardModule
import com.renvozo.belrovio.business.creation.CreationPreviewItem
import com.renvozo.belrovio.business.creation.SelectionState
import com.renvozo.belrovio.business.creation.trackCreatePageCardShow
import com.renvozo.belrovio.business.profile.model.SelfProfileTab
import com.renvozo.belrovio.business.profile.navigation.ProfileScreenCallbacks
import com.renvozo.belrovio.business.profile.self.SelfProfileViewModelFactory
import com.renvozo.belrovio.business.publish.repository.PublishRepository
import state.ComposeValue

/**
 * 按 caseIndex 分派的单参数回调，captured 为创建时捕获的值。
 */
class LayoutActionFunction(
    val captured: Any?,
    val caseIndex: Int,
) : (Any?) -> Any? {
    /**
     * Unmatched indices, negatives included, take the last branch, which looks up entry arg in the
     * captured enum entries and returns its name. An index outside 0 until size throws
     * IndexOutOfBoundsException.
     */
    override fun invoke(arg: Any?): Any? = when (caseIndex) {
        0 -> PaddingKt.e(captured as PaddingValues, arg as InspectorInfo)
        1 -> LazyListState.Companion.b(captured as LazyLayoutCacheWindow, arg as List<*>)
        2 -> TextFieldMagnifierNodeImpl28.b(captured as TextFieldMagnifierNodeImpl28, arg as Density)
        3 -> TextAnnotatedStringNode.e(captured as TextAnnotatedStringNode, arg as Boolean)
        // Case 4 requires arg to be a ComposeValue; any other type throws before the assignment,
        // and the branch yields Unit.
        4 -> (captured as androidx.navigationevent.compose.NavigationEventState<*>).let {
            it.a.value = arg as ComposeValue
        }
        5 -> AdSmsLoginFragment.navigateToVerify(
            captured as AdSmsLoginFragment,
            arg as AccountSdkVerifyPhoneDataBean,
        )
        // Case 6 describes the node with the captured text and marks it as an indeterminate
        // progress bar, which carries no current value or range.
        6 -> (captured as String).let { text ->
            (arg as SemanticsPropertyReceiver).let { semantics ->
                semantics.contentDescription = text
                semantics.progressBarRangeInfo = ProgressBarRangeInfo.Indeterminate
            }
        }
        // add returns false when the key is already in reportedKeys, so the event fires only on
        // the first call per id. The key joins the event name, the module label and item.id with
        // '|'; for example, id 42 gives create_page_card_show|已购图纸库|42.
        7 -> (captured as SelectionState).let { selectionState ->
            (arg as CreationPreviewItem).let { item ->
                // 同一卡片只上报一次曝光
                if (selectionState.reportedKeys.add("create_page_card_show|已购图纸库|" + item.id)) {
                    trackCreatePageCardShow(CreationCardModule.PURCHASED_PATTERNS, item.id)
                }
            }
        }
        // Case 8 creates a new factory on each call, pairing the given account id with the
        // callbacks' post interactions and the repositories' publication, deletion and posts
        // streams. The cast of dataSource() to CommunityDataSource throws if it returns another
        // type.
        8 -> (captured as ProfileScreenCallbacks).let { cb ->
            (arg as String).let { accountId ->
                SelfProfileViewModelFactory(
                    accountId = accountId,
                    postInteractions = cb.postInteractions,
                    publicationEvents = PublishRepository.publicationEvents,
                    postDeletionEvents = PostRepository.deletionEvents,
                    postsRepository = (PostRepository.dataSource() as CommunityDataSource).postsFlow,
                )
            }
        }
        else -> (captured as kotlin.enums.EnumEntries<SelfProfileTab>)
            .get(arg as Int).name
    }
}
