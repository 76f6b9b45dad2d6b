package account

import androidx.fragment.app.FragmentActivity
import app.account.AccountServiceImpl
import com.renvozo.belrovio.foundation.service.model.AppLoginTrigger
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.widget.CommonAlertDialog
import com.renvozo.library.talnenix.core.api.DefaultAccount

/**
 * The signed-in account as the subscription windows read it: login state and uid from
 * [AccountManager], the account a subscription is bound to from [DefaultAccount] (the user, else
 * the device).
 */
object AccountHelper {

    @JvmStatic
    fun isLogin(): Boolean = AccountManager.isLogin()

    /** The logged-in user's id, empty when logged out. */
    @JvmStatic
    fun getUid(): String = AccountManager.getUserIdIfLoggedIn()

    /** The id that subscription requests are made for. */
    @JvmStatic
    fun getAccountId(): String = DefaultAccount.getAccountId()

    /** The account whose contract the manager window loads. */
    @JvmStatic
    fun currentAccount(): String = getAccountId()

    /**
     * Tells a logged-out user that the action needs a login; its retry button runs [retryAction],
     * the cancel button only closes the dialog.
     */
    @JvmStatic
    fun showLoginFailedDialog(themeRes: Int, activity: FragmentActivity, retryAction: RedeemRetryAction) {
        CommonAlertDialog.CommonAlertDialogBuilder(activity).apply {
            message = activity.getString(R.string.talnenix_vip__dialog_login_enjoy_more)
            positiveText = activity.getString(R.string.talnenix_vip__dialog_vip_sub_payment_failed_retry)
            negativeText = activity.getString(R.string.talnenix_vip__dialog_vip_sub_payment_failed_cancel)
            positiveListener = android.content.DialogInterface.OnClickListener { _, _ -> retryAction.retry(activity) }
        }.create(themeRes).show()
    }

    /** What the login dialog's retry does: by default it opens the login, after which the user redeems again. */
    open class RedeemRetryAction {
        open fun retry(activity: FragmentActivity) {
            AccountServiceImpl.login(activity, AppLoginTrigger.UNKNOWN) {}
        }
    }
}
