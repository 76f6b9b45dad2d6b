/*
 * Drives one android.hardware.Camera device at a time and forwards each lifecycle step (open,
 * surface, preview, focus, capture, close) to the callback hooks of its base class. Opening,
 * closing, starting and stopping preview, and taking pictures are posted with runOnCameraThread,
 * while focus requests and parameter edits run on the caller's thread. A camera counts as prepared
 * only once a preview size has been applied through ParametersEditorImpl and a preview surface has
 * been attached, and startPreview refuses to run before both are set. Parameter changes are staged
 * on an editor object and pushed to the device in one setParameters call by apply, which also
 * mirrors the accepted values into mOpenedCameraInfo.
 */
package com.renvozo.library.account.camera.library.basecamera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.ConditionVariable;
import android.text.TextUtils;
import android.view.SurfaceHolder;


import com.renvozo.library.account.camera.library.MTCamera;
import com.renvozo.library.account.camera.library.util.CameraUtils;
import com.renvozo.library.account.util.AccountSdkLog;

import java.util.ArrayList;
import java.util.List;

public class BaseCameraImpl extends AbsBaseCamera {
    private static final String TAG = "BaseCamera";
    /**
     * Gate shared by every instance, starting open: the timed openCamera closes it before opening
     * a device, and onCameraClosed or onCameraOpenFailed opens it again, so a timed open waits
     * until the previous device has been released or has failed.
     */
    private static final ConditionVariable SIGN = new ConditionVariable(true);
    /**
     * Milliseconds after which autoFocus finishes the pass on its own, reporting success, if the
     * device has not called back.
     */
    private static final int FOCUS_CALLBACK_TIMEOUT = 3000;
    private Context mContext;
    /**
     * Set by apply when a new preview size is accepted; together with mIsSurfaceSet it lets
     * checkCameraPrepared fire onCameraPrepared, which mIsCameraPrepared records so it fires only
     * once per cycle.
     */
    private boolean mIsPreviewSizeSet;
    /**
     * True from the moment the device has started preview until stop or close; autoFocus,
     * stopPreview and takeJpegPicture only log and return while it is false.
     */
    private boolean mIsPreviewing;
    private boolean mIsSurfaceSet;
    private boolean mIsCameraPrepared;
    /**
     * True from onAutoFocusStart until the focus result, a cancel or an error; while it is set, a
     * new focus request, a focus-mode change, a capture or a close cancels the running pass first.
     */
    private boolean mIsFocusing;
    private boolean mPlaySound;
    private int mRingerMode;
    /**
     * Pending timeout for the current focus request, kept so the device callback or a newer
     * request can remove it from the main-thread queue.
     */
    private Runnable mFocusDelayCallback;
    /**
     * Set just before takePicture so JpegPictureCallback can log how long the capture took.
     */
    private long mStartTakePictureTime = 0;
    private SurfaceHolder mSurfaceHolder;
    private SurfaceTexture mSurfaceTexture;
    private Camera mCamera;

    public BaseCameraImpl(Context context) {
        this.mContext = context;
        // Info for every device is gathered at construction, so openCamera can look up the entry
        // for an id before any device is opened.
        initCameraInfo();
    }

    /**
     * Marks preview as running only after the device call returned, so the flag never claims a
     * preview the device did not start.
     */
    private void afterCameraStartPreview() {
        AccountSdkLog.d("After camera start preview.");
        mIsPreviewing = true;
        callbackAfterCameraStartPreview();
    }

    private void afterCameraStopPreview() {
        AccountSdkLog.d("After camera stop preview.");
        mIsPreviewing = false;
        callbackAfterCameraStopPreview();
    }

    private void afterTakePicture() {
        AccountSdkLog.d("After take picture.");
        callbackAfterTakePicture();
    }

    /**
     * Registers three callback buffers of one frame each, so preview frames are written into
     * reused arrays instead of fresh allocations; OnPreviewFrameListener hands each buffer back
     * after use. If parameters cannot be read, no buffers or listener are installed, but the
     * before-start callback still fires and preview still starts.
     */
    private void beforeCameraStartPreview() {
        AccountSdkLog.d("Before camera start preview.");

        Camera.Parameters params = getParameters();
        if (params != null) {
            // The preview size is always set here, because startPreview refuses to run until apply
            // has accepted one.
            MTCamera.Size previewSize = mOpenedCameraInfo.getCurrentPreviewSize();
            int width = previewSize.width;
            int height = previewSize.height;
            int previewFormat = params.getPreviewFormat();
            PixelFormat pixelFormat = new PixelFormat();
            PixelFormat.getPixelFormatInfo(previewFormat, pixelFormat);
            // Bytes per frame are width × height × bits per pixel / 8; for 1280×720 in a 12-bit
            // format such as NV21 that is 1280 × 720 × 12 / 8 = 1,382,400 bytes.
            int frameSize = width * height * pixelFormat.bitsPerPixel / 8;
            byte[] frameBuffer1 = new byte[frameSize];
            byte[] frameBuffer2 = new byte[frameSize];
            byte[] frameBuffer3 = new byte[frameSize];
            mCamera.addCallbackBuffer(frameBuffer1);
            mCamera.addCallbackBuffer(frameBuffer2);
            mCamera.addCallbackBuffer(frameBuffer3);
            mCamera.setPreviewCallbackWithBuffer(new OnPreviewFrameListener());
        } else {
            AccountSdkLog.e("Failed to set preview buffer and listener for camera parameters is null.");
        }
        callbackBeforeCameraStartPreview();
    }

    private void beforeCameraStopPreview() {
        AccountSdkLog.d("Before camera stop preview.");
        // Removes the buffered frame listener before the stop callback and the device stop;
        // beforeCameraStartPreview installs a new listener and new buffers on the next start.
        mCamera.setPreviewCallbackWithBuffer(null);
        callbackBeforeCameraStopPreview();
    }

    private void beforeTakePicture() {
        AccountSdkLog.d("Before take picture.");
        // A focus pass still running is cancelled so the capture does not start in the middle of
        // an autofocus cycle.
        cancelFocus();
        callbackBeforeTakePicture();
    }

    /**
     * Acts only while a pass is in progress, and clears mIsFocusing through onAutoFocusCanceled so
     * later checks see no pass running.
     */
    private void cancelFocus() {
        if (mIsFocusing) {
            mCamera.cancelAutoFocus();
            onAutoFocusCanceled();
        }
    }

    /**
     * Fires onCameraPrepared at most once per cycle: only when both a size and a surface are set
     * and it has not fired yet. Clearing the surface or closing the camera resets
     * mIsCameraPrepared so it can fire again.
     */
    private void checkCameraPrepared() {
        if (mIsPreviewSizeSet && mIsSurfaceSet && !mIsCameraPrepared) {
            onCameraPrepared();
            mIsCameraPrepared = true;
        }
    }

    /**
     * Registers every device index with the base class and also hands front- and back-facing
     * entries to their own setters. Any exception stops the loop, keeping the devices registered
     * so far, and reports FAILED_TO_GET_CAMERA_INFO.
     */
    private void initCameraInfo() {
        try {
            int count = Camera.getNumberOfCameras();
            for (int i = 0; i < count; ++i) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                CameraInfoImpl cameraInfoImpl = new CameraInfoImpl(i, info);
                addCameraInfo(cameraInfoImpl);
                if (cameraInfoImpl.getFacing() == MTCamera.Facing.FRONT) {
                    setFrontFacingCameraInfo(cameraInfoImpl);
                } else if (cameraInfoImpl.getFacing() == MTCamera.Facing.BACK) {
                    setBackFacingCameraInfo(cameraInfoImpl);
                }
            }
        } catch (Exception e) {
            AccountSdkLog.e(e.toString(), e);
            onCameraError(MTCamera.CameraError.FAILED_TO_GET_CAMERA_INFO);
        }
    }

    /**
     * Finishes a focus pass, reached either from the device callback or from the timeout runnable.
     * A device that supports metering but not focus is reported as a success whatever the flag
     * says. The finally block sets the focus mode captured when focus was triggered back on the
     * same Parameters object and writes it; AUTO needs no restore because autoFocus never switched
     * away from it.
     */
    private void onAutoFocus(MTCamera.FocusMode focusMode, Camera.Parameters params, boolean success) {
        try {
            if (success || !mOpenedCameraInfo.isFocusSupported()) {
                onAutoFocusSuccess();
            } else {
                onAutoFocusFailed();
            }
            mIsFocusing = false;
            mCamera.cancelAutoFocus();
        } catch (Exception e) {
            // mIsFocusing is cleared on the error path too, so a failed result never leaves later
            // requests believing a pass is running.
            mIsFocusing = false;
            AccountSdkLog.e(e.toString(), e);
        } finally {
            // Restore the focus mode that was active before switching to AUTO
            if (focusMode != MTCamera.FocusMode.AUTO) {
                params.setFocusMode(FocusMapping.getFocusMode(focusMode));
                if (setParameters(params)) {
                    AccountSdkLog.d("Resume to " + focusMode + " mode and clear areas.");
                } else {
                    AccountSdkLog.e("Failed to resume to " + focusMode + " mode.");
                }
            }
        }
    }

    private void onAutoFocusCanceled() {
        AccountSdkLog.d("Cancel auto focus.");
        mIsFocusing = false;
        callbackOnAutoFocusCanceled();
    }

    private void onAutoFocusFailed() {
        AccountSdkLog.e("Failed to auto focus.");
        callbackOnAutoFocusFailed();
    }

    private void onAutoFocusStart() {
        AccountSdkLog.d("Start auto focus.");
        mIsFocusing = true;
        callbackOnAutoFocusStart();
    }

    private void onAutoFocusSuccess() {
        AccountSdkLog.d("Auto focus success.");
        callbackOnAutoFocusSuccess();
    }

    /**
     * Resets all per-device state so the instance can open another camera, and opens SIGN last, so
     * a waiting timed open proceeds only after the state has been cleared.
     */
    private void onCameraClosed() {
        AccountSdkLog.d("On camera closed.");
        mCamera = null;
        mOpenedCameraInfo.reset();
        mOpenedCameraInfo = null;
        mIsSurfaceSet = false;
        mIsPreviewSizeSet = false;
        mIsCameraPrepared = false;
        mIsPreviewing = false;
        mIsFocusing = false;
        mSurfaceHolder = null;
        mSurfaceTexture = null;
        callbackOnCameraClosed();
        SIGN.open();
    }

    /**
     * Releases a partly opened device and opens SIGN before reporting, so a failed open does not
     * block later timed opens; a release error is logged and the failure callbacks still run.
     */
    private void onCameraOpenFailed(MTCamera.CameraError error) {
        AccountSdkLog.w("Failed to open camera.");
        try {
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            }
        } catch (Exception e) {
            AccountSdkLog.e(e.toString(), e);
        }
        SIGN.open();
        callbackOnCameraOpenFailed(error);
        onCameraError(error);
    }

    private void onCameraOpenSuccess(String cameraId, Camera camera) {
        AccountSdkLog.d("Camera has been opened success.");
        callbackOnCameraOpenSuccess(mOpenedCameraInfo);
    }

    private void onCameraPrepared() {
        AccountSdkLog.d("Camera is prepared to start preview.");
        callbackOnCameraPrepared();
    }

    /**
     * Wraps the compressed bytes in a PictureInfo with only its data set before handing it to the
     * callback.
     */
    private void onJpegPictureTaken(byte[] data) {
        AccountSdkLog.d("On JPEG picture taken.");
        MTCamera.PictureInfo pictureInfo = new MTCamera.PictureInfo();
        pictureInfo.data = data;
        callbackOnJpegPictureTaken(pictureInfo);
    }

    /**
     * Runs on whatever thread the device delivers preview frames on; the buffer is returned to the
     * device right after this call.
     */
    private void onPreviewFrame(byte[] bytes) {
        callbackOnPreviewFrame(bytes);
    }

    private void onTakePictureFailed() {
        AccountSdkLog.d("On take picture failed.");
        callbackTakePictureFailed();
    }

    /**
     * Returns false without touching the device when no camera is open or params is null, and
     * turns a device rejection into false; callers use the result to decide whether to report the
     * change or log a failure.
     */
    private boolean setParameters(Camera.Parameters params) {
        if (mCamera != null && params != null) {
            try {
                mCamera.setParameters(params);
                return true;
            } catch (Exception e) {
                AccountSdkLog.e(e.toString(), e);
                return false;
            }
        }
        return false;
    }

    @Override
    public void autoFocus(final List<MTCamera.Area> focusAreas, final List<MTCamera.Area> meteringAreas) {
        if (!mIsPreviewing) {
            AccountSdkLog.e("You must start preview before trigger focus.");
            return;
        }
        if (mOpenedCameraInfo == null) {
            AccountSdkLog.e("Opened camera info must not be null on auto focus.");
            return;
        }
        if (!mOpenedCameraInfo.isFocusSupported() && !mOpenedCameraInfo.isMeteringSupported()) {
            AccountSdkLog.w("Camera device don't support focus or metering.");
            return;
        }
        // The mode before this pass is captured here because onAutoFocus restores it once the pass
        // ends.
        final MTCamera.FocusMode currentFocusMode = mOpenedCameraInfo.getCurrentFocusMode();
        if (currentFocusMode == null) {
            AccountSdkLog.w("Failed to auto focus for current focus mode is null.");
            return;
        }
        try {
            // Any pass already running is cancelled first so only one result is pending at a time.
            cancelFocus();
            final Camera.Parameters params = getParameters();
            if (params == null) {
                AccountSdkLog.e("Failed to trigger auto focus for camera parameters is null.");
                return;
            }
            if (mOpenedCameraInfo.isFocusSupported()) {
                if (focusAreas == null || focusAreas.isEmpty()) {
                    params.setFocusAreas(null);
                } else {
                    List<Camera.Area> camera1Areas = new ArrayList<>();
                    for (MTCamera.Area area : focusAreas) {
                        camera1Areas.add(new Camera.Area(area.rect, area.weight));
                    }
                    params.setFocusAreas(camera1Areas);
                }
            }
            if (mOpenedCameraInfo.isMeteringSupported()) {
                if (meteringAreas == null || meteringAreas.isEmpty()) {
                    params.setMeteringAreas(null);
                } else {
                    List<Camera.Area> camera1Areas = new ArrayList<>();
                    for (MTCamera.Area area : meteringAreas) {
                        camera1Areas.add(new Camera.Area(area.rect, area.weight));
                    }
                    params.setMeteringAreas(camera1Areas);
                }
            }
            List<MTCamera.FocusMode> supportedFocusMode = mOpenedCameraInfo.getSupportedFocusModes();
            MTCamera.FocusMode focusMode = MTCamera.FocusMode.AUTO;
            // Switches to AUTO only when it is not already current and the device lists it; a
            // device without AUTO keeps its current mode for the pass.
            if (currentFocusMode != focusMode && CameraUtils.isSupport(focusMode, supportedFocusMode)) {
                AccountSdkLog.d("Switch to AUTO mode to trigger focus.");
                params.setFocusMode(FocusMapping.getFocusMode(focusMode));
            }
            if (setParameters(params)) {
                onAutoFocusStart();
                // A timeout left by an earlier request is removed before a new one is scheduled,
                // so only the latest request can fire it.
                if (mFocusDelayCallback != null) {
                    removeAtMainThread(mFocusDelayCallback);
                    mFocusDelayCallback = null;
                }
                // Reports success after FOCUS_CALLBACK_TIMEOUT, so a device that never calls back
                // still ends the pass and gets its focus mode restored.
                mFocusDelayCallback = new Runnable() {
                    @Override
                    public void run() {
                        AccountSdkLog.d("Execute custom autoFocus callback.");
                        onAutoFocus(currentFocusMode, params, true);
                    }
                };
                runOnMainThread(mFocusDelayCallback, FOCUS_CALLBACK_TIMEOUT);
                mCamera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        // The pending timeout is removed before finishing the pass, so a device
                        // result that arrives in time is not followed by the timeout result.
                        if (mFocusDelayCallback != null) {
                            removeAtMainThread(mFocusDelayCallback);
                            mFocusDelayCallback = null;
                        }
                        BaseCameraImpl.this.onAutoFocus(currentFocusMode, params, success);
                    }
                });
            } else {
                AccountSdkLog.e("Failed to trigger auto focus for unable to apply camera parameters.");
            }
        } catch (Exception e) {
            // On any failure the error is reported, the timeout is dropped and a pass already
            // marked as started is reported as failed; the nested try keeps a second exception
            // from escaping autoFocus.
            try {
                AccountSdkLog.e("Failed to trigger auto focus: " + e.getMessage());
                onCameraError(MTCamera.CameraError.TRIGGER_AUTO_FOCUS_ERROR);
                if (mFocusDelayCallback != null) {
                    removeAtMainThread(mFocusDelayCallback);
                    mFocusDelayCallback = null;
                }
                if (mIsFocusing) {
                    onAutoFocusFailed();
                    mIsFocusing = false;
                    mCamera.cancelAutoFocus();
                }
            } catch (Exception e1) {
                AccountSdkLog.e(e1.toString(), e1);
            }
        }
    }

    @Override
    public void closeCamera() {
        if (mCamera == null) {
            AccountSdkLog.e("You must open camera before close it.");
            return;
        }
        if (mIsFocusing) {
            mCamera.cancelAutoFocus();
            onAutoFocusCanceled();
        }
        if (CameraUtils.isSupport(MTCamera.FlashMode.OFF, mOpenedCameraInfo.getSupportedFlashModes())) {
            editParameters()
                    .setFlashMode(MTCamera.FlashMode.OFF, false)
                    .apply();
        }
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                // Checked again because the runnable runs later, by which time an earlier close
                // may already have cleared mCamera.
                if (mCamera != null) {
                    try {
                        mCamera.release();
                        onCameraClosed();
                    } catch (Exception e) {
                        AccountSdkLog.e(e.toString(), e);
                        onCameraError(MTCamera.CameraError.CLOSE_CAMERA_ERROR);
                    }
                }
            }
        });
    }

    /**
     * Reads a fresh Parameters from the device and syncs mOpenedCameraInfo with it on every call;
     * returns null when no camera is open or the read throws. Callers change the returned object
     * and pass it to setParameters.
     */
    public Camera.Parameters getParameters() {
        if (mCamera != null) {
            try {
                Camera.Parameters params = mCamera.getParameters();
                mOpenedCameraInfo.syncData(params);
                return params;
            } catch (Exception e) {
                AccountSdkLog.e(e.toString(), e);
            }
        }
        return null;
    }

    @Override
    public boolean isOpened() {
        return mCamera != null;
    }

    @Override
    public void openCamera(final String cameraId) {
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mCamera != null) {
                        AccountSdkLog.e("You must close current camera before open a new camera.");
                        return;
                    }
                    if (TextUtils.isEmpty(cameraId)) {
                        AccountSdkLog.e("Camera id must not be null or empty on open camera.");
                        return;
                    }
                    // Cleared so the new device starts a fresh preparation cycle.
                    mIsCameraPrepared = false;
                    mCamera = Camera.open(Integer.parseInt(cameraId));
                    // Looks up the entry that initCameraInfo registered for this id.
                    mOpenedCameraInfo = getCameraInfo(cameraId);
                    Camera.Parameters params = getParameters();
                    if (mCamera != null && params != null) {
                        mOpenedCameraInfo.syncData(params);
                        onCameraOpenSuccess(cameraId, mCamera);
                    } else {
                        AccountSdkLog.e("Failed to open camera for camera parameters is null.");
                        onCameraOpenFailed(MTCamera.CameraError.OPEN_CAMERA_ERROR);
                    }
                } catch (Exception e) {
                    AccountSdkLog.e(e.toString(), e);
                    onCameraOpenFailed(MTCamera.CameraError.OPEN_CAMERA_ERROR);
                }
            }
        });
    }

    @Override
    public void setDisplayOrientation(int degree) {
        if (mCamera == null) {
            AccountSdkLog.e("You must open camera before set display orientation.");
            return;
        }
        CameraInfoImpl cameraInfoImpl = mOpenedCameraInfo;
        try {
            mCamera.setDisplayOrientation(degree);
            cameraInfoImpl.setDisplayOrientation(degree);
        } catch (Exception e) {
            AccountSdkLog.e(e.getMessage());
        }
    }

    @Override
    public void setSurface(SurfaceHolder surfaceHolder) {
        if (mCamera == null) {
            AccountSdkLog.e("You must open camera before set surface.");
            return;
        }
        if (surfaceHolder == null || surfaceHolder == mSurfaceHolder) {
            if (surfaceHolder == null) {
                mSurfaceHolder = null;
                mIsSurfaceSet = false;
                mIsCameraPrepared = false;
            }
            return;
        }
        try {
            AccountSdkLog.d("Set camera preview surface.");
            mCamera.setPreviewDisplay(surfaceHolder);
            mSurfaceHolder = surfaceHolder;
            mIsSurfaceSet = true;
            checkCameraPrepared();
        } catch (Exception e) {
            AccountSdkLog.e(e.toString(), e);
            onCameraError(MTCamera.CameraError.SET_SURFACE_ERROR);
        }
    }

    @Override
    public void setSurface(SurfaceTexture surfaceTexture) {
        if (mCamera == null) {
            AccountSdkLog.e("You must open camera before set surface.");
            return;
        }
        if (surfaceTexture == null || surfaceTexture == mSurfaceTexture) {
            if (surfaceTexture == null) {
                AccountSdkLog.d("Clear camera preview surface.");
                mSurfaceTexture = null;
                mIsSurfaceSet = false;
                mIsCameraPrepared = false;
            }
            return;
        }
        try {
            AccountSdkLog.d("Set camera preview surface.");
            mCamera.setPreviewTexture(surfaceTexture);
            mSurfaceTexture = surfaceTexture;
            mIsSurfaceSet = true;
            checkCameraPrepared();
        } catch (Exception e) {
            AccountSdkLog.e(e.toString(), e);
            onCameraError(MTCamera.CameraError.SET_SURFACE_ERROR);
        }
    }

    @Override
    public void startPreview() {
        if (mCamera == null) {
            AccountSdkLog.e("You must open camera before start preview.");
            return;
        }
        if (!mIsSurfaceSet) {
            AccountSdkLog.e("You must set surface before start preview.");
            return;
        }
        if (!mIsPreviewSizeSet) {
            AccountSdkLog.e("You must set preview size before start preview.");
            return;
        }
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                try {
                    beforeCameraStartPreview();
                    mCamera.startPreview();
                    AccountSdkLog.d("Start preview.");
                    afterCameraStartPreview();
                } catch (Exception e) {
                    AccountSdkLog.e(e.toString(), e);
                    AccountSdkLog.e("Failed to start preview.");
                    onCameraError(MTCamera.CameraError.START_PREVIEW_ERROR);
                }
            }
        });
    }

    @Override
    public void stopPreview() {
        if (!mIsPreviewing) {
            AccountSdkLog.e("You must start preview before stop preview.");
            return;
        }
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                try {
                    beforeCameraStopPreview();
                    mCamera.stopPreview();
                    AccountSdkLog.d("Stop preview.");
                    afterCameraStopPreview();
                } catch (Exception e) {
                    AccountSdkLog.e(e.toString(), e);
                    onCameraError(MTCamera.CameraError.STOP_PREVIEW_ERROR);
                }
            }
        });
    }

    @Override
    public void takeJpegPicture(final int pictureRotation, final boolean flipHorizontal, final boolean playSound) {
        if (!mIsPreviewing) {
            AccountSdkLog.e("You must start preview before take picture.");
            return;
        }
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mPlaySound = playSound;
                    beforeTakePicture();
                    Camera.Parameters params = getParameters();
                    if (params != null) {
                        params.setRotation(pictureRotation);
                        mOpenedCameraInfo.setCurrentPictureRotation(pictureRotation);
                        if (setParameters(params)) {
                            AccountSdkLog.d("Set picture rotation: " + pictureRotation);
                        } else {
                            AccountSdkLog.e("Failed to set picture rotation before take picture.");
                        }
                    } else {
                        AccountSdkLog.e("Failed to set picture rotation for camera parameters is null.");
                    }
                    mStartTakePictureTime = System.currentTimeMillis();
                    mCamera.takePicture(playSound ? new ShutterCallback() : null, null,
                            new JpegPictureCallback());
                } catch (Exception e) {
                    AccountSdkLog.e(e.toString(), e);
                    onTakePictureFailed();
                    afterTakePicture();
                }
            }
        });
    }

    @Override
    public ParametersEditorImpl editParameters() {
        return new ParametersEditorImpl();
    }

    @Override
    public void openCamera(final String cameraId, final long timeout) {
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                // Wait until the previously opened camera has been released
                if (!SIGN.block(timeout)) {
                    AccountSdkLog.e("Open camera timeout.");
                    onCameraOpenFailed(MTCamera.CameraError.OPEN_CAMERA_TIMEOUT);
                } else {
                    if (!TextUtils.isEmpty(cameraId) && mCamera == null) {
                        SIGN.close();
                    }
                    // Time spent waiting at the gate; for example, a previous close that finished
                    // 40 ms after the call logs "It takes 40ms".
                    long offset = System.currentTimeMillis() - startTime;
                    if (offset > 0) {
                        AccountSdkLog.w("It takes " + offset + "ms to close previous camera.");
                    }
                    openCamera(cameraId);
                }
            }
        });
    }

    /**
     * Receives the compressed image, logs the time elapsed since mStartTakePictureTime with the
     * current picture size, then delivers the bytes and runs the after hook; the private
     * constructor means only this class creates it.
     */
    public class JpegPictureCallback implements Camera.PictureCallback {
        private JpegPictureCallback() {
        }

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            AccountSdkLog.d(new StringBuilder("It takes ").append(System.currentTimeMillis() - mStartTakePictureTime).append("ms to take picture(").append(mOpenedCameraInfo.getCurrentPictureSize()).append(").").toString());
            onJpegPictureTaken(data);
            afterTakePicture();
        }
    }

    /**
     * Forwards each frame and then gives the same array back to the device queue; without
     * addCallbackBuffer the three buffers from beforeCameraStartPreview would be used up and the
     * device would drop further frames.
     */
    public class OnPreviewFrameListener implements Camera.PreviewCallback {
        private OnPreviewFrameListener() {
        }

        @Override
        public void onPreviewFrame(byte[] bytes, Camera camera) {
            BaseCameraImpl.this.onPreviewFrame(bytes);
            camera.addCallbackBuffer(bytes);
        }
    }

    /**
     * Forwards the moment of capture; takeJpegPicture passes it only when sound was requested.
     */
    public class ShutterCallback implements Camera.ShutterCallback {
        private ShutterCallback() {
        }

        @Override
        public void onShutter() {
            callbackOnShutter();
        }
    }

    /**
     * Staged values use null or -1 for "leave unchanged". Each setter checks against
     * mOpenedCameraInfo, silently skips values that are unsupported or already current, and
     * returns this for chaining; nothing reaches the device before apply.
     */
    public class ParametersEditorImpl implements BaseCamera.ParametersEditor {
        private MTCamera.FlashMode mNewFlashMode = null;
        private MTCamera.FocusMode mNewFocusMode = null;
        private MTCamera.PreviewSize mNewPreviewSize = null;
        private MTCamera.PictureSize mNewPictureSize = null;
        private int mNewZoomValue = -1;
        private int mNewPreviewFps = -1;
        private int mNewExposureValue = -1;
        private Boolean mNewMeiosOisEnabled = null;
        private int[] mNewMeiosPreviewFps = null;
        private int mNewMeiosBeautyLevel = -1;
        private Boolean mVideoStabilization = null;
        /**
         * Whether apply fires the flash-mode callback; the public setFlashMode sets it true, and
         * closeCamera's internal flash-off sets it false.
         */
        private boolean mFlashModeChangeFromUser;

        private ParametersEditorImpl() {
        }

        /**
         * Reads the current parameters, overwrites only the staged fields and writes them in one
         * setParameters call; returns false if the parameters cannot be read or the device rejects
         * the whole set.
         */
        private boolean updateParameters() {
            Camera.Parameters params = getParameters();
            if (params == null) {
                return false;
            }
            if (mNewFlashMode != null) {
                params.setFlashMode(FlashMapping.getFlashMode(mNewFlashMode));
            }
            if (mNewFocusMode != null) {
                params.setFocusMode(FocusMapping.getFocusMode(mNewFocusMode));
            }
            if (mNewPictureSize != null) {
                params.setPictureSize(mNewPictureSize.width, mNewPictureSize.height);
                // The picture format is set to JPEG whenever a new picture size is staged.
                params.setPictureFormat(ImageFormat.JPEG);
            }
            if (mNewPreviewSize != null) {
                params.setPreviewSize(mNewPreviewSize.width, mNewPreviewSize.height);
            }
            if (mNewZoomValue != -1) {
                params.setZoom(mNewZoomValue);
            }
            if (mNewPreviewFps != -1) {
                // Only a fixed range matching the requested fps is applied
                List<int[]> fpsRange = params.getSupportedPreviewFpsRange();
                if (fpsRange != null && !fpsRange.isEmpty()) {
                    for (int[] fps : fpsRange) {
                        int base = fps[0];
                        int limit = fps[1];
                        // Ranges are in thousandths of a frame per second, so a request of 30
                        // matches only [30000, 30000]; [15000, 30000] is skipped, and with no
                        // fixed match the range is left as it was.
                        if (base == limit && base == mNewPreviewFps * 1000) {
                            params.setPreviewFpsRange(base, limit);
                            break;
                        }
                    }
                }
            }
            if (mNewExposureValue != -1) {
                params.setExposureCompensation(mNewExposureValue);
            }
            if (mNewMeiosOisEnabled != null) {
                params.set("meitu-ois-onoff", mNewMeiosOisEnabled ? 1 : 0);
            }
            // A two-element staged range is applied as given and after the fixed-fps search, so it
            // wins when both are staged.
            if (mNewMeiosPreviewFps != null && mNewMeiosPreviewFps.length == 2) {
                params.setPreviewFpsRange(mNewMeiosPreviewFps[0], mNewMeiosPreviewFps[1]);
            }
            if (mNewMeiosBeautyLevel != -1) {
                params.set("face-beauty", mNewMeiosBeautyLevel);
            }
            if (mVideoStabilization != null) {
                params.setVideoStabilization(mVideoStabilization);
            }
            return setParameters(params);
        }

        @Override
        public boolean apply() {
            boolean result = updateParameters();
            CameraInfoImpl cameraInfoImpl = mOpenedCameraInfo;
            if (result) {
                if (cameraInfoImpl != null) {
                    if (mNewFlashMode != null) {
                        cameraInfoImpl.setCurrentFlashMode(mNewFlashMode);
                        if (mFlashModeChangeFromUser) {
                            callbackOnFlashModeChanged(mNewFlashMode);
                        }
                        AccountSdkLog.d("Set flash mode: " + mNewFlashMode);
                    }
                    if (mNewFocusMode != null) {
                        cameraInfoImpl.setCurrentFocusMode(mNewFocusMode);
                        callbackOnFocusModeChanged(mNewFocusMode);
                        AccountSdkLog.d("Set focus mode: " + mNewFocusMode);
                    }
                    if (mNewPreviewSize != null) {
                        cameraInfoImpl.setCurrentPreviewSize(mNewPreviewSize);
                        // A newly accepted preview size may complete preparation, so
                        // onCameraPrepared can fire before the preview-size callback.
                        mIsPreviewSizeSet = true;
                        checkCameraPrepared();
                        callbackOnPreviewSizeChanged(mNewPreviewSize);
                        AccountSdkLog.d("Set preview size: " + mNewPreviewSize);
                    }
                    if (mNewPictureSize != null) {
                        cameraInfoImpl.setCurrentPictureSize(mNewPictureSize);
                        callbackOnPictureSizeChanged(mNewPictureSize);
                        AccountSdkLog.d("Set picture size: " + mNewPictureSize);
                    }
                    if (mNewZoomValue != -1) {
                        cameraInfoImpl.setCurrentZoom(mNewZoomValue);
                        AccountSdkLog.d("Set zoom value: " + mNewZoomValue);
                    }
                    if (mNewPreviewFps != -1) {
                        AccountSdkLog.d("Set preview fps: " + mNewPreviewFps);
                    }
                    if (mNewExposureValue != -1) {
                        AccountSdkLog.d("Set exposure value: " + mNewExposureValue);
                    }
                    if (mVideoStabilization != null) {
                        AccountSdkLog.d("Set video stabilization: " + mVideoStabilization);
                    }
                }
            } else {
                if (mNewFlashMode != null) {
                    AccountSdkLog.e("Failed to set flash mode: " + mNewFlashMode);
                }
                if (mNewFocusMode != null) {
                    AccountSdkLog.e("Failed to set focus mode: " + mNewFocusMode);
                }
                if (mNewPreviewSize != null) {
                    AccountSdkLog.e("Failed to set preview size: " + mNewPreviewSize);
                }
                if (mNewPictureSize != null) {
                    AccountSdkLog.e("Failed to set picture size: " + mNewPictureSize);
                }
                if (mNewZoomValue != -1) {
                    AccountSdkLog.e("Failed to set zoom value: " + mNewZoomValue);
                }
                if (mNewPreviewFps != -1) {
                    AccountSdkLog.e("Failed to set preview fps: " + mNewPreviewFps);
                }
                if (mNewExposureValue != -1) {
                    AccountSdkLog.e("Failed to set exposure value: " + mNewExposureValue);
                }
                if (mVideoStabilization != null) {
                    AccountSdkLog.e("Failed Set video stabilization: " + mVideoStabilization);
                }
                onCameraError(MTCamera.CameraError.INIT_CAMERA_PARAMETERS_ERROR);
            }
            return result;
        }

        @Override
        public BaseCamera.ParametersEditor setExposure(int exposureValue) {
            if (mCamera == null) {
                AccountSdkLog.e("You must open camera before set Exposure value.");
                return this;
            }
            CameraInfoImpl cameraInfoImpl = mOpenedCameraInfo;
            if (cameraInfoImpl.isExposureSupported() && exposureValue <= cameraInfoImpl.getMaxExposure()
                    && exposureValue >= cameraInfoImpl.getMinExposure()) {
                mNewExposureValue = exposureValue;
            }
            return this;
        }

        @Override
        public BaseCamera.ParametersEditor setFlashMode(MTCamera.FlashMode newFlashMode) {
            return setFlashMode(newFlashMode, true);
        }

        /**
         * Skips a mode the device does not list or that is already current, so apply fires no
         * callback for an unchanged flash mode.
         */
        private BaseCamera.ParametersEditor setFlashMode(MTCamera.FlashMode newFlashMode, boolean callback) {
            if (mCamera == null) {
                AccountSdkLog.e("You must open camera before set flash mode.");
                return this;
            }
            CameraInfoImpl cameraInfoImpl = mOpenedCameraInfo;
            if (!CameraUtils.isSupport(newFlashMode, cameraInfoImpl.getSupportedFlashModes())) {
                AccountSdkLog.w("Flash mode [" + newFlashMode + "] is not supported.");
                return this;
            }
            MTCamera.FlashMode currentFlashMode = cameraInfoImpl.getCurrentFlashMode();
            if (currentFlashMode != null && currentFlashMode.equals(newFlashMode)) {
                return this;
            }
            mNewFlashMode = newFlashMode;
            mFlashModeChangeFromUser = callback;
            return this;
        }

        @Override
        public BaseCamera.ParametersEditor setFocusMode(MTCamera.FocusMode newFocusMode) {
            if (mCamera == null) {
                AccountSdkLog.e("You must open camera before set focus mode.");
                return this;
            }
            CameraInfoImpl cameraInfoImpl = mOpenedCameraInfo;
            if (!CameraUtils.isSupport(newFocusMode, cameraInfoImpl.getSupportedFocusModes())) {
                AccountSdkLog.w("Focus mode [" + newFocusMode + "] is not supported.");
                return this;
            }
            if (mIsFocusing) {
                mCamera.cancelAutoFocus();
                onAutoFocusCanceled();
            }
            MTCamera.FocusMode currentFocusMode = cameraInfoImpl.getCurrentFocusMode();
            if (currentFocusMode != null && currentFocusMode.equals(newFocusMode)) {
                return this;
            }
            mNewFocusMode = newFocusMode;
            return this;
        }

        @Override
        public BaseCamera.ParametersEditor setMeiosBeautyLevel(int beautyLevel) {
            if (mCamera == null) {
                AccountSdkLog.e("You must open camera before setMeiosBeautyLevel.");
                return this;
            }
            if ("Meitu".equalsIgnoreCase(Build.MANUFACTURER) && beautyLevel < 0) {
                mNewMeiosBeautyLevel = beautyLevel;
            }
            return this;
        }

        @Override
        public BaseCamera.ParametersEditor setMeiosOisEnabled(boolean enabled) {
            if (mCamera == null) {
                AccountSdkLog.e("You must open camera before setMeiosOisEnabled.");
                return this;
            }
            CameraInfoImpl cameraInfoImpl = mOpenedCameraInfo;
            if ("Meitu".equalsIgnoreCase(Build.MANUFACTURER) && cameraInfoImpl.getFacing() != MTCamera.Facing.BACK) {
                mNewMeiosOisEnabled = enabled;
            }
            return this;
        }

        @Override
        public BaseCamera.ParametersEditor setMeiosPreviewFpsRange(int minFps, int maxFps) {
            if (mCamera == null) {
                AccountSdkLog.e("You must open camera before setMeiosPreviewFpsRange.");
                return this;
            }
            CameraInfoImpl cameraInfo = mOpenedCameraInfo;
            if (!"Meitu".equalsIgnoreCase(Build.MANUFACTURER)) {
                return this;
            }
            mNewMeiosPreviewFps = new int[]{minFps, maxFps};
            return this;
        }

        @Override
        public BaseCamera.ParametersEditor setPictureSize(MTCamera.PictureSize pictureSize) {
            if (mCamera == null) {
                AccountSdkLog.e("You must open camera before set picture size.");
                return this;
            }
            if (pictureSize == null) {
                AccountSdkLog.e("Picture size must not be null.");
                return this;
            }
            MTCamera.Size currentPictureSize = mOpenedCameraInfo.getCurrentPictureSize();
            if (currentPictureSize != null && currentPictureSize.equals(pictureSize)) {
                return this;
            }
            mNewPictureSize = pictureSize;
            return this;
        }

        @Override
        public BaseCamera.ParametersEditor setPreviewFps(int previewFps) {
            if (mCamera == null) {
                AccountSdkLog.e("You must open camera before setPreviewFps.");
                return this;
            }
            mNewPreviewFps = previewFps;
            return this;
        }

        @Override
        public BaseCamera.ParametersEditor setPreviewSize(MTCamera.PreviewSize newPreviewSize) {
            if (newPreviewSize == null) {
                AccountSdkLog.e("Preview size must not be null on set preview size.");
                return this;
            }
            if (mCamera == null) {
                AccountSdkLog.e("You must open camera before set preview size.");
                return this;
            }
            MTCamera.Size currentPreviewSize = mOpenedCameraInfo.getCurrentPreviewSize();
            if (currentPreviewSize != null && currentPreviewSize.equals(newPreviewSize)) {
                return this;
            }
            mNewPreviewSize = newPreviewSize;
            return this;
        }

        @Override
        public BaseCamera.ParametersEditor setVideoStabilization(boolean enabled) {
            if (mCamera == null) {
                AccountSdkLog.e("You must open camera before set video stabilization value.");
                return this;
            }
            CameraInfoImpl cameraInfoImpl = mOpenedCameraInfo;
            if (cameraInfoImpl.isVideoStabilizationSupported()) {
                mVideoStabilization = enabled;
            }
            return this;
        }

        @Override
        public BaseCamera.ParametersEditor setZoom(int zoom) {
            if (mCamera == null) {
                AccountSdkLog.e("You must open camera before set zoom.");
                return this;
            }
            CameraInfoImpl cameraInfoImpl = mOpenedCameraInfo;
            if (cameraInfoImpl.getCurrentZoom() != zoom) {
                mNewZoomValue = zoom;
            }
            return this;
        }
    }
}
