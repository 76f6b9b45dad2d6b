/*
 * Title bar for half-screen pages. It inflates a bound layout holding a title, an optional
 * subtitle, and left and right image buttons into itself. The constructor reads the title from XML
 * and applies the shared back icon and margin from AccountSdkUiManager. After that, the setters
 * only replace text, images, visibility and click listeners on the bound views.
 */
package com.renvozo.library.account.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import com.renvozo.library.account.R
import com.renvozo.library.account.databinding.AccountsdkHalfScreenTitileBarBinding
import com.renvozo.library.account.util.AccountSdkUiManager

/**
 * 弹窗页顶部标题View
 */
class AccountHalfScreenTitleView(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs) {

    /**
     * attachToRoot is true, so the inflated views become children of this ConstraintLayout.
     */
    private val dataBinding = DataBindingUtil.inflate<AccountsdkHalfScreenTitileBarBinding>(
        LayoutInflater.from(context),
        R.layout.accountsdk_half_screen_titile_bar,
        this,
        true
    )

    init {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.AccountHalfScreenTitleView)
        val title = typedArray.getString(R.styleable.AccountHalfScreenTitleView_accountText)
        dataBinding.tvTitle.text = title
        dataBinding.tvTitle.isSelected = true
        typedArray.recycle()

        val backIconResId = AccountSdkUiManager.getTopBarBackIconResId()
        // A resource id of 0 means no custom icon, so the layout's default image is kept.
        if (backIconResId != 0) {
            dataBinding.ivLeft.setImageResource(backIconResId)
        }
        val topBarBackIconMarginLeft = AccountSdkUiManager.getTopBarBackIconMarginLeft()
        // One value sets both the left button's left margin and the right button's right margin,
        // so the two insets stay equal. A value of 0 or less leaves the XML margins.
        if (topBarBackIconMarginLeft > 0) {
            val margins = dataBinding.ivLeft.getLayoutParams() as ViewGroup.MarginLayoutParams
            margins.leftMargin = topBarBackIconMarginLeft
            dataBinding.ivLeft.setLayoutParams(margins)

            val rightMargins = dataBinding.ivRight.getLayoutParams() as ViewGroup.MarginLayoutParams
            rightMargins.rightMargin = topBarBackIconMarginLeft
            dataBinding.ivRight.setLayoutParams(rightMargins)

        }
    }


    fun setBackImageResource(id: Int){
        dataBinding.ivLeft.setImageResource(id)
    }

    /**
     * 设置父标题
     */
    fun setTitle(title: CharSequence?) {
        dataBinding.tvTitle.text = title
    }

    /**
     * 设置子标题
     */
    fun setSubTitle(subTitle: String) {
        // An empty subtitle is hidden with GONE, so it takes up no space in the bar.
        if (subTitle.isNotEmpty()) {
            dataBinding.subtitleView.visibility = View.VISIBLE
            dataBinding.subtitleView.text = subTitle
        } else {
            dataBinding.subtitleView.visibility = View.GONE
        }
    }

    /**
     * 设置左右ImageButton显示隐藏
     */
    fun setImageButtonVisibility(leftVisibility: Int, rightVisibility: Int) {
        dataBinding.ivLeft.visibility = leftVisibility
        dataBinding.ivRight.visibility = rightVisibility
    }

    /**
     * 设置关闭按钮点击事件
     */
    fun setOnCloseListener(listener: OnClickListener) {
        // The close listener goes on the left button, the same view that shows the back icon.
        dataBinding.ivLeft.setOnClickListener(listener)
    }

    fun setOnRightBtnClickListener(listener: OnClickListener?) {
        dataBinding.ivRight.setOnClickListener(listener)
    }

    /**
     * 设置右上方按钮
     */
    fun setRightButton(id: Int, listener: OnClickListener) {
        dataBinding.ivRight.setImageResource(id)
        dataBinding.ivRight.setOnClickListener(listener)
    }

    /**
     * Unlike setRightButton, this also makes the right button visible, and it leaves the button's
     * listener as it was.
     */
    fun setRightImageResource(resourceId: Int) {
        dataBinding.ivRight.setImageResource(resourceId)
        dataBinding.ivRight.visibility = View.VISIBLE
    }
}
