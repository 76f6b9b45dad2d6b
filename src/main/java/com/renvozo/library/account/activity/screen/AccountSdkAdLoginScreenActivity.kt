/*
 * Shows an ad login screen whose sign-in UI is a fragment chosen by page number and placed in the
 * body container. start packs the page and an AdLoginSession into the Intent. onCreate rejects a
 * missing session or an empty adUrl, loads the session's view model, attaches the first fragment
 * and scales the content in. MTAccount's ad login status stays true from successful setup until
 * onDestroy, and finish waits for a short background fade.
 */
package com.renvozo.library.account.activity.screen

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.fragment.app.Fragment
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.screen.fragment.AdQuickLoginFragment
import com.renvozo.library.account.activity.screen.fragment.AdSmsLoginFragment
import com.renvozo.library.account.activity.screen.fragment.AdSsoLoginFragment
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.open.AdLoginSession
import com.renvozo.library.account.open.MTAccount

class AccountSdkAdLoginScreenActivity : AccountSdkFragmentTransactionActivity() {
    companion object {
        /**
         * The navigation bar background view may not be found, so it is null-checked, while the
         * bar colour is still set to transparent.
         */
        private fun hideNavigationBar(activity: AccountSdkAdLoginScreenActivity) {
            // 隐藏导航栏
            val navigationBarBackground = activity.findViewById<View>(android.R.id.navigationBarBackground)
            activity.window.navigationBarColor = Color.TRANSPARENT
            navigationBarBackground?.visibility = View.INVISIBLE // 完全隐藏
        }

        /**
         * Pages 0 and 1 both go to the SSO fragment, which also receives the page, and 3 goes to
         * quick login. Every other value, including the default 4 used by onCreate, falls back to
         * SMS login, the only branch that uses showKeyboard.
         */
        @JvmStatic
        fun createFragment(page: Int, showKeyboard: Boolean = true, firstPage: Boolean = false): Fragment {
            return when (page) {
                0, 1 -> AdSsoLoginFragment.newFragment(page, firstPage)
                3 -> AdQuickLoginFragment.newFragment(firstPage)
                else -> {
                    AdSmsLoginFragment.newFragment(showKeyboard, firstPage)
                }
            }
        }

        @JvmStatic
        fun start(context: Context, adLoginSession: AdLoginSession, page: Int) {
            val intent = Intent(context, AccountSdkAdLoginScreenActivity::class.java)
            // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            // overridePendingTransition is an Activity method, so the enter animation is only set
            // for Activity callers.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            intent.putExtra("page", page)
            intent.putExtra("ad_login_session", adLoginSession)
            context.startActivity(intent)
            if (context is Activity) {
                context.overridePendingTransition(R.anim.accountsdk_dialog_activity_enter, 0)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val adLoginSession: AdLoginSession? = intent.getParcelableExtra("ad_login_session")
        // Without a session or ad URL the screen closes before its layout, view model or ad login
        // status is set up.
        if (adLoginSession == null || adLoginSession.adUrl.isEmpty()) {
            finish()
            return
        }
        val pageName = intent.getIntExtra("page", 4)
        setContentView(R.layout.accountsdk_ad_login_screen_activity)
        adLoginSession.loadViewModel(this)
        replaceFragment(createFragment(pageName, showKeyboard = false, firstPage = true))
        // Set only after the checks pass, and reset to false in onDestroy, so the flag is true
        // while this screen is set up.
        MTAccount.getAdLoginStatus().value = true

        val rlyContent: View = findViewById(R.id.rly_content)
        rlyContent.scaleX = 0f
        rlyContent.scaleY = 0f
        rlyContent.animate().scaleX(1f).scaleY(1f).setDuration(500L).start()
    }

    override fun onDestroy() {
        super.onDestroy()
        MTAccount.getAdLoginStatus().value = false
    }

    override fun onResume() {
        super.onResume()
        // Posted with a 100 ms delay and repeated on every resume, so the bar is hidden again each
        // time the screen comes back.
        window.decorView.postDelayed({ hideNavigationBar(this) }, 100L)
    }

    override fun finish() {
        val viewRoot: View? = findViewById(R.id.rly_root)
        if (viewRoot == null) {
            super.finish()
        } else {
            // When rly_root is present, the dim background fades out over 100 ms before the close.
            // super.finish inside the listener calls the parent's finish, so this override is not
            // entered again.
            val anim = ValueAnimator.ofFloat(0f, 1f)
            anim.interpolator = LinearInterpolator()
            anim.duration = 100L
            anim.addUpdateListener {
                val value = it.animatedValue as Float
                // Alpha falls linearly from 0x99 (153) to 0, and at value 0.5 it is (153 *
                // 0.5).toInt() = 76; the close happens only on the frame that reaches 1f.
                viewRoot.setBackgroundColor(Color.argb((0x99.toDouble() * (1 - value)).toInt(), 0x00, 0x00, 0x00))
                if (value == 1f) {
                    super.finish()
                }
            }
            anim.start()
        }
    }

    override fun getReplaceResId(): Int {
        return R.id.body
    }

    override fun exitPage(): Int {
        return 2
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val platformLoginCallBack = MTAccount.getPlatformLoginCallBack()
        // RC_SIGN_IN goes to the Google result handler; every other code goes to the generic
        // platform handler.
        if (requestCode == BaseAccountSdkActivity.RC_SIGN_IN) {
            platformLoginCallBack?.onGoogleActivityResult(this, null, AccountSdkPlatform.GOOGLE, 0, data)
        } else {
            platformLoginCallBack?.onPlatformActivityResult(requestCode, resultCode, data)
        }
    }

    override fun isForceLightTheme(): Boolean = true
}
