/*
 * Merges assets returned by the album picker into the publish cover images or into the
 * authorization proofs of the declaration draft being edited. Cover images change on the view
 * model's state flow in a compare-and-set loop. Proofs go through updateDraft. The loading marker
 * is cleared after every result.
 */
package com.renvozo.belrovio.business.publish

import com.renvozo.belrovio.business.album.AlbumAsset
import com.renvozo.belrovio.business.album.AlbumPickerResult

internal class AlbumResultHandler(
  private val target: PublishAlbumTarget,
  private val viewModel: PublishViewModel,
  private val pickerState: androidx.compose.runtime.State<PublishUiState>,
  private val loading: androidx.compose.runtime.MutableState<Any?>
) : (AlbumPickerResult) -> Unit {
  override fun invoke(result: AlbumPickerResult) {
    if (result is AlbumPickerResult.Selected) {
      val incoming = result.assets
      if (target == PublishAlbumTarget.COVER) {
        // Retries until no other writer changed the state between the read and compareAndSet, so
        // concurrent edits are not lost.
        while (true) {
          val currentState = viewModel.stateFlow.value
          // Existing covers come first, so a duplicate mediaStoreId keeps the old entry. For
          // example, 4 existing plus 3 new distinct assets keep the first 5.
          val actual =
            (currentState.coverImages + incoming)
              .distinctBy(AlbumAsset::mediaStoreId)
              .take(5)
          val nextState =
            currentState.copy(
              coverImages = actual.take(5),
              isDirty = currentState.isDirty || actual != currentState.coverImages
            )
          if (viewModel.stateFlow.compareAndSet(currentState, nextState)) break
        }
      } else {
        val editingDraft = pickerState.value.editingDeclarationDraft
        viewModel.updateDraft(
          editingDraft
            .copy(
              authorizationProofs =
                (editingDraft.authorizationProofs + incoming)
                  .distinctBy(AlbumAsset::mediaStoreId)
                  .take(3)
            )
        )
      }
    }
    // Runs for non-Selected results as well.
    loading.value = null
  }
}
