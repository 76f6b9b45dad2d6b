package com.renvozo.library.account.widget

import android.animation.ValueAnimator
import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.renvozo.library.account.databinding.AccountViewVerifyCodeBinding
import kotlin.jvm.internal.Ref

/**
 * A four-digit code input: the digits typed into a hidden edit text show one per box, a cursor line
 * blinks, and the listener gets the code once all four digits are in.
 */
class AccountVerifyCodeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface OnVerifyCodeCompleteLister {
        fun onComplete(verifyCode: String)
    }

    private val binding: AccountViewVerifyCodeBinding =
        AccountViewVerifyCodeBinding.inflate(LayoutInflater.from(context), this, true)

    private val codeViews: List<TextView> =
        listOf(binding.tvVerifyCode1, binding.tvVerifyCode2, binding.tvVerifyCode3, binding.tvVerifyCode4)

    private var listener: OnVerifyCodeCompleteLister? = null

    private val cursorAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = BLINK_MS * 2
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener(AnimationUpdateDispatcher(Ref.LongRef(), this@AccountVerifyCodeView, 0))
    }

    val editText: EditText
        get() = binding.etInputCode

    init {
        editText.filters = arrayOf(InputFilter.LengthFilter(CODE_LENGTH))
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                val code = s.toString()
                codeViews.forEachIndexed { i, view -> view.text = code.getOrNull(i)?.toString() ?: "" }
                if (code.length == CODE_LENGTH) {
                    listener?.onComplete(code)
                }
            }
        })
    }

    fun setOnVerifyCodeCompleteLister(listener: OnVerifyCodeCompleteLister?) {
        this.listener = listener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        cursorAnimator.start()
    }

    override fun onDetachedFromWindow() {
        cursorAnimator.cancel()
        super.onDetachedFromWindow()
    }

    companion object {
        private const val CODE_LENGTH = 4
        private const val BLINK_MS = 500L

        /** Shows or hides the cursor line every [BLINK_MS]; [lastToggle] holds the play time of the last change. */
        @JvmStatic
        fun handleAnimationUpdate(lastToggle: Ref.LongRef, view: AccountVerifyCodeView, animator: ValueAnimator) {
            val now = animator.currentPlayTime
            if (now < lastToggle.element) lastToggle.element = now
            if (now - lastToggle.element < BLINK_MS) return
            lastToggle.element = now
            val cursor = view.binding.cursorLine
            cursor.visibility = if (cursor.visibility == View.VISIBLE) View.INVISIBLE else View.VISIBLE
        }
    }
}
