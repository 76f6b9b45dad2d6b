/*
 * Serializable navigation key for a web destination, carrying its URL, display mode, optional
 * title and close-refresh setting.
 */
package com.renvozo.belrovio.business.main

import com.renvozo.belrovio.foundation.web.WebDisplayMode
import androidx.navigation3.runtime.NavKey
import java.util.UUID
import kotlinx.serialization.Serializable

/**
 * instanceId defaults to a fresh random UUID, so two otherwise identical pages differ under
 * data-class equality.
 */
@Serializable
data class WebPage(
    val url: String,
    val displayMode: WebDisplayMode,
    val title: String? = null,
    val closeRefresh: WebPageCloseRefresh = WebPageCloseRefresh.NONE,
    val instanceId: String = UUID.randomUUID().toString(),
) : NavKey
