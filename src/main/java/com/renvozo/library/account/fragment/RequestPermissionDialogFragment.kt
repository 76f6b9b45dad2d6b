/*
 * Asks for a list of permissions one at a time, in list order. Meanwhile a transparent panel
 * pinned to the top of the screen shows the title and description of the entry being asked for.
 * requestPermission skips entries already granted and launches the system request for the first
 * one that is not. onRequestPermissionsResult records the answer and moves to the next entry,
 * unless that entry is marked aborted and was denied. result keeps one slot per entry, and
 * onDestroyView passes the list and result to the callback when the view is torn down.
 */
package com.renvozo.library.account.fragment

import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.renvozo.library.account.R
import androidx.core.content.ContextCompat

class RequestPermissionDialogFragment @JvmOverloads constructor(
    private val requestAccountPermissions: List<AccountPermissionBean>? = null,
    private val callback: RequestPermissionCallback? = null
) : DialogFragment() {

    companion object {
        private const val REQUEST_CODE = 0x173
    }

    private var currentPermission = ""
    /**
     * Slots start at -1, which equals PERMISSION_DENIED, so entries never reached are reported as
     * denied.
     */
    private val result: IntArray = IntArray(requestAccountPermissions?.size ?: 0) { -1 }
    private var root: View? = null
    /**
     * Posted 200 ms after each request and removed when an answer arrives, so the panel appears
     * only if the answer takes longer than that.
     */
    private var runnable = Runnable { root?.setVisibility(View.VISIBLE) }

    private var tvTitle: TextView? = null
    private var tvDesc: TextView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With nothing to ask or no callback to tell, the dialog dismisses itself without
        // inflating or requesting anything.
        if (requestAccountPermissions.isNullOrEmpty() || callback == null) {
            dismissAllowingStateLoss()
            return null
        }
        root = inflater.inflate(R.layout.account_request_permission_tips, container, false)?.apply {
            tvTitle = findViewById(R.id.tv_title)
            tvDesc = findViewById(R.id.tv_desc)
        }
        // If every entry is already granted, this dismisses the dialog before the view is even
        // returned.
        requestPermission(0)

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        callback?.onRequestPermissionsResult(requestAccountPermissions.orEmpty(), result)
    }

    /**
     * Permissions whose checkSelfPermission value is PERMISSION_GRANTED are skipped without a prompt. For
     * example, with three entries and the first two granted, only the third is requested.
     */
    private fun requestPermission(index: Int) {
        val context = requireContext()
        // The list is non-null here because onCreateView returned early otherwise, and callers
        // keep index below its size.
        val accountPermissionBean = requestAccountPermissions!![index]
        currentPermission = accountPermissionBean.permission
        val checkSelfPermission = ContextCompat.checkSelfPermission(context, currentPermission)
        if (checkSelfPermission == PERMISSION_GRANTED) {
            result[index] = PERMISSION_GRANTED
            if (index + 1 < requestAccountPermissions.size) {
                requestPermission(index + 1)
            } else {
                dismissAllowingStateLoss()
            }
            return
        }
        tvTitle?.setText(accountPermissionBean.title)
        tvDesc?.setText(accountPermissionBean.desc)
        // The answer arrives in onRequestPermissionsResult below, tagged with REQUEST_CODE.
        requestPermissions(arrayOf(accountPermissionBean.permission), REQUEST_CODE)
        root?.postDelayed(runnable, 200)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        root?.removeCallbacks(runnable)
        if (REQUEST_CODE != requestCode) {
            return
        }
        // Empty arrays, as from an interrupted request, fall back to the permission last asked for
        // and recheck it with checkSelfPermission.
        val requestPermission: String =
            if (permissions.isEmpty()) currentPermission else permissions[0]
        val permissionResult = if (grantResults.isEmpty()) {
            ContextCompat.checkSelfPermission(requireContext(), requestPermission)
        } else {
            grantResults[0]
        }

        var isGrantedPermission = false
        var nexPermission = -1
        // Entries are matched by permission string, so a permission listed twice gets the same
        // result in both slots, and the next index follows the last match.
        requestAccountPermissions?.forEachIndexed { index, accountPermissionBean ->
            if (accountPermissionBean.permission == requestPermission) {
                result[index] = permissionResult
                isGrantedPermission = true
                //未授予时，需要拦截后续操作
                if (!(accountPermissionBean.aborted && PERMISSION_DENIED == permissionResult) &&
                    index + 1 < requestAccountPermissions.size
                ) {
                    // For example, with entries A, B marked aborted, and C, a denied B leaves
                    // nexPermission at -1, so the dialog closes and C's slot stays -1.
                    nexPermission = index + 1
                }
            }
        }
        if (nexPermission != -1) {
            requestPermission(nexPermission)
        } else if (isGrantedPermission) {
            // isGrantedPermission only means that an entry matched; when none matched, the dialog
            // stays open and waits.
            dismissAllowingStateLoss()
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.apply {
            attributes.apply {
                dimAmount = 0f
                gravity = (Gravity.TOP)
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
                setAttributes(this)
            }
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    interface RequestPermissionCallback {
        fun onRequestPermissionsResult(
            requestAccountPermissions: List<AccountPermissionBean>,
            grantResults: IntArray
        )
    }
}
