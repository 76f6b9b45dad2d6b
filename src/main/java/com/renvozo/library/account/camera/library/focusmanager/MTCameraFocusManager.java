/*
 * Runs camera autofocus and metering from three triggers: the first preview frame, face updates
 * and single taps, each ranked by a fixed priority. Each trigger picks a point in view coordinates
 * and an area size, then calls autoFocus, which rejects lower-priority requests while a tap lock
 * is held, maps the area from surface pixels into the camera's -1000..1000 area space, shifts it
 * inside that range and hands it to the camera. The camera's focus start, success, failure and
 * cancel callbacks pass the last view rectangle to an optional FocusView looked up by id in
 * onViewCreated. A tap lock is cleared by a delayed message on a main-thread handler. The surface
 * and display rects stored from layout callbacks must be current for a request to map coordinates
 * correctly.
 */
package com.renvozo.library.account.camera.library.focusmanager;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;

import com.renvozo.library.account.camera.library.MTCamera;
import com.renvozo.library.account.camera.library.MTCameraComponent;
import com.renvozo.library.account.camera.library.MTCameraContainer;
import com.renvozo.library.account.camera.library.MTCameraLayout;
import com.renvozo.library.account.camera.library.focusmanager.detector.AbsSensorDetector;
import com.renvozo.library.account.camera.library.focusmanager.detector.MovementDetector;
import com.renvozo.library.account.util.AccountSdkLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MTCameraFocusManager
        extends MTCameraComponent
        implements Handler.Callback, MovementDetector.MovementDetectorListener {
    /**
     * Message code posted to mMainHandler after a touch focus; handleMessage clears mLockFocus
     * when it arrives.
     */
    private static final int MSG_UNLOCK_FOCUS = 0x5b80;
    /**
     * Fraction of the previous face's width or height that the new face's top-left corner must
     * move to count as moved; for a 200-pixel-wide face, a horizontal shift of more than 100
     * pixels counts.
     */
    private static final float FACE_RECT_OFFSET_RATIO = 0.5f;
    private static final long DEFAULT_ON_FACE_DETECTED_INTERVAL = 3000;
    private static final long DEFAULT_LOCK_ON_TOUCH_FOCUS_DURATION = 3000;

    /**
     * Priorities from lowest to highest. While mLockFocus is set, autoFocus refuses any request
     * below mPriority, so a touch (4) lock blocks preview-ready, face-lost and face-detected
     * requests until it is released.
     */
    private static final int ON_PREVIEW_READY_FOCUS_PRIORITY = 1;
    private static final int ON_FACE_LOST_FOCUS_PRIORITY = 2;
    private static final int ON_FACE_DETECTED_FOCUS_PRIORITY = 3;
    private static final int ON_TOUCH_FOCUS_PRIORITY = 4;

    /**
     * When false, autoFocus returns false for every trigger.
     */
    private boolean mEnabled = true;
    /**
     * Started in onStart and stopped in onStop when not null.
     */
    private AbsSensorDetector mSensorDetector;
    /**
     * Set by lockFocus after an accepted touch request; cleared by unlockFocus at the start of the
     * next accepted request or by the delayed MSG_UNLOCK_FOCUS on the main thread.
     */
    private final AtomicBoolean mLockFocus = new AtomicBoolean(false);

    /**
     * Surface rect in view coordinates: its origin turns view coordinates into surface
     * coordinates, and its size scales the camera matrix.
     */
    private final Rect mSurfaceRect = new Rect();
    /**
     * Display rect: its centre is the focus point for preview-ready and face-lost requests; its
     * origin and size normalize the focus point on the picture.
     */
    private final Rect mDisplayRect = new Rect();
    /**
     * Area drawn by the FocusView, in view coordinates; it changes only when an accepted request
     * shows the focus view.
     */
    private final Rect mFocusViewRect = new Rect();

    /**
     * Priority of the last accepted request; it starts at 0, so the first request is never blocked
     * by priority.
     */
    private int mPriority = 0;
    private int mFocusViewId;
    /**
     * Area size in view pixels, used by preview-ready, touch and face-lost requests and always by
     * the focus view rect.
     */
    private int mFocusAreaWidth;
    private int mFocusAreaHeight;

    private Action mOnPreviewReadyAction = Action.NONE;
    private boolean mShowFocusViewOnPreviewReady = true;
    private boolean mOnPreviewReadyFocusEnabled = true;

    private Action mOnFaceDetectedAction = Action.NONE;
    private boolean mShowFocusViewOnFaceDetected = false;
    /**
     * Shared by the face-detected and face-lost paths, so one interval limits how often either
     * path refocuses.
     */
    private long mOnFaceDetectedInterval;
    private long mLastFaceDetectedFocusTime;
    /**
     * Set and cleared by the movement detector callbacks; while true, face-driven focus is
     * skipped.
     */
    private boolean mIsPhoneMoving;
    /**
     * An empty rect means no face is being tracked, which makes the next detected face refocus at
     * once.
     */
    private final Rect mLastFaceRect = new Rect();

    private Action mOnTouchAction = Action.FOCUS_AND_METERING;
    private boolean mShowFocusViewOnTouch = true;
    private boolean mOnTouchFocusEnabled = true;
    private long mLockOnTouchFocusDuration;

    private FocusView mFocusView;
    /**
     * Show flag of the last accepted request; the success, failure and start callbacks use it to
     * decide whether to update the FocusView.
     */
    private boolean mShowFocusView;
    /**
     * Records that a start was passed to the FocusView, so a later cancel is passed on even if
     * mShowFocusView has since become false.
     */
    private boolean mFocusViewStart;
    /**
     * Result of the last focus attempt; a failed attempt lets face detection retry once the
     * interval has passed.
     */
    private boolean mFocusSuccess;

    /**
     * Normalized, rotated focus point; the getter returns this same instance, so callers see later
     * updates.
     */
    private final PointF mFocusPointOnPicture = new PointF(0, 0);

    /**
     * Uses the main looper with this class as callback, so the delayed unlock runs handleMessage
     * on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper(), this);

    /**
     * Copies the builder's settings; the preview-ready and touch enable flags are not in the
     * builder and keep their default of true.
     */
    private MTCameraFocusManager(Builder builder) {
        mFocusViewId = builder.mFocusViewId;
        mFocusAreaWidth = builder.mFocusAreaWidth;
        mFocusAreaHeight = builder.mFocusAreaHeight;

        mOnPreviewReadyAction = builder.mOnPreviewReadyAction;
        mShowFocusViewOnPreviewReady = builder.mShowFocusViewOnPreviewReady;

        mOnFaceDetectedAction = builder.mOnFaceDetectedAction;
        mShowFocusViewOnFaceDetected = builder.mShowFocusViewOnFaceDetected;

        mOnTouchAction = builder.mOnTouchAction;
        mShowFocusViewOnTouch = builder.mShowFocusViewOnTouch;

        mLockOnTouchFocusDuration = builder.mLockOnTouchFocusDuration;
        mOnFaceDetectedInterval = builder.mOnFaceDetectedInterval;
    }

    @Override
    public void onSurfaceViewRectChanged(Rect rect, Rect otherRect) {
        super.onSurfaceViewRectChanged(rect, otherRect);
        // Rect.set copies the values, so later changes to the caller's rect don't move this one.
        mSurfaceRect.set(rect);
    }

    @Override
    public void onDisplayRectChanged(Rect rect, Rect otherRect) {
        super.onDisplayRectChanged(rect, otherRect);
        mDisplayRect.set(rect);
    }

    @Override
    public void onViewCreated(MTCameraContainer container, MTCameraLayout cameraLayout, Bundle savedInstanceState) {
        super.onViewCreated(container, cameraLayout, savedInstanceState);
        // The view with mFocusViewId is cast to FocusView; a null result makes every focus view
        // callback skip its update.
        mFocusView = (FocusView) container.findViewById(mFocusViewId);
    }

    @Override
    public void onStart(MTCameraContainer container) {
        super.onStart(container);
        if (mSensorDetector != null) {
            mSensorDetector.start();
        }
    }

    @Override
    public void onStop(MTCameraContainer container) {
        super.onStop(container);
        if (mSensorDetector != null) {
            mSensorDetector.stop();
        }
    }

    @Override
    public void onFirstFrameAvailable() {
        super.onFirstFrameAvailable();
        // Focuses at the display centre with the configured area size; a display rect of
        // (0,0,1080,1920) gives the point (540,960). The action picks which of the two area lists
        // are sent.
        if (mOnPreviewReadyAction != Action.NONE && mOnPreviewReadyFocusEnabled) {
            int focusViewX = mDisplayRect.centerX();
            int focusViewY = mDisplayRect.centerY();
            boolean setFocusArea =
                    mOnPreviewReadyAction == Action.FOCUS_ONLY || mOnPreviewReadyAction == Action.FOCUS_AND_METERING;
            boolean setMeteringArea =
                    mOnPreviewReadyAction == Action.METERING_ONLY || mOnPreviewReadyAction == Action.FOCUS_AND_METERING;
            if (autoFocus(ON_PREVIEW_READY_FOCUS_PRIORITY,
                          focusViewX,
                          focusViewY,
                          mFocusAreaWidth,
                          mFocusAreaHeight,
                          setFocusArea,
                          setMeteringArea,
                          mShowFocusViewOnPreviewReady)) {
                AccountSdkLog.d("Try to focus on preview ready.");
            }
        }
    }

    /**
     * Only the first face in the list is used, so the list must hold at least one rect; nothing
     * happens while the action is NONE or the phone is moving.
     */
    private void onFaceDetected(List<Rect> faces) {
        if (mOnFaceDetectedAction == Action.NONE) {
            return;
        }

        if (mIsPhoneMoving) {
            return;
        }

        final Rect face = faces.get(0);
        int faceRectOffsetX = Math.abs(face.left - mLastFaceRect.left);
        int faceRectOffsetY = Math.abs(face.top - mLastFaceRect.top);
        final long currentTime = System.currentTimeMillis();
        boolean focusPointMoved = faceRectOffsetX > mLastFaceRect.width() * FACE_RECT_OFFSET_RATIO
                                  || faceRectOffsetY > mLastFaceRect.height() * FACE_RECT_OFFSET_RATIO;
        boolean faceLost = mLastFaceRect.isEmpty();
        boolean intervalPassed = currentTime - mLastFaceDetectedFocusTime > mOnFaceDetectedInterval;
        // Refocuses when the last accepted request wasn't face-driven, when the face moved and the
        // interval passed, when no face was tracked, or when the interval passed and the last
        // focus failed. With a 3000 ms interval and a last face of (100,100,300,300), a new left
        // edge of 250 is 150 pixels away, more than 100, so after 3500 ms it refocuses.
        if (mPriority != ON_FACE_DETECTED_FOCUS_PRIORITY
                || (focusPointMoved && intervalPassed)
                || faceLost
                || (intervalPassed && !isFocusSuccess())) {
            // The captured face and time are saved even when autoFocus refuses, so the throttle
            // restarts from this attempt.
            runOnComponentThread(new Runnable() {
                @Override
                public void run() {
                    int focusViewX = face.centerX();
                    int focusViewY = face.centerY();
                    boolean setFocusArea =
                            mOnFaceDetectedAction == Action.FOCUS_ONLY
                            || mOnFaceDetectedAction == Action.FOCUS_AND_METERING;
                    boolean setMeteringArea =
                            mOnFaceDetectedAction == Action.METERING_ONLY
                            || mOnFaceDetectedAction == Action.FOCUS_AND_METERING;
                    if (autoFocus(ON_FACE_DETECTED_FOCUS_PRIORITY,
                                  focusViewX,
                                  focusViewY,
                                  face.width() / 2,
                                  face.height() / 2,
                                  setFocusArea,
                                  setMeteringArea,
                                  mShowFocusViewOnFaceDetected)) {
                        AccountSdkLog.d("Try to focus on face detected.");
                    }
                    mLastFaceRect.set(face);
                    mLastFaceDetectedFocusTime = currentTime;
                }
            });
        }
    }

    /**
     * Clears the tracked face at once, so the next detection counts as a new face even if this
     * refocus is skipped.
     */
    private void onFaceLost() {
        runOnComponentThread(new Runnable() {
            @Override
            public void run() {
                mLastFaceRect.setEmpty();

                AccountSdkLog.d("Try to focus on face lost.");
                if (mIsPhoneMoving) {
                    return;
                }

                int focusViewX = mDisplayRect.centerX();
                int focusViewY = mDisplayRect.centerY();

                long currentTime = System.currentTimeMillis();

                // Throttled by the same interval as face detection, and the time is stored before
                // the call. Both area flags are false, so the camera gets null focus and metering
                // lists and no focus view is shown.
                if (currentTime - mLastFaceDetectedFocusTime > mOnFaceDetectedInterval) {
                    AccountSdkLog.d("Try to focus on face lost.");
                    mLastFaceDetectedFocusTime = currentTime;
                    autoFocus(ON_FACE_LOST_FOCUS_PRIORITY,
                              focusViewX,
                              focusViewY,
                              mFocusAreaWidth,
                              mFocusAreaHeight,
                              false,
                              false,
                              false);
                }
            }
        });
    }

    /**
     * Acts only when secondPointer is true and uses the first event's position. An accepted touch
     * request locks out lower priorities for mLockOnTouchFocusDuration.
     */
    @Override
    public void onSingleTap(MotionEvent e1, MotionEvent e2, boolean secondPointer) {
        super.onSingleTap(e1, e2, secondPointer);

        if (mOnTouchAction == Action.NONE) {
            return;
        }

        if (!mOnTouchFocusEnabled) {
            return;
        }

        if (!secondPointer) {
            return;
        }

        int viewX = (int) e1.getX();
        int viewY = (int) e1.getY();
        boolean setFocusArea = mOnTouchAction == Action.FOCUS_ONLY || mOnTouchAction == Action.FOCUS_AND_METERING;
        boolean setMeteringArea = mOnTouchAction == Action.METERING_ONLY || mOnTouchAction == Action.FOCUS_AND_METERING;

        AccountSdkLog.d("Try to focus on touch.");

        if (autoFocus(ON_TOUCH_FOCUS_PRIORITY,
                      viewX,
                      viewY,
                      mFocusAreaWidth,
                      mFocusAreaHeight,
                      setFocusArea,
                      setMeteringArea,
                      mShowFocusViewOnTouch)) {
            lockFocus(mLockOnTouchFocusDuration);
        }
    }

    /**
     * Passes the start on only when the last accepted request asked to show the focus view.
     */
    @Override
    public void onAutoFocusStart(MTCamera camera) {
        super.onAutoFocusStart(camera);
        if (mFocusView != null && mShowFocusView) {
            AccountSdkLog.d("Callback FocusView.onAutoFocusStart()");
            mFocusViewStart = true;
            mFocusView.onAutoFocusStart(mFocusViewRect);
        }
    }

    /**
     * Centres the view rect on the point using the configured area size, whatever size the request
     * passed; a 200x200 area at (540,960) gives (440,860,640,1060).
     */
    private void updateViewFocusArea(int x, int y) {
        int halfAreaWidth = mFocusAreaWidth / 2;
        int halfAreaHeight = mFocusAreaHeight / 2;
        mFocusViewRect.left = x - halfAreaWidth;
        mFocusViewRect.top = y - halfAreaHeight;
        mFocusViewRect.right = x + halfAreaWidth;
        mFocusViewRect.bottom = y + halfAreaHeight;
    }

    /**
     * Normalizes the point to 0..1 within the display rect, then rotates it about (0.5,0.5) by the
     * device orientation. In a (0,0,1000,2000) display a tap at (250,500) gives (0.25,0.25), and a
     * 90 degree rotation turns that into (0.75,0.25). An empty display rect gives values that are
     * not finite.
     */
    private void updateFocusPointOnPicture(int viewX, int viewY) {
        final float left = viewX - mDisplayRect.left;
        final float top = viewY - mDisplayRect.top;

        float[] focusPointOnPicture = new float[2];
        focusPointOnPicture[0] = left / mDisplayRect.width();
        focusPointOnPicture[1] = top / mDisplayRect.height();

        int orientation = getFormatDeviceOrientation();
        Matrix rotateMatrix = new Matrix();
        rotateMatrix.setRotate(orientation, 0.5f, 0.5f);
        rotateMatrix.mapPoints(focusPointOnPicture);

        mFocusPointOnPicture.set(focusPointOnPicture[0], focusPointOnPicture[1]);
    }

    /**
     * 执行对焦操作.
     *
     * @param priority         优先级
     * @param viewX            焦点所在视图坐标X
     * @param viewY            焦点所在视图坐标Y
     * @param width            对焦区域宽
     * @param height           对焦区域高
     * @param setFocusArea     是否设置对焦区域
     * @param setMeteringArea  是否设置测光区域
     * @param showFocusView    是否显示对焦控件
     *
     * @return  是否执行了对焦
     */
    @SuppressWarnings("MagicNumber")
    public synchronized boolean autoFocus(int priority,
                                          int viewX,
                                          int viewY,
                                          int width,
                                          int height,
                                          boolean setFocusArea,
                                          boolean setMeteringArea,
                                          boolean showFocusView) {
        // Requests are refused with no opened camera, when disabled, or when the preview isn't
        // running.
        MTCamera.CameraInfo info = getOpenedCameraInfo();
        if (info == null || !mEnabled) {
            return false;
        }

        MTCamera camera = getCamera();
        if (!camera.isPreviewing()) {
            return false;
        }

        // Equal or higher priorities always pass; lower ones pass only when unlocked. After a
        // touch lock, a face request 1000 ms later is refused, and once MSG_UNLOCK_FOCUS runs the
        // next one is accepted.
        if (priority < mPriority && this.mLockFocus.get()) {
            return false;
        }

        AccountSdkLog.d("autoFocus() called with: "
                        + "priority = [" + priority + "], "
                        + "viewX = [" + viewX + "], "
                        + "viewY = [" + viewY + "], "
                        + "width = [" + width + "], "
                        + "height = [" + height + "], "
                        + "setFocusArea = [" + setFocusArea + "], "
                        + "setMeteringArea = [" + setMeteringArea + "], "
                        + "showFocusView = [" + showFocusView + "]");

        // Every accepted request clears the lock; the touch path sets it again after this method
        // returns true.
        unlockFocus();

        mPriority = priority;

        if (showFocusView) {
            updateViewFocusArea(viewX, viewY);
        }
        mShowFocusView = showFocusView;

        // Converts view coordinates to surface coordinates, the space prepareMatrix maps from.
        int surfaceX = viewX - mSurfaceRect.left;
        int surfaceY = viewY - mSurfaceRect.top;

        updateFocusPointOnPicture(viewX, viewY);

        // The focus area spans half the size on each side of the point and the metering area 1.5
        // times that; a width of 200 gives ±100 and ±150.
        int halfWidth = width / 2;
        int halfHeight = height / 2;
        RectF rectFFocusArea = new RectF();
        rectFFocusArea.left = surfaceX - halfWidth;
        rectFFocusArea.top = surfaceY - halfHeight;
        rectFFocusArea.right = surfaceX + halfWidth;
        rectFFocusArea.bottom = surfaceY + halfHeight;

        RectF rectFMeteringArea = new RectF();
        rectFMeteringArea.left = surfaceX - halfWidth * 1.5f;
        rectFMeteringArea.top = surfaceY - halfHeight * 1.5f;
        rectFMeteringArea.right = surfaceX + halfWidth * 1.5f;
        rectFMeteringArea.bottom = surfaceY + halfHeight * 1.5f;

        Rect focusArea = new Rect();
        Rect meteringArea = new Rect();

        // Builds the matrix from surface pixels to camera area space, mirrored for the front
        // camera and rotated by the display orientation.
        Matrix cameraMatrix = prepareMatrix(info.getFacing() == MTCamera.Facing.FRONT,
                                            info.getDisplayOrientation(),
                                            mSurfaceRect.width(),
                                            mSurfaceRect.height());

        cameraMatrix.mapRect(rectFFocusArea);
        cameraMatrix.mapRect(rectFMeteringArea);

        rectFMeteringArea.round(meteringArea);

        rectFFocusArea.round(focusArea);

        // Keep both areas inside the camera coordinate range
        Rect cameraBound = new Rect(-1000, -1000, 1000, 1000);

        // Shifts rather than shrinks each area so its size is kept; only one side per axis is
        // checked, so an area wider than 2000 still overflows. A focus area of
        // (-1100,-50,-900,150) is shifted by +100 to (-1000,-50,-800,150).
        int translateX = 0, translateY = 0;
        if (focusArea.left < cameraBound.left) {
            translateX = cameraBound.left - focusArea.left;
        } else if (focusArea.right > cameraBound.right) {
            translateX = cameraBound.right - focusArea.right;
        }
        if (focusArea.top < cameraBound.top) {
            translateY = cameraBound.top - focusArea.top;
        } else if (focusArea.bottom > cameraBound.bottom) {
            translateY = cameraBound.bottom - focusArea.bottom;
        }
        focusArea.offset(translateX, translateY);

        translateX = 0;
        translateY = 0;
        if (meteringArea.left < cameraBound.left) {
            translateX = cameraBound.left - meteringArea.left;
        } else if (meteringArea.right > cameraBound.right) {
            translateX = cameraBound.right - meteringArea.right;
        }
        if (meteringArea.top < cameraBound.top) {
            translateY = cameraBound.top - meteringArea.top;
        } else if (meteringArea.bottom > cameraBound.bottom) {
            translateY = cameraBound.bottom - meteringArea.bottom;
        }
        meteringArea.offset(translateX, translateY);

        ArrayList<MTCamera.Area> focusAreas = null;
        ArrayList<MTCamera.Area> meteringAreas = null;

        // An unset list is passed as null, one area with weight 1 otherwise.
        if (setFocusArea) {
            focusAreas = new ArrayList<>();
            focusAreas.add(new MTCamera.Area(1, focusArea));
        }

        if (setMeteringArea) {
            meteringAreas = new ArrayList<>();
            meteringAreas.add(new MTCamera.Area(1, meteringArea));
        }

        // Returns true once the request is sent; the outcome arrives later through the success,
        // failure and cancel callbacks.
        camera.autoFocus(focusAreas, meteringAreas);
        return true;
    }

    /**
     * The forward matrix mirrors, rotates, scales the 2000-unit camera range to the surface size
     * and moves its origin to the surface centre; its inverse maps surface pixels back. For a
     * 1080x1920 surface with no mirror or rotation, (540,960) maps to (0,0) and (1080,1920) to
     * (1000,1000).
     */
    private Matrix prepareMatrix(boolean mirror, int displayOrientation, int width, int height) {
        Matrix matrix = new Matrix();
        Matrix invert = new Matrix();
        matrix.setScale(mirror ? -1 : 1, 1);
        matrix.postRotate(displayOrientation);
        matrix.postScale(width / 2000f, height / 2000f);
        matrix.postTranslate(width / 2f, height / 2f);
        matrix.invert(invert);
        return invert;
    }

    @Override
    public void onAutoFocusCanceled(MTCamera camera) {
        super.onAutoFocusCanceled(camera);
        // Also passes the cancel on if a start was sent, and clears that record so a second cancel
        // is ignored.
        if (mFocusView != null && (mShowFocusView || mFocusViewStart)) {
            mFocusViewStart = false;
            AccountSdkLog.d("Callback FocusView.onAutoFocusCanceled()");
            mFocusView.onAutoFocusCanceled();
        }
    }

    @Override
    public void onAutoFocusSuccess(MTCamera camera) {
        super.onAutoFocusSuccess(camera);
        // Stored before the view check so face retries see the result even without a focus view.
        mFocusSuccess = true;
        if (mFocusView != null && mShowFocusView) {
            AccountSdkLog.d("Callback FocusView.onAutoFocusSuccess()");
            mFocusView.onAutoFocusSuccess(mFocusViewRect);
        }
    }

    @Override
    public void onAutoFocusFailed(MTCamera camera) {
        super.onAutoFocusFailed(camera);
        mFocusSuccess = false;
        if (mFocusView != null && mShowFocusView) {
            AccountSdkLog.d("Callback FocusView.onAutoFocusFailed()");
            mFocusView.onAutoFocusFailed(mFocusViewRect);
        }
    }

    @Override
    public void onCreate(MTCameraContainer container, Bundle savedInstanceState) {
        super.onCreate(container, savedInstanceState);
    }

    public long getOnFaceDetectedInterval() {
        return mOnFaceDetectedInterval;
    }

    /**
     * Changes the throttle for both the face-detected and face-lost paths.
     */
    public void setOnFaceDetectedInterval(long onFaceDetectedInterval) {
        mOnFaceDetectedInterval = onFaceDetectedInterval;
    }

    private void setOnFaceDetectedAction(Action focusAndMetering,
                                         boolean showFocusViewOnFaceDetected) {
        mOnFaceDetectedAction = focusAndMetering;
        mShowFocusViewOnFaceDetected = showFocusViewOnFaceDetected;
    }

    public void setOnTouchAction(Action focusAndMetering, boolean showFocusView) {
        mOnTouchAction = focusAndMetering;
        mShowFocusViewOnTouch = showFocusView;
    }

    /**
     * Disabling refuses new requests but leaves any current lock to expire on its own.
     */
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isOnPreviewReadyFocusEnabled() {
        return mOnPreviewReadyFocusEnabled;
    }

    public void setOnPreviewReadyFocusEnabled(boolean onPreviewReadyFocus) {
        mOnPreviewReadyFocusEnabled = onPreviewReadyFocus;
    }

    public void setOnPreviewReadyAction(Action focusAndMetering, boolean showFocusViewOnPreviewReady) {
        mOnPreviewReadyAction = focusAndMetering;
        mShowFocusViewOnPreviewReady = showFocusViewOnPreviewReady;
    }

    public void setOnTouchFocusEnabled(boolean onTouchFocusEnabled) {
        mOnTouchFocusEnabled = onTouchFocusEnabled;
    }

    public boolean isOnTouchFocusEnabled() {
        return mOnTouchFocusEnabled;
    }

    public long getLockOnTouchFocusDuration() {
        return mLockOnTouchFocusDuration;
    }

    /**
     * Affects only locks set by later taps.
     */
    public void setLockOnTouchFocusDuration(long lockOnTouchFocusDuration) {
        mLockOnTouchFocusDuration = lockOnTouchFocusDuration;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public boolean isFocusSuccess() {
        return mFocusSuccess;
    }

    public PointF getFocusPointOnPicture() {
        return mFocusPointOnPicture;
    }

    /**
     * Drops any pending unlock so only the newest delay counts: with a 3000 ms duration, taps 2000
     * ms apart keep the lock until 3000 ms after the second.
     */
    private synchronized void lockFocus(long time) {
        AccountSdkLog.d("Lock focus: " + time);
        mLockFocus.set(true);
        mMainHandler.removeMessages(MSG_UNLOCK_FOCUS);
        mMainHandler.sendEmptyMessageDelayed(MSG_UNLOCK_FOCUS, time);
    }

    private synchronized void unlockFocus() {
        if (mLockFocus.get()) {
            AccountSdkLog.d("Unlock focus.");
            mLockFocus.set(false);
        }
    }

    @Override
    public synchronized boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_UNLOCK_FOCUS:
                unlockFocus();
                break;
        }
        return false;
    }

    /**
     * Receives mFocusViewRect itself, in view coordinates, which later requests overwrite.
     */
    public interface FocusView {
        void onAutoFocusStart(Rect rect);

        void onAutoFocusCanceled();

        void onAutoFocusSuccess(Rect rect);

        void onAutoFocusFailed(Rect rect);
    }

    @Override
    public void onPhoneMove() {
        mIsPhoneMoving = true;
    }

    @Override
    public void onPhoneStationary() {
        mIsPhoneMoving = false;
    }

    /**
     * Which camera areas a trigger sets; NONE turns the trigger off.
     */
    public enum Action {
        NONE,
        FOCUS_ONLY,
        METERING_ONLY,
        FOCUS_AND_METERING
    }

    /**
     * Only the area size is required; preview-ready and face actions default to NONE, touch to
     * focus and metering, and both durations to 3000 ms.
     */
    public static class Builder {
        private int mFocusViewId;
        private int mFocusAreaWidth;
        private int mFocusAreaHeight;

        private Action mOnPreviewReadyAction = Action.NONE;
        private boolean mShowFocusViewOnPreviewReady = true;

        private Action mOnFaceDetectedAction = Action.NONE;
        private boolean mShowFocusViewOnFaceDetected = false;
        private long mOnFaceDetectedInterval = DEFAULT_ON_FACE_DETECTED_INTERVAL;

        private Action mOnTouchAction = Action.FOCUS_AND_METERING;
        private boolean mShowFocusViewOnTouch = true;
        private long mLockOnTouchFocusDuration = DEFAULT_LOCK_ON_TOUCH_FOCUS_DURATION;

        /**
         * Area size in view pixels, used for the focus view and for requests that don't derive a
         * size from a face.
         */
        public Builder(int focusAreaWidth, int focusAreaHeight) {
            mFocusAreaWidth = focusAreaWidth;
            mFocusAreaHeight = focusAreaHeight;
        }

        @SuppressWarnings("unused")
        public Builder setFocusView(int focusViewId) {
            mFocusViewId = focusViewId;
            return this;
        }

        public Builder setOnPreviewReadyAction(Action onPreviewReadyAction, boolean showFocusView) {
            mOnPreviewReadyAction = onPreviewReadyAction;
            mShowFocusViewOnPreviewReady = showFocusView;
            return this;
        }

        public Builder setOnTouchAction(Action onTouchAction, boolean showFocusView) {
            mOnTouchAction = onTouchAction;
            mShowFocusViewOnTouch = showFocusView;
            return this;
        }

        public Builder setLockOnTouchFocusDuration(long lockDuration) {
            mLockOnTouchFocusDuration = lockDuration;
            return this;
        }

        public Builder setOnFaceDetectedInterval(long onFaceDetectedInterval) {
            mOnFaceDetectedInterval = onFaceDetectedInterval;
            return this;
        }

        @SuppressWarnings("unused")
        private Builder setOnFaceDetectedAction(Action action, boolean showFocusViewOnFaceDetected) {
            mOnFaceDetectedAction = action;
            mShowFocusViewOnFaceDetected = showFocusViewOnFaceDetected;
            return this;
        }

        public MTCameraFocusManager build() {
            return new MTCameraFocusManager(this);
        }
    }
}
