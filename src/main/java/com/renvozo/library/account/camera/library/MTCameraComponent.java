package com.renvozo.library.account.camera.library;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.MotionEvent;

import com.renvozo.library.account.camera.library.basecamera.CameraInfoImpl;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Base class for camera add-ons. Each hook is an empty default that a subclass overrides. A few
 * hooks also keep state that the getters below read back.
 */
public abstract class MTCameraComponent {

    private static final String COMPONENT_THREAD_PREFIX_NAME = "MTCameraComponentThread";
    private static final long KEEP_COMPONENT_THREAD_ALIVE_TIME_MS = 10 * 1000L;

    private Context mContext;
    private MTCameraContainer mCameraContainer;
    private MTCameraLayout mCameraLayout;
    private MTCamera mCamera;
    private MTCamera.CameraInfo mOpenedCameraInfo;
    private List<MTCameraComponent> mCameraComponents;
    private boolean mConsumePinch;

    private int mOrientation;
    private int mFormatOrientation;
    private final Object mLock = new Object();
    /**
     * The field is per instance, not static, so every component gets its own executor. Volatile is
     * needed for the double-checked lazy creation below.
     */
    private volatile ThreadPoolExecutor sInstance;

    /**
     * The pool has core size 0, at most 1 thread and an unbounded queue. Tasks therefore run one
     * at a time in the order they were submitted. After 10 * 1000 = 10000 ms with no work the
     * thread exits, and the next task starts a fresh one.
     */
    private ThreadPoolExecutor getExecutor() {
        if (sInstance == null) {
            synchronized (mLock) {
                if (sInstance == null) {
                    sInstance = new ThreadPoolExecutor(
                            0,
                            1,
                            KEEP_COMPONENT_THREAD_ALIVE_TIME_MS, TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<>(),
                            new ThreadFactory() {
                                @Override
                                public Thread newThread(Runnable r) {
                                    return new Thread(r, COMPONENT_THREAD_PREFIX_NAME);
                                }
                            });
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns at once. The runnable runs later on this component's single worker thread, never on
     * the caller's thread.
     */
    public void runOnComponentThread(Runnable runnable) {
        getExecutor().execute(runnable);
    }

    /**
     * Stores the layout read by getCameraLayout. An override that skips super leaves that getter
     * returning null.
     */
    public void onViewCreated(MTCameraContainer container, MTCameraLayout cameraLayout, Bundle savedInstanceState) {
        mCameraLayout = cameraLayout;
    }

    /**
     * Stores the container read by getContainer. An override must call super for the same reason.
     */
    public void onCreate(MTCameraContainer container, Bundle savedInstanceState) {
        mCameraContainer = container;
    }

    public void onStart(MTCameraContainer container) {

    }

    public void onSaveInstanceState(MTCameraContainer container, Bundle savedInstanceState) {

    }

    public void onResume(MTCameraContainer container) {

    }

    public void onPause(MTCameraContainer container) {

    }

    public void onStop(MTCameraContainer container) {

    }

    public void onDestroy(MTCameraContainer container) {

    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * The opened info is stored on every success. The analysis hook fires only for a
     * CameraInfoImpl whose Camera.Parameters are non-null.
     */
    public void onCameraOpenSuccess(MTCamera camera, MTCamera.CameraInfo cameraInfo) {
        mOpenedCameraInfo = cameraInfo;
        if (cameraInfo instanceof CameraInfoImpl) {
            Camera.Parameters cp = ((CameraInfoImpl) cameraInfo).getCameraParameters();
            if (cp != null) {
                onAnalyzeCameraInfo(cameraInfo.getCameraId(), cameraInfo.getFacing(), cp);
            }
        }
    }

    public void onAnalyzeCameraInfo(String id, MTCamera.Facing facing, Camera.Parameters parameters) {

    }

    public void onCameraOpenFailed(MTCamera camera, MTCamera.CameraError cameraError) {

    }

    public void beforeCameraStartPreview(MTCamera camera) {

    }

    public void afterCameraStartPreview(MTCamera camera) {

    }

    public void beforeCameraStopPreview(MTCamera camera) {

    }

    public void afterCameraStopPreview(MTCamera camera) {

    }

    public void onCameraClosed(MTCamera camera) {

    }

    public void onCameraError(MTCamera camera, MTCamera.CameraError error) {

    }

    public void onPictureSizeChanged(MTCamera.PictureSize size) {

    }

    public void onPreviewSizeChanged(MTCamera.PreviewSize size) {

    }

    public void beforeTakePicture(MTCamera camera) {

    }

    public void afterTakePicture(MTCamera camera) {

    }

    public void onJpegPictureTaken(MTCamera camera, MTCamera.PictureInfo pictureInfo) {

    }

    public void onFirstFrameAvailable() {

    }

    public void onTakePictureFailed(MTCamera camera) {

    }

    public void onPreviewFrame(byte[] nv21Data) {

    }

    public void onAutoFocusStart(MTCamera camera) {

    }

    public void onAutoFocusSuccess(MTCamera camera) {

    }

    public void onAutoFocusFailed(MTCamera camera) {

    }

    public void onAutoFocusCanceled(MTCamera camera) {

    }

    public void onCameraPermissionDeniedByUnknownSecurityPrograms() {

    }

    public void onCameraPermissionDeniedBySecurityPrograms(List<MTCamera.SecurityProgram> securityPrograms) {

    }

    public void beforeSwitchCamera(MTCamera camera) {

    }

    public void afterSwitchCamera(MTCamera camera) {

    }

    public void beforeAspectRatioChanged(MTCamera.AspectRatio aspectRatio) {

    }

    public void afterAspectRatioChanged(MTCamera.AspectRatio aspectRatio) {

    }

    public void onDisplayRectChanged(Rect disPlayRect, Rect lastDisplayRect) {

    }

    // forwards the first-frame callback to the attached camera, if any
    public void dispatchFirstFrameCallback() {
        if (mCamera != null) {
            mCamera.dispatchFirstFrameCallback();
        }
    }

    public void onSurfaceViewRectChanged(Rect surfaceViewRect, Rect lastSurfaceViewRect) {

    }

    public void onCameraLayoutRectChanged(Rect cameraLayoutRect, Rect lastCameraLayoutRect) {

    }

    /**
     * Stored as given, with no range check. getDeviceOrientation returns the last value.
     */
    public void onDeviceOrientationChanged(int orientation) {
        mOrientation = orientation;
    }

    /**
     * Kept separate from the raw orientation. getFormatDeviceOrientation returns the last value.
     */
    public void onDeviceFormatOrientationChanged(int orientation) {
        mFormatOrientation = orientation;
    }

    public void onShowDisplayCover() {

    }

    public void onHideDisplayCover() {

    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public boolean onMajorFingerDown(MotionEvent ev) {
        return false;
    }

    public boolean onMinorFingerDown(MotionEvent ev) {
        return false;
    }

    public boolean onMajorFingerUp(MotionEvent ev) {
        return false;
    }

    public boolean onMinorFingerUp(MotionEvent ev) {
        return false;
    }

    /**
     * Notified when a tap occurs with the down {@link MotionEvent}
     * that triggered it.
     *
     * @param e The down motion event.
     */
    public boolean onDown(MotionEvent e) {
        return false;
    }

    /**
     * Notified of a fling event with the initial on down {@link MotionEvent}
     * and the matching {@link MotionEvent}.
     *
     * @param e1        The first down motion event that started the fling.
     * @param e2        The motion event that triggered the current onFling.
     * @param velocityX The velocity of this fling along the x axis.
     * @param velocityY The velocity of this fling along the y axis.
     */
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * The user has performed a down {@link MotionEvent} and not performed
     * a move or up yet.
     *
     * @param e The down motion event
     */
    public void onShowPress(MotionEvent e) {
    }

    /**
     * Notified when a scroll occurs with the initial on down {@link MotionEvent} and the
     * current move {@link MotionEvent}.
     *
     * @param e1        The first down motion event that started the scrolling.
     * @param e2        The move motion event that triggered the current onScroll.
     * @param distanceX The distance along the X axis that has been scrolled.
     * @param distanceY The distance along the Y axis that has been scrolled.
     */
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    /**
     * Notified when a scroll occurs with the initial on major down {@link MotionEvent} and the
     * current major move {@link MotionEvent}.
     *
     * @param e1        The first down motion event that started the scrolling.
     * @param e2        The move motion event that triggered the current onScroll.
     * @param distanceX The distance along the X axis that has been scrolled.
     * @param distanceY The distance along the Y axis that has been scrolled.
     */
    public boolean onMajorScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    /**
     * Notified when a long press occurs with the initial on down {@link MotionEvent}
     * that trigged it.
     *
     * @param e The initial on down motion event that started the longpress.
     */
    public boolean onLongPress(MotionEvent e) {
        return false;
    }

    public boolean onLongPressUp(MotionEvent e) {
        return false;
    }

    /**
     * @param e           The first down motion event that started the tap.
     * @param secondEvent The up motion event that completed the first tap
     */
    public boolean onTap(MotionEvent e, MotionEvent secondEvent) {
        return false;
    }

    public boolean onDoubleTap(MotionEvent e, MotionEvent second, MotionEvent third) {
        return false;
    }

    /**
     * single tap up and confirmed the second tap isn't a double tap
     *
     * @param e            The tap event
     * @param actionEvent  The tap action screen point event
     * @param confirmTap   confirmed the tap is not a double tap
     */
    public void onSingleTap(MotionEvent e, MotionEvent actionEvent, boolean confirmTap) {

    }

    public boolean onPinchBegin() {
        return false;
    }

    public void onPinchEnd() {
    }

    public void onPinch(float factor) {
    }

    public void onCancel(PointF pointF, MotionEvent actionEvent) {

    }

    public boolean onFlingFromLeftToRight(MotionEvent down, MotionEvent moveEvent, float velocityX, float velocityY) {
        return false;
    }

    public boolean onFlingFromRightToLeft(MotionEvent down, MotionEvent moveEvent, float velocityX, float velocityY) {
        return false;
    }

    public boolean onFlingFromTopToBottom(MotionEvent down, MotionEvent moveEvent, float velocityX, float velocityY) {
        return false;
    }

    public boolean onFlingFromBottomToTop(MotionEvent down, MotionEvent moveEvent, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Null until setContext is called. Nothing here takes the context from the container.
     */
    public Context getContext() {
        return mContext;
    }

    public MTCameraLayout getCameraLayout() {
        return mCameraLayout;
    }

    public MTCameraContainer getContainer() {
        return mCameraContainer;
    }

    public MTCamera getCamera() {
        return mCamera;
    }

    public MTCamera.CameraInfo getOpenedCameraInfo() {
        return mOpenedCameraInfo;
    }

    /**
     * Returns the first component in list order that is an instance of clazz, subclasses included.
     * Returns null when no list has been set or nothing matches.
     */
    public <T extends MTCameraComponent> T getCameraComponent(Class<T> clazz) {
        if (mCameraComponents == null) {
            return null;
        }
        for (MTCameraComponent component : mCameraComponents) {
            if (clazz.isInstance(component)) {
                return clazz.cast(component);
            }
        }
        return null;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void setCamera(MTCamera camera) {
        mCamera = camera;
    }

    /**
     * Does nothing if no camera is attached yet. The flag is not remembered for a camera attached
     * later.
     */
    public void setInternalFirstFrameCallbackEnabled(boolean enabled) {
        if (mCamera != null) {
            mCamera.setInternalFirstFrameCallbackEnabled(enabled);
        }
    }

    public void setCameraComponents(List<MTCameraComponent> components) {
        mCameraComponents = components;
    }

    /**
     * Only stored here and read back through isConsumePinch.
     */
    public void setConsumePinch(boolean consumePinch) {
        mConsumePinch = consumePinch;
    }

    public boolean isConsumePinch() {
        return mConsumePinch;
    }

    public int getDeviceOrientation() {
        return mOrientation;
    }

    public int getFormatDeviceOrientation() {
        return mFormatOrientation;
    }
}
