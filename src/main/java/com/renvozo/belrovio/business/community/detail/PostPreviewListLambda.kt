/*
 * Provides a scaffold body that fills the padded area with a lazy column. Its item builder comes
 * from m0_2, given the captured post summary and the value 3. The builder is remembered keyed on
 * postDetail, so it is rebuilt only when that summary changes. No list state is passed, so the
 * column keeps its own default scroll state.
 */
package com.renvozo.belrovio.business.community.detail

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.uncheckedCast
import androidx.compose.material3.internal.m0_2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import community.model.PostSummary

class PostPreviewListLambda(
    val postDetail: PostSummary?,
) : (PaddingValues, Composer, Int) -> Unit {
    override fun invoke(
        innerPadding: PaddingValues,
        composer: Composer,
        changed: Int,
    ) {
        // postDetail may be null and is passed on to m0_2 as is. The body is run with the caller's
        // composer and change flags.
        val content: @Composable (PaddingValues) -> Unit = { paddingValues ->
            val listModifier = Modifier.Companion.fillMaxSize().padding(paddingValues)
            val lazyColumn = remember(postDetail) { m0_2(postDetail, 3) }
            LazyColumn(
                modifier = listModifier,
                content = lazyColumn as LazyListScope.() -> Unit,
            )
        }
        // Runs the composable body with the composer and change flags handed in by the caller.
        content.uncheckedCast<(PaddingValues, Composer, Int) -> Unit>()(innerPadding, composer, changed)
    }
}
