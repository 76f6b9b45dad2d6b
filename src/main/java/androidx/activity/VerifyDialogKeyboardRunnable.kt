package androidx.activity

import android.widget.EditText
import com.renvozo.library.account.widget.AccountSdkLoginVerifyDialog

/**
 * Kind 0 was the library's own runnable, which the real artifact holds. The cloud channel fetch
 * (adcloud's ChannelBean and CloudApi, adconfig's CloudConfigLoader and ConfigCache, adsdk's
 * JrttInitTask, which no file holds) is left out: nothing builds it.
 */
class VerifyDialogKeyboardRunnable(
    @JvmField val a: Int,
    @JvmField val b: Any?,
    @JvmField val c: Any?
) : Runnable {

    override fun run() {
        when (a) {
            1 -> {
                AccountSdkLoginVerifyDialog.Builder.showKeyboardDelayed(
                    b as AccountSdkLoginVerifyDialog.Builder, c as EditText
                )
            }

            else -> throw NoWhenBranchMatchedException()
        }
    }
}
