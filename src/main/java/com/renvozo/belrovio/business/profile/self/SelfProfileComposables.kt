/*
 * Holds three shared composable lambdas, each built once at object initialization through
 * composableLambdaInstance with a fixed key and the tracked flag set to false, so callers reuse
 * the same instances.
 */
package com.renvozo.belrovio.business.profile.self

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.ui.text.l
import com.renvozo.belrovio.business.album.AlbumSlotContent
import com.renvozo.belrovio.business.melnelin.ComposeSlotLambda

object SelfProfileComposables {
    /**
     * The three keys all differ from one another and from those in ProfileScreenComposables.
     */
    val textLambda: ComposableLambda =
        ComposableLambdaKt.composableLambdaInstance(
            -855307438,
            false,
            l(2)
        )

    /**
     * RelationshipsListBuilder appends this as the trailing item while the next page loads.
     */
    val emptyStateLambda: ComposableLambda =
        ComposableLambdaKt.composableLambdaInstance(
            -786455246,
            false,
            ComposeSlotLambda(1)
        )

    val badgeLambda: ComposableLambda =
        ComposableLambdaKt.composableLambdaInstance(
            -1119746911,
            false,
            AlbumSlotContent(2)
        )
}
