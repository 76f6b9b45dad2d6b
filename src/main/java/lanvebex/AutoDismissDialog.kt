/*
 * Dialog base that can cancel itself during creation. After the base onCreate sets the style, the
 * subclass check decides whether to run the stop hook and then dismiss.
 */
package lanvebex

import android.os.Bundle
import android.util.Log
import app.logging.MtssLog

/**
 * 可停止创建的dialog
 *
 */
abstract class AutoDismissDialog : BaseVipDialog() {

    /**
     * 是否停止创建
     *
     * @return Boolean 停止true or 继续false
     */
    abstract fun shouldStopCreate(): Boolean

    /**
     * 停止创建时的动作
     *
     */
    abstract fun onStopCreate()

    /**
     * Marked final so subclasses cannot bypass the stop check.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (shouldStopCreate()) {
            onStopCreate()
            // onStopCreate runs before dismiss, while the fragment is still in its creation step.
            dismiss()
            MtssLog.log(Log.INFO, javaClass.simpleName, null, "stop create")
        }
    }
}
