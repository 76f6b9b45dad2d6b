/*
 * Renders past search terms as wrapping clickable chips and builds the callback that returns a
 * chosen media result to a ChooseMediaProtocol. Each chip passes its own text back on click. The
 * callback either routes a launch intent through ActivityResultFragment or wraps a file path or
 * Uri in a new Intent and reports it at once.
 */
package com.renvozo.belrovio.business.search

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import com.renvozo.belrovio.foundation.style.AppTheme
import com.renvozo.webview.fragment.ActivityResultFragment
import com.renvozo.webview.protocol.media.ChooseMediaProtocol
import java.io.File

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun SearchHistoryChips(history: List<String>, onChipClick: (String) -> Unit) {
    FlowRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Chips appear in list order, each clipped to one ellipsized line; a click hands back that
        // chip's exact text.
        history.forEach { item ->
            Text(
                text = item,
                color = AppTheme.colors.contentPrimary,
                fontSize = 14.sp,
                modifier = Modifier
                    .clip(RoundedCornerShape(20.dp))
                    .background(SearchBarColor)
                    .border(1.dp, DividerColor, RoundedCornerShape(20.dp))
                    .clickable { onChipClick(item) }
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}

// Hands a picked or captured media result back to the protocol: either through a result fragment or directly.
fun chooseMediaResultCallback(
    protocol: ChooseMediaProtocol,
    activity: FragmentActivity
): (Intent?, String?, Uri?) -> Unit = { intent, path, uri ->
    if (intent != null) {
        // Set before the fragment is added, so the protocol already holds the Uri from the
        // intent's "output" extra, or null if there is none.
        protocol.pendingUri = intent.getParcelableExtra<Uri>("output")
        ActivityResultFragment(intent, protocol).addToActivity(activity)
    } else {
        val result = Intent()
        // A non-empty path wins: "/x/a.jpg" becomes a file Uri, while a null or "" path falls back
        // to uri, which may itself be null.
        if (!path.isNullOrEmpty()) {
            result.data = Uri.fromFile(File(path))
        } else {
            result.data = uri
        }
        // -1 matches Activity.RESULT_OK.
        protocol.onResult(result, -1)
    }
}
