/*
 * Fills a lazy list in a fixed order: one diagram header, one cover item per selected asset, and
 * then an add item while there is room. The callbacks are passed straight through to those item
 * composables.
 */
package com.renvozo.belrovio.business.publish

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import com.renvozo.belrovio.business.album.AlbumAsset
import app.candidate.CreationSummary

class PublishProofRow(private val selectedPattern: List<AlbumAsset>, private val uiState: CreationSummary, private val albumTarget: Long?, private val declarationDraft: Boolean, private val coinToggleVisibilityAction: (Any?) -> Unit, private val publishPageTabSelectAction: (Any?, Any?) -> Unit, private val declarationTypeAction: (Any?) -> Unit, private val viewModelAction: () -> Unit) : (LazyListScope) -> Unit {
    override fun invoke(result: LazyListScope) {
        result.item(key = "diagram") { diagramSection(uiState, albumTarget, declarationDraft, coinToggleVisibilityAction) }
        // Keys must be unique. An asset without a localId uses remote:<remoteId>, so two such
        // assets with the same remoteId collide, and a null remoteId gives remote:null.
        result.items(
            items = selectedPattern,
            key = { asset -> asset.localId ?: "remote:${asset.remoteId}" }
        ) { asset ->
            PublishCoverItemContent(
                asset,
                albumTarget,
                declarationDraft,
                selectedPattern,
                publishPageTabSelectAction,
                coinToggleVisibilityAction,
                declarationTypeAction
            )
        }
        // Caps the list at five assets: with 4 selected there are 6 entries, including add, and
        // with 5 there are also 6 entries but no add.
        if (selectedPattern.size < 5) {
            result.item(key = "add") { addCoverItem(selectedPattern, declarationDraft, viewModelAction) }
        }
    }
}
