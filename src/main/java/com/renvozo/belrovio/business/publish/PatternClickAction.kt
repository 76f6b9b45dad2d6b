/*
 * Zero-argument callback that passes one fixed pattern to onClick on each call.
 */
package com.renvozo.belrovio.business.publish

import app.candidate.CreationSummary

internal class PatternClickAction(
  private val onClick: (CreationSummary) -> Unit,
  private val pattern: CreationSummary
) : () -> Unit {
  override fun invoke() = onClick(pattern)
}
