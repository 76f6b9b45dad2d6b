/*
 * Draws one of two small composable slots, chosen by an integer kind fixed at construction; the
 * when branch picks the content, and invoke casts that composable to its (Composer, Int) form and
 * runs it with the composer and Int it receives.
 */
package com.renvozo.belrovio.business.profile.self

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R

class ProfileSlotContent(
    val kind: Int,
) : (Any?, Any?, Any?) -> Any? {
    // 0 is the profile grid skeleton; any other kind is the white copy-invite label.
    private val content: @Composable () -> Unit = {
        when (kind) {
            0 -> ProfileGridSkeleton()
            else -> {
                // The icon gets no content description and a white tint; the icon, the 4dp spacer
                // and the text are emitted straight into whatever layout calls this slot, so that
                // parent decides how they are arranged.
                Icon(painterResource(R.drawable.ic_share_copy), null, Modifier.size(14.dp), Color.White)
                Spacer(Modifier.width(4.dp))
                Text(stringResource(R.string.sidebar_invite_copy), fontSize = 12.sp, fontWeight = FontWeight.SemiBold, lineHeight = 15.sp)
            }
        }
    }

    /** The lambda runs as a (Composer, Int) function, with the composer it is handed. */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(first: Any?, second: Any?, third: Any?): Any {
        (content as (Composer, Int) -> Unit)(second as Composer, third as Int)
        return Unit
    }
}
