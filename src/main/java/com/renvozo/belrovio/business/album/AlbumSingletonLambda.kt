package com.renvozo.belrovio.business.album

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R

/**
 * These are row contents chosen by kind: 0 is the permission-settings label, 1 is the upload icon
 * with the choose-file label, and 2 or any other value is a retry label. No branch reads scope.
 * The Compose compiler gives invoke its composer and change flags, so the class is still the
 * (RowScope, Composer, Int) function that composableLambdaInstance holds.
 */
class AlbumSingletonLambda(private val kind: Int) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        when (kind) {
            0 -> Text(stringResource(R.string.album_open_permission_settings))

            1 -> {
                // The icon is tinted white and has no content description, because the label
                // next to it names the action.
                Icon(
                    painterResource(R.drawable.ic_warehouse_upload_arrow),
                    null,
                    Modifier.size(20.dp),
                    Color.White
                )
                Spacer(Modifier.width(8.dp))
                // Only this label uses 18sp ExtraBold; the other branches keep the default
                // Text style.
                Text(
                    stringResource(R.string.bean_warehouse_choose_file),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.ExtraBold
                )
            }

            // Kind 2 and the default branch draw the same retry label.
            else -> Text(stringResource(R.string.common_retry))
        }
    }
}
