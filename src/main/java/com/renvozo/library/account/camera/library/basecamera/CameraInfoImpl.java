/*
 * Caches one legacy Android camera's fixed traits and its current settings behind the
 * MTCamera.CameraInfo interface. The constructor takes the id, sensor orientation and facing from
 * Camera.CameraInfo. The first syncData call reads a Camera.Parameters object and fills the
 * supported lists, limits and capability flags from it, keeping only modes and sizes the adapter
 * classes accept for this facing. Later syncData calls only replace the stored parameters. The
 * setters and reset hold the caller's chosen preview, picture, flash, focus and other current
 * values, which the getters hand back unchanged.
 */
package com.renvozo.library.account.camera.library.basecamera;

import android.hardware.Camera;
import android.text.TextUtils;

import com.renvozo.library.account.camera.library.MTCamera;
import com.renvozo.library.account.camera.library.adapter.FlashAdapter;
import com.renvozo.library.account.camera.library.adapter.FocusAdapter;
import com.renvozo.library.account.camera.library.adapter.PictureSizeAdapter;
import com.renvozo.library.account.camera.library.adapter.PreviewSizeAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Each instance describes one camera. The supported lists are created empty here and are filled at
 * most once, by the first syncData call.
 */
@SuppressWarnings("deprecation")
public class CameraInfoImpl implements MTCamera.CameraInfo {
    /**
     * Held as text because the interface getter returns a String. It is built from the integer id
     * given to the constructor.
     */
    private String mCameraId;
    private int mOrientation;
    private MTCamera.Facing mFacing;
    private boolean mIsFlashSupported;
    private boolean mIsFocusSupported;
    private List<MTCamera.PreviewSize> mSupportedPreviewSizes = new ArrayList<>();
    private List<MTCamera.PictureSize> mSupportedPictureSizes = new ArrayList<>();
    private List<MTCamera.FocusMode> mSupportedFocusModes = new ArrayList<>();
    private List<MTCamera.FlashMode> mSupportedFlashModes = new ArrayList<>();
    private MTCamera.FocusMode mCurrentFocusMode;
    private MTCamera.FlashMode mCurrentFlashMode;
    private MTCamera.PreviewSize mCurrentPreviewSize;
    private MTCamera.PictureSize mCurrentPictureSize;
    private MTCamera.AspectRatio mCurrentAspectRatio;
    private int mCurrentPictureRotation;

    private boolean mIsExposureSupported;
    private int mMinExposure;
    private int mMaxExposure;

    private boolean mIsZoomSupported;
    private int mMaxZoom;
    private int mCurrentZoom;

    private int mMaxNumFocusAreas;
    private int mMaxNumMeteringAreas;

    private boolean mIsMeteringSupported;
    private boolean mVideoStabilizationSupported;

    private int mDisplayOrientation;

    /**
     * Parameters from the latest syncData call. While it is null, the next syncData call runs the
     * one-time capability setup.
     */
    private Camera.Parameters mParameters;

    /**
     * Only orientation and facing are known at this point, and facing must be set before syncData,
     * because the flash and focus filters read getFacing.
     */
    public CameraInfoImpl(int cameraId, Camera.CameraInfo cameraInfo) {
        mCameraId = String.valueOf(cameraId);
        initOrientation(cameraInfo);
        initFacing(cameraInfo);
    }

    /**
     * A null or empty mode string leaves the field as it was. A string with no entry in
     * FocusMapping sets the field to null.
     */
    private void initCurrentFocusMode(Camera.Parameters parameters) {
        String currentFocusMode = parameters.getFocusMode();
        if (!TextUtils.isEmpty(currentFocusMode)) {
            mCurrentFocusMode = FocusMapping.getFocusMode(currentFocusMode);
        }
    }

    /**
     * Any facing value other than front or back, including values added by later platform levels,
     * is treated as EXTERNAL.
     */
    private void initFacing(Camera.CameraInfo cameraInfo) {
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            mFacing = MTCamera.Facing.FRONT;
        } else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            mFacing = MTCamera.Facing.BACK;
        } else {
            mFacing = MTCamera.Facing.EXTERNAL;
        }
    }

    /**
     * Exposure counts as supported when either bound is non-zero. A range of -2..2 gives true;
     * 0..0 gives false. initNumExposure must run first.
     */
    private void initIsExposureSupported() {
        mIsExposureSupported = ((mMaxExposure != 0) || (mMinExposure != 0));
    }

    private void initIsFlashSupported() {
        mIsFlashSupported = !mSupportedFlashModes.isEmpty();
    }

    /**
     * Needs both at least one focus area and AUTO among the already filtered focus modes, so
     * initMaxNumFocusAreas and initSupportedFocusModes must run first.
     */
    private void initIsFocusSupported() {
        mIsFocusSupported = mMaxNumFocusAreas > 0 && mSupportedFocusModes.contains(MTCamera.FocusMode.AUTO);
    }

    private void initIsMeteringSupported() {
        mIsMeteringSupported = mMaxNumMeteringAreas > 0;
    }

    private void initMaxNumFocusAreas(Camera.Parameters parameters) {
        mMaxNumFocusAreas = parameters.getMaxNumFocusAreas();
    }

    private void initNumExposure(Camera.Parameters parameters) {
        mMaxExposure = parameters.getMaxExposureCompensation();
        mMinExposure = parameters.getMinExposureCompensation();
    }

    private void initNumMeteringAreas(Camera.Parameters parameters) {
        mMaxNumMeteringAreas = parameters.getMaxNumMeteringAreas();
    }

    private void initOrientation(Camera.CameraInfo cameraInfo) {
        mOrientation = cameraInfo.orientation;
    }

    /**
     * Strings that FlashMapping does not know map to null and are skipped. A front camera keeps
     * only modes FlashAdapter accepts for front, and a back camera only those it accepts for back.
     * An EXTERNAL camera passes both checks and keeps every mapped mode. A null list from the
     * platform leaves the list empty.
     */
    private void initSupportedFlashModes(Camera.Parameters parameters) {
        if (mSupportedFlashModes.isEmpty()) {
            List<String> supportedFlashModes = parameters.getSupportedFlashModes();
            if (supportedFlashModes != null) {
                for (String name : supportedFlashModes) {
                    MTCamera.FlashMode flashMode = FlashMapping.getFlashMode(name);
                    if (flashMode != null
                            && (getFacing() != MTCamera.Facing.FRONT || FlashAdapter.isFrontFlashSupport(flashMode))
                            && (getFacing() != MTCamera.Facing.BACK || FlashAdapter.isBackFlashSupport(flashMode))) {
                        mSupportedFlashModes.add(flashMode);
                    }
                }
            }
        }
    }

    /**
     * Filters in the same way as the flash modes, using FocusMapping and FocusAdapter. Unknown
     * strings are dropped, and EXTERNAL cameras are not filtered by facing.
     */
    private void initSupportedFocusModes(Camera.Parameters parameters) {
        if (mSupportedFocusModes.isEmpty()) {
            List<String> supportedFocusModes = parameters.getSupportedFocusModes();
            if (supportedFocusModes != null) {
                for (String name : supportedFocusModes) {
                    MTCamera.FocusMode focusMode = FocusMapping.getFocusMode(name);
                    if (focusMode != null
                            && (getFacing() != MTCamera.Facing.FRONT || FocusAdapter.isFrontFocusSupport(focusMode))
                            && (getFacing() != MTCamera.Facing.BACK || FocusAdapter.isBackFocusSupport(focusMode))) {
                        mSupportedFocusModes.add(focusMode);
                    }
                }
            }
        }
    }

    /**
     * Sizes the adapter rejects are dropped. The remaining sizes are then sorted from smallest to
     * largest area by SizeComparator.
     */
    private void initSupportedPictureSizes(Camera.Parameters parameters) {
        if (mSupportedPictureSizes.isEmpty()) {
            List<Camera.Size> supportedPictureSizes = parameters.getSupportedPictureSizes();
            for (Camera.Size size : supportedPictureSizes) {
                MTCamera.PictureSize pictureSize = new MTCamera.PictureSize(size.width, size.height);
                if (PictureSizeAdapter.isPictureSizeSupport(pictureSize)) {
                    mSupportedPictureSizes.add(pictureSize);
                }
            }
            Collections.sort(mSupportedPictureSizes, new SizeComparator());
        }
    }

    /**
     * Same filtering and ascending-area sort as the picture sizes, but using PreviewSizeAdapter.
     */
    private void initSupportedPreviewSizes(Camera.Parameters parameters) {
        if (mSupportedPreviewSizes.isEmpty()) {
            List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
            for (Camera.Size size : supportedPreviewSizes) {
                MTCamera.PreviewSize previewSize = new MTCamera.PreviewSize(size.width, size.height);
                if (PreviewSizeAdapter.isPreviewSizeSupport(previewSize)) {
                    mSupportedPreviewSizes.add(previewSize);
                }
            }
            Collections.sort(mSupportedPreviewSizes, new SizeComparator());
        }
    }

    private void initVideoStabilizationSupported(Camera.Parameters parameters) {
        mVideoStabilizationSupported = parameters.isVideoStabilizationSupported();
    }

    /**
     * When zoom is unsupported, mMaxZoom stays at its default of 0.
     */
    private void initZoom(Camera.Parameters parameters) {
        mIsZoomSupported = parameters.isZoomSupported();
        if (mIsZoomSupported) {
            mMaxZoom = parameters.getMaxZoom();
        }
    }

    @Override
    public String getCameraId() {
        return mCameraId;
    }

    public Camera.Parameters getCameraParameters() {
        return mParameters;
    }

    @Override
    public MTCamera.AspectRatio getCurrentAspectRatio() {
        return mCurrentAspectRatio;
    }

    @Override
    public MTCamera.FlashMode getCurrentFlashMode() {
        return mCurrentFlashMode;
    }

    @Override
    public MTCamera.FocusMode getCurrentFocusMode() {
        return mCurrentFocusMode;
    }

    @Override
    public int getCurrentPictureRotation() {
        return mCurrentPictureRotation;
    }

    @Override
    public MTCamera.PictureSize getCurrentPictureSize() {
        return mCurrentPictureSize;
    }

    @Override
    public MTCamera.PreviewSize getCurrentPreviewSize() {
        return mCurrentPreviewSize;
    }

    @Override
    public int getCurrentZoom() {
        return mCurrentZoom;
    }

    @Override
    public int getDisplayOrientation() {
        return mDisplayOrientation;
    }

    @Override
    public MTCamera.Facing getFacing() {
        return mFacing;
    }

    @Override
    public int getMaxExposure() {
        return mMaxExposure;
    }

    @Override
    public int getMaxNumFocusAreas() {
        return mMaxNumFocusAreas;
    }

    @Override
    public int getMaxNumMeteringAreas() {
        return mMaxNumMeteringAreas;
    }

    @Override
    public int getMaxZoom() {
        return mMaxZoom;
    }

    @Override
    public int getMinExposure() {
        return mMinExposure;
    }

    @Override
    public int getOrientation() {
        return mOrientation;
    }

    /**
     * Returns the internal list itself, so changes a caller makes to it change this object's
     * state.
     */
    @Override
    public List<MTCamera.FlashMode> getSupportedFlashModes() {
        return mSupportedFlashModes;
    }

    @Override
    public List<MTCamera.FocusMode> getSupportedFocusModes() {
        return mSupportedFocusModes;
    }

    @Override
    public List<MTCamera.PictureSize> getSupportedPictureSizes() {
        return mSupportedPictureSizes;
    }

    @Override
    public List<MTCamera.PreviewSize> getSupportedPreviewSizes() {
        return mSupportedPreviewSizes;
    }

    @Override
    public boolean isExposureSupported() {
        return mIsExposureSupported;
    }

    @Override
    public boolean isFlashSupported() {
        return mIsFlashSupported;
    }

    @Override
    public boolean isFocusSupported() {
        return mIsFocusSupported;
    }

    @Override
    public boolean isMeteringSupported() {
        return mIsMeteringSupported;
    }

    @Override
    public boolean isVideoStabilizationSupported() {
        return mVideoStabilizationSupported;
    }

    @Override
    public boolean isZoomSupported() {
        return mIsZoomSupported;
    }

    /**
     * Clears only the caller-chosen current values. Supported lists, capability flags, zoom,
     * display orientation and the stored parameters are kept.
     */
    public void reset() {
        mCurrentPreviewSize = null;
        mCurrentPictureSize = null;
        mCurrentAspectRatio = null;
        mCurrentFlashMode = null;
        mCurrentFocusMode = null;
        mCurrentPictureRotation = 0;
    }

    public void setCurrentAspectRatio(MTCamera.AspectRatio aspectRatio) {
        mCurrentAspectRatio = aspectRatio;
    }

    public void setCurrentFlashMode(MTCamera.FlashMode flashMode) {
        mCurrentFlashMode = flashMode;
    }

    public void setCurrentFocusMode(MTCamera.FocusMode focusMode) {
        mCurrentFocusMode = focusMode;
    }

    public void setCurrentPictureRotation(int currentPictureRotation) {
        mCurrentPictureRotation = currentPictureRotation;
    }

    public void setCurrentPictureSize(MTCamera.PictureSize currentSize) {
        mCurrentPictureSize = currentSize;
    }

    public void setCurrentPreviewSize(MTCamera.PreviewSize currentSize) {
        mCurrentPreviewSize = currentSize;
    }

    public void setCurrentZoom(int currentZoom) {
        mCurrentZoom = currentZoom;
    }

    public void setDisplayOrientation(int displayOrientation) {
        mDisplayOrientation = displayOrientation;
    }

    /**
     * parameters must be non-null on the first call, which dereferences it. The order of the steps
     * matters because each initIs step reads values set by the steps before it. Later calls skip
     * setup and only store the new object, so capabilities reflect the first parameters seen.
     */
    public void syncData(Camera.Parameters parameters) {
        if (mParameters == null) {
            initSupportedPreviewSizes(parameters);
            initSupportedPictureSizes(parameters);
            initSupportedFocusModes(parameters);
            initMaxNumFocusAreas(parameters);
            initNumMeteringAreas(parameters);
            initIsFocusSupported();
            initIsMeteringSupported();
            initSupportedFlashModes(parameters);
            initIsFlashSupported();
            initNumExposure(parameters);
            initIsExposureSupported();
            initZoom(parameters);
            initCurrentFocusMode(parameters);
            initVideoStabilizationSupported(parameters);
        }
        mParameters = parameters;
    }

    @Override
    public String toString() {
        // Multi-line debug text covering identity, focus, flash and size state. Exposure, zoom and
        // metering values are not included.
        return "\n{\n"
                + "   Camera ID: " + mCameraId + "\n"
                + "   Orientation: " + mOrientation + "\n"
                + "   Facing: " + mFacing + "\n"
                + "   Is focus supported: " + mIsFocusSupported + "\n"
                + "   Is flash supported: " + mIsFlashSupported + "\n"
                + "   Supported flash modes: " + mSupportedFlashModes + "\n"
                + "   Current flash mode: " + mCurrentFlashMode + "\n"
                + "   Supported focus modes: " + mSupportedFocusModes + "\n"
                + "   Current focus mode: " + mCurrentFocusMode + "\n"
                + "   Supported picture sizes: " + mSupportedPictureSizes + "\n"
                + "   Current picture size: " + mCurrentPictureSize + "\n"
                + "   Supported preview sizes: " + mSupportedPreviewSizes + "\n"
                + "   Current preview size: " + mCurrentPreviewSize + "\n"
                + "}";
    }

    /**
     * Orders sizes by pixel area in ascending order. For example, 640x480 (307200) against
     * 1280x720 (921600) gives a negative result, so 640x480 sorts first. Sizes with equal area
     * compare as 0 and keep their existing order under Collections.sort.
     */
    public static class SizeComparator implements Comparator<MTCamera.Size>, Serializable {
        private SizeComparator() {}

        @Override
        public int compare(MTCamera.Size size, MTCamera.Size size1) {
            return (size.width * size.height - size1.width * size1.height);
        }
    }
}
