/*
 * Routes a view click to one of three handlers chosen by kind, casting the two stored arguments to
 * that handler's types. Kinds 0 and 1 forward the clicked view along with both arguments. Every
 * other kind ignores the clicked view and instead passes second, cast to View, to the dialog.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.view.View
import com.renvozo.library.account.city.activity.AccountSdkChooseCityFragment
import com.renvozo.library.account.city.util.AccountSdkPlace
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.mtsubxml.widget.ServiceAgreementDialog

class DispatchClickListener(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> QuickLoginFragment.onBackClick(first as QuickLoginFragment, second as MobileOperator, view)
            1 -> AccountSdkChooseCityFragment.AddressAdapter.onProvinceClick(
                first as AccountSdkPlace.Province,
                second as AccountSdkChooseCityFragment,
                view,
            )
            else -> (first as ServiceAgreementDialog).startDialogDismiss(second as View)
        }
    }
}
