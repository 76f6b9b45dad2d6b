/*
 * Callback that triggers the view model's pattern load each time it is invoked.
 */
package com.renvozo.belrovio.business.publish

private class PatternsLoadCallback(
  private val viewModel: PublishViewModel
) : () -> Unit {
  override fun invoke() = viewModel.loadPatterns()
}
