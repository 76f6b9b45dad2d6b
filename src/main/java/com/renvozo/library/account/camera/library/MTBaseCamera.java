/*
 * Adapts a StateCamera's event listeners and the layout, surface, gesture and lifecycle callbacks
 * to a single abstract camera type. The constructor subscribes the instance to six listener kinds
 * on the given camera, so camera events flow into the overrides below. Every override here is
 * empty or returns false. Concrete subclasses replace only the hooks they need and inherit the
 * no-op behaviour for the rest.
 */
package com.renvozo.library.account.camera.library;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.renvozo.library.account.camera.library.basecamera.BaseCamera;
import com.renvozo.library.account.camera.library.basecamera.CameraInfoImpl;
import com.renvozo.library.account.camera.library.basecamera.StateCamera;
import com.renvozo.library.account.camera.library.util.MTGestureDetector;

/* package */ abstract class MTBaseCamera extends MTCamera implements MTCameraLayout.CameraLayoutCallback,
        BaseCamera.OnCameraErrorListener,
        BaseCamera.OnTakeJpegPictureListener,
        BaseCamera.OnCameraStateChangedListener,
        BaseCamera.OnPreviewFrameListener,
        BaseCamera.OnAutoFocusListener,
        BaseCamera.OnShutterListener {

    /**
     * Registers this object with the camera for errors, JPEG results, state changes, preview
     * frames, auto-focus and shutter events. The camera is not stored, so any later access to it
     * must come from a subclass. Because registration happens during construction, callbacks may
     * target a subclass whose own constructor has not yet finished.
     */
    public MTBaseCamera(StateCamera baseCamera) {
        baseCamera.addOnCameraErrorListener(this);
        baseCamera.addOnTakeJpegPictureListener(this);
        baseCamera.addOnCameraStateChangedListener(this);
        baseCamera.addOnPreviewFrameListener(this);
        baseCamera.addOnAutoFocusListener(this);
        baseCamera.addOnShutterListener(this);
    }

    /**
     * Host lifecycle hooks from here through onRequestPermissionResult do nothing by default, so a
     * subclass must override each one it relies on to start, pause or release the camera.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Ignores permission results by default. Any reaction to a denied or granted camera permission
     * belongs in a subclass.
     */
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Flash, focus, picture-size and preview-size change notifications are accepted and dropped
     * here. The new value reaches nothing unless a subclass overrides the matching method.
     */
    @Override
    public void onFlashModeChanged(FlashMode flashMode) {
    }

    @Override
    public void onFocusModeChanged(FocusMode focusMode) {
    }

    @Override
    public void onPictureSizeChanged(PictureSize pictureSize) {
    }

    @Override
    public void onPreviewSizeChanged(PreviewSize previewSize) {
    }

    @Override
    public void onShutter() {
    }

    /**
     * The camera state callbacks from prepared through closed arrive via
     * OnCameraStateChangedListener, which the constructor registered. All of them are no-ops until
     * overridden.
     */
    @Override
    public void onCameraPrepared(BaseCamera baseCamera) {
    }

    @Override
    public void onCameraOpenSuccess(BaseCamera baseCamera, CameraInfoImpl cameraInfo) {
    }

    @Override
    public void onCameraOpenFailed(BaseCamera baseCamera, CameraError cameraError) {
    }

    @Override
    public void beforeCameraStartPreview(BaseCamera baseCamera) {
    }

    @Override
    public void afterCameraStartPreview(BaseCamera baseCamera) {
    }

    @Override
    public void beforeCameraStopPreview(BaseCamera baseCamera) {
    }

    @Override
    public void afterCameraStopPreview(BaseCamera baseCamera) {
    }

    @Override
    public void onCameraClosed(BaseCamera baseCamera) {
    }

    /**
     * The before and after capture hooks bracket a picture request. Both do nothing by default.
     */
    @Override
    public void beforeTakePicture() {
    }

    @Override
    public void afterTakePicture() {
    }

    /**
     * Receives the captured JPEG or a failure through OnTakeJpegPictureListener. A subclass must
     * override these methods to keep or report the result.
     */
    @Override
    public void onJpegPictureTaken(PictureInfo info) {
    }

    @Override
    public void onTakePictureFailed() {
    }

    /**
     * Called once per preview frame with NV21 bytes. Any override runs on every frame, so heavy
     * work here slows the preview path.
     */
    @Override
    public void onPreviewFrame(byte[] nv21Data) {
    }

    /**
     * The four auto-focus outcomes, start, success, failure and cancel, come from
     * OnAutoFocusListener and are ignored by default.
     */
    @Override
    public void onAutoFocusStart() {
    }

    @Override
    public void onAutoFocusSuccess() {
    }

    @Override
    public void onAutoFocusFailed() {
    }

    @Override
    public void onAutoFocusCanceled() {
    }

    /**
     * Camera errors registered in the constructor end here and are dropped unless a subclass
     * overrides this method.
     */
    @Override
    public void onCameraError(CameraError cameraError) {
    }

    /**
     * Every boolean gesture hook from here on returns false by default. A subclass overrides one
     * to return a different result for that gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onMajorFingerDown(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onMinorFingerDown(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onMinorFingerUp(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onMajorScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onLongPress(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onLongPressUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTap(MotionEvent e, MotionEvent secondEvent) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e, MotionEvent second, MotionEvent third) {
        return false;
    }

    /**
     * The single-tap and cancel hooks return nothing, so they only observe the gesture.
     */
    @Override
    public void onSingleTap(MotionEvent e, MotionEvent actionEvent, boolean confirmTap) {
    }

    @Override
    public void onCancel(PointF centralPoint, MotionEvent actionEvent) {
    }

    /**
     * The directional fling hooks also default to false.
     */
    @Override
    public boolean onFlingFromLeftToRight(MotionEvent down, MotionEvent moveEvent, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromRightToLeft(MotionEvent down, MotionEvent moveEvent, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromTopToBottom(MotionEvent down, MotionEvent moveEvent, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromBottomToTop(MotionEvent down, MotionEvent moveEvent, float velocityX, float velocityY) {
        return false;
    }

    /**
     * The SurfaceHolder and SurfaceTexture overloads of the surface hooks are both no-ops. A
     * subclass overrides whichever surface type its preview uses.
     */
    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder) {
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onSurfaceCreated(SurfaceTexture surface) {
        
    }

    @Override
    public void onSurfaceChanged(SurfaceTexture surface) {
        
    }

    @Override
    public void onSurfaceDestroyed(SurfaceTexture surface) {
        
    }

    /**
     * Display, surface-view and camera-layout rectangle changes pass both the previous and the
     * current rect. They are ignored by default.
     */
    @Override
    public void onDisplayRectChanged(MTCameraLayout layout, Rect prevDisplayRect, Rect currDisplayRect) {
    }

    @Override
    public void onSurfaceViewRectChanged(MTCameraLayout layout, Rect prevSurfaceViewRect, Rect currSurfaceViewRect) {
    }

    @Override
    public void onCameraLayoutRectChanged(MTCameraLayout layout, Rect prevCameraLayoutRect, Rect currCameraLayoutRect) {
    }

    /**
     * The pinch begin and pinch hooks return false by default, and pinch end does nothing.
     */
    @Override
    public boolean onPinchBegin(MTGestureDetector detector) {
        return false;
    }

    @Override
    public boolean onPinch(MTGestureDetector detector) {
        return false;
    }

    @Override
    public void onPinchEnd(MTGestureDetector detector) {
    }
}
