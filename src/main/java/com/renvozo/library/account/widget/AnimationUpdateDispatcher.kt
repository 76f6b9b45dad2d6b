/*
 * Routes ValueAnimator updates to one of two static handlers chosen by mode. Mode 0 casts arg to
 * Ref.LongRef and host to AccountVerifyCodeView, and any other mode casts arg to View and host to
 * AccountSdkLoginScreenActivity. Mismatched types throw ClassCastException on the first update.
 */
package com.renvozo.library.account.widget

import android.animation.ValueAnimator
import android.view.KeyEvent
import android.view.View

import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenActivity

import kotlin.jvm.internal.Ref

class AnimationUpdateDispatcher(
    val arg: Any?,
    val host: KeyEvent.Callback?,
    val mode: Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (mode) {
            0 -> AccountVerifyCodeView.handleAnimationUpdate(arg as Ref.LongRef, host as AccountVerifyCodeView, animator)
            else -> AccountSdkLoginScreenActivity.onFinishAnimationUpdate(arg as View, host as AccountSdkLoginScreenActivity, animator)
        }
    }
}
