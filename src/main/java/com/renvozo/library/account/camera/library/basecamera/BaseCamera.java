package com.renvozo.library.account.camera.library.basecamera;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.renvozo.library.account.camera.library.MTCamera;

import java.util.List;

/** A device camera driven from its own thread: open, preview, focus, take pictures, report back through listeners. */
public interface BaseCamera {

    Handler getCameraHandler();

    void openCamera(String cameraId);

    void openCamera(String cameraId, long openTimeout);

    void closeCamera();

    boolean isOpened();

    void release();

    void setDisplayOrientation(int orientation);

    void setSurface(SurfaceHolder surfaceHolder);

    void setSurface(SurfaceTexture surfaceTexture);

    ParametersEditor editParameters();

    void startPreview();

    void stopPreview();

    void autoFocus(List<MTCamera.Area> focusAreas, List<MTCamera.Area> meteringAreas);

    void takeJpegPicture(int jpegRotation, boolean flipHorizontal, boolean playSound);

    boolean isFrontFacingCameraOpened();

    boolean isBackFacingCameraOpened();

    boolean hasBackFacingCamera();

    boolean hasFrontFacingCamera();

    String getBackFacingCameraId();

    String getFrontFacingCameraId();

    void addOnShutterListener(OnShutterListener listener);

    void addOnAutoFocusListener(OnAutoFocusListener listener);

    void removeOnAutoFocusListener(OnAutoFocusListener listener);

    void addOnCameraErrorListener(OnCameraErrorListener listener);

    void removeOnCameraErrorListener(OnCameraErrorListener listener);

    void addOnCameraStateChangedListener(OnCameraStateChangedListener listener);

    void removeOnCameraStateChangedListener(OnCameraStateChangedListener listener);

    void addOnPreviewFrameListener(OnPreviewFrameListener listener);

    void removeOnPreviewFrameListener(OnPreviewFrameListener listener);

    void addOnTakeJpegPictureListener(OnTakeJpegPictureListener listener);

    void removeOnTakeJpegPictureListener(OnTakeJpegPictureListener listener);

    /** Collects parameter changes; apply writes them to the opened camera. */
    interface ParametersEditor {
        boolean apply();

        ParametersEditor setPreviewSize(MTCamera.PreviewSize previewSize);

        ParametersEditor setPreviewFps(int fps);

        ParametersEditor setPictureSize(MTCamera.PictureSize pictureSize);

        ParametersEditor setFocusMode(MTCamera.FocusMode focusMode);

        ParametersEditor setExposure(int exposureCompensation);

        ParametersEditor setMeiosPreviewFpsRange(int minFps, int maxFps);

        ParametersEditor setMeiosOisEnabled(boolean enabled);

        ParametersEditor setZoom(int zoom);

        ParametersEditor setFlashMode(MTCamera.FlashMode mode);

        ParametersEditor setMeiosBeautyLevel(int level);

        ParametersEditor setVideoStabilization(boolean toggle);
    }

    interface OnCameraErrorListener {
        void onCameraError(MTCamera.CameraError error);
    }

    interface OnCameraStateChangedListener {
        void onCameraOpenSuccess(BaseCamera camera, CameraInfoImpl cameraInfo);

        void onCameraOpenFailed(BaseCamera camera, MTCamera.CameraError error);

        void onCameraClosed(BaseCamera camera);

        void onCameraPrepared(BaseCamera camera);

        void beforeCameraStartPreview(BaseCamera camera);

        void afterCameraStartPreview(BaseCamera camera);

        void beforeCameraStopPreview(BaseCamera camera);

        void afterCameraStopPreview(BaseCamera camera);

        void onPreviewSizeChanged(MTCamera.PreviewSize previewSize);

        void onPictureSizeChanged(MTCamera.PictureSize pictureSize);

        void onFocusModeChanged(MTCamera.FocusMode focusMode);

        void onFlashModeChanged(MTCamera.FlashMode flashMode);
    }

    interface OnTakeJpegPictureListener {
        void beforeTakePicture();

        void afterTakePicture();

        void onJpegPictureTaken(MTCamera.PictureInfo pictureInfo);

        void onTakePictureFailed();
    }

    interface OnPreviewFrameListener {
        void onPreviewFrame(byte[] data);
    }

    interface OnAutoFocusListener {
        void onAutoFocusStart();

        void onAutoFocusSuccess();

        void onAutoFocusFailed();

        void onAutoFocusCanceled();
    }

    interface OnShutterListener {
        void onShutter();
    }
}
