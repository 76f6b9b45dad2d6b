/*
 * Builds a suspend block that asks the view model to load patterns when it is launched in a
 * coroutine scope.
 */
package com.renvozo.belrovio.business.publish

import kotlinx.coroutines.CoroutineScope

internal fun PatternPickerLoadEffect(viewModel: PublishViewModel): suspend CoroutineScope.() -> Unit = {
  viewModel.loadPatterns()
}
