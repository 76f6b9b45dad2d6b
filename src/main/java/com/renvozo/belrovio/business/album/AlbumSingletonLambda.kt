package com.renvozo.belrovio.business.album

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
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
 */
class AlbumSingletonLambda(private val kind: Int) : (RowScope, Composer, Int) -> Unit {
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        when (kind) {
            0 -> {
                // The double negation is the same as calling shouldExecute directly. The body runs
                // unless bits 0x11 equal 0x10, that is, 0x10 set and bit 0 clear.
                if (
                    !(!composer.shouldExecute(
                        changed and 0x11 != 0x10,
                        changed and 0x1
                    ))
                ) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            2129296867,
                            changed,
                            -1,
                            "com.renvozo.belrovio.business.album.ComposableSingletons\$AlbumPickerScreenKt.lambda\$2129296867.<anonymous> (AlbumPickerScreen.kt:490)"
                        )
                    }
                    Text(
                        stringResource(
                            R.string.album_open_permission_settings
                        )
                    )
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                // Every branch returns after its group is handled, so one kind never falls into
                // another.
                return
            }

            1 -> {
                if (
                    !(!composer.shouldExecute(
                        changed and 0x11 != 0x10,
                        changed and 0x1
                    ))
                ) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -559660106,
                            changed,
                            -1,
                            "com.renvozo.belrovio.business.melnelin.ComposableSingletons\$MelneLinScreenKt.lambda\$-559660106.<anonymous> (MelneLinScreen.kt:1697)"
                        )
                    }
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
                        stringResource(
                            R.string.bean_warehouse_choose_file
                        ),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.ExtraBold
                    )
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return
            }

            // Kind 2 and the default branch draw the same retry label and differ only in their
            // trace key.
            2 -> {
                if (
                    !(!composer.shouldExecute(
                        changed and 0x11 != 0x10,
                        changed and 0x1
                    ))
                ) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -1119746911,
                            changed,
                            -1,
                            "com.renvozo.belrovio.business.profile.self.ComposableSingletons\$RelationshipsScreenKt.lambda\$-1119746911.<anonymous> (RelationshipsScreen.kt:113)"
                        )
                    }
                    Text(
                        stringResource(R.string.common_retry)
                    )
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return
            }

            else -> {
                if (
                    !(!composer.shouldExecute(
                        changed and 0x11 != 0x10,
                        changed and 0x1
                    ))
                ) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            869880683,
                            changed,
                            -1,
                            "com.renvozo.belrovio.foundation.privacy.ComposableSingletons\$PrivacyAgreementActivityKt.lambda\$869880683.<anonymous> (PrivacyAgreementActivity.kt:237)"
                        )
                    }
                    Text(
                        stringResource(R.string.common_retry)
                    )
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return
            }
        }
    }
}
