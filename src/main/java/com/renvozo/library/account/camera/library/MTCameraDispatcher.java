/*
 * Forwards every camera, lifecycle and touch callback that MTCameraImpl receives to a list of
 * MTCameraComponent objects and to optional listeners, all of which are taken from an
 * MTCamera.Builder when the object is built. Most overrides first run the superclass version, then
 * call the components in list order, then call the matching listener if one was set. As a result,
 * a listener sees an event only after every component has reacted to it. Boolean gesture callbacks
 * OR together the answers of the superclass, each component and the listener, and return the
 * combined answer. Pinch handling keeps per-component state: the answer a component gives at pinch
 * begin decides whether it gets the later pinch and pinch-end calls.
 */
package com.renvozo.library.account.camera.library;

import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;

import com.renvozo.library.account.camera.library.basecamera.BaseCamera;
import com.renvozo.library.account.camera.library.basecamera.CameraInfoImpl;
import com.renvozo.library.account.camera.library.basecamera.StateCamera;
import com.renvozo.library.account.camera.library.util.MTGestureDetector;

import java.util.List;

/**
 * Components get this dispatcher as their camera argument, never the BaseCamera passed to a
 * callback. In most state callbacks, listeners also get the result of getOpenedCameraInfo(), read
 * at the moment of dispatch.
 */
class MTCameraDispatcher extends MTCameraImpl {

    /**
     * Each listener field below is optional and is checked for null before every use. A null
     * listener only means that group of events stops after the components.
     */
    private MTCamera.OnCameraPermissionDeniedListener mOnCameraPermissionDeniedListener;

    private MTCamera.OnCameraStateChangedListener mOnCameraStateChangedListener;

    private MTCamera.OnTakeJpegPictureListener mOnTakeJpegPictureListener;

    private MTCamera.OnPreviewFrameListener mOnPreviewFrameListener;

    private MTCamera.OnAutoFocusListener mOnAutoFocusListener;

    private MTCamera.OnGestureDetectedListener mOnGestureDetectedListener;

    private MTCamera.OnDeviceOrientationChangedListener mOnDeviceOrientationChangedListener;

    /**
     * Holds the same list object the builder has, not a copy, so later changes to that list show
     * up in every dispatch. It is never checked for null, so it must be non-null. An empty list
     * just skips the component step.
     */
    private List<MTCameraComponent> mCameraComponents;

    private MTCamera.OnShutterListener mOnShutterListener;

    /**
     * Copies the builder's references after the superclass constructor has run. None of them is
     * validated here.
     */
    public MTCameraDispatcher(StateCamera native_, MTCamera.Builder builder) {
        super(native_, builder);
        mOnCameraPermissionDeniedListener = builder.mOnCameraPermissionDeniedListener;
        mOnCameraStateChangedListener = builder.mOnCameraStateChangedListener;
        mOnTakeJpegPictureListener = builder.mOnTakeJpegPictureListener;
        mOnPreviewFrameListener = builder.mOnPreviewFrameListener;
        mOnAutoFocusListener = builder.mOnAutoFocusListener;
        mOnGestureDetectedListener = builder.mOnGestureDetectedListener;
        mOnDeviceOrientationChangedListener = builder.mOnDeviceOrientationChangedListener;
        mCameraComponents = builder.mCameraComponents;
        mOnShutterListener = builder.mOnShutterListener;
    }

    /**
     * The aspectRatioType value goes only to the superclass. Components and the listener get just
     * the ratio.
     */
    @Override
    public void afterAspectRatioChanged(MTCamera.AspectRatio aspectRatio, int aspectRatioType) {
        super.afterAspectRatioChanged(aspectRatio, aspectRatioType);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).afterAspectRatioChanged(aspectRatio);
        }
        if (mOnCameraStateChangedListener != null) {
            mOnCameraStateChangedListener.afterAspectRatioChanged(aspectRatio);
        }
    }

    /**
     * Runs after the superclass has handled the started preview, so components and the listener
     * act on the updated state.
     */
    @Override
    public void afterCameraStartPreview(BaseCamera native_) {
        super.afterCameraStartPreview(native_);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).afterCameraStartPreview(this);
        }
        if (mOnCameraStateChangedListener != null) {
            mOnCameraStateChangedListener.afterCameraStartPreview(this, getOpenedCameraInfo());
        }
    }

    /**
     * Same order as the start-preview case: superclass, then components, then the state listener.
     */
    @Override
    public void afterCameraStopPreview(BaseCamera native_) {
        super.afterCameraStopPreview(native_);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).afterCameraStopPreview(this);
        }
        if (mOnCameraStateChangedListener != null) {
            mOnCameraStateChangedListener.afterCameraStopPreview(this, getOpenedCameraInfo());
        }
    }

    /**
     * Components and the listener are told only after the superclass has finished its own switch
     * handling.
     */
    @Override
    public void afterSwitchCamera() {
        super.afterSwitchCamera();
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).afterSwitchCamera(this);
        }
        if (mOnCameraStateChangedListener != null) {
            mOnCameraStateChangedListener.afterSwitchCamera(this, getOpenedCameraInfo());
        }
    }

    /**
     * Picture callbacks go to the JPEG picture listener, not to the state-changed listener.
     */
    @Override
    public void afterTakePicture() {
        super.afterTakePicture();
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).afterTakePicture(this);
        }
        if (mOnTakeJpegPictureListener != null) {
            mOnTakeJpegPictureListener.afterTakePicture(this, getOpenedCameraInfo());
        }
    }

    /**
     * isTargetRatio and resetLevel are passed only to the superclass. Components and the listener
     * get just the target ratio.
     */
    @Override
    public void beforeAspectRatioChanged(MTCamera.AspectRatio aspectRatio, boolean isTargetRatio, boolean resetLevel) {
        super.beforeAspectRatioChanged(aspectRatio, isTargetRatio, resetLevel);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).beforeAspectRatioChanged(aspectRatio);
        }
        if (mOnCameraStateChangedListener != null) {
            mOnCameraStateChangedListener.beforeAspectRatioChanged(aspectRatio);
        }
    }

    /**
     * Every before- callback still calls the superclass first, so components are notified after
     * the superclass has run its pre-step.
     */
    @Override
    public void beforeCameraStartPreview(BaseCamera native_) {
        super.beforeCameraStartPreview(native_);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).beforeCameraStartPreview(this);
        }
        if (mOnCameraStateChangedListener != null) {
            mOnCameraStateChangedListener.beforeCameraStartPreview(this, getOpenedCameraInfo());
        }
    }

    /**
     * Components are notified before the state listener, in list order.
     */
    @Override
    public void beforeCameraStopPreview(BaseCamera native_) {
        super.beforeCameraStopPreview(native_);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).beforeCameraStopPreview(this);
        }
        if (mOnCameraStateChangedListener != null) {
            mOnCameraStateChangedListener.beforeCameraStopPreview(this, getOpenedCameraInfo());
        }
    }

    /**
     * The camera info passed to the listener is read after the components have run.
     */
    @Override
    public void beforeSwitchCamera() {
        super.beforeSwitchCamera();
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).beforeSwitchCamera(this);
        }
        if (mOnCameraStateChangedListener != null) {
            mOnCameraStateChangedListener.beforeSwitchCamera(this, getOpenedCameraInfo());
        }
    }

    /**
     * Goes to the JPEG picture listener, paired with afterTakePicture.
     */
    @Override
    public void beforeTakePicture() {
        super.beforeTakePicture();
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).beforeTakePicture(this);
        }
        if (mOnTakeJpegPictureListener != null) {
            mOnTakeJpegPictureListener.beforeTakePicture(this, getOpenedCameraInfo());
        }
    }

    /**
     * All four auto-focus callbacks go to mOnAutoFocusListener, after the superclass and the
     * components.
     */
    @Override
    public void onAutoFocusCanceled() {
        super.onAutoFocusCanceled();
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onAutoFocusCanceled(this);
        }
        if (mOnAutoFocusListener != null) {
            mOnAutoFocusListener.onAutoFocusCanceled(this, getOpenedCameraInfo());
        }
    }

    /**
     * Failure is reported the same way as cancel and success. No error object is passed along.
     */
    @Override
    public void onAutoFocusFailed() {
        super.onAutoFocusFailed();
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onAutoFocusFailed(this);
        }
        if (mOnAutoFocusListener != null) {
            mOnAutoFocusListener.onAutoFocusFailed(this, getOpenedCameraInfo());
        }
    }

    /**
     * The listener gets the opened camera info as it stands once the components have reacted.
     */
    @Override
    public void onAutoFocusStart() {
        super.onAutoFocusStart();
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onAutoFocusStart(this);
        }
        if (mOnAutoFocusListener != null) {
            mOnAutoFocusListener.onAutoFocusStart(this, getOpenedCameraInfo());
        }
    }

    /**
     * Success follows the same order: superclass, components, auto-focus listener.
     */
    @Override
    public void onAutoFocusSuccess() {
        super.onAutoFocusSuccess();
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onAutoFocusSuccess(this);
        }
        if (mOnAutoFocusListener != null) {
            mOnAutoFocusListener.onAutoFocusSuccess(this, getOpenedCameraInfo());
        }
    }

    /**
     * The listener still gets getOpenedCameraInfo() here, after the superclass has handled the
     * close.
     */
    @Override
    public void onCameraClosed(BaseCamera native_) {
        super.onCameraClosed(native_);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onCameraClosed(this);
        }
        if (mOnCameraStateChangedListener != null) {
            mOnCameraStateChangedListener.onCameraClosed(this, getOpenedCameraInfo());
        }
    }

    /**
     * Errors reach only the superclass and the components. No listener is notified from this
     * method.
     */
    @Override
    public void onCameraError(MTCamera.CameraError cameraError) {
        super.onCameraError(cameraError);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onCameraError(this, cameraError);
        }
    }

    /**
     * Components get only the new and old rectangles. The layout argument is used only by the
     * superclass, and no listener is called.
     */
    @Override
    public void onCameraLayoutRectChanged(MTCameraLayout layout, Rect newRect, Rect oldRect) {
        super.onCameraLayoutRectChanged(layout, newRect, oldRect);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onCameraLayoutRectChanged(newRect, oldRect);
        }
    }

    /**
     * Components and the listener get the error but not native_.
     */
    @Override
    public void onCameraOpenFailed(BaseCamera native_, MTCamera.CameraError cameraError) {
        super.onCameraOpenFailed(native_, cameraError);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onCameraOpenFailed(this, cameraError);
        }
        if (mOnCameraStateChangedListener != null) {
            mOnCameraStateChangedListener.onCameraOpenFailed(this, cameraError);
        }
    }

    /**
     * Passes the cameraInfo argument straight on instead of calling getOpenedCameraInfo().
     */
    @Override
    public void onCameraOpenSuccess(BaseCamera native_, CameraInfoImpl cameraInfo) {
        super.onCameraOpenSuccess(native_, cameraInfo);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onCameraOpenSuccess(this, cameraInfo);
        }
        if (mOnCameraStateChangedListener != null) {
            mOnCameraStateChangedListener.onCameraOpenSuccess(this, cameraInfo);
        }
    }

    /**
     * The same list of security programs reaches the superclass, each component and the permission
     * listener.
     */
    @Override
    public void onCameraPermissionDeniedBySecurityPrograms(List<MTCamera.SecurityProgram> securityPrograms) {
        super.onCameraPermissionDeniedBySecurityPrograms(securityPrograms);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onCameraPermissionDeniedBySecurityPrograms(securityPrograms);
        }
        if (mOnCameraPermissionDeniedListener != null) {
            mOnCameraPermissionDeniedListener.onCameraPermissionDeniedBySecurityPrograms(securityPrograms);
        }
    }

    /**
     * Same path as the case with named programs, but with no list to pass.
     */
    @Override
    public void onCameraPermissionDeniedByUnknownSecurityPrograms() {
        super.onCameraPermissionDeniedByUnknownSecurityPrograms();
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onCameraPermissionDeniedByUnknownSecurityPrograms();
        }
        if (mOnCameraPermissionDeniedListener != null) {
            mOnCameraPermissionDeniedListener.onCameraPermissionDeniedByUnknownSecurityPrograms();
        }
    }

    /**
     * Cancel has no result to combine, so every receiver is simply called in turn.
     */
    @Override
    public void onCancel(PointF point, MotionEvent event) {
        super.onCancel(point, event);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onCancel(point, event);
        }
        if (mOnGestureDetectedListener != null) {
            mOnGestureDetectedListener.onCancel(point, event);
        }
    }

    /**
     * The superclass gets the container argument, while components are given getContainer(). No
     * listener takes part in lifecycle callbacks.
     */
    @Override
    public void onCreate(MTCameraContainer container, Bundle savedInstanceState) {
        super.onCreate(container, savedInstanceState);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onCreate(getContainer(), savedInstanceState);
        }
    }

    /**
     * Components get getContainer() after the superclass has handled the destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onDestroy(getContainer());
        }
    }

    /**
     * Goes to the orientation listener after the components.
     */
    @Override
    public void onDeviceFormatOrientationChanged(int format) {
        super.onDeviceFormatOrientationChanged(format);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onDeviceFormatOrientationChanged(format);
        }
        if (mOnDeviceOrientationChangedListener != null) {
            mOnDeviceOrientationChangedListener.onDeviceFormatOrientationChanged(format);
        }
    }

    /**
     * The new orientation value is passed unchanged to every receiver.
     */
    @Override
    public void onDeviceOrientationChanged(int newDeviceOrientation) {
        super.onDeviceOrientationChanged(newDeviceOrientation);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onDeviceOrientationChanged(newDeviceOrientation);
        }
        if (mOnDeviceOrientationChangedListener != null) {
            mOnDeviceOrientationChangedListener.onDeviceOrientationChanged(newDeviceOrientation);
        }
    }

    /**
     * Like the layout-rect case, this method drops the layout argument and calls no listener.
     */
    @Override
    public void onDisplayRectChanged(MTCameraLayout layout, Rect newRect, Rect oldRect) {
        super.onDisplayRectChanged(layout, newRect, oldRect);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onDisplayRectChanged(newRect, oldRect);
        }
    }

    /**
     * The result is true if any receiver returns true. For example, if the superclass returns
     * false, the components return false and true, and the listener returns false, the method
     * returns true.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e1, MotionEvent e2, MotionEvent e3) {
        boolean result = super.onDoubleTap(e1, e2, e3);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            // The |= operator does not short-circuit, so every component is called even after an
            // earlier one has returned true.
            result |= mCameraComponents.get(i).onDoubleTap(e1, e2, e3);
        }
        if (mOnGestureDetectedListener != null) {
            result |= mOnGestureDetectedListener.onDoubleTap(e1, e2, e3);
        }
        return result;
    }

    /**
     * Down events are ORed across the superclass, every component and the gesture listener.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        boolean result = super.onDown(e);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            result |= mCameraComponents.get(i).onDown(e);
        }
        if (mOnGestureDetectedListener != null) {
            result |= mOnGestureDetectedListener.onDown(e);
        }
        return result;
    }

    /**
     * Goes to the preview-frame listener, the same listener that gets the frames themselves.
     */
    @Override
    public void onFirstFrameAvailable() {
        super.onFirstFrameAvailable();
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onFirstFrameAvailable();
        }
        if (mOnPreviewFrameListener != null) {
            mOnPreviewFrameListener.onFirstFrameAvailable();
        }
    }

    /**
     * Only the superclass and the state listener learn of flash changes. Components are not
     * called.
     */
    @Override
    public void onFlashModeChanged(MTCamera.FlashMode newMode) {
        super.onFlashModeChanged(newMode);
        if (mOnCameraStateChangedListener != null) {
            mOnCameraStateChangedListener.onFlashModeChanged(newMode);
        }
    }

    /**
     * Same OR pattern as onDown. The velocities are passed unchanged.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean result = super.onFling(e1, e2, velocityX, velocityY);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            result |= mCameraComponents.get(i).onFling(e1, e2, velocityX, velocityY);
        }
        if (mOnGestureDetectedListener != null) {
            result |= mOnGestureDetectedListener.onFling(e1, e2, velocityX, velocityY);
        }
        return result;
    }

    /**
     * Each directional fling is dispatched on its own. Its result is independent of what onFling
     * returned for the same motion.
     */
    @Override
    public boolean onFlingFromBottomToTop(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean result = super.onFlingFromBottomToTop(e1, e2, velocityX, velocityY);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            result |= mCameraComponents.get(i).onFlingFromBottomToTop(e1, e2, velocityX, velocityY);
        }
        if (mOnGestureDetectedListener != null) {
            result |= mOnGestureDetectedListener.onFlingFromBottomToTop(e1, e2, velocityX, velocityY);
        }
        return result;
    }

    /**
     * Same OR pattern as the other directional flings.
     */
    @Override
    public boolean onFlingFromLeftToRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean result = super.onFlingFromLeftToRight(e1, e2, velocityX, velocityY);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            result |= mCameraComponents.get(i).onFlingFromLeftToRight(e1, e2, velocityX, velocityY);
        }
        if (mOnGestureDetectedListener != null) {
            result |= mOnGestureDetectedListener.onFlingFromLeftToRight(e1, e2, velocityX, velocityY);
        }
        return result;
    }

    /**
     * Each receiver sees the same velocity values.
     */
    @Override
    public boolean onFlingFromRightToLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean result = super.onFlingFromRightToLeft(e1, e2, velocityX, velocityY);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            result |= mCameraComponents.get(i).onFlingFromRightToLeft(e1, e2, velocityX, velocityY);
        }
        if (mOnGestureDetectedListener != null) {
            result |= mOnGestureDetectedListener.onFlingFromRightToLeft(e1, e2, velocityX, velocityY);
        }
        return result;
    }

    /**
     * Same pattern as the other three directions.
     */
    @Override
    public boolean onFlingFromTopToBottom(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean result = super.onFlingFromTopToBottom(e1, e2, velocityX, velocityY);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            result |= mCameraComponents.get(i).onFlingFromTopToBottom(e1, e2, velocityX, velocityY);
        }
        if (mOnGestureDetectedListener != null) {
            result |= mOnGestureDetectedListener.onFlingFromTopToBottom(e1, e2, velocityX, velocityY);
        }
        return result;
    }

    /**
     * Like flash changes, focus-mode changes skip the components and reach only the state
     * listener.
     */
    @Override
    public void onFocusModeChanged(MTCamera.FocusMode newMode) {
        super.onFocusModeChanged(newMode);
        if (mOnCameraStateChangedListener != null) {
            mOnCameraStateChangedListener.onFocusModeChanged(newMode);
        }
    }

    /**
     * Components are told through onHideDisplayCover, a differently named method. No listener is
     * called.
     */
    @Override
    public void onHidePreviewCover() {
        super.onHidePreviewCover();
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onHideDisplayCover();
        }
    }

    /**
     * Components get the picture info with this dispatcher. The listener also gets the opened
     * camera info.
     */
    @Override
    public void onJpegPictureTaken(MTCamera.PictureInfo pictureInfo) {
        super.onJpegPictureTaken(pictureInfo);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onJpegPictureTaken(this, pictureInfo);
        }
        if (mOnTakeJpegPictureListener != null) {
            mOnTakeJpegPictureListener.onJpegPictureTaken(this, getOpenedCameraInfo(), pictureInfo);
        }
    }

    /**
     * A true from any receiver makes the whole long press count as handled.
     */
    @Override
    public boolean onLongPress(MotionEvent e) {
        boolean result = super.onLongPress(e);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            result |= mCameraComponents.get(i).onLongPress(e);
        }
        if (mOnGestureDetectedListener != null) {
            result |= mOnGestureDetectedListener.onLongPress(e);
        }
        return result;
    }

    /**
     * Every receiver is called even if an earlier one has already handled the event.
     */
    @Override
    public boolean onLongPressUp(MotionEvent e) {
        boolean result = super.onLongPressUp(e);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            result |= mCameraComponents.get(i).onLongPressUp(e);
        }
        if (mOnGestureDetectedListener != null) {
            result |= mOnGestureDetectedListener.onLongPressUp(e);
        }
        return result;
    }

    /**
     * Major and minor finger events each follow the same OR pattern.
     */
    @Override
    public boolean onMajorFingerDown(MotionEvent e) {
        boolean result = super.onMajorFingerDown(e);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            result |= mCameraComponents.get(i).onMajorFingerDown(e);
        }
        if (mOnGestureDetectedListener != null) {
            result |= mOnGestureDetectedListener.onMajorFingerDown(e);
        }
        return result;
    }

    /**
     * The result is the OR of the superclass, every component and the gesture listener.
     */
    @Override
    public boolean onMajorFingerUp(MotionEvent e) {
        boolean result = super.onMajorFingerUp(e);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            result |= mCameraComponents.get(i).onMajorFingerUp(e);
        }
        if (mOnGestureDetectedListener != null) {
            result |= mOnGestureDetectedListener.onMajorFingerUp(e);
        }
        return result;
    }

    /**
     * Distances are passed through unchanged to every receiver.
     */
    @Override
    public boolean onMajorScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        boolean result = super.onMajorScroll(e1, e2, distanceX, distanceY);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            result |= mCameraComponents.get(i).onMajorScroll(e1, e2, distanceX, distanceY);
        }
        if (mOnGestureDetectedListener != null) {
            result |= mOnGestureDetectedListener.onMajorScroll(e1, e2, distanceX, distanceY);
        }
        return result;
    }

    /**
     * Same OR pattern as the major finger events.
     */
    @Override
    public boolean onMinorFingerDown(MotionEvent e) {
        boolean result = super.onMinorFingerDown(e);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            result |= mCameraComponents.get(i).onMinorFingerDown(e);
        }
        if (mOnGestureDetectedListener != null) {
            result |= mOnGestureDetectedListener.onMinorFingerDown(e);
        }
        return result;
    }

    /**
     * Same OR pattern as onMinorFingerDown.
     */
    @Override
    public boolean onMinorFingerUp(MotionEvent e) {
        boolean result = super.onMinorFingerUp(e);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            result |= mCameraComponents.get(i).onMinorFingerUp(e);
        }
        if (mOnGestureDetectedListener != null) {
            result |= mOnGestureDetectedListener.onMinorFingerUp(e);
        }
        return result;
    }

    /**
     * Lifecycle callbacks reach the components only, each with getContainer().
     */
    @Override
    public void onPause() {
        super.onPause();
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onPause(getContainer());
        }
    }

    /**
     * Picture-size changes go only to the superclass and the components.
     */
    @Override
    public void onPictureSizeChanged(MTCamera.PictureSize pictureSize) {
        super.onPictureSizeChanged(pictureSize);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onPictureSizeChanged(pictureSize);
        }
    }

    /**
     * Does not call the superclass and always returns true, whatever the receivers do.
     */
    @Override
    public boolean onPinch(MTGestureDetector detector) {
        // Reads the scale once, so every component gets the same value for this pinch step.
        final float scale = detector.getScaleFactor();
        for (int i = 0; i < mCameraComponents.size(); i++) {
            // Only components that returned true from onPinchBegin get the step. For example, if
            // component A returned true and B returned false, only A gets the scale factor until
            // the next pinch begins.
            if (mCameraComponents.get(i).isConsumePinch()) {
                mCameraComponents.get(i).onPinch(scale);
            }
        }
        // The listener gets the whole detector, not just the scale, and is called whatever the
        // components' flags are.
        if (mOnGestureDetectedListener != null) {
            mOnGestureDetectedListener.onPinch(detector);
        }
        return true;
    }

    /**
     * Must run before onPinch and onPinchEnd, because it sets each component's consume flag that
     * they read.
     */
    @Override
    public boolean onPinchBegin(MTGestureDetector detector) {
        boolean result = super.onPinchBegin(detector);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            boolean handle = mCameraComponents.get(i).onPinchBegin();
            // Stores each component's own answer, so a component that declines does not get the
            // pinch steps even if the method returns true because of another receiver.
            mCameraComponents.get(i).setConsumePinch(handle);
            result |= handle;
        }
        if (mOnGestureDetectedListener != null) {
            result |= mOnGestureDetectedListener.onPinchBegin(detector);
        }
        return result;
    }

    /**
     * The end call is sent only to components that accepted at pinch begin. Their flags stay as
     * they are until the next onPinchBegin.
     */
    @Override
    public void onPinchEnd(MTGestureDetector detector) {
        super.onPinchEnd(detector);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            if (mCameraComponents.get(i).isConsumePinch()) {
                mCameraComponents.get(i).onPinchEnd();
            }
        }
        if (mOnGestureDetectedListener != null) {
            mOnGestureDetectedListener.onPinchEnd(detector);
        }
    }

    /**
     * The same byte array goes to the superclass, every component and the listener. Any change a
     * receiver makes to it is seen by the receivers after it.
     */
    @Override
    public void onPreviewFrame(byte[] nv21WithBlackEdgeCrop) {
        super.onPreviewFrame(nv21WithBlackEdgeCrop);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onPreviewFrame(nv21WithBlackEdgeCrop);
        }
        if (mOnPreviewFrameListener != null) {
            // Camera info is read only when there is a listener to receive it.
            final MTCamera.CameraInfo cameraInfo = getOpenedCameraInfo();
            mOnPreviewFrameListener.onPreviewFrame(this, cameraInfo, nv21WithBlackEdgeCrop);
        }
    }

    @Override
    public void onPreviewSizeChanged(MTCamera.PreviewSize previewSize) {
        super.onPreviewSizeChanged(previewSize);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onPreviewSizeChanged(previewSize);
        }
    }

    /**
     * Permission results go to the components only, with the arrays passed unchanged.
     */
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Each component resumes after the superclass, in list order.
     */
    @Override
    public void onResume() {
        super.onResume();
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onResume(getContainer());
        }
    }

    /**
     * Every component writes into the same outState bundle after the superclass has written to it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onSaveInstanceState(getContainer(), outState);
        }
    }

    /**
     * Same OR pattern as onMajorScroll.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        boolean result = super.onScroll(e1, e2, distanceX, distanceY);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            result |= mCameraComponents.get(i).onScroll(e1, e2, distanceX, distanceY);
        }
        if (mOnGestureDetectedListener != null) {
            result |= mOnGestureDetectedListener.onScroll(e1, e2, distanceX, distanceY);
        }
        return result;
    }

    /**
     * Show-press has no result, so every receiver is simply called in turn.
     */
    @Override
    public void onShowPress(MotionEvent e) {
        super.onShowPress(e);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onShowPress(e);
        }
        if (mOnGestureDetectedListener != null) {
            mOnGestureDetectedListener.onShowPress(e);
        }
    }

    /**
     * Components are told through onShowDisplayCover, a differently named method. No listener is
     * called.
     */
    @Override
    public void onShowPreviewCover() {
        super.onShowPreviewCover();
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onShowDisplayCover();
        }
    }

    /**
     * Only the shutter listener is told. Components are not called.
     */
    @Override
    public void onShutter() {
        super.onShutter();
        if (mOnShutterListener != null) {
            mOnShutterListener.onShutter();
        }
    }

    /**
     * The isSingleTapConfirmed flag is passed unchanged to every receiver.
     */
    @Override
    public void onSingleTap(MotionEvent e1, MotionEvent e2, boolean isSingleTapConfirmed) {
        super.onSingleTap(e1, e2, isSingleTapConfirmed);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onSingleTap(e1, e2, isSingleTapConfirmed);
        }
        if (mOnGestureDetectedListener != null) {
            mOnGestureDetectedListener.onSingleTap(e1, e2, isSingleTapConfirmed);
        }
    }

    /**
     * Components start after the superclass, each given getContainer().
     */
    @Override
    public void onStart() {
        super.onStart();
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onStart(getContainer());
        }
    }

    /**
     * Components stop after the superclass, in list order.
     */
    @Override
    public void onStop() {
        super.onStop();
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onStop(getContainer());
        }
    }

    /**
     * Like the other rect callbacks, this method drops the layout argument and calls no listener.
     */
    @Override
    public void onSurfaceViewRectChanged(MTCameraLayout layout, Rect newRect, Rect oldRect) {
        super.onSurfaceViewRectChanged(layout, newRect, oldRect);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onSurfaceViewRectChanged(newRect, oldRect);
        }
    }

    /**
     * Failure goes to the JPEG picture listener, like the other take-picture callbacks.
     */
    @Override
    public void onTakePictureFailed() {
        super.onTakePictureFailed();
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onTakePictureFailed(this);
        }
        if (mOnTakeJpegPictureListener != null) {
            mOnTakeJpegPictureListener.onTakePictureFailed(this, getOpenedCameraInfo());
        }
    }

    /**
     * Same OR pattern as onDoubleTap.
     */
    @Override
    public boolean onTap(MotionEvent e2, MotionEvent e3) {
        boolean result = super.onTap(e2, e3);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            result |= mCameraComponents.get(i).onTap(e2, e3);
        }
        if (mOnGestureDetectedListener != null) {
            result |= mOnGestureDetectedListener.onTap(e2, e3);
        }
        return result;
    }

    /**
     * Raw touch events are ORed across the superclass and the components only. The gesture
     * listener is not called.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean result = super.onTouchEvent(e);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            result |= mCameraComponents.get(i).onTouchEvent(e);
        }
        return result;
    }

    /**
     * The gesture listener gets the camera layout before any component's onViewCreated runs.
     */
    @Override
    public void onViewCreated(MTCameraContainer container, MTCameraLayout cameraLayout, Bundle savedInstanceState) {
        super.onViewCreated(container, cameraLayout, savedInstanceState);
        if (mOnGestureDetectedListener != null) {
            mOnGestureDetectedListener.setCameraLayout(cameraLayout);
        }
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onViewCreated(getContainer(), cameraLayout, savedInstanceState);
        }
    }

}
