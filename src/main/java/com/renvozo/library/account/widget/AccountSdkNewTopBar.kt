/*
 * A top bar that inflates a data-bound layout holding a back image, a title, right-hand text and a
 * right-hand image. XML attributes are applied once in init. onFinishInflate then overrides the
 * back icon and the button margins with values from AccountSdkUiManager. After that, the public
 * setters write straight to the bound child views, so the last call wins.
 */
package com.renvozo.library.account.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil

import com.renvozo.library.account.R
import com.renvozo.library.account.databinding.AccountsdkNewTopLayoutBinding
import com.renvozo.library.account.util.AccountSdkUiManager

class AccountSdkNewTopBar(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {
    private val dataBinding: AccountsdkNewTopLayoutBinding

    init {
        val view = LayoutInflater.from(context)
        // Passing this with attachToParent true adds the layout's views as children of this bar.
        dataBinding = DataBindingUtil.inflate(
            view,
            R.layout.accountsdk_new_top_layout, this, true, null
        )
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.AccountSdkNewTopBar
            )
            // The title is set even when the attribute is absent; getString then gives null and
            // the title shows nothing.
            dataBinding.tvTitle.text = typedArray.getString(R.styleable.AccountSdkNewTopBar_account_title)
            val rightText = typedArray.getString(R.styleable.AccountSdkNewTopBar_account_right_text)
            // Right text is applied only when it is non-empty; otherwise tvRight keeps whatever
            // visibility the layout gives it.
            if (!TextUtils.isEmpty(rightText)) {
                if (dataBinding.tvRight.visibility != VISIBLE) {
                    dataBinding.tvRight.visibility = VISIBLE
                }
                dataBinding.tvRight.text = rightText
            }
            // -1 is the fallback for a missing attribute, and only a positive id is used;
            // setRightImageResource also makes the button visible.
            val rightBtnSrcId = typedArray.getResourceId(R.styleable.AccountSdkNewTopBar_account_right_btn_src, -1)
            if (rightBtnSrcId > 0) {
                setRightImageResource(rightBtnSrcId)
            }
            typedArray.recycle()
        }
    }

    fun hideGoBackIcon() {
        dataBinding.ivLeftBtn.visibility = GONE
    }

    public override fun onFinishInflate() {
        super.onFinishInflate()
        // A result of 0 keeps the back icon the layout already sets.
        val backSrc = AccountSdkUiManager.getTopBarBackIconResId()
        if (backSrc != 0) {
            dataBinding.ivLeftBtn.setImageResource(backSrc)
        }
        val topBarLeftIconMarginLeft = AccountSdkUiManager.getTopBarBackIconMarginLeft()
        // One value becomes both the back button's left margin and the right button's right
        // margin, so the two icons sit the same distance from their edges.
        if (topBarLeftIconMarginLeft > 0) {
            val layoutParamsLeftBtn = dataBinding.ivLeftBtn.layoutParams as MarginLayoutParams
            layoutParamsLeftBtn.leftMargin = topBarLeftIconMarginLeft
            dataBinding.ivLeftBtn.layoutParams = layoutParamsLeftBtn
            val layoutParamsRightBtn = dataBinding.ivRightBtn.layoutParams as MarginLayoutParams
            layoutParamsRightBtn.rightMargin = topBarLeftIconMarginLeft
            dataBinding.ivRightBtn.layoutParams = layoutParamsRightBtn
        }
    }

    /**
     * Clears the tint so the back drawable is drawn in its own colors.
     */
    fun removeTint() {
        dataBinding.ivLeftBtn.imageTintList = null
    }

    /**
     * Both arguments are View visibility constants such as VISIBLE or GONE.
     */
    fun setImageButtonVisibility(
        backButtonVisibility: Int,
        nextButtonVisibility: Int
    ) {
        dataBinding.ivLeftBtn.visibility = backButtonVisibility
        dataBinding.ivRightBtn.visibility = nextButtonVisibility
    }

    fun setLeftImageResource(@DrawableRes resId: Int) {
        dataBinding.ivLeftBtn.setImageResource(resId)
    }

    fun setOnBackClickListener(listener: OnClickListener?) {
        dataBinding.ivLeftBtn.setOnClickListener(listener)
    }

    fun setOnRightBtnClickListener(listener: OnClickListener?) {
        dataBinding.ivRightBtn.setOnClickListener(listener)
    }

    fun setOnRightBtnClickListener(
        @DrawableRes resId: Int,
        listener: OnClickListener?
    ) {
        setRightImageResource(resId)
        setOnRightBtnClickListener(listener)
    }

    fun setOnRightTitleClickListener(listener: OnClickListener?) {
        dataBinding.tvRight.setOnClickListener(listener)
    }

    fun setRightImageResource(@DrawableRes resId: Int) {
        dataBinding.ivRightBtn.setImageResource(resId)
        dataBinding.ivRightBtn.visibility = VISIBLE
    }

    /**
     * Changes only the text; unlike the attribute path in init, it does not make tvRight visible.
     */
    fun setRightTitle(rightTitle: String?) {
        dataBinding.tvRight.text = rightTitle
    }

    fun setTitle(@StringRes resId: Int) {
        dataBinding.tvTitle.setText(resId)
    }

    fun setTitle(title: String) {
        dataBinding.tvTitle.text = title
    }

    fun showGoBackIcon() {
        dataBinding.ivLeftBtn.visibility = VISIBLE
    }
}
