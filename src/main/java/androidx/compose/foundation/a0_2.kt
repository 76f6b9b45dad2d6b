/*
 * Packs several one-argument callbacks into one class: a picks the branch, b and c are the values
 * captured when it is built, and invoke casts them and the argument to that branch's types.
 * Branches 0 to 3 forward the three values to library functions. Branch 4 reports a creation
 * preview item once its layout overlaps the root window. The default branch handles an author
 * profile tab tap. A selector paired with the wrong values fails at the first cast.
 */
package androidx.compose.foundation

import androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession
import androidx.compose.foundation.text.contextmenu.modifier.TextContextMenuModifierKt
import androidx.compose.foundation.text.selection.TextFieldSelectionManager_androidKt
import androidx.compose.runtime.composer.gapbuffer.changelist.Operations
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.findRootCoordinates
import androidx.compose.ui.node.TraversableNode

import com.renvozo.belrovio.business.creation.CreationPreviewItem
import com.renvozo.belrovio.business.profile.VisitorProfileButton
import com.renvozo.belrovio.business.profile.author.AuthorProfileViewModel
import com.renvozo.belrovio.business.profile.model.AuthorContentTab

import kotlinx.coroutines.flow.update


import app.profile.scroll.ProfileAnalytics
import authorpage.AuthorPageMeta

class a0_2(@JvmField val a: Int, @JvmField val b: Any?, @JvmField val c: Any?) : Function1<Any?, Any?> {
    override fun invoke(arg: Any?): Any? =
        when (a) {
            0 ->
                BorderModifierNode.e(
                    b as Outline.Generic,
                    c as Brush,
                    arg as ContentDrawScope,
                )

            1 ->
                TextContextMenuModifierKt.a(
                    b as
                        Function1<*, *>,
                    c as
                        Function1<*, *>,
                    arg as
                        TraversableNode,
                )

            2 ->
                TextFieldSelectionManager_androidKt.a(
                    b as Function0<*>,
                    c as Function0<*>,
                    arg as
                        TextContextMenuSession,
                )

            3 ->
                Operations.a(
                    b as
                        Operations,
                    c as String,
                    arg,
                )

            4 -> {
                val onVisible = b as Function1<Any?, Any?>
                val creationPreviewItem = c as CreationPreviewItem
                val layoutCoordinates = arg as LayoutCoordinates
                // Both rectangles come from boundsInWindow, so the element and its root are
                // compared in window space.
                val boundsInRoot = layoutCoordinates.boundsInWindow()
                val rootBounds = layoutCoordinates.findRootCoordinates().boundsInWindow()

                // Visible needs a non-empty area that overlaps the root on both axes, and edges
                // that only touch do not count. Example: with the root spanning 0 to 1080
                // horizontally, a card from 1000 to 1200 counts, but one from 1080 to 1280 does
                // not.
                val isVisible =
                    boundsInRoot.right - boundsInRoot.left > 0f &&
                        boundsInRoot.bottom - boundsInRoot.top > 0f &&
                        boundsInRoot.left < rootBounds.right &&
                        boundsInRoot.right > rootBounds.left &&
                        boundsInRoot.top < rootBounds.bottom &&
                        boundsInRoot.bottom > rootBounds.top

                if (isVisible) {
                    // Nothing is deduplicated here: every invocation that finds the item visible
                    // reports it again.
                    onVisible.invoke(creationPreviewItem)
                }
                Unit
            }

            else -> {
                val authorPageMeta = b as AuthorPageMeta
                val authorProfileViewModel = c as AuthorProfileViewModel
                val authorContentTab = arg as AuthorContentTab
                val profileSource = authorPageMeta.profile.source
                // The when lists every tab with no else, so a new AuthorContentTab value needs a
                // button mapping here.
                val visitorButtonType =
                    when (authorContentTab) {
                        AuthorContentTab.POSTS -> VisitorProfileButton.POSTS
                        AuthorContentTab.COLLECTIONS -> VisitorProfileButton.COLLECTIONS
                    }
                // Tracked before the selection check, so tapping the already selected tab is still
                // logged.
                ProfileAnalytics.trackVisitorButtonClick(profileSource, visitorButtonType)
                val uiState = authorProfileViewModel.uiState
                // Switching tabs drops the pending load and loads the new tab if it has no content yet.
                if (uiState.value.selectedTab != authorContentTab) {
                    // The old tab's load job is cancelled and its handle dropped before the
                    // selection changes.
                    authorProfileViewModel.tabLoadJob?.cancel()
                    authorProfileViewModel.tabLoadJob = null
                    // contentError is reset together with the selection, so an error from the
                    // previous tab does not carry over.
                    uiState.update { it.copy(selectedTab = authorContentTab, contentError = null) }
                    // Reads uiState again after the update, so the emptiness check sees the state
                    // with the new tab selected.
                    if (uiState.value.currentContent.items.isEmpty()) {
                        authorProfileViewModel.loadContent(true)
                    }
                }
                Unit
            }
        }
}
