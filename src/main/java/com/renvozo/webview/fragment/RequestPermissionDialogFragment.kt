/*
 * Requests a list of runtime permissions one at a time under a top banner showing the current
 * item's title and description. requestPermission moves forward and skips permissions already
 * granted. onRequestPermissionsResult records each result and advances until the list ends or an
 * aborted permission is denied, then dismisses. A retry is posted 200ms after each request and
 * cancelled when a result arrives. When the view is destroyed, the callback gets the list and a
 * parallel result array.
 */
package com.renvozo.webview.fragment

import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.renvozo.webview.R
import androidx.core.content.PermissionChecker

/**
 * Default parameters give a no-argument constructor; an instance built that way has no list or
 * callback and dismisses itself in onCreateView.
 */
class RequestPermissionDialogFragment(
    private val permissions: List<PermissionBean>? = null,
    private val callback: OnPermissionResultListener? = null,
) : DialogFragment() {

    fun showDialog(activity: FragmentActivity) {
        activity.lifecycleScope.launchWhenResumed {
            show(activity.supportFragmentManager, "RequestPermissionDialogFragment")
        }
    }

    //权限
    private var currentPermission: String = ""

    //返回的结果
    private val grantResults = IntArray(permissions?.size ?: 0) { -1 }

    //控件
    private var titleView: TextView? = null
    /**
     * grantResults starts at -1, which equals PERMISSION_DENIED, so entries never reached are
     * reported as denied.
     */
    private var descView: TextView? = null
    private var contentView: View? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (permissions == null || permissions.isEmpty() || callback == null) {
            dismissAllowingStateLoss()
            return null
        }
        return inflater.inflate(R.layout.webview_request_permission_tips, container, false)
            ?.also {
                // The views are cached before the first request, because requestPermission writes
                // the banner text through them and posts the retry on contentView.
                contentView = it
                titleView = it.findViewById(R.id.tv_title)
                descView = it.findViewById(R.id.tv_desc)
            }.also {
                //弹出对话框开始申请权限
                requestPermission(0)
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // If the activity is finishing, no result is reported at all.
        activity?.takeUnless { it.isFinishing }?.also {
            callback?.onRequestPermissionsResult(permissions.orEmpty(), grantResults)
        }
    }

    private val retryRunnable = Runnable {
        requestPermissions(arrayOf(currentPermission), 371)
    }

    //权限回调，为了防止权限弹框不弹出，延迟200ms毫秒进行重试
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        //取消重试回调
        contentView?.removeCallbacks(retryRunnable)
        // The retry is cancelled for any request code, but only code 371 is processed.
        if (371 != requestCode) return
        //判断是否使用第一个
        val permission = permissions.firstOrNull() ?: currentPermission
        // An interrupted request can return empty arrays; then currentPermission and a fresh
        // self-check are used instead.
        val grantResult = grantResults.firstOrNull()
            ?: PermissionChecker.checkSelfPermission(requireContext(), permission)
        var data = false
        var nextIndex = -1
        this.permissions?.forEachIndexed { index, item ->
            if (item.permission == permission) {
                this.grantResults[index] = grantResult
                data = true
                // Advance unless this item is aborted and denied. With [A aborted, B] and A
                // denied, nextIndex stays -1, the dialog closes and B keeps -1.
                if (!item.aborted || grantResult != PackageManager.PERMISSION_DENIED) {
                    if (index + 1 < this.permissions.size) {
                        nextIndex = index + 1
                    }
                }
            }
        }
        if (nextIndex != -1) {
            requestPermission(nextIndex)
            return
        }
        // A result for a permission not in the list changes nothing and leaves the dialog open.
        if (data) {
            dismissAllowingStateLoss()
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.also {
            // No dim, top gravity and full width make a banner over the activity rather than a
            // centred box; the back key can still cancel it.
            it.setCanceledOnTouchOutside(false)
            it.window?.also { window ->
                window.attributes?.also { param ->
                    param.dimAmount = 0.0f
                    param.gravity = Gravity.TOP
                    param.width = ViewGroup.LayoutParams.MATCH_PARENT
                    param.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    window.attributes = param
                }
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
    }

    /**
     * 申请权限
     */
    private fun requestPermission(index: Int) {
        val context = requireContext()
        // permissions is non-null and index is in range here: onCreateView checks the list, and
        // every later call is bounds-tested first.
        val item = permissions!![index]
        //拿到当前权限
        currentPermission = item.permission
        //判断是否有权限了
        if (PermissionChecker.checkSelfPermission(context, currentPermission) == PackageManager.PERMISSION_GRANTED) {
            //获取是否还有后续权限
            grantResults[index] = PackageManager.PERMISSION_GRANTED
            // With 3 items all already granted, this recurses through 0, 1 and 2 and dismisses
            // without ever calling requestPermissions.
            if (index + 1 < permissions.size) {
                //检测后续权限
                requestPermission(index + 1)
                return
            }
            //直接关闭
            dismissAllowingStateLoss()
            return
        }
        //执行提醒
        titleView?.setText(item.title)
        descView?.setText(item.desc)
        requestPermissions(arrayOf(item.permission), 371)
        //延迟200ms重试
        contentView?.postDelayed(retryRunnable, 200)
    }

    //结果回调
    fun interface OnPermissionResultListener {
        /**
         * grantResults has the same length and order as permissions.
         */
        fun onRequestPermissionsResult(
            permissions: List<PermissionBean>,
            grantResults: IntArray
        )
    }
}
