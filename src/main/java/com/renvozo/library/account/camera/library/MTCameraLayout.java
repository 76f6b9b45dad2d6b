/*
 * Lays out a camera preview view inside a gesture-aware container, fitting a visible display
 * rectangle into the layout and scaling the preview so that it fully covers that rectangle.
 * updateDisplayRect turns the preview params (margins, aspect ratio, alignment, offset) into
 * mDisplayRect, and updateSurfaceViewRect then sizes mSurfaceViewRect from the preview size so
 * that it covers mDisplayRect; onLayout places the preview view at that rectangle. The inner
 * CoverView draws above everything else, painting the area outside the display rectangle and a
 * cover colour and icon inside it, and it can animate between the old and new display rectangles.
 * Every gesture from MTGestureDetector is forwarded to an optional CameraLayoutCallback, which
 * also hears about layout, display and surface rectangle changes. The cover exists only after the
 * view is attached outside edit mode, and updateDisplayRect does nothing before that.
 */
package com.renvozo.library.account.camera.library;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.renvozo.library.account.R;
import com.renvozo.library.account.camera.library.util.MTGestureDetector;
import com.renvozo.library.account.util.AccountSdkLog;

/**
 * Lays out and covers the preview, and relays every detected gesture to the callback; when no
 * callback is set, each boolean gesture hook answers false.
 */
public class MTCameraLayout extends ViewGroup implements MTGestureDetector.OnGestureListener {

    /**
     * Used as the cover fill inside the display area when neither cover background attribute is
     * set.
     */
    public static final int DEFAULT_PREVIEW_COVER_COLOR = Color.TRANSPARENT;

    /**
     * A zero duration makes cover rectangle changes snap at once instead of animating, even after
     * setAnimEnabled(true).
     */
    public static final int DEFAULT_PREVIEW_COVER_ANIM_DURATION = 0;

    public static final int DEFAULT_PREVIEW_COVER_DRAWABLE_RES = 0;

    public static final int DEFAULT_PREVIEW_COVER_DRAWABLE_WIDTH = 0;

    public static final int DEFAULT_PREVIEW_COVER_DRAWABLE_HEIGHT = 0;

    /**
     * Colour of the strips outside the display area when neither the coverColor nor the
     * surfaceCoverColor attribute is given.
     */
    public static final int DEFAULT_SURFACE_COVER_COLOR = Color.WHITE;

    private static final String TAG = "MTCameraLayout";

    /**
     * Maps the indexes 0, 1 and 2 to the full-screen, 4:3 and 1:1 ratios; it is filled once when
     * the class loads.
     */
    private static final SparseArray<MTCamera.AspectRatio> ASPECT_RATIO_ARRAY = new SparseArray<>();

    static {
        ASPECT_RATIO_ARRAY.put(0, MTCamera.AspectRatio.FULL_SCREEN);
        ASPECT_RATIO_ARRAY.put(1, MTCamera.AspectRatio.RATIO_4_3);
        ASPECT_RATIO_ARRAY.put(2, MTCamera.AspectRatio.RATIO_1_1);
    }

    /**
     * The display rect before the latest change, passed as the old rect to onDisplayRectChanged;
     * onSizeChanged also resets it to the full layout size.
     */
    private final Rect mOldDisplayRect = new Rect();

    /**
     * Visible preview area in layout coordinates, set only by updateDisplayRect; tap hit tests,
     * the cover strips and the surface sizing all read it.
     */
    private final Rect mDisplayRect = new Rect();

    /**
     * Bounds given to the preview view in onLayout; it is scaled to cover mDisplayRect, so it can
     * reach past the layout edges, for example with a negative top.
     */
    private final Rect mSurfaceViewRect = new Rect();

    /**
     * Whole layout bounds from origin 0,0, reported to onCameraLayoutRectChanged.
     */
    private final Rect mCameraLayoutRect = new Rect();

    private final Rect mOldCameraLayoutRect = new Rect();

    /**
     * Used only by the edit-mode drawing in onDraw; CoverView has its own paint.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Background fill of the cover view, visible inside the display area while the cover is shown.
     */
    private int mPreviewCoverColor;

    /**
     * Colour that CoverView paints over every pixel outside its current display rect.
     */
    private int mSurfaceCoverColor;

    private int mPreviewCoverIconRes;

    private int mPreviewCoverIconWidth;

    private int mPreviewCoverIconHeight;

    /**
     * Anim resource id of the cover interpolator; it stays 0 without attributes, and then
     * CoverView keeps the animator's default interpolator.
     */
    private int mInterpolatorId;
    /**
     * Milliseconds applied to the cover animator only when setAnimEnabled(true) is called.
     */
    private int mPreviewCoverAnimDuration;
    @Nullable
    private CameraLayoutCallback mCameraLayoutCallback;
    /**
     * 预览尺寸
     */
    @Nullable
    private MTCamera.Size mPreviewSize;
    /**
     * 显示参数
     */
    @Nullable
    private MTCamera.PreviewParams mPreviewParams;
    /**
     * 是否打开
     */
    private boolean mCameraOpened;
    /**
     * 手势识别
     */
    private MTGestureDetector mGestureDetector;
    /**
     * 其他手势识别
     */
    private MTGestureDetector mExtraGestureDetector;
    /**
     * 预览视图
     */
    private View mPreviewView;

    /**
     * 预览图封面 View
     */
    private CoverView mCoverView;

    /**
     * Read when CoverView is built, for its initial background and icon visibility, and by
     * showPreviewCover; changing it later does not hide a cover already on screen.
     */
    private boolean mPreviewCoverEnabled = true;

    /**
     * Input and output frame rates that CoverView draws as text; they are stored only while
     * mFpsEnabled is true.
     */
    private long mInputFps;

    private long mFps;

    private boolean mFpsEnabled;

    public MTCameraLayout(Context context) {
        this(context, null);
    }

    public MTCameraLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MTCameraLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The detector reports back to this layout as its listener; it sees only the events passed
        // in from onTouchEvent.
        mGestureDetector = new MTGestureDetector(context, this);

        // A ViewGroup skips onDraw by default, so edit mode turns drawing on for the placeholder
        // rectangle.
        if (isInEditMode()) {
            setWillNotDraw(false);
        }

        // Each setting is read twice: first under the short attribute name, then under the
        // preview- or surface-prefixed name, which wins when both are set. Without attributes
        // every field keeps the Java default of zero, so the surface cover colour is then 0 rather
        // than DEFAULT_SURFACE_COVER_COLOR.
        if (attrs != null) {
            final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AccountSdkMTCameraLayout);
            mPreviewCoverIconRes = ta.getResourceId(
                    R.styleable.AccountSdkMTCameraLayout_coverIcon,
                    DEFAULT_PREVIEW_COVER_DRAWABLE_RES);
            mPreviewCoverIconRes = ta.getResourceId(
                    R.styleable.AccountSdkMTCameraLayout_previewCoverIcon,
                    mPreviewCoverIconRes);
            mPreviewCoverIconWidth = ta.getDimensionPixelOffset(
                    R.styleable.AccountSdkMTCameraLayout_coverIconWidth,
                    DEFAULT_PREVIEW_COVER_DRAWABLE_WIDTH);
            mPreviewCoverIconWidth = ta.getDimensionPixelOffset(
                    R.styleable.AccountSdkMTCameraLayout_previewCoverIconWidth,
                    mPreviewCoverIconWidth);
            mPreviewCoverIconHeight = ta.getDimensionPixelOffset(
                    R.styleable.AccountSdkMTCameraLayout_coverIconHeight,
                    DEFAULT_PREVIEW_COVER_DRAWABLE_HEIGHT);
            mPreviewCoverIconHeight = ta.getDimensionPixelOffset(
                    R.styleable.AccountSdkMTCameraLayout_previewCoverIconHeight,
                    mPreviewCoverIconHeight);
            mPreviewCoverAnimDuration = ta.getInt(
                    R.styleable.AccountSdkMTCameraLayout_coverAnimDuration,
                    DEFAULT_PREVIEW_COVER_ANIM_DURATION);
            mPreviewCoverAnimDuration = ta.getInt(
                    R.styleable.AccountSdkMTCameraLayout_previewCoverAnimDuration,
                    mPreviewCoverAnimDuration);
            mSurfaceCoverColor = ta.getColor(R.styleable.AccountSdkMTCameraLayout_coverColor,
                    DEFAULT_SURFACE_COVER_COLOR);
            mSurfaceCoverColor = ta.getColor(R.styleable.AccountSdkMTCameraLayout_surfaceCoverColor,
                    mSurfaceCoverColor);
            mPreviewCoverColor = ta.getColor(R.styleable.AccountSdkMTCameraLayout_coverBackgroundColor,
                    DEFAULT_PREVIEW_COVER_COLOR);
            mPreviewCoverColor = ta.getColor(R.styleable.AccountSdkMTCameraLayout_previewCoverColor,
                    mPreviewCoverColor);
            // Falls back to the platform linear interpolator when the attribute is absent.
            mInterpolatorId = ta.getResourceId(R.styleable.AccountSdkMTCameraLayout_previewCoverAnimInterpolator,
                    android.R.anim.linear_interpolator);
            // The TypedArray must be recycled once every attribute has been read.
            ta.recycle();
        }
    }

    /**
     * Stores the current and previous sizes as origin-based rects and reports them; on the first
     * size change the old size is 0 by 0.
     */
    private void onCameraLayoutRectChanged(int w, int h, int ow, int oh) {
        mOldCameraLayoutRect.set(0, 0, ow, oh);
        mCameraLayoutRect.set(0, 0, w, h);
        if (mCameraLayoutCallback != null) {
            mCameraLayoutCallback.onCameraLayoutRectChanged(this, mCameraLayoutRect, mOldCameraLayoutRect);
        }
    }

    /**
     * Returns the live field rather than a copy, so changing the returned rect changes the
     * layout's own state.
     */
    public Rect getDisplayArea() {
        return mDisplayRect;
    }

    public Point getDisplayAreaCenter() {
        return new Point(mDisplayRect.centerX(), mDisplayRect.centerY());
    }

    public int getDisplayAreaHeight() {
        return mDisplayRect.height();
    }

    public int getDisplayAreaWidth() {
        return mDisplayRect.width();
    }

    /**
     * Expresses the display rect as fractions of the surface rect, for cropping the preview
     * content. Example: surface 0,-320,1080,1600 and display 0,100,1080,1180 give left 0 and right
     * 1, because the widths match, top 420/1920 = 0.21875 and bottom 1500/1920 = 0.78125.
     */
    public RectF getDisplayRectOnSurface() {
        float surfaceWidth = mSurfaceViewRect.width();
        float surfaceHeight = mSurfaceViewRect.height();
        float contentWidth = mDisplayRect.width();
        float contentHeight = mDisplayRect.height();

        float cropLeft = mDisplayRect.left - mSurfaceViewRect.left;
        float cropTop = mDisplayRect.top - mSurfaceViewRect.top;
        float cropRight = cropLeft + contentWidth;
        float cropBottom = cropTop + contentHeight;

        float left = 0;
        float right = 1;
        float top = 0;
        float bottom = 1;

        // When a dimension matches exactly, the full 0 to 1 range is kept instead of dividing.
        if (contentWidth != surfaceWidth) {
            left = cropLeft / surfaceWidth;
            right = cropRight / surfaceWidth;
        }
        if (contentHeight != surfaceHeight) {
            top = cropTop / surfaceHeight;
            bottom = cropBottom / surfaceHeight;
        }

        return new RectF(left, top, right, bottom);
    }

    /**
     * Pixels between the bottom of the display area and the bottom of the layout.
     */
    public int getMarginBottomOfDisplayArea() {
        return getHeight() - mDisplayRect.bottom;
    }

    public int getMarginTopOfDisplayArea() {
        return mDisplayRect.top;
    }

    public View getPreviewView() {
        return mPreviewView;
    }

    public void hidePreviewCover() {
        if (mCoverView != null) {
            mCoverView.hidePreviewCover();
        }
    }

    public boolean isFpsEnabled() {
        return mFpsEnabled;
    }

    /**
     * Coordinates are truncated to int before the containment test, which excludes the right and
     * bottom edges.
     */
    public boolean isInDisplayArea(float x, float y) {
        return mDisplayRect.contains((int) x, (int) y);
    }

    /**
     * Runs the same computation as updateSurfaceViewRect but only compares the result, storing
     * nothing, calling no callback and requesting no layout.
     */
    public boolean isSurfaceViewRectChanged() {
        Rect surfaceViewRect = new Rect();
        int vw = 0;
        int vh = 0;

        // The preview size's height becomes the view width and its width the view height; edit
        // mode uses a fixed placeholder size.
        if (mPreviewSize != null) {
            vw = mPreviewSize.height;
            vh = mPreviewSize.width;
        } else if (isInEditMode()) {
            vw = 1080;
            vh = 1920;
        }
        // Dividing by the smaller ratio makes the scaled size at least as large as the display
        // rect in both directions. Example: a preview of 1080 wide by 1920 high on a 1080 by 1080
        // display gives scale min(1, 1.78) = 1, so the surface stays 1080 by 1920.
        float scale = Math.min(vw / (float) mDisplayRect.width(), vh / (float) mDisplayRect.height());
        vw = (int) (vw / scale + 0.5f);
        vh = (int) (vh / scale + 0.5f);

        int l = mDisplayRect.left;
        int t = mDisplayRect.top;
        int r = l + vw;
        int b = t + vh;
        // Centres horizontally by moving both edges left by half the overflow; integer halving
        // drops any odd pixel.
        l -= (vw - mDisplayRect.width()) / 2;
        r -= (vw - mDisplayRect.width()) / 2;
        // 1 aligns the surface top with the display top, 2 aligns the bottoms and any other value
        // centres. Example: a 1920-high surface over a 1080-high display with top 100 centres at
        // top -320 and bottom 1600.
        switch (mPreviewParams.surfaceAlign) {
            case 1: // top
                t -= 0;
                b -= 0;
                break;
            case 2: // bottom
                t -= vh - mDisplayRect.height();
                b -= vh - mDisplayRect.height();
                break;
            default: // center
                t -= (vh - mDisplayRect.height()) / 2;
                b -= (vh - mDisplayRect.height()) / 2;
                break;
        }
        // The vertical offset is applied after alignment and before the clamp below.
        t += mPreviewParams.surfaceOffsetY;
        b += mPreviewParams.surfaceOffsetY;
        // If the offset opens a gap above or below the display rect, the surface slides back to
        // close it, so the display area stays covered vertically.
        if (t > mDisplayRect.top) {
            b -= t - mDisplayRect.top;
            t = mDisplayRect.top;
        } else if (b < mDisplayRect.bottom) {
            t -= b - mDisplayRect.bottom;
            b = mDisplayRect.bottom;
        }
        surfaceViewRect.set(l, t, r, b);

        // True when the computed rect differs from the stored one.
        return !mSurfaceViewRect.equals(surfaceViewRect);

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            // The cover is made on each attach outside edit mode and added after the existing
            // children, so it is drawn above the preview; every cover-dependent method does
            // nothing until then.
            mCoverView = new CoverView(getContext(), mSurfaceCoverColor, mPreviewCoverColor, mPreviewCoverIconRes, mPreviewCoverIconWidth, mPreviewCoverIconHeight, mInterpolatorId, mPreviewCoverAnimDuration);
            // The cover is asked to fill the layout; onLayout gives it the full bounds anyway.
            LayoutParams params = generateDefaultLayoutParams();
            params.height = LayoutParams.MATCH_PARENT;
            params.width = LayoutParams.MATCH_PARENT;
            addView(mCoverView, params);
        }
    }

    /**
     * Gesture hooks from here on pass the event to the callback; the boolean ones return its
     * answer, or false without a callback.
     */
    @Override
    public void onCancel(PointF point, MotionEvent e) {
        if (mCameraLayoutCallback != null) {
            mCameraLayoutCallback.onCancel(point, e);
        }
    }

    @Override
    public boolean onDoubleTap(MotionEvent e1, MotionEvent e2, MotionEvent e3) {
        return mCameraLayoutCallback != null && mCameraLayoutCallback.onDoubleTap(e1, e2, e3);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return mCameraLayoutCallback != null && mCameraLayoutCallback.onDown(e);
    }

    /**
     * Edit mode fills the display rect with a fixed colour at full alpha as a placeholder.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode()) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(0xaaaaaa);
            mPaint.setAlpha(255);
            canvas.drawRect(mDisplayRect, mPaint);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return mCameraLayoutCallback != null && mCameraLayoutCallback.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onFlingFromBottomToTop(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return mCameraLayoutCallback != null && mCameraLayoutCallback.onFlingFromBottomToTop(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onFlingFromLeftToRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return mCameraLayoutCallback != null && mCameraLayoutCallback.onFlingFromLeftToRight(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onFlingFromRightToLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return mCameraLayoutCallback != null && mCameraLayoutCallback.onFlingFromRightToLeft(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onFlingFromTopToBottom(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return mCameraLayoutCallback != null && mCameraLayoutCallback.onFlingFromTopToBottom(e1, e2, velocityX, velocityY);
    }

    /**
     * The preview view is placed at the surface rect, which can extend past this layout, while
     * every other child, the cover included, fills the layout.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mPreviewView != null) {
            // Until updateSurfaceViewRect has stored a rect the preview view is not laid out here
            // at all.
            if (!isInEditMode() && !mSurfaceViewRect.isEmpty()) {
                mPreviewView.layout(mSurfaceViewRect.left, mSurfaceViewRect.top, mSurfaceViewRect.right, mSurfaceViewRect.bottom);
            }
        }
        for (int i = 0, N = getChildCount(); i < N; i++) {
            View child = getChildAt(i);
            if (child != mPreviewView) {
                child.layout(0, 0, getWidth(), getHeight());
            }
        }
    }

    @Override
    public boolean onLongPress(MotionEvent e) {
        return mCameraLayoutCallback != null && mCameraLayoutCallback.onLongPress(e);
    }

    @Override
    public boolean onLongPressUp(MotionEvent e) {
        return mCameraLayoutCallback != null && mCameraLayoutCallback.onLongPressUp(e);
    }

    @Override
    public boolean onMajorFingerDown(MotionEvent e) {
        return mCameraLayoutCallback != null && mCameraLayoutCallback.onMajorFingerDown(e);
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent e) {
        return mCameraLayoutCallback != null && mCameraLayoutCallback.onMajorFingerUp(e);
    }

    @Override
    public boolean onMajorScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return mCameraLayoutCallback != null && mCameraLayoutCallback.onMajorScroll(e1, e2, distanceX, distanceY);
    }

    /**
     * Ignores the spec modes and takes the given sizes as exact, measuring every child, the
     * preview view included, to the full layout size.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        for (int i = 0, N = getChildCount(); i < N; i++) {
            View view = getChildAt(i);
            view.measure(widthSpec, heightSpec);
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onMinorFingerDown(MotionEvent e) {
        return mCameraLayoutCallback != null && mCameraLayoutCallback.onMinorFingerDown(e);
    }

    @Override
    public boolean onMinorFingerUp(MotionEvent e) {
        return mCameraLayoutCallback != null && mCameraLayoutCallback.onMinorFingerUp(e);
    }

    @Override
    public boolean onPinch(MTGestureDetector gestureDetector) {
        return mCameraLayoutCallback != null && mCameraLayoutCallback.onPinch(gestureDetector);
    }

    @Override
    public boolean onPinchBegin(MTGestureDetector gestureDetector) {
        return mCameraLayoutCallback != null && mCameraLayoutCallback.onPinchBegin(gestureDetector);
    }

    @Override
    public void onPinchEnd(MTGestureDetector gestureDetector) {
        if (mCameraLayoutCallback != null) {
            mCameraLayoutCallback.onPinchEnd(gestureDetector);
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return mCameraLayoutCallback != null && mCameraLayoutCallback.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public void onShowPress(MotionEvent e) {
        if (mCameraLayoutCallback != null) {
            mCameraLayoutCallback.onShowPress(e);
        }
    }

    /**
     * The hit test uses the first event's position, truncated to int, against the display rect.
     */
    @Override
    public void onSingleTap(MotionEvent e1, MotionEvent e2) {
        int x = (int) e1.getX();
        int y = (int) e1.getY();
        if (mCameraLayoutCallback != null) {
            mCameraLayoutCallback.onSingleTap(e1, e2, mDisplayRect.contains(x, y));
        }
    }

    /**
     * Resets the old display rect and reports the layout size before recomputing, so the display
     * rect callback sees the full layout as its previous value.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int minS = Math.min(w, h);
        int maxS = Math.max(w, h);
        mOldDisplayRect.set(0, 0, w, h);
        mCameraLayoutRect.set(0, 0, w, h);
        onCameraLayoutRectChanged(w, h, oldw, oldh);
        // The full-screen ratio is given the short and long sides of the layout before
        // updateDisplayRect reads the preview params' aspect ratio.
        MTCamera.AspectRatio.FULL_SCREEN.setWidth(minS);
        MTCamera.AspectRatio.FULL_SCREEN.setHeight(maxS);
        // The surface rect is derived from the display rect, so it must be recomputed after it,
        // and only while the camera is marked open.
        updateDisplayRect();
        if (mCameraOpened) {
            updateSurfaceViewRect();
        }
    }

    @Override
    public boolean onTap(MotionEvent e1, MotionEvent e2) {
        return mCameraLayoutCallback != null && mCameraLayoutCallback.onTap(e1, e2);
    }

    /**
     * The compound |= evaluates its right side every time, so both detectors and the callback see
     * every event even after one has consumed it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consume = false;

        consume |= mGestureDetector.onTouchEvent(event);
        if (mExtraGestureDetector != null) {
            consume |= mExtraGestureDetector.onTouchEvent(event);
        }
        if (mCameraLayoutCallback != null) {
            consume |= mCameraLayoutCallback.onTouchEvent(event);
        }

        return consume;
    }

    /**
     * Any SurfaceView or TextureView child becomes the preview view, the last added winning, so a
     * plain addView is enough to register one.
     */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof SurfaceView) {
            mPreviewView = child;
        } else if (child instanceof TextureView) {
            mPreviewView = child;
        }
    }

    public void setAnimEnabled(boolean enabled) {
        if (mCoverView != null) {
            mCoverView.setAnimEnabled(enabled);
        }
    }

    public void setCameraLayoutCallback(@Nullable CameraLayoutCallback callback) {
        mCameraLayoutCallback = callback;
    }

    public void setCameraOpened(boolean opened) {
        mCameraOpened = opened;
    }

    public void setExtraGestureDetector(@Nullable MTGestureDetector extraGestureDetector) {
        mExtraGestureDetector = extraGestureDetector;
    }

    /**
     * Ignored while FPS display is off; postInvalidate lets this be called off the UI thread and
     * redraws the cover text.
     */
    public void setFps(long fps) {
        if (mFpsEnabled) {
            mFps = fps;
            if (mCoverView != null) {
                mCoverView.postInvalidate();
            }
        }
    }

    /**
     * Only gates later setFps and setInputFps calls and the cover text; values already stored are
     * kept.
     */
    public void setFpsEnabled(boolean enabled) {
        mFpsEnabled = enabled;
    }

    public void setInputFps(long fps) {
        if (mFpsEnabled) {
            mInputFps = fps;
            if (mCoverView != null) {
                mCoverView.postInvalidate();
            }
        }
    }

    public void setPreviewCoverEnabled(boolean enabled) {
        mPreviewCoverEnabled = enabled;
    }

    /**
     * 设置预览参数
     */
    public void setPreviewParams(@Nullable MTCamera.PreviewParams previewParams) {
        mPreviewParams = previewParams;
    }

    /**
     * 设置预览尺寸
     */
    public void setPreviewSize(@Nullable MTCamera.Size previewSize) {
        mPreviewSize = previewSize;
    }

    /**
     * 设置预览视图
     */
    public void setPreviewView(View previewView, ViewGroup.LayoutParams layoutParams) {
        mPreviewView = previewView;
        // Index 0 keeps the preview below the cover view; onViewAdded also sets the field for
        // surface and texture views.
        addView(previewView, 0, layoutParams);
    }

    public void showPreviewCover() {
        if (mCoverView != null) {
            mCoverView.showPreviewCover();
        }
    }

    /**
     * 更新显示区域，更新后判断显示区域是否改变，改变的话则调用 {@link CameraLayoutCallback#onDisplayRectChanged(MTCameraLayout, Rect, Rect)} 接口
     */
    public void updateDisplayRect() {
        // Needs both the cover view, present only after attach outside edit mode, and preview
        // params; otherwise the display rect stays as it was.
        if (mCoverView == null || mPreviewParams == null) {
            return;
        }
        Rect displayRect = new Rect();
        int l, t, r, b;
        int zoneLeft;
        int zoneTop;
        int zoneRight;
        int zoneBottom;
        int zoneWidth;
        int zoneHeight;
        int previewWidth;
        int previewHeight;

        // The zone is the layout minus the four preview margins.
        zoneLeft = mPreviewParams.previewMarginLeft;
        zoneTop = mPreviewParams.previewMarginTop;
        zoneRight = getWidth() - mPreviewParams.previewMarginRight;
        zoneBottom = getHeight() - mPreviewParams.previewMarginBottom;
        zoneWidth = zoneRight - zoneLeft;
        zoneHeight = zoneBottom - zoneTop;
        // The aspect value is used as height over width.
        float expectAspect = mPreviewParams.aspectRatio.value();

        // Fits width first, then height if it overflows. Example: a 1000 by 1200 zone with a value
        // of 1.5 gives height 1500, which exceeds 1200, so width becomes 800 and height 1200.
        previewHeight = (int) ((float) zoneWidth * expectAspect + 0.5f);

        if (previewHeight > zoneHeight) {
            previewWidth = (int) (((float) zoneHeight) / expectAspect + 0.5f);
            previewHeight = zoneHeight;
        } else {
            previewWidth = zoneWidth;
        }
        // Every alignment centres horizontally within the zone; 1 pins to the zone top, 2 to the
        // zone bottom and any other value centres vertically.
        switch (mPreviewParams.previewAlign) {
            case 1: // top
                l = (zoneWidth - previewWidth) / 2 + mPreviewParams.previewMarginLeft;
                r = l + previewWidth;
                t = zoneTop;
                b = t + previewHeight;
                break;
            case 2: // bottom
                l = (zoneWidth - previewWidth) / 2 + mPreviewParams.previewMarginLeft;
                r = l + previewWidth;
                t = zoneBottom - previewHeight;
                b = zoneBottom;
                break;
            default: // center
                l = (zoneWidth - previewWidth) / 2 + mPreviewParams.previewMarginLeft;
                r = l + previewWidth;
                t = (zoneHeight - previewHeight) / 2 + mPreviewParams.previewMarginTop;
                b = t + previewHeight;
        }
        // After the vertical offset, a rect pushed past the zone top or bottom slides back inside;
        // a rect taller than the zone is only corrected at the top.
        t += mPreviewParams.previewOffsetY;
        b += mPreviewParams.previewOffsetY;
        if (t < zoneTop) {
            b += zoneTop - t;
            t = zoneTop;
        } else if (b > zoneBottom) {
            t += zoneBottom - b;
            b = zoneBottom;
        }
        displayRect.set(l, t, r, b);
        // Only a real change saves the old rect, moves the cover (animated or snapped), requests
        // its layout and notifies the callback.
        if (!mDisplayRect.equals(displayRect)) {
            mOldDisplayRect.set(mDisplayRect);
            mDisplayRect.set(displayRect);
            mCoverView.update(mDisplayRect.left, mDisplayRect.top, mDisplayRect.right, mDisplayRect.bottom);
            mCoverView.requestLayout();
            if (mCameraLayoutCallback != null) {
                mCameraLayoutCallback.onDisplayRectChanged(this, mDisplayRect, mOldDisplayRect);
            }
        }
    }

    /**
     * 更新相机预览视图展示区域，更新后判断相机预览视图展示区域是否改变，改变的话则调用 {@link CameraLayoutCallback#onSurfaceViewRectChanged(MTCameraLayout, Rect, Rect)} 接口
     */
    public void updateSurfaceViewRect() {
        // Without a preview view there is nothing to place, so the stored surface rect keeps its
        // last value.
        if (mPreviewView == null) {
            return;
        }

        Rect surfaceViewRect = new Rect();
        int vw = 0;
        int vh = 0;

        // Same swap of width and height as in isSurfaceViewRectChanged; edit mode uses the
        // placeholder size.
        if (mPreviewSize != null) {
            vw = mPreviewSize.height;
            vh = mPreviewSize.width;
        } else if (isInEditMode()) {
            vw = 1080;
            vh = 1920;
        }
        // Cover scaling: the smaller ratio makes the scaled preview at least as large as the
        // display rect in both directions.
        float scale = Math.min(vw / (float) mDisplayRect.width(), vh / (float) mDisplayRect.height());
        vw = (int) (vw / scale + 0.5f);
        vh = (int) (vh / scale + 0.5f);

        int l = mDisplayRect.left;
        int t = mDisplayRect.top;
        int r = l + vw;
        int b = t + vh;
        l -= (vw - mDisplayRect.width()) / 2;
        r -= (vw - mDisplayRect.width()) / 2;
        // 1 aligns tops, 2 aligns bottoms and any other value centres the surface on the display
        // rect vertically.
        switch (mPreviewParams.surfaceAlign) {
            case 1: // top
                t -= 0;
                b -= 0;
                break;
            case 2: // bottom
                t -= vh - mDisplayRect.height();
                b -= vh - mDisplayRect.height();
                break;
            default: // center
                t -= (vh - mDisplayRect.height()) / 2;
                b -= (vh - mDisplayRect.height()) / 2;
                break;
        }
        // Offset first, then the clamp closes any gap left above or below the display rect.
        t += mPreviewParams.surfaceOffsetY;
        b += mPreviewParams.surfaceOffsetY;
        if (t > mDisplayRect.top) {
            b -= t - mDisplayRect.top;
            t = mDisplayRect.top;
        } else if (b < mDisplayRect.bottom) {
            t -= b - mDisplayRect.bottom;
            b = mDisplayRect.bottom;
        }
        surfaceViewRect.set(l, t, r, b);
        // The old rect is copied before the overwrite so the callback receives both; requestLayout
        // makes onLayout apply the new bounds.
        if (!mSurfaceViewRect.equals(surfaceViewRect)) {
            Rect oldRect = new Rect(mSurfaceViewRect);
            mSurfaceViewRect.set(surfaceViewRect);
            if (mPreviewView != null) {
                mPreviewView.requestLayout();
            }
            if (mCameraLayoutCallback != null) {
                mCameraLayoutCallback.onSurfaceViewRectChanged(this, mSurfaceViewRect, oldRect);
            }
        }
    }

    /**
     * Receives every relayed gesture plus layout, display and surface rect changes; the boolean
     * answers decide whether the layout consumes the touch.
     */
    public interface CameraLayoutCallback {

        void onCameraLayoutRectChanged(MTCameraLayout cameraLayout, Rect currentRect, Rect oldRect);

        void onCancel(PointF point, MotionEvent e);

        void onDisplayRectChanged(MTCameraLayout cameraLayout, Rect currentRect, Rect oldRect);

        boolean onDoubleTap(MotionEvent e1, MotionEvent e2, MotionEvent e3);

        boolean onDown(MotionEvent e);

        boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        boolean onFlingFromBottomToTop(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        boolean onFlingFromLeftToRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        boolean onFlingFromRightToLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        boolean onFlingFromTopToBottom(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        boolean onLongPress(MotionEvent e);

        boolean onLongPressUp(MotionEvent e);

        @Keep
        boolean onMajorFingerDown(MotionEvent e);

        boolean onMajorFingerUp(MotionEvent e);

        boolean onMajorScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        boolean onMinorFingerDown(MotionEvent e);

        boolean onMinorFingerUp(MotionEvent e);

        boolean onPinch(MTGestureDetector gestureDetector);

        boolean onPinchBegin(MTGestureDetector gestureDetector);

        void onPinchEnd(MTGestureDetector gestureDetector);

        boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        void onShowPress(MotionEvent e);

        /**
         * isInPreviewArea is true when the first tap position lies inside the display rect.
         */
        void onSingleTap(MotionEvent e1, MotionEvent e2, boolean isInPreviewArea);

        void onSurfaceViewRectChanged(MTCameraLayout preview, Rect currentRect, Rect oldRect);

        boolean onTap(MotionEvent e1, MotionEvent e2);

        boolean onTouchEvent(MotionEvent event);

    }

    /**
     * Inner class, so it reads the layout's cover-enabled flag and FPS fields directly. It moves
     * its current rect from an old rect toward a new rect, either at once or through the 0 to 1
     * animator.
     */
    public class CoverView extends View implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

        /**
         * Drives the interpolation fraction from 0 to 1; its duration decides between snapping (0)
         * and animating.
         */
        private final ValueAnimator mValueAnimator = ValueAnimator.ofFloat(0, 1);
        /**
         * Target rect for the next animation, set by update.
         */
        private Rect mNewDisplayRect = new Rect();
        /**
         * Start rect for interpolation; it becomes the target when an animation ends or a change
         * snaps.
         */
        private Rect mOldDisplayRect = new Rect();
        /**
         * Rect actually drawn; everything outside it is painted with the surface cover colour.
         */
        private Rect mCurDisplayRect = new Rect();
        private int mPreviewCoverColor;
        private int mSurfaceCoverColor;
        private Drawable mPreviewIcon;
        private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int mDuration;
        /**
         * Set when a hide is requested mid-animation, so the cover is cleared in onAnimationEnd
         * instead.
         */
        private boolean mHideCoverOnAnimEnd;
        private int mPreviewIconWidth;
        private int mPreviewIconHeight;

        public CoverView(Context context, int surfaceCoverColor, int previewCoverColor, int previewIcon, int previewIconWidth, int previewIconHeight, int interpolatorId, int duration) {
            super(context, null);
            // Drawing stays off until the first update call enables it.
            setWillNotDraw(true);
            mSurfaceCoverColor = surfaceCoverColor;
            mDuration = duration;
            mPreviewCoverColor = previewCoverColor;
            // The initial background follows the enabled flag as it stands at construction.
            setBackgroundColor(mPreviewCoverEnabled ? previewCoverColor : Color.TRANSPARENT);
            Interpolator interpolator = interpolatorId != 0 ? AnimationUtils.loadInterpolator(context, interpolatorId) : null;
            if (interpolator != null) {
                mValueAnimator.setInterpolator(interpolator);
            }
            // Starts at zero duration, so rect changes snap until setAnimEnabled(true) is called.
            mValueAnimator.setDuration(0);
            mValueAnimator.addListener(this);
            mValueAnimator.addUpdateListener(this);
            mPreviewIconWidth = previewIconWidth;
            mPreviewIconHeight = previewIconHeight;
            // If the icon id cannot be resolved the exception is swallowed and the icon stays
            // null, which every later icon step checks.
            try {
                mPreviewIcon = getResources().getDrawable(previewIcon);
                if (mPreviewIcon != null) {
                    mPreviewIcon.setVisible(mPreviewCoverEnabled, false);
                }
            } catch (Resources.NotFoundException ignored) {
            }

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        /**
         * Snaps both stored rects to the target, then applies any hide deferred by
         * hidePreviewCover.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            mOldDisplayRect.set(mNewDisplayRect);
            mCurDisplayRect.set(mNewDisplayRect);
            if (mPreviewIcon != null && mHideCoverOnAnimEnd) {
                mPreviewIcon.setVisible(false, false);
            }
            if (mHideCoverOnAnimEnd) {
                setBackgroundColor(Color.TRANSPARENT);
            }
            invalidate();
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        /**
         * Shows the icon and cover background for the whole transition regardless of the enabled
         * flag.
         */
        @Override
        public void onAnimationStart(Animator animation) {
            if (mPreviewIcon != null) {
                mPreviewIcon.setVisible(true, false);
            }
            setBackgroundColor(mPreviewCoverColor);
            invalidate();
        }

        /**
         * Interpolates each edge linearly. Example: old top 0, new top 100 and value 0.5 give top
         * 50.
         */
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float value = (Float) animation.getAnimatedValue();
            int l1 = mNewDisplayRect.left;
            int l0 = mOldDisplayRect.left;
            int r1 = mNewDisplayRect.right;
            int r0 = mOldDisplayRect.right;
            int t1 = mNewDisplayRect.top;
            int t0 = mOldDisplayRect.top;
            int b1 = mNewDisplayRect.bottom;
            int b0 = mOldDisplayRect.bottom;
            mCurDisplayRect.left = (int) ((l1 - l0) * value + l0);
            mCurDisplayRect.right = (int) ((r1 - r0) * value + r0);
            mCurDisplayRect.top = (int) ((t1 - t0) * value + t0);
            mCurDisplayRect.bottom = (int) ((b1 - b0) * value + b0);
            if (mPreviewIcon != null) {
                // Drawable levels run from 0 to 10000, so the icon's level follows the animation
                // fraction.
                mPreviewIcon.setLevel((int) (10000 * value));
                int cx = mCurDisplayRect.centerX();
                int cy = mCurDisplayRect.centerY();
                // A zero configured size falls back to the intrinsic size; halving truncates, so a
                // width of 25 yields bounds 24 pixels wide.
                int w = mPreviewIconWidth != 0 ? mPreviewIconWidth : mPreviewIcon.getIntrinsicWidth();
                int h = mPreviewIconHeight != 0 ? mPreviewIconHeight : mPreviewIcon.getIntrinsicHeight();
                mPreviewIcon.setBounds(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
            }
            invalidate();
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            mPaint.setColor(mSurfaceCoverColor);
            int w = getWidth();
            int h = getHeight();
            // The icon is drawn first, so the strips below overwrite any part lying outside the
            // current rect.
            if (mPreviewIcon != null && mPreviewIcon.isVisible()) {
                mPreviewIcon.draw(canvas);
            }
            // Four strips over the areas above, below, left and right of the current rect; the
            // background colour shows through only inside it.
            canvas.drawRect(0, 0, w, mCurDisplayRect.top, mPaint);
            canvas.drawRect(0, mCurDisplayRect.bottom, w, h, mPaint);
            canvas.drawRect(0, 0, mCurDisplayRect.left, h, mPaint);
            canvas.drawRect(mCurDisplayRect.right, 0, w, h, mPaint);
            // The text is placed 35 and 70 pixels below the top-left corner of the current rect,
            // drawn with the same paint in red.
            if (mFpsEnabled) {
                mPaint.setColor(Color.RED);
                mPaint.setTextSize(35);
                canvas.drawText("Input FPS: " + mInputFps, mCurDisplayRect.left, mCurDisplayRect.top + 35, mPaint);
                canvas.drawText("Output FPS: " + mFps, mCurDisplayRect.left, mCurDisplayRect.top + 70, mPaint);
            }
        }

        /**
         * Every resize resets the animator to zero duration, so animation must be enabled again
         * after each size change; empty rects are seeded with the full size.
         */
        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            mValueAnimator.setDuration(0);
            if (mOldDisplayRect.isEmpty()) {
                mOldDisplayRect.set(0, 0, w, h);
            }
            if (mCurDisplayRect.isEmpty()) {
                mCurDisplayRect.set(0, 0, w, h);
            }
        }

        /**
         * Hides at once when idle; during an animation the hide waits for onAnimationEnd so the
         * transition stays covered.
         */
        private void hidePreviewCover() {
            if (!mValueAnimator.isRunning()) {
                AccountSdkLog.d("Hide preview cover.");
                setBackgroundColor(Color.TRANSPARENT);
                if (mPreviewIcon != null) {
                    mPreviewIcon.setVisible(false, false);
                }
                invalidate();
            } else {
                AccountSdkLog.d("Hide preview cover on anim end.");
                mHideCoverOnAnimEnd = true;
            }
        }

        /**
         * Has effect only on the next update call; a running animation keeps its duration.
         */
        private void setAnimEnabled(boolean enabled) {
            mValueAnimator.setDuration(enabled ? mDuration : 0);
        }

        private void setFps(int fps) {
            mFps = fps;
            postInvalidate();
        }

        /**
         * Clears any pending deferred hide; the cover is shown only while the enabled flag is set.
         */
        private void showPreviewCover() {
            AccountSdkLog.d("Show preview cover.");
            mHideCoverOnAnimEnd = false;
            if (mPreviewCoverEnabled) {
                setBackgroundColor(mPreviewCoverColor);
                if (mPreviewIcon != null) {
                    mPreviewIcon.setVisible(true, false);
                }
                invalidate();
            }
        }

        /**
         * Enables drawing and records the target; with zero duration all rects and the icon bounds
         * snap to it, otherwise the animator runs from the old rect to the new.
         */
        private void update(int l, int t, int r, int b) {
            setWillNotDraw(false);
            mNewDisplayRect.set(l, t, r, b);
            if (mValueAnimator.getDuration() == 0) {
                mCurDisplayRect.set(mNewDisplayRect);
                mOldDisplayRect.set(mNewDisplayRect);
                if (mPreviewIcon != null) {
                    int cx = mCurDisplayRect.centerX();
                    int cy = mCurDisplayRect.centerY();
                    int w = mPreviewIconWidth != 0 ? mPreviewIconWidth : mPreviewIcon.getIntrinsicWidth();
                    int h = mPreviewIconHeight != 0 ? mPreviewIconHeight : mPreviewIcon.getIntrinsicHeight();
                    mPreviewIcon.setBounds(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
                }
            } else {
                mValueAnimator.start();
            }
        }
    }
}
