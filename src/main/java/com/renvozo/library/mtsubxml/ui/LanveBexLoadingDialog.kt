/*
 * Shows a non-cancelable loading dialog fragment that closes itself after a timeout, and tracks
 * the shown instance in shared companion state. Callers show it through LoadingDialogHelper, which
 * adds it under the tag "LanveBexLoadingDialog" and sets currentInstance and isShowing; onStart
 * then starts a one-shot Timer whose task posts dismissal to the main thread. Each dismissal path
 * sets dismissRequested and calls cancelTimer, which stops the timer and clears the shared state
 * when this instance is the tracked one. Copies re-created by the system are dismissed in onCreate
 * instead of being shown.
 */
package com.renvozo.library.mtsubxml.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import app.logging.MtssLog
import com.renvozo.library.mtsubxml.R
import subscription.config.TalneNixConfig
import lanvebex.BaseVipDialog
import java.util.Timer
import java.util.TimerTask

class LanveBexLoadingDialog() : BaseVipDialog() {
    companion object {
        @Volatile
        var currentInstance: LanveBexLoadingDialog? = null
        /**
         * Stays true from a helper show until cancelTimer finds no tracked instance;
         * showIfNotExist2 uses it to skip a second show.
         */
        var isShowing = false

        /**
         * Always goes through forceShow, so any existing dialog is replaced.
         */
        fun show(fa: FragmentActivity, theme: Int?) = LoadingDialogHelper.forceShow(fa, theme)

        fun hide(fa: FragmentActivity?) = hideLoadingDialog(fa)
    }

    private var timer: Timer? = null

    // 计时器是否已启动
    private var timerStarted = false
    private var timeoutTask: TimerTask? = null
    /**
     * Set by both dismiss paths so a later onStart removes the dialog instead of starting a timer.
     */
    private var dismissRequested = false
    private val timeoutMs = 6_000L
    private val vipTimeoutMs = 30_000L

    /**
     * The theme travels in the arguments bundle so it survives re-creation, which uses the no-arg
     * constructor.
     */
    constructor(theme: Int) : this() {
        val bundle = Bundle().apply {
            putInt("key_theme", theme)
        }
        arguments = bundle
        isCancelable = false
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt yields 0 when the key is missing; the value is only logged here.
        val themePath = arguments?.getInt("key_theme")
        MtssLog.info("LanveBexLoadingDialog", "onCreate() 主题 = $themePath  savedInstanceState=$savedInstanceState")
        // A non-null state means the system re-created the fragment; it is dismissed and returns
        // before currentInstance is set, so a restored dialog never becomes the tracked one.
        if (savedInstanceState != null) {
            MtssLog.info("LanveBexLoadingDialog", ">>> 系统恢复的 Loading，直接 dismiss")
            dismissAllowingStateLoss()
            return
        }
        currentInstance = this

        setStyle(STYLE_NORMAL, R.style.talnenix_ModularVip__Dialog)
    }

    override fun onDestroy() {
        super.onDestroy()
        MtssLog.info("LanveBexLoadingDialog", "onDestroy()")
        cancelTimer()
    }

    override fun onStart() {
        super.onStart()
        MtssLog.info("LanveBexLoadingDialog", "onStart() timerStarted=$timerStarted")
        if (dismissRequested) {
            MtssLog.info("LanveBexLoadingDialog", ">>> onStart(): 已请求关闭，跳过计时器并移除")
            dismissAllowingStateLoss()
            return
        }
        // timerStarted keeps repeated onStart calls from scheduling a second timeout; cancelTimer
        // resets it.
        if (!timerStarted) {
            timerStarted = true
            // The timeout is 30 000 ms when TalneNixConfig.disabled is set, otherwise 6 000 ms.
            val timeout = if (TalneNixConfig.disabled) vipTimeoutMs else timeoutMs
            MtssLog.info("LanveBexLoadingDialog", ">>> 启动计时器 timeout = $timeout ms")
            timer = Timer()
            val task = object : TimerTask() {
                override fun run() {
                    MtssLog.info("LanveBexLoadingDialog", ">>> 超时自动 dismiss()")
                    // A TimerTask runs on the Timer's background thread, so the dismissal is
                    // posted to the main looper, where fragment work must happen.
                    Handler(Looper.getMainLooper()).post {
                        dismissAllowingStateLoss()
                    }
                }
            }
            timeoutTask = task
            timer?.schedule(task, timeout)
        }
    }

    override fun createContentView(
        inflater: LayoutInflater, container: ViewGroup?
    ): View {
        MtssLog.info("LanveBexLoadingDialog", "onCreateViewWithTheme()")
        // A dim amount of 0 leaves the content behind the dialog undarkened.
        dialog?.window?.setDimAmount(0.0f)
        return inflater.inflate(R.layout.talnenix_vip__dialog_fragment_loading, container, false)
    }

    override fun dismiss() {
        MtssLog.info("LanveBexLoadingDialog", "dismiss(): 关闭 Loading")
        dismissRequested = true
        cancelTimer()
        super.dismiss()
    }

    override fun dismissAllowingStateLoss() {
        MtssLog.info("LanveBexLoadingDialog", "dismissAllowingStateLoss(): 关闭 Loading")
        dismissRequested = true
        cancelTimer()
        try {
            // Used only as a probe: it throws IllegalStateException when the fragment is not
            // attached to a FragmentManager, and then only the window is closed.
            getParentFragmentManager()
        } catch (e: IllegalStateException) {
            dismissWindowSafely()
            MtssLog.info("LanveBexLoadingDialog", ">>> dismissAllowingStateLoss(): FragmentManager 已脱离，跳过 remove")
            return
        }

        // The removal can still throw on FragmentManager state; the window is then closed
        // directly.
        try {
            super.dismissAllowingStateLoss()
        } catch (e: IllegalStateException) {
            dismissWindowSafely()
            MtssLog.info("LanveBexLoadingDialog", ">>> dismissAllowingStateLoss(): 忽略 FragmentManager 状态异常 ${e.message}")
        }
    }

    fun cancelTimer() {
        timeoutTask?.cancel()
        timer?.cancel()
        timer = null
        timeoutTask = null
        timerStarted = false
        // Only the tracked instance clears currentInstance, so an old dialog destroyed after a
        // replacement was shown leaves the new one tracked.
        if (currentInstance === this) {
            currentInstance = null
        }
        // isShowing is cleared only once no instance is tracked.
        if (currentInstance == null) {
            isShowing = false
        }
    }

    private fun dismissWindowSafely() {
        try {
            dialog?.dismiss()
        } catch (e: Throwable) {
            MtssLog.info("LanveBexLoadingDialog", ">>> dismissDialogWindowSafely(): 忽略 Dialog 状态异常 ${e.message}")
        }
    }

    object LoadingDialogHelper {
        fun hide(fa: FragmentActivity?) = hideLoadingDialog(fa)

        fun showIfNotExist(fa: FragmentActivity, theme: Int?) = showIfNotExist2(fa, theme)

        // 仅在尚未显示时创建并显示
        fun showIfNotExist2(fa: FragmentActivity, theme: Int?) {
            // isShowing alone short-circuits, even if the fragment manager no longer holds the
            // dialog.
            if (isShowing) {
                MtssLog.info("LanveBexLoadingDialog", ">>> 已经显示过，不再重复 show")
                return
            }
            val existing = fa.supportFragmentManager
                .findFragmentByTag("LanveBexLoadingDialog") as? LanveBexLoadingDialog
            if (existing == null) {
                MtssLog.info("LanveBexLoadingDialog", ">>> showIfNotExist(): 创建并显示 LoadingDialog")
                // theme must be non-null here; a null theme throws NullPointerException.
                LanveBexLoadingDialog(theme!!).apply {
                    isCancelable = false
                    show(fa.supportFragmentManager, "LanveBexLoadingDialog")
                    currentInstance = this
                    isShowing = true
                }
            } else {
                MtssLog.info("LanveBexLoadingDialog", ">>> FragmentManager 中已存在，不再 show")
                // An existing fragment is adopted as the tracked instance instead of adding a
                // second one.
                currentInstance = existing
                isShowing = true
            }
        }

        // 强制显示
        fun forceShow(fa: FragmentActivity, theme: Int?) {
            MtssLog.info("LanveBexLoadingDialog", ">>> forceShow(): 强制显示 LoadingDialog")

            // 先移除可能存在的旧实例
            val existing = fa.supportFragmentManager
                .findFragmentByTag("LanveBexLoadingDialog") as? LanveBexLoadingDialog

            if (existing != null) {
                MtssLog.info("LanveBexLoadingDialog", ">>> forceShow(): 发现旧实例，先移除")
                existing.dismissAllowingStateLoss()
            }

            // Cleared before the new dialog exists so the shared state never points at the
            // dismissed one.
            currentInstance = null
            isShowing = false

            // 创建新实例并显示
            LanveBexLoadingDialog(theme!!).apply {
                isCancelable = false
                show(fa.supportFragmentManager, "LanveBexLoadingDialog")
                // Set right after show; onCreate sets it again once the fragment is created.
                currentInstance = this
                isShowing = true
            }
        }
    }
}
