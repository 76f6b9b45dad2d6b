package com.renvozo.belrovio.business.profile.self

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R

/**
 * Retry row shown after loading more relationships fails. The whole full-width, 48 dp tall box is
 * the tap target.
 */
class LoadMoreFailedItem(
    val viewModel: RelationshipsViewModel,
) : (Any?, Any?, Any?) -> Any? {
    private val content: @Composable () -> Unit = {
        // The whole row is the tap target; the retry callback is remembered per view model.
        val onRetry = remember(viewModel) { viewModel::retryLoadMore }
        Box(Modifier.fillMaxWidth().height(48.dp).clickable(onClick = onRetry), contentAlignment = Alignment.Center) {
            Text(stringResource(R.string.profile_relationship_load_more_failed), color = RelationshipHintTextColor, fontSize = 12.sp)
        }
    }

    /** The lambda runs as a (Composer, Int) function, with the composer it is handed. */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(first: Any?, second: Any?, third: Any?): Any {
        (content as (Composer, Int) -> Unit)(second as Composer, third as Int)
        return Unit
    }
}
