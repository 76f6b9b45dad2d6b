package subscribe

import android.content.DialogInterface
import app.billing.util.TalneNixConfigTransfer
import com.renvozo.library.mtsubxml.h5.script.TalneNixPayScript

/** Pays again, with the page's same request, after a pay that did not finish. */
class PaymentRetryListener(
    private val script: TalneNixPayScript,
    private val model: TalneNixPayScript.Model
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val serve = TalneNixConfigTransfer.getWindowConfig(model.scene, model.appId) ?: return
        script.startPay(model, serve)
    }
}
