/*
 * Shows a bitmap under a fixed crop frame; one finger drags it, two fingers pinch-zoom it, and on
 * release it snaps back over the frame with a 130 ms animation. onSizeChanged lays out the frame
 * from padding and aspect ratio and fits the bitmap. onTouchEvent rebuilds mMatrix from a snapshot
 * taken at touch-down. On release, adjustBitmap computes a correction, setTransformation commits
 * it to mMatrix at once, and drawPicture replays it from the old matrix. mMatrix, the crop rect
 * and the derived size fields are shared by these steps, and callers read them through
 * getBitmapMatrix and getCropRect.
 */
package com.renvozo.library.account.photocrop.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;


import com.renvozo.library.account.R;
import com.renvozo.library.account.util.AccountSdkLog;

import imaging.BitmapUtil;

/**
 * AccountSdk 图片裁剪View
 */

public class AccountSdkPhotoCropView extends View {
    // 初始、拖拽或缩放
    public static final int STATE_NONE = 0;
    public static final int STATE_DRAG = 1;
    public static final int STATE_ZOOM = 2;

    // 用于操作Bitmap的Matrix
    private Matrix mSavedMatrix;
    /**
     * Current bitmap-to-view transform; during a snap animation it already holds the end state
     * while frames are drawn from mTmpMatrix.
     */
    private Matrix mMatrix;

    private Bitmap mTargetBmp;

    /**
     * DOWN sets drag and a second finger sets zoom. Any finger lift resets it to none, so moves
     * are ignored until the next DOWN.
     */
    private int mode = STATE_NONE;//初始状态

    private PointF mStartPoint = new PointF();
    private PointF mMidPoint = new PointF();

    /**
     * Finger distance when the pinch began; each move scales by the current distance divided by
     * this.
     */
    private float mOldDis = 1f;

    /**
     * Becomes true once the view has a size; until then setBitmap leaves fitting to onSizeChanged.
     */
    private boolean hasBmpInit = false;

    /**
     * Reused buffer for Matrix.getValues, so per-frame updates allocate no array.
     */
    private float[] mBmpArray = new float[9];

    /**
     * 当前View中最接近Bitmap的边界坐标X.
     */
    private float mBmpLeft;

    /**
     * 当前View中最接近Bitmap的边界坐标Y.
     */
    private float mBmpTop;

    /**
     * 缩放过后，Bitmap的实际大小
     */
    private float mScaledBmpHeight, mScaledBmpWidth;


    /**
     * 显示Bitmap所在View的宽高
     */
    private int mVisibleWidth, mVisibleHeight;

    /**
     * 角标点到边缘的距离
     */
    private float mAnchorX, mAnchorY;

    /**
     * 显示Bitmap所在View的中心点
     */
    private PointF mVisibleMidPoint = new PointF();

    /**
     * 缩放过后，Bitmap的中心点
     */
    private PointF mBitmapMidPoint = new PointF();

    /**
     * 当前Bitmap的缩放比例
     */
    private float mScale = 1.0F;

    /**
     * 当前最大的缩放比例
     */
    private float mMaxScale = 1.0F;

    /**
     * Per-millisecond growth of the animated scale factor, or exactly 1 to mark an animation with
     * no scaling.
     */
    private float mAnimScale;

    /**
     * 为X方向上的单位动画增量
     */
    private float mAnimAvgX;
    /**
     * Y方向上的单位动画增量
     */
    private float mAnimAvgY;

    /**
     * 是否存在动画，会在setTransformation中置为true，动画结束时置为false
     */
    private boolean isInAnimation = false;

    /**
     * 动画进行前的矩阵
     */
    private Matrix mOriMatrix = new Matrix();

    /**
     * 动画过程中存储临时矩阵用
     */
    private Matrix mTmpMatrix = new Matrix();

    /**
     * 动画开始时间
     */
    private long mAnimationStart = -1;

    /**
     * 共用的动画执行时间
     */
    private long ANIMATION_DURATION = 130;

    /**
     * 是否加锁
     */
    private boolean isLock = false;

    private Paint mCropRectPaint;

    private int mClipBoxWidth = 2;

    private int mClipBoxPadding = 0;

    private float mClipBoxRadius = 0;

    /**
     * Tint drawn outside the frame; 0 skips the tint.
     */
    private int mClipBoxColor = 0;

    /**
     * 裁剪框占用View的宽高比
     */
    private float mClipBoxRatio = 1.0f;

    /**
     * Rounded outline of the crop rect, used as the inverse clip for the tinted area; it is
     * rebuilt only in onSizeChanged.
     */
    private Path mOutPath = new Path();

    /**
     * 裁剪适用的坐标参数
     */
    private RectF mCropRect = new RectF();


    public AccountSdkPhotoCropView(Context context) {
        super(context);
        initPaint(context, null);

    }


    public AccountSdkPhotoCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context, attrs);
    }

    /**
     * 快速获取BitMap 中点x,y 轴坐标，以及边框到中点的距离,以实现边框外的自动回弹机制
     * 回弹的每个边分别执行各自的回弹动画
     * 1）bitmap 比裁剪框小，应该缩放到合理的大小居中
     * 2) bitmap 比裁剪框大但是裁剪框在bitmap 边界内，可以缩圖
     */
    private void adjustBitmap() {
        // Nothing to correct without a drawable bitmap.
        if (!BitmapUtil.isAvailable(mTargetBmp)) {
            return;
        }
        /**
         * 是否已经进行过缩放的标志位
         */
        boolean isAutoScale = false;
        /**
         * 回复过程中的缩放比例，当mScale>mMaxScale时，该值会在回复过程中进行更新
         */
        float midScale = 1.0F;

        // Reads position, scale and scaled size from mMatrix into the fields the checks below use.
        updateBitmap();
        // Zoomed past the limit: midScale is the factor that brings the scale back to mMaxScale,
        // e.g. scale 4.0 with a limit of 3.0 gives 0.75.
        if (mScale > mMaxScale) {
            isAutoScale = true;
            midScale = mMaxScale / mScale;
        }

        updateBitmap();

        /**
         * 缩放过后，Bitmap的中心点
         */
        mBitmapMidPoint.set(mBmpLeft + mScaledBmpWidth / 2.0F, mBmpTop + mScaledBmpHeight / 2.0F);

        float translationX = 0.0F;
        float translationY = 0.0F;
        if (isAutoScale) {
            // Previews the shrink about the pinch midpoint, so the edge checks below use the size
            // and position the bitmap will have afterwards.
            Matrix tempMatrix = new Matrix();
            tempMatrix.set(mMatrix);
            tempMatrix.postScale(midScale, midScale, mMidPoint.x, mMidPoint.y);
            tempMatrix.getValues(mBmpArray);
            mBmpLeft = mBmpArray[Matrix.MTRANS_X];
            mBmpTop = mBmpArray[Matrix.MTRANS_Y];
            mScale = mBmpArray[Matrix.MSCALE_X];
            mScaledBmpWidth = mTargetBmp.getWidth() * mScale;
            mScaledBmpHeight = mTargetBmp.getHeight() * mScale;

            mAnchorX = mVisibleWidth / 2 - mScaledBmpWidth / 2.0F;
            mAnchorY = mVisibleHeight / 2 - mScaledBmpHeight / 2.0F;

            float afterMidX = mBmpLeft + mScaledBmpWidth / 2.0F;
            float afterMidY = mBmpTop + mScaledBmpHeight / 2.0F;
            // setTransformation scales about the bitmap centre, which leaves the centre in place;
            // this translation adds the shift that scaling about the pinch midpoint would cause.
            translationX = afterMidX - mBitmapMidPoint.x;
            translationY = afterMidY - mBitmapMidPoint.y;
        }
        // Factor the scaled bitmap needs to cover the frame on both axes. Above 1 the bitmap is
        // too small, so it is enlarged about its centre and that centre is moved onto the frame
        // centre; e.g. 540 px wide under a 1080 px frame gives 2.
        float cropScale = Math.max(mCropRect.width() * 1.0F / mScaledBmpWidth, mCropRect.height() * 1.0F / mScaledBmpHeight);
        if (cropScale > 1.0F) {
            float offsetX = mCropRect.centerX() - mBitmapMidPoint.x;
            float offsetY = mCropRect.centerY() - mBitmapMidPoint.y;
            setTransformation(offsetX, offsetY, cropScale, mBitmapMidPoint.x, mBitmapMidPoint.y);
            return;
        }
        // From here the bitmap is at least as large as the frame on both axes, so each axis can
        // have a gap at no more than one edge. deltaX > 0 means a gap at the frame's left; deltaY
        // < 0 means the bitmap top lies above the frame top.
        float deltaX = mBmpLeft - mCropRect.left;
        float deltaY = mBmpTop - mCropRect.top;
        float floatHeight = mCropRect.height();
        float floatWidth = mCropRect.width();
        if (deltaX > 0.0F) {
            if (deltaY < 0.0F) {
                float offsetX = -deltaX;
                // scaledH + deltaY is the bitmap bottom measured from the frame top, and any
                // shortfall against the frame height moves the bitmap down. E.g. frame and bitmap
                // both 1080 tall with deltaY -120 give offsetY 120; deltaX 100 gives offsetX -100.
                float offsetY = Math.max(floatHeight - (mScaledBmpHeight + deltaY), 0.0F);
                if (mScaledBmpWidth < floatWidth) {
                    offsetX = -((mScaledBmpWidth - floatWidth) / 2.0F + deltaX);
                }
                if (mScaledBmpHeight < floatHeight) {
                    offsetY = -((mScaledBmpHeight - floatHeight) / 2.0F + deltaY);
                }
                offsetX += translationX;
                offsetY += translationY;
                setTransformation(offsetX, offsetY, midScale, mBitmapMidPoint.x, mBitmapMidPoint.y);
            } else {
                // Gaps at the left and top: aligns the bitmap's top-left corner with the frame's.
                float offsetX = -deltaX;
                float offsetY = -deltaY;
                if (mScaledBmpHeight < floatHeight) {
                    offsetY = -((mScaledBmpHeight - floatHeight) / 2.0F + deltaY);
                }
                if (mScaledBmpWidth < floatWidth) {
                    offsetX = -((mScaledBmpWidth - floatWidth) / 2.0F + deltaX);
                }
                offsetX += translationX;
                offsetY += translationY;
                setTransformation(offsetX, offsetY, midScale, mBitmapMidPoint.x, mBitmapMidPoint.y);
            }

        } else if (deltaY < 0.0F) {
            // Left and top are covered; shifts right or down by any gap at the right or bottom
            // edge.
            float offsetX = Math.max(floatWidth - (mScaledBmpWidth + deltaX), 0.0F);
            float offsetY = Math.max(floatHeight - (mScaledBmpHeight + deltaY), 0.0F);
            if (mScaledBmpHeight < floatHeight) {
                offsetY = -((mScaledBmpHeight - floatHeight) / 2.0F + deltaY);
            }
            if (mScaledBmpWidth < floatWidth) {
                offsetX = -((mScaledBmpWidth - floatWidth) / 2.0F + deltaX);
            }
            offsetX += translationX;
            offsetY += translationY;
            setTransformation(offsetX, offsetY, midScale, mBitmapMidPoint.x, mBitmapMidPoint.y);
        } else {
            // Gap at the top, closed with -deltaY; a right-edge gap is closed as in the branch
            // above.
            float offsetX = Math.max(floatWidth - (deltaX + mScaledBmpWidth), 0.0F);
            float offsetY = -deltaY;

            if (mScaledBmpHeight < floatHeight) {
                offsetY = -((mScaledBmpHeight - floatHeight) / 2.0F + deltaY);
            }
            offsetX += translationX;
            offsetY += translationY;
            setTransformation(offsetX, offsetY, midScale, mBitmapMidPoint.x, mBitmapMidPoint.y);
        }
    }

    /**
     * 动画结束时将所有动画标志位置空
     */
    private void animationEndReset() {
        // Also clears the lock, so touches are accepted again only once the last frame is drawn.
        isInAnimation = false;
        isLock = false;
        mTmpMatrix.reset();
        mOriMatrix.reset();
    }

    /**
     * 开始执行动画操作
     *
     * @param canvas 绘图声明周期提供的canvas
     */
    private void drawPicture(Canvas canvas) {
        if (isInAnimation) {
            // Each frame restarts from the pre-animation matrix and applies the progress so far,
            // so frames never accumulate.
            mTmpMatrix.set(mOriMatrix);
            long durationMs = System.currentTimeMillis() - mAnimationStart;
            float dx;
            float dy;

            if (durationMs <= ANIMATION_DURATION) {
                if (mAnimScale != 1.0F) {
                    // Linear in elapsed time: for a target scale of 1.5, mAnimScale is 0.5/130, so
                    // the factor is 1.25 at 65 ms and 1.5 at 130 ms.
                    float scale = 1.0F + durationMs * mAnimScale;
                    mTmpMatrix.postScale(scale, scale, mBitmapMidPoint.x, mBitmapMidPoint.y);
                }

                // At 130 ms this equals the full delta given to setTransformation, matching
                // mMatrix.
                dx = (float) durationMs * mAnimAvgX;
                dy = (float) durationMs * mAnimAvgY;

                mTmpMatrix.postTranslate(dx, dy);
                canvas.drawBitmap(mTargetBmp, mTmpMatrix, null);
                // Requests the next frame until the duration has passed.
                invalidate();
            } else {
                // Time is up, so it draws mMatrix, which already holds the end state.
                animationEndReset();
                canvas.drawBitmap(mTargetBmp, mMatrix, null);
            }

        } else {
            canvas.drawBitmap(mTargetBmp, mMatrix, null);
        }
    }

    private void initBitmap() {
        if (!BitmapUtil.isAvailable(mTargetBmp)) {
            return;
        }
        mMatrix.reset();
        int tWidth = mTargetBmp.getWidth();
        int tHeight = mTargetBmp.getHeight();
        float widthSacle = mVisibleWidth * 1.0F / tWidth;
        float visibleHeight = mVisibleHeight * 1.0F;
        // Fit scale fills the view width and, once the frame is laid out, the frame height. E.g.
        // view 1080x1920, bitmap 2000x1000, frame 1080x1080: max(0.54, 1.08) = 1.08, giving
        // 2160x1080.
        float tScale = Math.max(widthSacle, visibleHeight / tHeight);
        if (mCropRect != null && mCropRect.height() > 0.0F) {
            tScale = Math.max(widthSacle, mCropRect.height() * 1.0F / tHeight);
        }
        // The zoom limit that adjustBitmap enforces is three times the fit scale.
        mMaxScale = tScale * 3.0F;
        mVisibleMidPoint.set(mVisibleWidth / 2, mVisibleHeight / 2);
        mMatrix.postScale(tScale, tScale);
        mScaledBmpWidth = mTargetBmp.getWidth() * tScale;
        mScaledBmpHeight = mTargetBmp.getHeight() * tScale;
        // Offsets that centre the scaled bitmap in the view; the example gives -540 and 420,
        // placing it over a frame whose top is 420.
        mAnchorX = mVisibleWidth / 2 - mScaledBmpWidth / 2.0F;
        mAnchorY = mVisibleHeight / 2 - mScaledBmpHeight / 2.0F;
        mMatrix.postTranslate(mAnchorX, mAnchorY);
        postInvalidate();
    }

    /**
     * 初始化相关paint以及attr
     */
    private void initPaint(Context context, AttributeSet attrs) {
        mSavedMatrix = new Matrix();
        mMatrix = new Matrix();
        mCropRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AccountSdkPhotoCropView);
            // Attributes are read only when inflated from XML. Otherwise the field defaults stay,
            // including colour 0, which skips the tint.
            mClipBoxPadding = array.getDimensionPixelOffset(R.styleable.AccountSdkPhotoCropView_account_crop_padding, 0);
            mClipBoxWidth = array.getDimensionPixelOffset(R.styleable.AccountSdkPhotoCropView_account_crop_width, 0);
            mClipBoxColor = array.getColor(R.styleable.AccountSdkPhotoCropView_account_crop_color, Color.parseColor("#99000000"));
            mClipBoxRadius = array.getDimensionPixelOffset(R.styleable.AccountSdkPhotoCropView_account_crop_radius, 0);
            float widthRect = array.getDimensionPixelOffset(R.styleable.AccountSdkPhotoCropView_account_crop_rect_width, 1);
            float heightRect = array.getDimensionPixelOffset(R.styleable.AccountSdkPhotoCropView_account_crop_rect_height, 1);
            // Frame aspect ratio, width over height; both default to 1, so leaving them out gives
            // a square frame.
            mClipBoxRatio = widthRect * 1.0F / heightRect;
            array.recycle();
        }
        mCropRectPaint.setColor(Color.WHITE);
        mCropRectPaint.setStyle(Paint.Style.STROKE);
        mCropRectPaint.setStrokeWidth(mClipBoxWidth);
        try {
            // Renders the view in a software layer; an exception here is only logged.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } catch (Exception e) {
            AccountSdkLog.e(e.toString(), e);
        }
    }

    /**
     * 获取 midPoint 坐标
     *
     * @param point 中间点
     * @param event touch事件
     */
    private void midPoint(PointF point, MotionEvent event) {
        try {
            // Uses the first two pointers; if the event has only one, the exception is logged and
            // point keeps its previous value.
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            point.set(x / 2, y / 2);
        } catch (Exception e) {
            AccountSdkLog.e(e.toString(), e);
        }
    }

    /**
     * 进行matrix transformtion的计算，在内传入需要增加的平移量和缩放比例
     * 该方法会开始执行动画
     *
     * @param deltaX 横向移动距离
     * @param deltaY 纵向移动距离
     * @param scale  缩放值
     * @param midX   缩放动画中的中心坐标X
     * @param midY   缩放动画中的中心坐标Y
     */
    private void setTransformation(float deltaX, float deltaY, float scale, float midX, float midY) {
        // A request that changes nothing starts no animation and takes no lock.
        if (deltaX == 0.0F && deltaY == 0.0F && scale == 1.0F) {
            return;
        }

        // Per-millisecond rates over 130 ms; e.g. a deltaX of 130 moves 1 px per ms.
        mAnimAvgX = deltaX / ANIMATION_DURATION;
        mAnimAvgY = deltaY / ANIMATION_DURATION;
        mAnimScale = 1;
        if (scale != 1.0F) {
            mAnimScale = (scale - 1.0F) / ANIMATION_DURATION;
        }

        // Start state for drawPicture, captured before mMatrix is changed.
        mOriMatrix.set(mMatrix);

        // Touches are refused until animationEndReset runs on the last frame.
        isLock = true;
        isInAnimation = true;
        mAnimationStart = System.currentTimeMillis();

        // Commits the end state at once: scale about (midX, midY), then translate. drawPicture
        // replays the same order, scaling about mBitmapMidPoint, which is the point every caller
        // here passes.
        mMatrix.postScale(scale, scale, midX, midY);
        mMatrix.postTranslate(deltaX, deltaY);


    }

    /**
     * 计算第一触点与第二触点之间的距离
     *
     * @param event touch事件
     * @return 距离
     */
    private float spacing(MotionEvent event) {
        try {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        } catch (Exception e) {
            // Falls back to 1 when the event has no second pointer.
            return 1f;
        }

    }

    /**
     * 更新Bitamap，记录Bitmap设置以及缩放操作后的各个参数
     */
    private void updateBitmap() {
        if (BitmapUtil.isAvailable(mTargetBmp)) {
            mMatrix.getValues(mBmpArray);
            mBmpLeft = mBmpArray[Matrix.MTRANS_X];
            mBmpTop = mBmpArray[Matrix.MTRANS_Y];
            // Takes MSCALE_X as the uniform scale; every change this view makes uses equal X and Y
            // scale and no rotation.
            mScale = mBmpArray[Matrix.MSCALE_X];
            mScaledBmpWidth = mTargetBmp.getWidth() * mScale;
            mScaledBmpHeight = mTargetBmp.getHeight() * mScale;
            mAnchorX = mVisibleWidth / 2 - mScaledBmpWidth / 2.0F;
            mAnchorY = mVisibleHeight / 2 - mScaledBmpHeight / 2.0F;
        }
    }

    public Matrix getBitmapMatrix() {
        // Returns the live matrix itself, so any change a caller makes moves the displayed image.
        return mMatrix;
    }

    /**
     * 获取当前bitmap 的缩放比例
     */
    public float getBitmapScale() {
        // Value as of the last updateBitmap or adjustBitmap, meaning the last draw or gesture end.
        return mScale;
    }

    public RectF getCropRect() {
        // Live rect in view coordinates, reassigned on each size change.
        return mCropRect;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!BitmapUtil.isAvailable(mTargetBmp)) {
            return;
        }
        // Refreshes the derived fields from mMatrix on every frame, so getBitmapScale and the next
        // adjustBitmap see current values.
        updateBitmap();
        drawPicture(canvas);
        canvas.save();
        // Clips to everything outside the frame outline so only that area is tinted; restore
        // removes the clip before the border is drawn.
        canvas.clipPath(mOutPath, Region.Op.DIFFERENCE);
        if (mClipBoxColor != 0) {
            canvas.drawColor(mClipBoxColor);
        }
        canvas.restore();
        canvas.drawRoundRect(mCropRect, mClipBoxRadius, mClipBoxRadius, mCropRectPaint);
        super.onDraw(canvas);
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // Marks the view as sized, so later setBitmap calls fit the bitmap at once.
        hasBmpInit = true;
        mVisibleWidth = width;
        mVisibleHeight = height;
        // The frame spans the width minus padding and is centred vertically; width 1080, height
        // 1920, padding 0 and ratio 1 give a 1080 square with its top at 420.
        float clipBoxWidth = width - 2.0F * mClipBoxPadding;
        float clipBoxHeight = clipBoxWidth / mClipBoxRatio;
        mCropRect.left = mClipBoxPadding;
        mCropRect.top = height / 2 - clipBoxHeight / 2.0f;
        mCropRect.right = width - mClipBoxPadding;
        mCropRect.bottom = mCropRect.top + clipBoxHeight;
        mOutPath.reset();
        mOutPath.addRoundRect(mCropRect, mClipBoxRadius, mClipBoxRadius, Path.Direction.CCW);
        // Refits the bitmap to the new size, discarding any pan or zoom.
        initBitmap();
        super.onSizeChanged(width, height, oldWidth, oldHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The whole event is refused during a snap; declining ACTION_DOWN means Android sends no
        // further events of that gesture to this view.
        if (isLock) {
            return false;
        }
        // Masking strips the pointer index, so secondary-pointer events match these cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            //第一点触点亮起，初始拖拽
            case MotionEvent.ACTION_DOWN: {
                mode = STATE_DRAG;
                mSavedMatrix.set(mMatrix);
                // Each drag move applies its full distance from this point to the snapshot, rather
                // than adding a step.
                mStartPoint.set(event.getX(), event.getY());
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                mode = STATE_ZOOM;
                mSavedMatrix.set(mMatrix);
                mOldDis = spacing(event);
                // The pinch centre stays fixed at the point where the pinch began.
                midPoint(mMidPoint, event);
            }
            break;

            case MotionEvent.ACTION_MOVE: {
                if (mode == STATE_DRAG) {
                    mMatrix.set(mSavedMatrix);
                    mMatrix.postTranslate(event.getX() - mStartPoint.x, event.getY() - mStartPoint.y);
                } else if (mode == STATE_ZOOM) {
                    float distance = spacing(event);
                    // E.g. fingers that started 200 px apart and are now 300 px apart give 1.5,
                    // relative to the snapshot.
                    float scale = distance / mOldDis;
                    mMatrix.set(mSavedMatrix);
                    mMatrix.postScale(scale, scale, mMidPoint.x, mMidPoint.y);
                }
            }
            break;

            //当有两根手指及以上离开屏幕，回弹调整图片的缩放与位置
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either finger ends the pinch, and the remaining finger does not drag
                // until a new DOWN.
                mode = STATE_NONE;
                adjustBitmap();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = STATE_NONE;
                adjustBitmap();
                break;

            default:
                break;
        }
        postInvalidate();
        // Consuming the event keeps the rest of the gesture coming to this view.
        return true;
    }

    public void setBitmap(Bitmap bitmap) {
        this.mTargetBmp = bitmap;
        // Before the first size change only the reference is stored and onSizeChanged fits it
        // later; an unavailable bitmap is not fitted, and onDraw draws nothing for it.
        if (BitmapUtil.isAvailable(bitmap) && hasBmpInit) {
            initBitmap();
        }
    }

    public void setClipBoxPadding(int clipBoxPadding) {
        // Only stored; the frame and its outline are recomputed on the next onSizeChanged.
        this.mClipBoxPadding = clipBoxPadding;
    }

    public void setClipBoxRadius(float clipBoxRadius) {
        // The border uses the new radius on the next draw, but the tinted area keeps the old
        // outline until the next size change.
        this.mClipBoxRadius = clipBoxRadius;
    }

    public void setClipBoxRatio(float clipBoxRatio) {
        // Takes effect at the next onSizeChanged, as padding does.
        this.mClipBoxRatio = clipBoxRatio;
    }

    public void setClipBoxWidth(int clipBoxWidth) {
        this.mClipBoxWidth = clipBoxWidth;
        if (mCropRectPaint != null) {
            // The border stroke changes at once, without waiting for a size change.
            mCropRectPaint.setStrokeWidth(clipBoxWidth);
        }
    }

}
