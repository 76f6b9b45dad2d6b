/*
 * Builds a fullscreen web page request, keeping the pattern detail URL exactly as given.
 */
package com.renvozo.belrovio.business.main

import com.renvozo.belrovio.foundation.web.WebDisplayMode

internal suspend fun patternDetailWebPageRequest(patternDetailUrl: String): WebPageRequest = WebPageRequest(
    url = patternDetailUrl,
    displayMode = WebDisplayMode.FULLSCREEN,
)
