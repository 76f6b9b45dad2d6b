/*
 * Shows the quick-bind flow as a half-screen dialog. onCreate loads the layout, puts a
 * QuickBindDialogFragment into the ll_login container, logs a half-screen page access and slides
 * the content panel up from below. Leaving goes through finish, which fades the dimmed background
 * to transparent before the activity actually closes. Callers open the screen through the
 * companion start overloads, which pack the UI mode, bind data and verify flag into intent extras.
 */
package com.renvozo.library.account.activity.screen.bind

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.screen.AccountSdkFragmentTransactionActivity
import com.renvozo.library.account.activity.screen.fragment.QuickBindDialogFragment
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountSdkBindDataBean
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.util.AccountSdkKeyboardManager

class AccountQuickBindDialogActivity : AccountSdkFragmentTransactionActivity() {
    /**
     * Container id for fragment replacement; onCreate reads it back as replaceResId when it places
     * the fragment.
     */
    override fun getReplaceResId(): Int {
        return R.id.ll_login
    }

    /**
     * The animator runs from 0 to 1 over 100 ms and sets the background alpha to (1 - fraction) *
     * 153. The alpha drops from 153 at the start to 76 at fraction 0.5 and to 0 at the end. Only
     * the update carrying exactly 1 calls the real finish. When there is no rly_root view, the
     * activity closes at once.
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
                    super@AccountQuickBindDialogActivity.finish()
                }
            }
            animator.start()
        } else {
            super.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.accountsdk_login_screen_activity)
        val fragment = QuickBindDialogFragment()
        // The fragment is registered through the inherited push before the transaction commits it
        // into the replace container.
        super.push(fragment)
        val beginTransaction = supportFragmentManager.beginTransaction()
        beginTransaction.replace(replaceResId, fragment)
        beginTransaction.commit()
        // Records a half-screen quick-bind page access each time onCreate runs, including when the
        // activity is recreated.
        AccountAnalytics.accessPage(AccountAccessPage(SceneType.HALF_SCREEN, ScreenName.QUICK_BIND))
        val contentView = findViewById<View>(R.id.rly_content)
        // Slide the content up from below; keep it off screen until it has been laid out
        val animator = ValueAnimator.ofFloat(1.0f, 0.0f)
        animator.duration = 500
        animator.addUpdateListener { animation ->
            val height = contentView.height
            if (height == 0) {
                contentView.translationY = 10000f
            } else {
                // The offset is the animated value times the panel height. For an 800 px panel at
                // value 0.5, it sits 400 px down, and it reaches 0 after 500 ms.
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
        // Any error from closing the keyboard is swallowed, so onStop always completes.
        try {
            AccountSdkKeyboardManager.closeKeyboard(this)
        } catch (ignored: Throwable) {
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context, uiMode: BindUIMode?) {
            start(context, uiMode, null)
        }

        @JvmStatic
        fun start(
            context: Context,
            uiMode: BindUIMode?,
            accountSdkBindDataBean: AccountSdkBindDataBean? = null
        ) {
            // Passes isVerify as false explicitly. A Kotlin call with three arguments resolves to
            // this form, not the four-parameter one, so that form's default of true is not used.
            start(context, uiMode, accountSdkBindDataBean, false)
        }

        @JvmStatic
        fun start(
            context: Context,
            uiMode: BindUIMode?,
            accountSdkBindDataBean: AccountSdkBindDataBean? = null,
            isVerify: Boolean? = true
        ) {
            val intent = Intent(context, AccountQuickBindDialogActivity::class.java)
            // A null uiMode or bind bean is stored as a null extra; no default mode is substituted
            // here.
            intent.putExtra("UiMode", uiMode)
            intent.putExtra("bind_data", accountSdkBindDataBean)
            intent.putExtra("bind_is_verify", isVerify)
            // Android requires the new-task flag when an activity is started from a non-Activity
            // context, such as an application context.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }
}
