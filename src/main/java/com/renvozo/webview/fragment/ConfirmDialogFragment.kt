/*
 * Shows a fixed-width, non-cancelable confirmation dialog with a message and two buttons. Their
 * clicks are handled by outside listener classes that are given this fragment. The callback is
 * public, so anything holding the fragment can reach it. A null callback requests dismissal when
 * the view is created.
 */
package com.renvozo.webview.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.renvozo.library.account.activity.clouddisk.CloudDiskOAuthClickListener
import com.renvozo.webview.R
import dimen.DimenConverter

/**
 * 通用确认弹框
 */
class ConfirmDialogFragment(
    private val message: String = "",
    val callback: ((Boolean) -> Unit)? = null
) : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Dismissal is only requested here; the layout is still inflated and returned.
        if (callback == null) {
            dismissAllowingStateLoss()
        }
        return inflater.inflate(
            R.layout.webview_common_confirm_framgent,
            container, false
        )
    }

    override fun onStart() {
        super.onStart()
        // Neither the back key nor an outside touch closes this dialog.
        setCancelable(false)
        dialog?.also {
            it.setCanceledOnTouchOutside(false)
            it.window?.also { window ->
                window.attributes?.also { param ->
                    param.width = DimenConverter.dpToPx(window.context, 300f)
                    window.attributes = param
                }
                // A transparent window background means only the layout's own background is drawn.
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each !! throws if the layout lacks that id.
        view.findViewById<TextView>(R.id.tv_dialog_message)!!.text = message

        val positiveBtn = view.findViewById<TextView>(R.id.btn_positive)
        val negativeBtn = view.findViewById<TextView>(R.id.btn_negative)

        positiveBtn!!.setOnClickListener(ConfirmClickListener(this))
        negativeBtn!!.setOnClickListener(
            CloudDiskOAuthClickListener(
                this,
                4
            )
        )
    }

}
