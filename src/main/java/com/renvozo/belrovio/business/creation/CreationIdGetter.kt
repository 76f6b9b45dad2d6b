/*
 * Exposes a creation summary's creationId as a key function.
 */
package com.renvozo.belrovio.business.creation

import app.candidate.CreationSummary

private object CreationIdGetter : (CreationSummary) -> Any {
    override fun invoke(item: CreationSummary): Any = item.creationId
}
