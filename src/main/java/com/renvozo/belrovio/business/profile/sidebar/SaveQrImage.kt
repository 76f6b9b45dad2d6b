/*
 * Saves the QR image at imageUrl. On success it stores the Uri and shows savedText, and on failure
 * it shows saveFailedText. Either way it then resets the saving flag.
 */
package com.renvozo.belrovio.business.profile.sidebar

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import app.toast.ToastHelper

internal suspend fun saveQrImage(
    context: Context,
    imageUrl: String,
    savedText: String,
    savedImage: MutableState<Uri?>,
    saveFailedText: String,
    saving: MutableState<Boolean>,
) {
    CommunityQrImageActions.save(context, imageUrl)
        .onSuccess { uri ->
            savedImage.value = uri
            ToastHelper.show(savedText)
        }
        .onFailure {
            ToastHelper.show(saveFailedText)
        }
    saving.value = false
}
