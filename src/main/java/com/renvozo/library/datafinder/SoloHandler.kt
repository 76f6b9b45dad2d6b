package com.renvozo.library.datafinder

/**
 * One event sent on its own, outside the batched upload: call sends it now and returns the result
 * state.
 */
interface SoloHandler {

    var resultCode: Int

    fun call(): Int
}
