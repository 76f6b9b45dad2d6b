/*
 * Shows a share dialog that lists channels and reports the outcome to a caller's callback. Its
 * fields are filled in before show. onViewCreated wires the close controls, an optional image
 * preview and the channel list. A share handler reports back through ShareResultListener, and any
 * dismissal while the callback is still set reports success with no channel.
 */
package com.renvozo.webview.share

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.AppContextHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.protocol.ShareEntity
import com.renvozo.webview.utils.WebViewUtils
import dimen.DimenConverter
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

class WebViewShareDialogFragment : DialogFragment() {
    var shareEntity: ShareEntity? = null

    var adapter: ShareChannelAdapter? = null

    var resultReady = true

    var callback: ((shareResult: Int, shareData: String?, channel: String?) -> Unit)? = null

    var commonWebView: CommonWebView? = null

    class ShareResultListener(
        fragment: WebViewShareDialogFragment,
        val channel: String
    ) : Function2<Int, String, Unit> {
        /**
         * Held weakly so a handler that keeps the listener does not keep a closed dialog alive; a
         * collected fragment drops the result.
         */
        val fragmentRef: WeakReference<WebViewShareDialogFragment> =
            WeakReference(fragment)

        override fun invoke(shareResult: Int, message: String) {
            val fragment = fragmentRef.get() // fragment is still referenced
            if (fragment != null) {
                WebViewUtils.logDebug("CommonWebView", "shareResult $shareResult, $message, $channel ")
                fragment.resultReady = true
                // Result 0 passes the message and channel to the callback, clears it, then
                // dismisses, so onDismiss does not also send 0, "SUCCESS", null; other results
                // leave the dialog open.
                if (shareResult == 0) {
                    fragment.callback?.invoke(shareResult, message, channel)
                    fragment.callback = null
                    fragment.dismissAllowingStateLoss()
                } else if (510 != shareResult) {
                    fragment.activity?.let {
                        Toast.makeText(it, R.string.meitu_app__share_image_fail, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val recyclerView = view?.findViewById<RecyclerView?>(R.id.recycler_view)
        // A new adapter with the same channels and click handler makes the RecyclerView bind every
        // item again after the change.
        adapter = adapter?.let { ShareChannelAdapter(it.channels, it.onItemClick) }
        recyclerView?.adapter = adapter
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_dialog_share_image, container, false)
        // The fields are not saved in arguments, so a fragment the system recreates has no adapter
        // and is closed at once.
        if (adapter == null) {
            dismissAllowingStateLoss()
        }
        return rootView
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Closing by the icon or the mask, with the callback still set, reports 0, "SUCCESS" and a
        // null channel; the callback is not cleared here.
        callback?.invoke(0, "SUCCESS", null)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.attributes?.apply {
            gravity = Gravity.BOTTOM
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
            dialog?.window?.attributes = this
        }
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.apply {
            setWindowAnimations(R.style.webview_share_dialog_show_bottom_style)
        }
        view.findViewById<ImageView>(R.id.shareCloseIv)!!.setOnClickListener { dismissAllowingStateLoss() }
        view.findViewById<View>(R.id.mask)!!.setOnClickListener { dismissAllowingStateLoss() }

        // The preview needs previewEntry, at least one image and a web view. The first image's
        // path is resolved in lifecycleScope, and an empty path counts as none.
        shareEntity?.let { shareEntity ->
            if (shareEntity.previewEntry && shareEntity.images.isNotEmpty() && commonWebView != null) {
                lifecycleScope.launch {
                    val filePath = getImagePath(commonWebView!!, shareEntity.images, 0)?.takeIf { it.isNotEmpty() }
                    filePath?.let {
                        val imageView = view.findViewById<ImageView>(R.id.shareImageIv)
                        val layoutParams = imageView!!.layoutParams as ViewGroup.MarginLayoutParams
                        // A shown preview gets a 20 dp top margin and 16 dp rounded corners,
                        // converted to pixels.
                        layoutParams.topMargin = DimenConverter.dpToPx(AppContextHolder.context, 20f)
                        imageView!!.layoutParams = layoutParams
                        Glide.with(imageView)
                            .load(it)
                            .transform(
                                RoundedCorners(DimenConverter.dpToPx(AppContextHolder.context, 16f)),
                                CenterInside()
                            )
                            .into(imageView)
                    }
                }
            }
        }

        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView!!.adapter = adapter
    }
}
