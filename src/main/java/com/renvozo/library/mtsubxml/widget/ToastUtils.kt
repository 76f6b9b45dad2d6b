/*
 * Shows a custom-layout toast near the top of the screen, and each new message cancels the
 * previous toast first. postToast drops blank messages and posts to the main looper. showToast
 * does neither, so its caller must already be on the main thread.
 */
package com.renvozo.library.mtsubxml.widget

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import app.AppContextHolder
import com.renvozo.library.mtsubxml.R
import dimen.DimenConverter

object ToastUtils {

    private val handler by lazy { Handler(Looper.getMainLooper()) }

    private var toast: Toast? = null
    private val toastYOffset by lazy { DimenConverter.dpToPx(100) }

    fun postToast(message: String) {
        if (message.isNotBlank()) {
            handler.post {
                showToast(message)
            }
        }
    }

    @SuppressLint("CreateToast")
    fun showToast(message: String) {
        toast?.cancel()
        // makeText with null text only creates the Toast, and the inflated view below supplies the
        // content.
        toast = Toast.makeText(AppContextHolder.context, null, Toast.LENGTH_SHORT)

        val view =
            LayoutInflater.from(AppContextHolder.context).inflate(R.layout.talnenix_toast, null, false)
        val tvToast = view.findViewById<TextView>(R.id.tvToast)
        toast?.view = view
        tvToast.text = message

        // The offset is 100dp, converted to pixels once on first use and measured down from the
        // top edge.
        toast?.setGravity(
            Gravity.TOP,
            0,
            toastYOffset
        )
        toast?.show()
    }

}
