/*
 * Single-line edit text that shows a clear icon in its right compound drawable slot while it is
 * focused and holds text, and empties itself when a tap is released over that icon. Every
 * constructor runs init, which picks the icon and registers this view as its own focus listener
 * and text watcher. onFocusChange stores focus in hasFocus, and onTextChanged reads that flag so
 * edits only toggle the icon while focused. A static helper builds a horizontal shake animation.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.renvozo.library.account.R;

/**
 * 可自动清空文本内容的输入框
 */
public class AccountSdkClearEditText extends BaseAccountSdkEditText implements View.OnFocusChangeListener, TextWatcher {

    /**
     * 删除按钮的引用
     */
    private Drawable mClearDrawable;
    /**
     * Fallback icon loaded once and shared by every instance without its own right drawable, so
     * the tint and bounds set in init apply to that one shared object.
     */
    private static Drawable sFixClearIcon;

    private boolean hasFocus;

    public AccountSdkClearEditText(Context context) {
        this(context, null);
    }

    public AccountSdkClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public AccountSdkClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine(true);
        mClearDrawable = getCompoundDrawables()[2];
        // 获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
        if (mClearDrawable == null) {
            if (sFixClearIcon == null) {
                sFixClearIcon = getContext().getDrawable(R.drawable.accountsdk_login_clear_ic);
            }
            mClearDrawable = sFixClearIcon;
        }
        if (mClearDrawable != null) {
            try {
                mClearDrawable.setTintList(getContext().getColorStateList(R.color.account_edit_text_clear_icon));
            } catch (Exception ignore) {
                // 着色失败时保留原图标
            }
            // Bounds must be set because setCompoundDrawables draws with the drawable's existing
            // bounds rather than its intrinsic size.
            mClearDrawable.setBounds(0,
                    0,
                    mClearDrawable.getIntrinsicWidth(),
                    mClearDrawable.getIntrinsicHeight());

        }
        // Starts hidden; the icon appears only once focus is gained with text present.
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     */
    private void setClearIconVisible(boolean visible) {
        Drawable rightDrawable = visible ? mClearDrawable : null;
        // Left, top and bottom drawables are read back each time so that only the right slot
        // changes.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                rightDrawable,
                getCompoundDrawables()[3]);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Without focus the icon stays hidden even when text is set from code.
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 当ACTION_UP发生时，判断手指抬起的位置在不在删除图标的范围内
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mClearDrawable != null && event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            // The icon area lies between the right edge of the text region and the right padding:
            // with width 600, total right padding 80 and padding 20, x must be 521 to 579; while
            // the icon is hidden, total right padding equals plain padding, so no x qualifies.
            boolean isInnerWidth = (x > (getWidth() - getTotalPaddingRight()))
                    && (x < (getWidth() - getPaddingRight()));
            int drawableHeight = mClearDrawable.getBounds().height();
            int y = (int) event.getY();
            // The icon is taken as vertically centred: height 100 and icon height 40 give top 30,
            // so y must be 31 to 69.
            int top = (getHeight() - drawableHeight) / 2;
            boolean isInnerHeight = (y > top) && (y < (top + drawableHeight));

            if (isInnerWidth && isInnerHeight) {
                setText("");
            }
        }
        // The event still reaches the superclass after clearing, so normal cursor and focus
        // handling continue.
        return super.onTouchEvent(event);
    }

    public static Animation shakeAnimation(int counts) {
        // Moves 10 px right and back; CycleInterpolator repeats the sine wave counts times within
        // the 1000 ms, so 5 counts give 200 ms per swing cycle.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    public void setShakeAnimation() {
        this.startAnimation(shakeAnimation(5));
    }

    /**
     * Base watcher whose before-change and on-change callbacks are final no-ops, so subclasses
     * implement only afterTextChanged.
     */
    public static abstract class AfterTextChangedListener implements TextWatcher {
        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }
}
