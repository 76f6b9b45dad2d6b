package com.renvozo.belrovio.business.creation.generation

/**
 * Holds shared, non-capturing composable lambdas so each one is created only once.
 */
internal object GenerationComposableSingletons {
    val buttonLambda = saveButtonContent
    val loadingItemLambda = loadingItemContent
}
