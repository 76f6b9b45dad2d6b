/*
 * Non-cancelable dialog saying camera or album access is off, with cancel and settings buttons
 * handled by outside listener classes given this fragment. The secondary constructors map the
 * permission to title and description resources. onViewCreated writes them into the layout and
 * fills the album description with the app name. However the dialog closes, onDismiss runs the
 * optional dismissCallback.
 */
package com.renvozo.webview.fragment

import android.Manifest
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import com.renvozo.library.account.activity.MultiTargetClickListener
import com.renvozo.library.account.activity.login.fragment.LoginFragmentClickHandler
import com.renvozo.webview.R
import com.renvozo.webview.utils.WebViewUtils
import dimen.DimenConverter

/**
 * 权限提醒框文件
 */
class PermissionDialogFragment() :
    DialogFragment() {

    /**
     * Camera text is the default; it stays for the no-argument constructor and for any permission
     * the mapping does not cover.
     */
    @StringRes
    private var titleRes: Int = R.string.web_view_turn_on_camera_permission

    @StringRes
    private var descRes: Int = R.string.web_view_turn_on_camera_permission_desc

    /**
     * The callback and resource fields are not saved in arguments, so a copy the framework
     * rebuilds through the no-argument constructor has no callback and shows camera text.
     */
    private var dismissCallback: (() -> Unit)? = null

    /**
     * type is never read; this always builds the camera dialog with no dismiss callback.
     */
    constructor(type: Int) : this(
        Manifest.permission.CAMERA, null
    )


    constructor(
        permission: String,
        dismissCallback: (() -> Unit)? = null
    ) : this() {
        this.dismissCallback = dismissCallback
        // Only CAMERA and WRITE_EXTERNAL_STORAGE change the text; RECORD_AUDIO, for example, keeps
        // the camera title and description.
        when (permission) {
            Manifest.permission.CAMERA -> {
                this.titleRes = R.string.web_view_turn_on_camera_permission
                this.descRes = R.string.web_view_turn_on_camera_permission_desc
            }
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                this.titleRes = R.string.web_view_turn_on_album_permission
                this.descRes = R.string.web_view_turn_on_album_permission_desc
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.webview_fragment_permission,
            container, false
        )
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.invoke()
    }

    override fun onStart() {
        super.onStart()
        // Back and outside touches cannot close it; the window is 280dp wide and transparent, so
        // only the layout's own background shows.
        setCancelable(false)
        dialog?.also {
            it.setCanceledOnTouchOutside(false)
            it.window?.also { window ->
                window.attributes?.also { param ->
                    param.width = DimenConverter.dpToPx(window.context, 280f)
                    window.attributes = param
                }
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.tv_title)!!.setText(titleRes)
        // Only the album description takes a format argument, the app name; the other descriptions
        // are set as plain resources.
        if (descRes == R.string.web_view_turn_on_album_permission_desc) {
            val content = getString(
                R.string.web_view_turn_on_album_permission_desc,
                WebViewUtils.getAppName(view.context)
            )
            view.findViewById<TextView>(R.id.tv_content)!!.text = content
        } else {
            view.findViewById<TextView>(R.id.tv_content)!!.setText(descRes)
        }

        view.findViewById<View>(R.id.tv_cancel)!!
            .setOnClickListener(
                LoginFragmentClickHandler(
                    this,
                    3
                )
            )

        val settingsTv = view.findViewById<View>(R.id.tv_settings)
        settingsTv!!.setOnClickListener(MultiTargetClickListener(this@PermissionDialogFragment, 5))
    }

}
