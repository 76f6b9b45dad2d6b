/*
 * Turns a tap in the media chooser into a camera recording, an album pick, or a cancel that sends
 * null temp files, then closes the dialog.
 */
package com.renvozo.webview.protocol.video

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.renvozo.belrovio.business.creation.LibraryActionLambda
import com.renvozo.webview.R
import com.renvozo.webview.fragment.MediaChooserFragment

class ChooseVideoClickListener(
    private val protocol: ChooseVideoProtocol,
    private val activity: FragmentActivity,
    private val dialogFragment: MediaChooserFragment
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (v.id == R.id.tv_camera) {
            protocol.appCommandScriptListener.chooseVideoWithCamera(
                activity, protocol.webView!!, protocol.videoChooserParams,
                LibraryActionLambda(1, protocol, activity)
            )
        } else if (v.id == R.id.tv_gallery) {
            protocol.openAlbum(activity, protocol.webView!!)
        } else if (v.id == R.id.tv_cancel) {
            protocol.sendTempFiles(null)
        }

        // Reached for any view id, matched or not, so the dialog closes after every tap.
        dialogFragment.dismissAllowingStateLoss()
    }
}
