package com.renvozo.belrovio.business.melnelin

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.profile.self.accentColor

/**
 * Shared composable slots: 0 is the label of the re-upload button, any other value a centered loading row.
 */
class ComposeSlotLambda(val slot: Int) : (Any?, Any?, Any?) -> Any? {

    // 0 is the re-upload button's label; any other slot a centred 22 dp spinner in a 48 dp row.
    private val content: @Composable () -> Unit = {
        when (slot) {
            0 -> Text(stringResource(R.string.bean_warehouse_reupload), color = Color(4280295456L), fontSize = 16.sp, fontWeight = FontWeight.ExtraBold)
            else -> Box(Modifier.fillMaxWidth().height(48.dp), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(Modifier.size(22.dp), accentColor, 2.dp)
            }
        }
    }

    /**
     * p1 is not read. p2 is the Composer and p3 the change flags; the lambda runs as a
     * (Composer, Int) function with them.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        (content as (Composer, Int) -> Unit)(p2 as Composer, p3 as Int)
        return Unit
    }
}
