/*
 * Stateless singleton function that returns a pattern's creationId.
 */
package com.renvozo.belrovio.business.publish

import app.candidate.CreationSummary

internal object PatternCreationIdGetter : (CreationSummary) -> String {
  override fun invoke(pattern: CreationSummary): String = pattern.creationId
}
