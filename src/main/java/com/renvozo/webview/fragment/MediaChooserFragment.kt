/*
 * Bottom dialog that lets the user pick camera, gallery or cancel to add media, with all three
 * options wired to one listener built from this fragment. optionClickListener must be set before
 * showing; without it the dialog dismisses with no view. If the view is destroyed while
 * optionClicked is false, the listener gets a click for the cancel view.
 */
package com.renvozo.webview.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.renvozo.library.account.activity.DialogClickListener
import com.renvozo.webview.R

/**
 * 选择图片或视频方式：相机或相册
 */
class MediaChooserFragment(
    private val chooserType: Int = 0,
) : DialogFragment() {

    /**
     * Receives the cancel click made in onDestroyView; its view argument may be null.
     */
    var optionClickListener: View.OnClickListener? = null
    /**
     * Public flag; while it is false, destroying the view counts as a cancel.
     */
    var optionClicked = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (optionClickListener == null) {
            dismissAllowingStateLoss()
            return null
        }
        return inflater.inflate(R.layout.web_view_fragment_chooser, container, false)
    }

    //确保点击取消的回调
    override fun onDestroyView() {
        super.onDestroyView()
        if (!optionClicked) {
            // With no fragment view, cancelView is null and onClick receives null.
            val cancelView = view?.findViewById<View?>(R.id.tv_cancel)
            optionClickListener?.onClick(cancelView)
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.also {
            it.window?.also { window ->
                window.attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
                window.attributes.gravity = Gravity.BOTTOM
                // Reassigning the same attributes object is what makes the window apply the width
                // and gravity changes.
                window.attributes = window.attributes
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val clickListener =
            DialogClickListener(this, 3)

        // 1 shows the video title and 2 the image-or-video title; any other value, including the
        // default 0, keeps the layout's title.
        if (chooserType == 1) {
            view.findViewById<TextView>(R.id.tv_title)!!.setText(R.string.web_view_add_video)
        } else if (chooserType == 2) {
            view.findViewById<TextView>(R.id.tv_title)!!.setText(R.string.web_view_add_image_or_video)
        }

        view.findViewById<View>(R.id.tv_camera)!!.setOnClickListener(clickListener)

        view.findViewById<View>(R.id.tv_gallery)!!.setOnClickListener(clickListener)

        view.findViewById<View>(R.id.tv_cancel)!!.setOnClickListener(clickListener)
    }

}
