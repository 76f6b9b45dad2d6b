/*
 * Builds a SpannableString of the nickname plus two spaces, with the second space replaced by the
 * drawable as an ImageSpan. A null or empty nickname yields an empty string with no image.
 */
package com.renvozo.library.account.util

import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import androidx.annotation.Keep

@Keep
object AccountNicknameUtil {
    /**
     * Returns the nickname followed by [drawable] shown as an image span.
     */
    @Keep
    @JvmStatic
    fun getNickName(nickName: String?, drawable: Drawable): SpannableString {
        if (nickName.isNullOrEmpty()) return SpannableString("")

        val string = nickName + "  "
        val builder = SpannableString(string)
        val imageSpan = ImageSpan(drawable)
        // For "Tom" the text is "Tom  " with length 5. The span covers index 4 to 5, so one plain
        // space separates the name from the image.
        builder.setSpan(imageSpan, nickName.length + 1, nickName.length + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder
    }
}
