/*
 * On a VIP info result, shows a non-cancelable confirm dialog when vipStatus is 1 or 2, and does
 * nothing for any other status or a missing vipInfo; the dialog takes its title, message and
 * button text from string resources and is created with requestCode.
 */
package com.renvozo.library.mtsubxml.ui

import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.ApiCallback
import com.renvozo.library.mtsubxml.widget.ConfirmDialog
import listener.PositiveClickListener
import api.model.VipInfoByEntranceData
import subscription.config.TalneNixConfig

class VipUserDialogCallback(
    private val requestCode: Int,
    private val fragmentManager: FragmentActivity,
) : ApiCallback<VipInfoByEntranceData> {
    override fun onSuccess(request: VipInfoByEntranceData) {
        when (request.vipInfo?.vipStatus) {
            1, 2 -> {
                showUserDialog()
            }

            else -> {
            }
        }
    }

    private fun showUserDialog() {
        // The message comes from the global config context, while the title and button text come
        // from the activity.
        val vipName = TalneNixConfig.context?.resources?.getString(R.string.talnenix_vip__dialog_vip_sub_user_msg)
            .toString()
        ConfirmDialog.ConfirmDialogBuilder(fragmentManager).apply {
            cancelable = false
            title = fragmentManager.getText(R.string.talnenix_vip__dialog_vip_sub_user_title) as String
            message = vipName
            messageTextSize = 14
            positiveText = fragmentManager.getText(R.string.talnenix_vip__dialog_vip_sub_ok) as String
            positiveListener = PositiveClickListener()
        }.create(requestCode).show()
    }
}
