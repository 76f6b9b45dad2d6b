/*
 * Shows a slogan animation before handing off to phone login. onCreate reads the LoginSession
 * extra, loads a configured or default background, and posts the animation so it runs after
 * layout. The slogan slides from the screen's vertical centre back to its laid-out position, and
 * jumpLogin is called when the animation ends or is cancelled. jumpLogin routes to login once,
 * guarded by hasJumpedToLogin, and finishes this page shortly after. Any exception during setup
 * skips the animation and jumps straight to login.
 */
package com.renvozo.library.account.activity.login

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.db.AccountSdkConfig
import com.renvozo.library.account.util.AccountSdkImageLoadUtils
import com.renvozo.library.account.util.login.AccountSdkLoginRouter
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSloganView

/**
 * 登录前的Slogan动画页，动画结束后跳转登录
 */
class AccountSdkLoginAnimationActivity : BaseAccountSdkActivity() {
    private var backgroundView: ImageView? = null
    private var sloganView: AccountSloganView? = null
    /**
     * Set on the first jumpLogin call so that end, cancel and the error path together trigger at
     * most one navigation.
     */
    private var hasJumpedToLogin = false
    /**
     * Assigned in onCreate only after the intent extra is confirmed present.
     */
    lateinit var loginSession: LoginSession

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.accountsdk_login_animation_activity)
        backgroundView = findViewById(R.id.iv_slogan_bg)
        sloganView = findViewById(R.id.account_slogan_view)
        // Without a session there is nothing to route to, so the page closes at once.
        val loginSession = intent.getParcelableExtra<LoginSession>("login_session") ?: run {
            finish()
            return
        }
        this.loginSession = loginSession
        try {
            backgroundView?.apply {
                val backgroundImage = AccountSdkConfig.getBackgroundImage()
                // TextUtils.isEmpty is true for both null and "", so either case uses the bundled
                // drawable.
                if (TextUtils.isEmpty(backgroundImage)) {
                    setImageResource(R.drawable.account_login_bg)
                } else {
                    AccountSdkImageLoadUtils.loadBitmap(
                        this,
                        backgroundImage,
                        R.drawable.account_login_bg
                    )
                }
            }
            // Posting defers the animation until after layout so that y and height are measured.
            // By then the activity may be finishing or the view detached, hence the re-checks.
            sloganView?.post {
                if (isContextValid()) {
                    sloganView?.takeIf {
                        it.isAttachedToWindow
                    }?.let { sloganView ->
                        startTranslateAnimation(sloganView, loginSession)
                    }
                }
            }
        } catch (e: Throwable) {
            // Setup failures do not strand the user on this page: login opens without the
            // animation.
            e.printStackTrace()
            jumpLogin(loginSession)
        }
    }

    private fun isContextValid() = !isFinishing && !isDestroyed && !isRestricted

    private fun startTranslateAnimation(view: AccountSloganView, loginSession: LoginSession) {
        if (!isContextValid() || !view.isAttachedToWindow) return
        // For example, with heightPixels 2000 and a view height of 200, endY is 2000/2 − 200/2 =
        // 900. The view jumps to y=900 and animates back to its original startY.
        val startY = view.y
        val endY = (resources.displayMetrics.heightPixels / 2 - view.height / 2).toFloat()
        view.y = endY
        view.visibility = View.VISIBLE
        view.animate()
            .y(startY)
            .setDuration(loginSession.sloganAnimationTime)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    jumpLogin(loginSession)
                }

                override fun onAnimationCancel(animation: Animator) {
                    jumpLogin(loginSession)
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
            .setStartDelay(500).start()
    }

    private fun jumpLogin(loginSession: LoginSession) {
        // Besides the one-shot flag, navigation is skipped if the activity is already finishing or
        // destroyed.
        if (!hasJumpedToLogin && !isFinishing && !isDestroyed) {
            hasJumpedToLogin = true
            // Both values are set before routing so the next screen treats itself as the first
            // page and skips its own entry animation.
            loginSession.firstPage = true
            AccountSdkLoginRouter.ignoreAnimation = true
            AccountSdkLoginRouter.phoneLoginAfterAnimation(this, loginSession)
            // Called right after starting the next activity so the switch uses the fade
            // transition.
            overridePendingTransition(R.anim.accountsdk_login_alpha_in, R.anim.accountsdk_login_alpha_out)
            // Finishing is delayed 100 ms after the next page starts and is skipped if the
            // activity is no longer valid by then.
            sloganView?.postDelayed({
                if (isContextValid()) {
                    finish()
                }
            }, 100)
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context, loginSession: LoginSession) {
            val intent = Intent(context, AccountSdkLoginAnimationActivity::class.java)
            intent.putExtra("login_session", loginSession)
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }
}
