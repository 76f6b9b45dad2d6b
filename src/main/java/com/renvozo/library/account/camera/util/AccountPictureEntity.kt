package com.renvozo.library.account.camera.util

import android.graphics.Bitmap

/** Hands the photo just taken from the camera page to the confirm page. */
class AccountPictureEntity private constructor() {
    private var mPreviewBmp: Bitmap? = null

    fun getmPreviewBmp(): Bitmap? = mPreviewBmp

    fun setmPreviewBmp(bitmap: Bitmap?) {
        mPreviewBmp = bitmap
    }

    companion object {
        private val instance = AccountPictureEntity()

        @JvmStatic
        fun getInstance(): AccountPictureEntity = instance
    }
}
