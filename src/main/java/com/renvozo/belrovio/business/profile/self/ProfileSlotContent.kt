package com.renvozo.belrovio.business.profile.self

import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.ic_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.PainterResources_androidKt
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnitKt
import com.renvozo.belrovio.R

/**
 * Shared lambda body for two slots chosen by kind: 0 draws the profile grid skeleton, and any
 * other value draws the copy-invite row. Both branches return Unit.
 */
class ProfileSlotContent(
    val kind: Int,
) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(first: Any?, second: Any?, third: Any?): Any {
        when (kind) {
            0 -> {
            val composer = second as Composer
            val changed = third as Int
            // The body is skipped when the changed bits report no parameter change (masked value
            // 16); otherwise it runs.
            if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                if (ComposerKt.isTraceInProgress()) {
                    // This trace key matches the key that
                    // ProfileScreenComposables.inviteButtonLambda registers this instance under,
                    // so keep the two in step.
                    ComposerKt.traceEventStart(
                        1228887541,
                        changed,
                        -1,
                        "com.renvozo.belrovio.business.profile.self.ComposableSingletons\$ProfileScreenKt.lambda\$1228887541.<anonymous> (ProfileScreen.kt:541)"
                    )
                }
                ProfileGridSkeleton(composer, 0)
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd()
                }
            } else {
                // Parameters are unchanged, so the output already recorded for this group is kept.
                composer.skipToGroupEnd()
            }
            return Unit
            }

            else -> {
            // Every kind other than 0 lands here, so a new kind needs its own branch above this
            // one.
            val composer = second as Composer
            val changed = third as Int
            if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(
                        -1081078539,
                        changed,
                        -1,
                        "com.renvozo.belrovio.business.profile.sidebar.ComposableSingletons\$SidebarScreensKt.lambda\$-1081078539.<anonymous> (SidebarScreens.kt:1956)"
                    )
                }
                val painter = PainterResources_androidKt.painterResource(R.drawable.ic_share_copy, composer, 0)
                val white = Color.Companion.getWhite_0d7_KjU()
                val companion = Modifier.Companion
                // The icon has no content description and is fixed at 14 dp, tinted white.
                IconKt.Icon_ww6aTOc_3(
                    painter,
                    null,
                    SizeKt.size_3ABfNKs(companion, Dp.constructor_impl(14f)),
                    white,
                    composer,
                    Painter.`$stable` or 0xdb0,
                    0
                )
                ic_2.b(4, companion, composer, 6)
                val text = StringResources_androidKt.stringResource(R.string.sidebar_invite_copy, composer, 0)
                // The label is 12 sp and semibold, with a 15 sp line height.
                TextKt.Text_Nvy7gAk(
                    text,
                    null,
                    0L,
                    null,
                    TextUnitKt.getSp(12),
                    null,
                    FontWeight.Companion.getSemiBold(),
                    null,
                    0L,
                    null,
                    null,
                    TextUnitKt.getSp(15),
                    0,
                    false,
                    0,
                    0,
                    null,
                    null,
                    composer,
                    1597440,
                    48,
                    260014
                )
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
            return Unit
            }

        }
    }
}
