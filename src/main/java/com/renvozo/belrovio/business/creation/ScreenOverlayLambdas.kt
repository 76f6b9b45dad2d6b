/*
 * A three-argument function object that switches on kind. Kinds 0 and 1 are composable bodies that
 * ignore the first argument and take the composer and change flags from the second and third. Any
 * other kind ignores the first two arguments and checks the HttpResponse status. Kind 0 draws a
 * dimming scrim, and kind 1 shows the report rules text.
 */
package com.renvozo.belrovio.business.creation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.renvozo.belrovio.R
import com.renvozo.belrovio.foundation.style.AppTheme
import io.ktor.client.statement.HttpResponse

class ScreenOverlayLambdas(
    private val kind: Int,
) : (Any?, Any?, Any?) -> Any {

    override fun invoke(arg0: Any?, arg1: Any?, arg2: Any?): Any {
        // In the fallback branch, a 503 response yields true and a 404 yields false.
        when (kind) {
            0 -> {
                val composer = arg1 as Composer
                val changed = arg2 as Int
                // Mask 0x11 tests two flag bits together. The body runs unless they read exactly
                // 16 and the composer allows skipping.
                if (composer.shouldExecute(changed and 0x11 != 16, changed and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(-870565532, changed, -1, "com.renvozo.belrovio.business.creation.ComposableSingletons\$MyCreationsScreenKt.lambda\$-870565532.<anonymous> (MyCreationsScreen.kt:530)")
            }
            // The box has no content, so it only paints. fillMaxSize spreads it over the parent,
            // and the 0.6 alpha lets what lies beneath show through dimmed.
            Box(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .background(Color.Black.copy(alpha = 0.6f)),
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
                return Unit
            }
            1 -> {
                val composer = arg1 as Composer
                val changed = arg2 as Int
                if (composer.shouldExecute(changed and 0x11 != 16, changed and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(2068704207, changed, -1, "com.renvozo.belrovio.business.report.ComposableSingletons\$CommunityReportScreenKt.lambda\$2068704207.<anonymous> (CommunityReportScreen.kt:161)")
            }
            // The colour comes from AppTheme's buttonText rather than Text's default.
            Text(
                text = stringResource(
                    id = R.string.report_rules,
                ),
                color = AppTheme.colors.buttonText,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
                return Unit
            }
            else -> {
                // Retry on any server error status.
                return (arg2 as HttpResponse).status.value in 500..599
            }
        }
    }
}
