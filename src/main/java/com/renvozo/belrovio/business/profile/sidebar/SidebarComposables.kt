/*
 * Holds two reusable composable lambdas for the sidebar, one for the header and one for items.
 * Each is created once and shared by every use.
 */
package com.renvozo.belrovio.business.profile.sidebar

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import com.renvozo.belrovio.business.profile.self.ProfileSlotContent

internal object SidebarComposables {
    val headerContent: ComposableLambda = composableLambdaInstance(558715853, false, androidx.compose.ui.text.SidebarBackIconLambda(1))
    val itemContent: ComposableLambda = composableLambdaInstance(-1081078539, false, ProfileSlotContent(1))
}
