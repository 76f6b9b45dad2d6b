/*
 * Starts saving a QR image when called with an image URL. It flags the shared saving state first,
 * then runs saveQrImage in the given scope with the URL, the stored QR code URL, file name and
 * both states.
 */
package com.renvozo.belrovio.business.profile.sidebar

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SaveQrImageHandler(
    private val saveScope: CoroutineScope,
    private val savingState: MutableState<Boolean>,
    private val context: Context,
    private val qrCodeUrl: String,
    private val resultState: MutableState<Uri?>,
    private val fileName: String,
) : (String) -> Unit {
    override fun invoke(imageUrl: String) {
        // Set synchronously before launching, so the UI sees the saving flag right away.
        this.savingState.value = true
        saveScope.launch {
            saveQrImage(context, imageUrl, qrCodeUrl, resultState, fileName, savingState)
        }
    }
}
