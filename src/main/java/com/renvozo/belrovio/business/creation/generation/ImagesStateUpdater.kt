/*
 * Writes an image list and then an index into two Compose states through one two-argument
 * callback.
 */
package com.renvozo.belrovio.business.creation.generation

import androidx.compose.runtime.MutableState

internal class ImagesStateUpdater(
    private val imagesState: MutableState<List<*>>,
    private val indexState: MutableState<Int>
) : Function2<List<*>, Int, Unit> {
    override fun invoke(images: List<*>, index: Int) {
        imagesState.value = images
        indexState.value = index
    }
}
