package com.renvozo.library.account.widget.date.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: the current item in the middle with two neighbours above and below; dragging
 * moves one item per row height, and the wheel may wrap around (cyclic). Scrolling listeners hear
 * when a move starts and when it ends on an item.
 */
public class AccountSdkWheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private AccountSdkWheelAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    private final List<OnAccountSdkWheelScrollListener> scrollingListeners = new ArrayList<>();

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int itemHeight;

    private float lastTouchY;
    private float dragOffset;
    private boolean scrolling;

    public AccountSdkWheelView(Context context) {
        this(context, null);
    }

    public AccountSdkWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AccountSdkWheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setTextSize(textSize * 1.2f);
        centerPaint.setColor(Color.BLACK);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        itemHeight = (int) (textSize * 2);
    }

    public void setAdapter(AccountSdkWheelAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public AccountSdkWheelAdapter getAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Moves to item {@code index}, wrapping when cyclic and ignoring an index outside the items
     * otherwise. With {@code animated} the move counts as a scroll: the listeners hear its start
     * and end.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = adapter != null ? adapter.getItemsCount() : 0;
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        if (index == currentItem) {
            return;
        }
        currentItem = index;
        invalidate();
        if (animated) {
            notifyStarted();
            notifyFinished();
        }
    }

    public void addScrollingListener(OnAccountSdkWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnAccountSdkWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    private void notifyStarted() {
        for (OnAccountSdkWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
            listener.onScrollingStarted(this);
        }
    }

    private void notifyFinished() {
        for (OnAccountSdkWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
            listener.onScrollingFinished(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f + dragOffset;
        for (int offset = -VISIBLE_ITEMS / 2 - 1; offset <= VISIBLE_ITEMS / 2 + 1; offset++) {
            int index = currentItem + offset;
            if (index < 0 || index >= count) {
                if (!cyclic) {
                    continue;
                }
                index = ((index % count) + count) % count;
            }
            String label = adapter.getItem(index);
            if (label == null) {
                continue;
            }
            Paint paint = offset == 0 ? centerPaint : textPaint;
            float baseline = centerY + offset * itemHeight - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(label, centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling) {
                    scrolling = true;
                    notifyStarted();
                }
                dragOffset += event.getY() - lastTouchY;
                lastTouchY = event.getY();
                while (dragOffset > itemHeight / 2f && canMove(-1)) {
                    dragOffset -= itemHeight;
                    moveBy(-1);
                }
                while (dragOffset < -itemHeight / 2f && canMove(1)) {
                    dragOffset += itemHeight;
                    moveBy(1);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragOffset = 0;
                invalidate();
                if (scrolling) {
                    scrolling = false;
                    notifyFinished();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private boolean canMove(int step) {
        int next = currentItem + step;
        return cyclic || (next >= 0 && next < adapter.getItemsCount());
    }

    private void moveBy(int step) {
        int count = adapter.getItemsCount();
        currentItem = ((currentItem + step) % count + count) % count;
    }
}
