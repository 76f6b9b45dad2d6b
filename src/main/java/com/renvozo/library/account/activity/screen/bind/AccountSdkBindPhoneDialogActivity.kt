/*
 * Shows the normal phone-binding flow as a bottom dialog. onCreate loads the bind dialog layout,
 * makes a tap on the shadow view close the keyboard, puts a NormalBindPhoneDialogFragment into the
 * content container and slides the lly_content panel up from below. finish fades the dimmed
 * background out over 100 ms before the activity actually closes, and onStop hides the keyboard.
 * The companion startActivity overloads build the intent and fall back to CANCEL_AND_BIND when no
 * UI mode is given.
 */
package com.renvozo.library.account.activity.screen.bind

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.fragment.app.Fragment
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.screen.AccountSdkFragmentTransactionActivity
import com.renvozo.library.account.activity.screen.fragment.NormalBindPhoneDialogFragment
import com.renvozo.library.account.bean.AccountSdkBindDataBean
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.util.AccountSdkKeyboardManager

class AccountSdkBindPhoneDialogActivity : AccountSdkFragmentTransactionActivity() {
    override fun getReplaceResId(): Int {
        return R.id.content
    }

    /**
     * The background alpha follows (1 - fraction) * 153: it is 153 when the fade starts, 76 at
     * fraction 0.5 and 0 at the end, when the real finish runs. When there is no rly_root view,
     * the activity closes at once.
     */
    override fun finish() {
        val rootView = findViewById<View>(R.id.rly_root)
        if (rootView != null) {
            // Fade out the dimmed background before actually finishing
            val animator = ValueAnimator.ofFloat(0.0f, 1.0f)
            animator.interpolator = LinearInterpolator()
            animator.duration = 100
            animator.addUpdateListener { animation ->
                val fraction = animation.animatedValue as Float
                rootView.setBackgroundColor(Color.argb(((1 - fraction) * 153.0).toInt(), 0, 0, 0))
                if (fraction == 1f) {
                    super@AccountSdkBindPhoneDialogActivity.finish()
                }
            }
            animator.start()
        } else {
            super.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.accountsdk_login_bind_dialog_activity)
        // Tapping the shadow view only calls forceCloseKeyboard; this listener does not finish the
        // activity.
        findViewById<View>(R.id.v_shadow).setOnClickListener { forceCloseKeyboard() }
        val fragment = NormalBindPhoneDialogFragment()
        // The fragment is registered through the inherited push before the transaction places it
        // in R.id.content.
        push(fragment)
        val beginTransaction = supportFragmentManager.beginTransaction()
        beginTransaction.replace(replaceResId, fragment)
        beginTransaction.commit()
        val contentView = findViewById<View>(R.id.lly_content)
        // Slide the content up from below; keep it off screen until it has been laid out
        val animator = ValueAnimator.ofFloat(1.0f, 0.0f)
        animator.duration = 500
        animator.addUpdateListener { animation ->
            val height = contentView.height
            if (height == 0) {
                contentView.translationY = 10000f
            } else {
                // For a 600 px panel, value 0.25 puts the panel 150 px below its resting place. At
                // the end the value is 0 and the offset vanishes.
                contentView.translationY = (animation.animatedValue as Float) * height
            }
        }
        animator.start()
    }

    override fun pageTag(): Int {
        return 11
    }

    override fun onStop() {
        super.onStop()
        // Unlike the quick-bind dialog's onStop, this call is not wrapped in a try block.
        AccountSdkKeyboardManager.closeKeyboard(this)
    }

    companion object {
        @JvmStatic
        fun startActivity(act: Activity, mode: BindUIMode?) {
            // Both short forms delegate to the full form with verification turned on.
            startActivity(act, mode, null, true)
        }

        @JvmStatic
        fun startActivity(
            act: Activity,
            mode: BindUIMode?,
            bean: AccountSdkBindDataBean?
        ) {
            startActivity(act, mode, bean, true)
        }

        @JvmStatic
        fun startActivity(
            act: Activity,
            uiMode: BindUIMode?,
            accountSdkBindDataBean: AccountSdkBindDataBean? = null,
            isVerify: Boolean = true
        ) {
            // A null mode falls back to CANCEL_AND_BIND, so the UiMode extra is never null on this
            // path.
            var uiMode = uiMode
            if (uiMode == null) {
                uiMode = BindUIMode.CANCEL_AND_BIND
            }
            val intent = Intent(act, AccountSdkBindPhoneDialogActivity::class.java)
            intent.putExtra("UiMode", uiMode)
            intent.putExtra("bind_data", accountSdkBindDataBean)
            intent.putExtra("bind_is_verify", isVerify)
            // The launch always starts from an Activity, so no new-task flag is set, unlike the
            // quick-bind start.
            act.startActivity(intent)
        }

        @JvmStatic
        fun startActivity(fragment: Fragment, uiMode: BindUIMode?) {
            // Uses the fragment's host activity as the intent context and launches through the
            // fragment. Only UiMode is set, so this intent carries neither bind_data nor
            // bind_is_verify.
            val intent = Intent(fragment.activity, AccountSdkBindPhoneDialogActivity::class.java)
            intent.putExtra(
                "UiMode",
                uiMode ?: BindUIMode.CANCEL_AND_BIND
            )
            fragment.startActivity(intent)
        }
    }
}
