/*
 * Draws a camera overlay that darkens everything outside a card-shaped window, outlines the window
 * in white, and shows a hint picture and wrapped tip text for the current capture action.
 * setAction picks the card proportions, tip string and hint bitmap. onSizeChanged then scales
 * those proportions to fit the view and builds the window rectangle and path, and onDraw paints
 * from that state. Because the rectangle is only rebuilt in onSizeChanged, a new action reshapes
 * the window only after the next size change. getCropBitmap reuses the on-screen width-fitting
 * scale to cut the card area out of the bitmap given to setPreBitmap.
 */
package com.renvozo.library.account.camera.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.library.account.R;
import com.renvozo.library.account.camera.activity.AccountSdkCameraActivity;
import com.renvozo.library.account.util.AccountSdkLog;

import imaging.BitmapUtil;
import dimen.DimenConverter;

/**
 * 身份证View
 */
public class AccountSdkCardView extends View {

    /**
     * Card sizes act only as proportions: onSizeChanged scales them uniformly, so only their
     * width-to-height ratios reach the screen.
     */
    public static final float IDCARD_CARDHEIGHT = 425.0f;
    public static final float IDCARD_CARDWIDTH = 674.0f;
    public static final float IDCARD_HAND_HELD_WIDTH = 559.0f;
    public static final float IDCARD_HAND_HELD_HEIGHT = 668.0f;
    public static final float PASSPORT_CARDHEIGHT = 474.0f;

    /* 背景遮罩颜色 */
    private int mBackColor;
    /* 画笔宽度 */
    private int mPathWidth;
    /* 画笔 */
    private Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /* 身份证区域 */
    private RectF mCardRectF = new RectF();
    /* 身份证区域路径 */
    private Path mCardPath = new Path();
    /* 边距 */
    private float mPadding;
    /* 圆角 */
    private float mRadius;
    /* 卡片距离背景左边距离 */
    private float mBackPaddingLeft;
    /* 卡片距离背景顶部距离 */
    private float mBackPaddingTop;
    /* 卡片距离背景右边距离 */
    private float mBackPaddingRight;
    /**
     * Changed by setAction and read only in onSizeChanged.
     */
    public float cardHeight = IDCARD_CARDHEIGHT;
    public float cardWidth = IDCARD_CARDWIDTH;
    /* 卡片背后贴上的图以及字符串 */
    private String mActionTips;
    private Bitmap mCardAttachBitmap;
    private TextPaint mTextPaint;
    private StaticLayout mStaticFaceLayout;
    private StaticLayout mStaticBackLayout;
    private float mTextPaddingTop;
    private int mTextSize;
    private Bitmap mPreBitmap;
    //View的总高度和宽度
    private int mViewWidth;
    private int mViewHeight;
    /**
     * Scales mPreBitmap so its width matches the view width; initPreBitmap builds and rebuilds it.
     */
    private Matrix mPreMatrix;
    /* 除身份证以外区域被padding的区域 */
    private float mCropPadding;
    /* 除身份证以外区域被margin的区域 */
    private float mCropMarginBottom;
    /* 裁剪区域宽度 */
    private float mScaledBmpWidth;
    /* 裁剪区域高度 */
    private float mScaledBmpHeight;

    /**
     * Set from the account_card_show attribute. When false, onDraw paints the preview bitmap under
     * the mask and skips the hint picture and tips.
     */
    private boolean mIsShowCard = true;
    /**
     * Pixel offset from the account_card_offset attribute; positive values move the card window
     * up.
     */
    private int mCardOffset = 0;

    /* 1:正面 2:反面 3:护照 4:手持 5:无卡片 */
    private int mAction = 0;

    public AccountSdkCardView(Context context) {
        super(context);
        init(context, null);
    }

    public AccountSdkCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AccountSdkCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context mContext, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray arr = mContext.obtainStyledAttributes(attrs, R.styleable.AccountSdkCardView);
            mIsShowCard = arr.getBoolean(R.styleable.AccountSdkCardView_account_card_show, true);
            mCardOffset = arr.getDimensionPixelOffset(R.styleable.AccountSdkCardView_account_card_offset, 0);
            arr.recycle();
        }
        // Semi-transparent black (alpha 0x75), used for the mask outside the card window.
        mBackColor = Color.parseColor("#75000000");
        int color = Color.parseColor("#FFFFFF");
        mPathWidth = DimenConverter.dpToPx(getContext(), 1.5f);
        mPaintFill.setColor(color);
        mPaintFill.setStrokeWidth(mPathWidth);
        // The same paint strokes the outline and draws the bitmaps; stroke style has no effect on
        // drawBitmap.
        mPaintFill.setStyle(Paint.Style.STROKE);
        mPadding = DimenConverter.dpToPx(getContext(), 15.0f);
        mRadius = DimenConverter.dpToPx(getContext(), 18.0f);
        mBackPaddingLeft = DimenConverter.dpToPx(getContext(), 18f);
        mBackPaddingTop = DimenConverter.dpToPx(getContext(), 21f);
        mBackPaddingRight = DimenConverter.dpToPx(getContext(), 23f);
        mTextPaddingTop = DimenConverter.dpToPx(getContext(), 10f);
        mTextSize = DimenConverter.dpToPx(getContext(), 13f);

        mTextPaint = new TextPaint();
        mTextPaint.setColor(color);
        mTextPaint.setTextSize(mTextSize);

        try {
            // Renders the view in a software layer, so the clipPath with Region.Op.DIFFERENCE in
            // onDraw runs on the software canvas; a failure here is only logged.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } catch (Exception e) {
            AccountSdkLog.e(e.toString(), e);
        }

    }
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;
        // Rebuilds the preview matrix for the new width if a preview bitmap is already set.
        initPreBitmap();

        float finalLimitWidth = w - mPadding * 2;//去除padding之后的宽度
        float finalLimitHeight = h - 2 * mPathWidth;//去除边框深度之后的高度
        //通过缩放获取最终矩形宽高
        float scale = Math.min(finalLimitWidth / cardWidth, finalLimitHeight / cardHeight);
        float finalWidth = cardWidth * scale;
        float finalHeight = cardHeight * scale;
        mScaledBmpWidth = finalWidth;
        mScaledBmpHeight = finalHeight;
        float top = (finalLimitHeight / 2 - finalHeight / 2);
        float left = (finalLimitWidth / 2 - finalWidth / 2) + mPadding;
        mCropPadding = left;
        // top was measured inside a height shortened by two stroke widths, so adding mPathWidth
        // back recentres the window on the full height; mCardOffset then shifts it up.
        mCardRectF.set(left, top - mCardOffset + mPathWidth, left + finalWidth, top + finalHeight - mCardOffset + mPathWidth);
        mCardPath.reset();
        // The hand-held card uses square corners; other actions use the rounded radius.
        if (mAction == AccountSdkCameraActivity.ACCOUNT_ACTION_HAND_HELD) {
            mRadius = 0;
        } else {
            mRadius = DimenConverter.dpToPx(getContext(), 18.0f);
        }
        mCardPath.addRoundRect(mCardRectF, mRadius, mRadius, Path.Direction.CCW);
    }

    private void initPreBitmap() {
        // Needs both a laid-out size and a usable bitmap. It runs from onSizeChanged and from
        // setPreBitmap, so whichever happens last builds the matrix.
        if (mViewHeight != 0 && mViewWidth != 0 && BitmapUtil.isAvailable(mPreBitmap)) {
            if (mPreMatrix == null) {
                mPreMatrix = new Matrix();
            }
            mPreMatrix.reset();
            float dstWidth = mViewWidth * 1.0f;

            // Uniform scale that makes the bitmap as wide as the view; for example, a 720 px wide
            // bitmap in a 1080 px view gives 1.5. There is no translation, so the bitmap stays
            // anchored at the top left and any extra height falls below the view.
            float widthScale = dstWidth / mPreBitmap.getWidth() * 1.0f;

            mPreMatrix.postScale(widthScale, widthScale);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!mIsShowCard) {
            // The preview is drawn first so the mask and outline paint over it.
            if (BitmapUtil.isAvailable(mPreBitmap) && mPreMatrix != null) {
                canvas.drawBitmap(mPreBitmap, mPreMatrix, mPaintFill);
            }
            canvas.save();
            // DIFFERENCE clips away the card path, so drawColor fills only the area outside the
            // window. Save and restore keep that clip from affecting the outline drawn next.
            canvas.clipPath(mCardPath, Region.Op.DIFFERENCE);
            canvas.drawColor(mBackColor);
            canvas.restore();
            canvas.drawRoundRect(mCardRectF, mRadius, mRadius, mPaintFill);
            return;
        }

        canvas.save();
        canvas.clipPath(mCardPath, Region.Op.DIFFERENCE);
        canvas.drawColor(mBackColor);
        canvas.restore();

        canvas.drawRoundRect(mCardRectF, mRadius, mRadius, mPaintFill);
        if (mAction == AccountSdkCameraActivity.ACCOUNT_ACTION_IDCARD_FRONT) {
            if (BitmapUtil.isAvailable(mCardAttachBitmap)) {
                // On the front side, the hint picture is right-aligned inside the window, inset by
                // mBackPaddingRight, and centred vertically.
                canvas.drawBitmap(mCardAttachBitmap, mCardRectF.right - mBackPaddingRight - mCardAttachBitmap.getWidth(),
                        mCardRectF.centerY() - mCardAttachBitmap.getHeight() / 2f, mPaintFill);
            }
            canvas.save();
            // Built once and cached until setAction clears it. Later changes to the canvas width
            // are not picked up.
            if (mStaticFaceLayout == null) {
                mStaticFaceLayout = new StaticLayout(mActionTips, mTextPaint, (int) (canvas.getWidth() - mPadding * 2),
                        Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
            }
            // Tips start mTextPaddingTop below the window, and the layout spans the canvas width
            // minus both paddings, so translating by mPadding centres it.
            canvas.translate(mPadding, mCardRectF.bottom + mTextPaddingTop);
            mStaticFaceLayout.draw(canvas);
            canvas.restore();
        } else {
            if (BitmapUtil.isAvailable(mCardAttachBitmap)) {
                // Other actions place the hint picture at the window's top-left corner, inset by
                // mBackPaddingLeft and mBackPaddingTop.
                canvas.drawBitmap(mCardAttachBitmap, mCardRectF.left + mBackPaddingLeft, mCardRectF.top + mBackPaddingTop, mPaintFill);
            }
            canvas.save();
            // Cached separately from the front layout, and likewise cleared only by setAction.
            if (mStaticBackLayout == null) {
                mStaticBackLayout = new StaticLayout(mActionTips, mTextPaint, (int) (canvas.getWidth() - mPadding * 2),
                        Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
            }
            canvas.translate(mPadding, mCardRectF.bottom + mTextPaddingTop);
            mStaticBackLayout.draw(canvas);
            canvas.restore();
        }
    }
    /**
     * 获取裁剪区域
     * @return
     */
    public Bitmap getCropBitmap() {

        // Returns null when no usable preview bitmap is set.
        if (!BitmapUtil.isAvailable(mPreBitmap)) {
            return null;
        }
        // Needs a laid-out, non-empty window, because Bitmap.createBitmap rejects a zero width or
        // height; the size is truncated to whole pixels.
        Bitmap bitmap = Bitmap.createBitmap((int) mCardRectF.width(), (int) mCardRectF.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Matrix matrix = new Matrix();
        float dstWidth = mViewWidth * 1.0f;

        float widthScale = dstWidth / mPreBitmap.getWidth() * 1.0f;

        matrix.postScale(widthScale, widthScale);
        // After the same scale as the on-screen preview, shifting by the window's top-left corner
        // maps that corner to the output origin, so only the part under the window lands in the
        // bitmap. Example: scale 1.5 with left 45 and top 282.9 moves source pixel (30, 188.6) to
        // (0, 0).
        matrix.postTranslate(-mCardRectF.left, -mCardRectF.top);

        canvas.drawBitmap(mPreBitmap, matrix, null);
        return bitmap;
    }

    public void onDestroy() {
        if (BitmapUtil.isAvailable(mPreBitmap)) {
            // Recycles the bitmap passed to setPreBitmap, so the caller must not draw it
            // afterwards.
            mPreBitmap.recycle();
        }
    }

    public void setAction(int action) {
        // Repeating the current action keeps the cached layouts. Since mAction starts at 0,
        // setAction(0) does nothing on first use.
        if (mAction == action) {
            return;
        }
        // Only stores state: it neither invalidates the view nor recomputes mCardRectF, which
        // waits for the next onSizeChanged.
        this.mAction = action;
        // Dropping the cached layouts makes onDraw rebuild them with the new tips.
        mStaticFaceLayout = null;
        mStaticBackLayout = null;

        if (action == AccountSdkCameraActivity.ACCOUNT_ACTION_PASSPORT) {
            // Height is reset first, so every action except hand-held and face gets an ID-card or
            // passport height. An unrecognised action keeps the previous width and tips.
            cardHeight = PASSPORT_CARDHEIGHT;
        } else {
            cardHeight = IDCARD_CARDHEIGHT;
        }
        if (action == AccountSdkCameraActivity.ACCOUNT_ACTION_IDCARD_FRONT) {
            mActionTips = getResources().getString(R.string.accountsdk_camera_face_tips);
            // Only the front and back actions decode a hint picture; the other actions leave
            // mCardAttachBitmap as it was.
            mCardAttachBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.accountsdk_card_face_ic);
            cardWidth = IDCARD_CARDWIDTH;
        } else if (action == AccountSdkCameraActivity.ACCOUNT_ACTION_IDCARD_BACK) {
            mActionTips = getResources().getString(R.string.accountsdk_camera_back_tips);
            cardWidth = IDCARD_CARDWIDTH;
            mCardAttachBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.accountsdk_card_back_ic);
        } else if (action == AccountSdkCameraActivity.ACCOUNT_ACTION_HAND_HELD) {
            mActionTips = getResources().getString(R.string.accountsdk_camera_hand_held_tips);
            cardWidth = IDCARD_HAND_HELD_WIDTH;
            cardHeight = IDCARD_HAND_HELD_HEIGHT;
        } else if (action == AccountSdkCameraActivity.ACCOUNT_ACTION_PASSPORT) {
            mActionTips = getResources().getString(R.string.accountsdk_camera_passport_tips);
            cardWidth = IDCARD_CARDWIDTH;
        } else if(action == AccountSdkCameraActivity.ACCOUNT_ACTION_FACE) {
            // Face uses the hand-held proportions with empty tips, so no text shows under the
            // window.
            mActionTips = "";
            cardWidth = IDCARD_HAND_HELD_WIDTH;
            cardHeight = IDCARD_HAND_HELD_HEIGHT;
        }
    }

    public void setPreBitmap(Bitmap preBitmap){
        if (BitmapUtil.isAvailable(preBitmap)) {
            // An unusable bitmap is ignored and the previous one is kept; no redraw is requested.
            this.mPreBitmap = preBitmap;
            initPreBitmap();
        }
    }

    public float getCropPadding() {
        // Left edge of the card window in view pixels, as computed by onSizeChanged.
        return mCropPadding;
    }

    public float getCropMarginBottom() {
        return mCropMarginBottom;
    }

    public float getScaledBmpWidth() {
        // Width of the card window, equal to mCardRectF.width() after onSizeChanged.
        return mScaledBmpWidth;
    }

    public float getScaleBmpHeight() {
        return mScaledBmpHeight;
    }

}
