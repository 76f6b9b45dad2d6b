/*
 * Hosts the main login screen, choosing a login fragment by page number and placing it in the
 * ll_login container. start puts a LoginSession and a page into the Intent, and onCreate closes
 * the screen if either is missing. Otherwise it opens the first fragment and slides the content up
 * from below. To close, finish starts a fade whose frames reach onFinishFrame through
 * AnimationUpdateDispatcher and the static onFinishAnimationUpdate, and the activity only closes
 * on the last frame.
 */
package com.renvozo.library.account.activity.screen

import android.animation.ValueAnimator
import com.renvozo.library.account.widget.AnimationUpdateDispatcher
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import androidx.fragment.app.Fragment
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.screen.fragment.PlatformLoginDialogFragment
import com.renvozo.library.account.activity.screen.fragment.QuickLoginFragment
import com.renvozo.library.account.activity.screen.fragment.RecentLoginFragment
import com.renvozo.library.account.activity.screen.fragment.ScreenSsoFragment
import com.renvozo.library.account.activity.screen.fragment.SmsLoginFragment
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.login.LoginSession

class AccountSdkLoginScreenActivity : AccountSdkFragmentTransactionActivity() {
    companion object {

        /**
         * loginSession may be null here, but onCreate then finishes at once, so callers must pass
         * one for the screen to show.
         */
        @JvmStatic
        fun start(
            context: Context,
            loginSession: LoginSession?,
            page: Int,
        ) {
            val intent = Intent(context, AccountSdkLoginScreenActivity::class.java)
            intent.putExtra("login_session", loginSession)
            intent.putExtra("page", page)
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
            if (context is Activity) {
                context.overridePendingTransition(R.anim.accountsdk_dialog_activity_enter, 0)
            }
        }

        /** One frame of the closing fade; see [AnimationUpdateDispatcher]. */
        @JvmStatic
        fun onFinishAnimationUpdate(viewRoot: View, activity: AccountSdkLoginScreenActivity, animator: ValueAnimator) {
            activity.onFinishFrame(viewRoot, animator)
        }
    }

    override fun exitPage(): Int {
        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 检查 LoginSession 是否有异常
        val loginSession = intent.getParcelableExtra<LoginSession>("login_session") ?: kotlin.run {
            finish()
            return
        }
        setContentView(R.layout.accountsdk_login_screen_activity)

        // 如果没有传递 page 参数的话，结束当前页面
        val intExtra = intent.getIntExtra("page", -1)
        // Unlike the missing-session check, this one runs after setContentView, so finish may find
        // rly_root and play the fade.
        if (intExtra == -1) {
            finish()
            return
        }
        openNewLoginFragment(intExtra, null, loginSession)
        val rlyContent: View = findViewById(R.id.rly_content)
        // Animates from 1 to 0 and multiplies the value by the content height, so the panel starts
        // one full height below its place and slides up. With a height of 800 and a value of 0.25,
        // translationY is 200.
        ValueAnimator.ofFloat(1f, 0f).apply {
            duration = 500L
            addUpdateListener {
                // 高度为 0 时使用屏幕高度
                val height = rlyContent.height.takeIf { it != 0 } ?: run {
                    val outMetrics = DisplayMetrics()
                    with(getSystemService(Context.WINDOW_SERVICE) as WindowManager) {
                        defaultDisplay.getMetrics(outMetrics)
                    }
                    outMetrics.heightPixels
                }
                rlyContent.translationY = it.animatedValue as Float * height
            }
        }.start()
    }

    override fun finish() {
        val viewRoot: View? = findViewById(R.id.rly_root)
        if (viewRoot == null) {
            super.finish()
        } else {
            // A linear 100 ms fade whose frames are routed through the dispatcher to
            // onFinishFrame, which makes the real close.
            ValueAnimator.ofFloat(0f, 1f).apply {
                interpolator = LinearInterpolator()
                duration = 100L
                addUpdateListener(AnimationUpdateDispatcher(viewRoot, this@AccountSdkLoginScreenActivity, 1))
                start()
            }
        }
    }

    /**
     * Background alpha drops from 0x99 (153) at value 0 to 0 at value 1. super.finish here is the
     * parent's finish, so this class's fade is not started again, and it runs only on the final
     * frame at 1f.
     */
    private fun onFinishFrame(viewRoot: View, animator: ValueAnimator) {
        val value = animator.animatedValue as Float
        viewRoot.setBackgroundColor(Color.argb((0x99.toDouble() * (1 - value)).toInt(), 0x00, 0x00, 0x00))
        if (value == 1f) {
            super.finish()
        }
    }

    /**
     * Container used by replaceFragment for the first login fragment.
     */
    override fun getReplaceResId(): Int {
        return R.id.ll_login
    }

    // 根据 page 打开对应的登录页面，未知 page 时结束当前页面
    fun openNewLoginFragment(page: Int, lastFragment: Fragment?, loginSession: LoginSession) {
        when (page) {
            3 -> {
                QuickLoginFragment.newFragment(loginSession)
            }
            0 -> {
                ScreenSsoFragment.newFragment(loginSession)
            }
            2 -> {
                PlatformLoginDialogFragment.newFragment(loginSession)
            }
            4 -> {
                SmsLoginFragment.newInstance(loginSession)
            }
            14 -> {
                RecentLoginFragment.newFragment(loginSession)
            }
            else -> null
        }?.apply {
            // With a lastFragment, the new fragment is opened over it through openNewFragment.
            // With none, as when called from onCreate, it replaces the container's content.
            lastFragment?.run {
                openNewFragment(this, this@apply)
            } ?: run {
                replaceFragment(this)
            }
        } ?: kotlin.run {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val platformLoginCallBack = MTAccount.getPlatformLoginCallBack()
        // RC_SIGN_IN goes to the Google result handler; all others go to the platform handler.
        if (requestCode == BaseAccountSdkActivity.RC_SIGN_IN) {
            platformLoginCallBack?.onGoogleActivityResult(this, null, AccountSdkPlatform.GOOGLE, 0, data)
        } else {
            platformLoginCallBack?.onPlatformActivityResult(requestCode, resultCode, data)
        }
    }
}
