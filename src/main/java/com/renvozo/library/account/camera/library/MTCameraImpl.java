/*
 * Drives one camera through the host screen's lifecycle and binds it to an MTCameraLayout. The
 * camera is opened on create or start when the CAMERA permission is held; on open success the
 * config-derived sizes and modes are applied and the layout is updated, and preview starts once
 * the camera reports it is prepared. Camera switches, aspect-ratio switches and preview-size
 * changes all stop the preview first, and the stop/close/start callbacks then carry each operation
 * forward. A set of AtomicBoolean flags records which operation is in flight, and together they
 * make isCameraProcessing true so overlapping requests are rejected. A preview cover is shown
 * around these transitions and hidden from the main-thread handler after the first frame; JPEG
 * results get mirror, rotation, EXIF and crop data, using the quadrant orientation from
 * DeviceOrientationUpdater.
 */
package com.renvozo.library.account.camera.library;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.renvozo.library.account.camera.library.basecamera.BaseCamera;
import com.renvozo.library.account.camera.library.basecamera.CameraInfoImpl;
import com.renvozo.library.account.camera.library.basecamera.StateCamera;
import com.renvozo.library.account.camera.library.util.CameraStore;
import com.renvozo.library.account.camera.library.util.CameraUtils;
import com.renvozo.library.account.camera.library.util.ExifUtils;
import com.renvozo.library.account.camera.library.util.MTGestureDetector;
import com.renvozo.library.account.util.AccountSdkLog;

import permission.PermissionUtils;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

class MTCameraImpl extends MTBaseCamera {

    private static final String TAG = "MTCameraImpl";

    /**
     * Fallback order used by setFocusMode and getFocusModeFromConfig when the requested mode is
     * null or unsupported; the first supported entry wins, so a camera that lacks
     * CONTINUOUS_PICTURE but supports AUTO ends up in AUTO.
     */
    private static final MTCamera.FocusMode[] DEFAULT_FOCUS_MODES = new MTCamera.FocusMode[]{
            MTCamera.FocusMode.CONTINUOUS_PICTURE,
            MTCamera.FocusMode.AUTO,
            MTCamera.FocusMode.FIXED,
            MTCamera.FocusMode.OFF
    };
    /**
     * Fraction of full brightness (0 to 1 in WindowManager.LayoutParams) written to the window in
     * onCreate when mHighlightScreen is set.
     */
    private static final float WINDOW_BRIGHTNESS = 0.7f;
    /**
     * What code of the delayed no-preview-data check; it is scheduled after a plain preview start,
     * handled in MainHandler and removed whenever preview stops.
     */
    private static final int MSG_CHECK_PERMISSION_DENIED = 0;
    /**
     * Milliseconds passed to every openCamera call, both the first open and the reopen during a
     * camera switch.
     */
    private static final long OPEN_CAMERA_TIMEOUT = 5000L;

    private MTCameraContainer mContainer;

    private MTCameraLayout mCameraLayout;

    private StateCamera mCamera;

    private DeviceOrientationUpdater mOrientationUpdater;

    private int mCameraLayoutId;

    private CameraInfoImpl mOpenedCameraInfo;

    private MTCamera.CameraConfig mCameraConfig;

    /**
     * Currently applied preview params; configPreviewParams replaces the reference rather than
     * editing it, and getPreviewParams hands out copies.
     */
    private MTCamera.PreviewParams mPreviewParams = new MTCamera.PreviewParams();

    /**
     * True only between onCameraOpenSuccess and onCameraClosed, so isOpened and the facing checks
     * stay false until this class has configured the newly opened camera.
     */
    private boolean mCameraOpened;

    private SurfaceHolder mSurfaceHolder;

    /**
     * Only one surface kind is attached at a time; configSurface uses the holder when both are
     * set.
     */
    private SurfaceTexture mSurfaceTexture;

    /**
     * Captured per takeJpegPicture call and read in afterTakePicture to decide whether preview
     * restarts.
     */
    private boolean mContinuePreview;

    /**
     * Reported by checkSecurityPrograms when non-empty; an empty list routes to the
     * unknown-programs hook instead.
     */
    private List<MTCamera.SecurityProgram> mSecurityPrograms = new ArrayList<>();

    private boolean mFpsEnabled;

    private MTGestureDetector mGestureDetector;

    /**
     * Set by every preview frame and cleared just before each preview start; MainHandler reads it
     * 3.5 s after a plain start to guess whether frames are being blocked.
     */
    private final AtomicBoolean mHasPreviewData = new AtomicBoolean(false);

    /**
     * Quadrant orientation (0, 90, 180 or 270) sampled at takeJpegPicture; it feeds the capture
     * rotation and later the crop-rect orientation in onJpegPictureTaken.
     */
    private int mDeviceOrientationOfTakePicture;

    private int mExtraSecurityPrograms;

    /**
     * True from the moment switchCamera commits until afterCameraStartPreview of the new camera
     * calls afterSwitchCamera; it makes afterCameraStopPreview close the camera and onCameraClosed
     * reopen with mSwitchCameraId.
     */
    private final AtomicBoolean mSwitchingCamera = new AtomicBoolean(false);

    /**
     * True from onAspectRatioChanged until afterAspectRatioChanged; while set, a preview stop
     * reapplies the config sizes, the first frame finishes the switch, and flash changes are
     * refused.
     */
    private final AtomicBoolean mSwitchingPreviewRatio = new AtomicBoolean(false);

    /**
     * Set by setPreviewParams and cleared when the params turn out unchanged, when the aspect
     * ratio is unchanged, or when the aspect-ratio switch finishes.
     */
    private final AtomicBoolean mUpdatingPreviewParams = new AtomicBoolean(false);

    /**
     * One-shot latch so only the first preview frame after each start posts onFirstFrameAvailable;
     * it is re-armed in afterCameraStopPreview.
     */
    private final AtomicBoolean mInternalFirstFrameSign = new AtomicBoolean(true);

    /**
     * Lets the caller turn off frame-based first-frame detection and report it through
     * dispatchFirstFrameCallback instead.
     */
    private final AtomicBoolean mInternalFirstFrameCallbackEnabled = new AtomicBoolean(true);

    /**
     * Becomes true once the first frame is handled and is reset on open success and after each
     * preview stop; afterAspectRatioChanged only hides the cover when it is true.
     */
    private final AtomicBoolean mFirstFrameAvailable = new AtomicBoolean(false);

    /**
     * True while setPreviewSize waits for the stop/apply/restart sequence; it is cleared in
     * afterCameraStartPreview or immediately when preview was not running.
     */
    private final AtomicBoolean mSettingPreviewSize = new AtomicBoolean(false);

    /**
     * Gate for callbackOnShowPreviewCover; onPause clears it, and a completed preview stop or
     * camera close sets it again.
     */
    private final AtomicBoolean mShowCover = new AtomicBoolean(true);

    /**
     * Id of the opposite-facing camera, chosen in switchCamera and opened from onCameraClosed.
     */
    private String mSwitchCameraId;

    private MainHandler mMainHandler;

    /**
     * Size that setPreviewSize could not apply while previewing; afterCameraStopPreview applies it
     * and restarts preview.
     */
    private MTCamera.PreviewSize mExpectedPreviewSize;

    private boolean mHighlightScreen;

    private boolean mShowPreviewCoverOnSwitchCamera = true;

    /**
     * True from a permitted open in onCreate until the open succeeds or fails, so onStart does not
     * start a second open.
     */
    private boolean mOpenCameraOnCreate = false;

    /**
     * Copies the builder settings; the orientation listener is created here but only enabled in
     * onResume.
     */
    public MTCameraImpl(StateCamera camera, MTCamera.Builder builder) {
        super(camera);
        mContainer = builder.mContainer;
        mCamera = camera;
        mCameraLayoutId = builder.mCameraLayoutId;
        mCameraConfig = builder.mCameraConfig;
        mOrientationUpdater = new DeviceOrientationUpdater(mContainer.getContext());
        mMainHandler = new MainHandler(this);
        mFpsEnabled = builder.mFpsEnabled;
        mGestureDetector = builder.mGestureDetector;
        mExtraSecurityPrograms = builder.mExtraSecurityPrograms;
        mHighlightScreen = builder.mHighlightScreen;
        mShowPreviewCoverOnSwitchCamera = builder.mShowPreviewCoverOnSwitchCamera;
    }

    public MTCameraContainer getContainer() {
        return mContainer;
    }

    /**
     * Pushes config-adjusted preview params to the layout without storing them in mPreviewParams,
     * so the later comparison in configPreviewParams still sees a change once the camera opens and
     * runs onPreviewParamsChanged.
     */
    public void onViewCreated(MTCameraContainer container, MTCameraLayout view, Bundle savedInstanceState) {
        view.setFpsEnabled(mFpsEnabled);
        view.setExtraGestureDetector(mGestureDetector);
        MTCamera.PreviewParams params = mCameraConfig.configPreviewParams(mPreviewParams.copy());
        view.setPreviewParams(params);
        view.updateDisplayRect();
    }

    /**
     * Order: optional brightness boost, then the camera open, then layout binding for activity
     * containers; fragment-style containers bind the layout in onViewCreated(View, Bundle)
     * instead.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AccountSdkLog.d("onCreate() called with: savedInstanceState = [" + savedInstanceState + "]");
        if (mContainer.getActivity() != null && mHighlightScreen) {
            AccountSdkLog.d("Highlight screen.");
            Window window = mContainer.getActivity().getWindow();
            // Only override the window brightness while the system uses automatic brightness
            if (Settings.System.getInt(mContainer.getActivity().getContentResolver(), "screen_brightness_mode", 0) == 1) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.screenBrightness = WINDOW_BRIGHTNESS;
                window.setAttributes(attributes);
            }
        }
        onCreate(mContainer, savedInstanceState);
        if (mContainer.isActivity()) {
            MTCameraLayout layout = (MTCameraLayout) mContainer.findViewById(mCameraLayoutId);
            initCameraLayout(layout);
            onViewCreated(mContainer, layout, savedInstanceState);
        }
    }

    /**
     * Without the permission nothing is opened here; onStart retries, and
     * onRequestPermissionResult opens once the permission is granted.
     */
    public void onCreate(MTCameraContainer container, Bundle savedInstanceState) {
        if (isCameraPermissionGranted()) {
            AccountSdkLog.d("Open camera onCreate");
            mOpenCameraOnCreate = true;
            openCamera();
        } else {
            AccountSdkLog.w("Failed to open camera on start due to camera permission denied at runtime.");
        }
    }

    /**
     * A null layout is ignored and leaves the previous binding; camera callbacks such as
     * onCameraOpenSuccess use mCameraLayout directly, so a layout must be bound before they
     * arrive.
     */
    private void initCameraLayout(MTCameraLayout layout) {
        if (layout != null) {
            layout.setCameraLayoutCallback(this);
            mCameraLayout = layout;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        MTCameraLayout layout = (MTCameraLayout) mContainer.findViewById(mCameraLayoutId);
        initCameraLayout(layout);
        onViewCreated(mContainer, layout, savedInstanceState);
    }

    /**
     * Fills in the picture's mirror flag, rotation, EXIF, aspect ratio, device orientation and
     * crop rect from the opened camera and layout. On the listed model with the front camera, the
     * JPEG bounds are decoded first; if the pixel count differs from the configured picture size,
     * for example 1280x720 (921600) against 1280x960 (1228800), the method returns with none of
     * these fields set.
     */
    @Override
    public void onJpegPictureTaken(MTCamera.PictureInfo info) {
        // On this model the front camera may deliver a picture whose size differs from the configured one
        final boolean needConfirmSize = "GN151".equalsIgnoreCase(Build.MODEL);
        if (needConfirmSize && isFrontFacingCameraOpened() && info.data != null) {
            ByteArrayInputStream stream = new ByteArrayInputStream(info.data);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // inJustDecodeBounds makes BitmapFactory read only outWidth/outHeight without
            // allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(stream, new Rect(), options);
            MTCamera.Size pictureSize = mOpenedCameraInfo.getCurrentPictureSize();
            final int configW = pictureSize.width;
            final int configH = pictureSize.height;
            final int realW = options.outWidth;
            final int realH = options.outHeight;
            if (configW * configH != realW * realH) {
                return;
            }
        }

        // A null context falls back to no mirroring and zero rotation, so the later EXIF and crop
        // steps still have values.
        Context context = mContainer.getContext();
        if (context != null) {
            final boolean isFront = mOpenedCameraInfo.getFacing() == MTCamera.Facing.FRONT;
            info.needMirror = ExifUtils.isNeedMirror(context, isFront);
            info.rotation = ExifUtils.getRotationAngle(context,
                    info.data, mOpenedCameraInfo.getFacing() == MTCamera.Facing.FRONT,
                    mOpenedCameraInfo.getOrientation());
        } else {
            info.needMirror = false;
            info.rotation = 0;
            AccountSdkLog.e("Failed to init mirror flag and rotation as context is null.");
        }
        // exif is built from the computed rotation and mirror, while exifRotation is read from the
        // JPEG bytes themselves.
        info.exif = ExifUtils.getExif(info.rotation, info.needMirror);
        info.exifRotation = ExifUtils.getOrientationFromCameraData(info.data);
        info.aspectRatio = mOpenedCameraInfo.getCurrentAspectRatio();
        info.deviceOrientation = mDeviceOrientationOfTakePicture;
        RectF previewRect = mCameraLayout.getDisplayRectOnSurface();

        // Stored values 1, 2 and 3 are treated as quarter turns and multiplied by 90; any other
        // value is used as degrees. For example, stored 1 with device orientation 270 gives 90 +
        // 270 = 360, then 0, so the rect is kept; stored 0 with 90 gives 90, so the axes are
        // swapped.
        int pictureOrientation = CameraStore.getAdjustPictureOrientation(context, mOpenedCameraInfo.getFacing());
        int adjustOrientation = pictureOrientation;
        if (pictureOrientation == 1 || pictureOrientation == 2 || pictureOrientation == 3) {
            adjustOrientation = pictureOrientation * 90;
        }
        adjustOrientation += info.deviceOrientation;
        adjustOrientation = adjustOrientation % 360;
        // At 0 or 180 the preview rect is copied as is; at 90 or 270 its x and y bounds are
        // transposed (left from top, top from left, and so on) to match the rotated picture.
        if (adjustOrientation == 0 || adjustOrientation == 180) {
            info.cropRect = new RectF(previewRect.left, previewRect.top, previewRect.right, previewRect.bottom);
        } else {
            info.cropRect = new RectF(previewRect.top, previewRect.left, previewRect.bottom, previewRect.right);
        }
        AccountSdkLog.d("On jpeg picture taken: " + info);
    }

    @Override
    public void setInternalFirstFrameCallbackEnabled(boolean enabled) {
        mInternalFirstFrameCallbackEnabled.set(enabled);
    }

    /**
     * Restarts preview that onPause stopped, but only when the camera state allows it; the first
     * start after opening comes from onCameraPrepared.
     */
    @Override
    public void onResume() {
        AccountSdkLog.d("onResume() called");
        mOrientationUpdater.enable();
        if (mCamera.canStartPreview()) {
            mCamera.startPreview();
        }
    }

    /**
     * Both creation callbacks delegate to the matching change callback so the surface is stored
     * and attached the same way.
     */
    @Override
    public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
        AccountSdkLog.d("onSurfaceCreated() called with: surface = [" + surfaceHolder + "]");
        onSurfaceChanged(surfaceHolder);
    }

    @Override
    public void onSurfaceCreated(SurfaceTexture surfaceTexture) {
        AccountSdkLog.d("onSurfaceCreated() called with: surface = [" + surfaceTexture + "]");
        onSurfaceChanged(surfaceTexture);
    }

    /**
     * The surface is attached now only if the camera can accept it; otherwise onCameraOpenSuccess
     * calls configSurface again later.
     */
    @Override
    public void onSurfaceChanged(SurfaceTexture surfaceTexture) {
        AccountSdkLog.d("onSurfaceChanged() called with: surface = [" + surfaceTexture + "]");
        mSurfaceTexture = surfaceTexture;
        configSurface();
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder surfaceHolder) {
        AccountSdkLog.d("onSurfaceChanged() called with: surface = [" + surfaceHolder + "]");
        mSurfaceHolder = surfaceHolder;
        configSurface();
    }

    /**
     * destroySurface clears the holder first if one is stored, so a texture destroy while a holder
     * is also stored detaches the holder.
     */
    @Override
    public void onSurfaceDestroyed(SurfaceTexture surfaceTexture) {
        AccountSdkLog.d("onSurfaceDestroyed() called with: surface = [" + surfaceTexture + "]");
        mSurfaceTexture = surfaceTexture;
        destroySurface();
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
        super.onSurfaceDestroyed(surfaceHolder);
        AccountSdkLog.d("onSurfaceDestroyed() called with: surface = [" + surfaceHolder + "]");
        mSurfaceHolder = surfaceHolder;
        destroySurface();
    }

    /**
     * The cover flag is cleared before stopping preview; afterCameraStopPreview or onCameraClosed
     * sets it back.
     */
    @Override
    public void onPause() {
        AccountSdkLog.d("onPause() called");
        mOrientationUpdater.disable();
        mShowCover.set(false);
        mCamera.stopPreview();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        AccountSdkLog.d("onSaveInstanceState() called with: outState = [" + outState + "]");
    }

    /**
     * Shows the cover before opening; the open is skipped when onCreate already began one.
     */
    @Override
    public void onStart() {
        AccountSdkLog.d("onStart() called");
        callbackOnShowPreviewCover();
        if (!mOpenCameraOnCreate) {
            if (isCameraPermissionGranted()) {
                AccountSdkLog.d("Open camera onStart");
                openCamera();
            } else {
                AccountSdkLog.w("Failed to open camera on start due to camera permission denied at runtime.");
            }
        }
    }

    /**
     * The switching flags are cleared before closing so onCameraClosed does not reopen the other
     * camera and afterCameraStopPreview does not reapply sizes; queued camera actions are dropped
     * before the close.
     */
    @Override
    public void onStop() {
        AccountSdkLog.d("onStop() called");
        mSwitchingCamera.set(false);
        mSwitchingPreviewRatio.set(false);
        mCamera.clearCameraActions();
        mCamera.closeCamera();
        callbackOnShowPreviewCover();
    }

    /**
     * Returns false when the container has no context.
     */
    private boolean isCameraPermissionGranted() {
        Context context = mContainer.getContext();
        if (context != null) {
            int permissionState = PermissionUtils.checkSelfPermission(context, Manifest.permission.CAMERA);
            if (permissionState == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty id means no camera is available; no open is attempted and no failure callback
     * follows.
     */
    private void openCamera() {
        String cameraId = getCameraId();
        if (!TextUtils.isEmpty(cameraId)) {
            mCamera.openCamera(cameraId, OPEN_CAMERA_TIMEOUT);
        }
    }

    @Override
    public void onDestroy() {
        AccountSdkLog.d("onDestroy() called");
        mCamera.release();
    }

    /**
     * Both the underlying camera and this class's open-success flag must agree.
     */
    @Override
    public boolean isOpened() {
        return mCamera.isOpened() && mCameraOpened;
    }

    @Override
    public boolean isPreviewing() {
        return mCamera.isPreviewing();
    }

    @Override
    public boolean isFrontFacingCameraOpened() {
        return mCamera.isFrontFacingCameraOpened() && mCameraOpened;
    }

    @Override
    public boolean isBackFacingCameraOpened() {
        return mCamera.isBackFacingCameraOpened() && mCameraOpened;
    }

    @Override
    public boolean hasFrontFacingCamera() {
        return mCamera.hasFrontFacingCamera();
    }

    @Override
    public boolean hasBackFacingCamera() {
        return mCamera.hasBackFacingCamera();
    }

    @Override
    public MTCamera.CameraInfo getOpenedCameraInfo() {
        return mOpenedCameraInfo;
    }

    /**
     * Clears the onCreate flag so onStart can try again; only OPEN_CAMERA_ERROR and
     * CAMERA_PERMISSION_DENIED lead to the security-program check, and other errors are ignored
     * here.
     */
    @Override
    public void onCameraOpenFailed(BaseCamera camera, MTCamera.CameraError e) {
        mOpenCameraOnCreate = false;
        switch (e) {
            case OPEN_CAMERA_ERROR:
            case CAMERA_PERMISSION_DENIED:
                checkSecurityPrograms();
                break;
        }
    }

    /**
     * Order matters: mCameraOpened is set first because configPreviewParams checks isOpened, and
     * the aspect ratio is written into the camera info before that info is handed to the config
     * callbacks for sizes and modes.
     */
    @Override
    public void onCameraOpenSuccess(BaseCamera camera, CameraInfoImpl cameraInfo) {
        mCameraOpened = true;
        mOpenCameraOnCreate = false;
        mOpenedCameraInfo = cameraInfo;
        configPreviewParams();
        configAspectRatio();
        configDisplayOrientation();
        configSurface();
        // Picture size is resolved first because the preview-size config receives it; both getters
        // return null when the configured size equals the current one.
        MTCamera.PictureSize pictureSize = getPictureSizeFromConfig();
        MTCamera.PreviewSize previewSize = getPreviewSizeFromConfig(pictureSize);
        MTCamera.FlashMode flashMode = getFlashModeFromConfig();
        MTCamera.FocusMode focusMode = getFocusModeFromConfig();
        int maxFps = getPreviewFpsFromConfig();
        boolean isOis = getMeiosOisFromConfig();
        int beautyLevel = getMeiosBeautyLevelFromConfig();
        mCamera.editParameters()
                .setPictureSize(pictureSize)
                .setPreviewSize(previewSize)
                .setFlashMode(flashMode)
                .setFocusMode(focusMode)
                .setPreviewFps(maxFps)
                .setMeiosOisEnabled(isOis)
                .setMeiosBeautyLevel(beautyLevel)
                .apply();
        // The layout is updated after the parameters are applied so updateSurfaceViewRect reads
        // the new current preview size.
        mCameraLayout.setCameraOpened(true);
        updateSurfaceViewRect();
        Context context = mContainer.getContext();
        if (context != null) {
            // Supported sizes are saved per facing in CameraStore whenever a context is available.
            CameraStore.setSupportedPictureSizes(context, mOpenedCameraInfo.getFacing(), mOpenedCameraInfo.getSupportedPictureSizes());
            CameraStore.setSupportedPreviewSizes(context, mOpenedCameraInfo.getFacing(), mOpenedCameraInfo.getSupportedPreviewSizes());
        }
        mFirstFrameAvailable.set(false);
        mSettingPreviewSize.set(false);
    }

    /**
     * Hook called by DeviceOrientationUpdater only when the snapped quadrant changes; empty here.
     */
    public void onDeviceFormatOrientationChanged(int orientation) {

    }

    /**
     * Hook called for every known raw sensor angle; empty here.
     */
    public void onDeviceOrientationChanged(int orientation) {

    }

    /**
     * Autofocus lifecycle callbacks are no-ops in this class.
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
     * Returns a copy so callers cannot change the stored params without going through
     * setPreviewParams.
     */
    @Override
    public MTCamera.PreviewParams getPreviewParams() {
        return mPreviewParams.copy();
    }

    /**
     * Rejected unless preview is running and no other operation is in flight. FULL_SCREEN forces
     * all four margins to 0 on the caller's own object before it is stored; mUpdatingPreviewParams
     * is then held until the params or aspect ratio prove unchanged or the ratio switch finishes.
     */
    @Override
    public synchronized void setPreviewParams(final MTCamera.PreviewParams params) {
        final boolean isCameraProcessing = isCameraProcessing();
        final boolean isPreviewing = isPreviewing();
        if (isCameraProcessing || !isPreviewing) {
            AccountSdkLog.w("Failed to set preview params: isCameraProcessing = " + isCameraProcessing + "; isPreviewing = " + isPreviewing);
            return;
        }
        if (params != null && params.aspectRatio == MTCamera.AspectRatio.FULL_SCREEN) {
            if (params.previewMarginTop != 0) {
                params.previewMarginTop = 0;
                AccountSdkLog.w("Rest preview margin top 0.");
            }
            if (params.previewMarginBottom != 0) {
                params.previewMarginBottom = 0;
                AccountSdkLog.w("Rest preview margin bottom 0.");
            }
            if (params.previewMarginLeft != 0) {
                params.previewMarginLeft = 0;
                AccountSdkLog.w("Rest preview margin left 0.");
            }
            if (params.previewMarginRight != 0) {
                params.previewMarginRight = 0;
                AccountSdkLog.w("Rest preview margin right 0.");
            }
        }
        AccountSdkLog.d("Set preview params: " + params);
        mUpdatingPreviewParams.set(true);
        configPreviewParams(params);
    }

    /**
     * Both isSupport overloads return false while no camera has been opened.
     */
    @Override
    public boolean isSupport(MTCamera.FocusMode focusMode) {
        return mOpenedCameraInfo != null && CameraUtils.isSupport(focusMode, mOpenedCameraInfo.getSupportedFocusModes());
    }

    @Override
    public boolean isSupport(MTCamera.FlashMode flashMode) {
        return mOpenedCameraInfo != null && CameraUtils.isSupport(flashMode, mOpenedCameraInfo.getSupportedFlashModes());
    }

    /**
     * A null or unsupported mode falls back to the first supported DEFAULT_FOCUS_MODES entry.
     * Returns false when the camera state disallows focus changes or none of the defaults is
     * supported.
     */
    @Override
    public boolean setFocusMode(MTCamera.FocusMode focusMode) {
        boolean succeeded = false;
        if (mCamera.canSetFocusMode()) {
            if (focusMode == null || !isSupport(focusMode)) {
                for (MTCamera.FocusMode mode : DEFAULT_FOCUS_MODES) {
                    if (isSupport(mode)) {
                        succeeded = mCamera.editParameters().setFocusMode(mode).apply();
                        break;
                    }
                }
            } else {
                succeeded = mCamera.editParameters().setFocusMode(focusMode).apply();
            }
        }
        return succeeded;
    }

    /**
     * Refused during a camera switch or aspect-ratio switch, as well as whenever the camera state
     * disallows it.
     */
    @Override
    public boolean setFlashMode(MTCamera.FlashMode flashMode) {
        if (mCamera.canSetFlashMode() && !mSwitchingCamera.get() && !mSwitchingPreviewRatio.get()) {
            return mCamera.editParameters().setFlashMode(flashMode).apply();
        }
        AccountSdkLog.w("Current camera state is not allow to set flash mode.");
        return false;
    }

    /**
     * These setters forward straight to the parameter editor and discard the result of apply.
     */
    @Override
    public void setMeiosOisEnabled(boolean enabled) {
        mCamera.editParameters().setMeiosOisEnabled(enabled).apply();
    }

    @Override
    public void setMeiosBeautyLevel(int level) {
        mCamera.editParameters().setMeiosBeautyLevel(level).apply();
    }

    @Override
    public void setMeiosPreviewFpsRange(int minFps, int maxFps) {
        mCamera.editParameters().setMeiosPreviewFpsRange(minFps, maxFps).apply();
    }

    @Override
    public void setPreviewFps(int maxFps) {
        mCamera.editParameters().setPreviewFps(maxFps).apply();
    }

    @Override
    public void setExposure(int value) {
        mCamera.editParameters().setExposure(value).apply();
    }

    /**
     * Unlike the setters above, reports whether applying the zoom succeeded.
     */
    @Override
    public boolean setZoom(int position) {
        return mCamera.editParameters().setZoom(position).apply();
    }

    /**
     * Needs an opened, idle camera and a size different from the current one. While previewing,
     * the change runs in steps: show cover, remember the size, stop preview;
     * afterCameraStopPreview applies it and restarts, and afterCameraStartPreview clears
     * mSettingPreviewSize. Without preview the size is applied and the layout updated at once.
     */
    @Override
    public void setPreviewSize(MTCamera.PreviewSize previewSize) {
        if (isCameraProcessing()) {
            AccountSdkLog.w("Can't set preview size for camera is busy.");
            return;
        } else if (!isOpened()) {
            AccountSdkLog.w("Can't set preview size for camera is not opened.");
            return;
        }
        if (mOpenedCameraInfo == null) {
            AccountSdkLog.w("Can't set preview size for opened camera info is null.");
            return;
        }
        MTCamera.Size currentSize = mOpenedCameraInfo.getCurrentPreviewSize();
        if (currentSize != null && currentSize.equals(previewSize)) {
            AccountSdkLog.w("Can't set preview size for preview size not changed.");
            return;
        }
        mSettingPreviewSize.set(true);
        if (isPreviewing()) {
            callbackOnShowPreviewCover();
            mExpectedPreviewSize = previewSize;
            mCamera.stopPreview();
        } else {
            mCamera.editParameters().setPreviewSize(previewSize).apply();
            onPreviewSizeChanged(previewSize);
            mSettingPreviewSize.set(false);
            checkSizeRatio(mOpenedCameraInfo);
        }
    }

    /**
     * Silently ignored when the camera state does not allow autofocus.
     */
    @Override
    public void autoFocus(List<MTCamera.Area> focusAreas, List<MTCamera.Area> meteringAreas) {
        if (mCamera.canAutoFocus()) {
            mCamera.autoFocus(focusAreas, meteringAreas);
        }
    }

    @Override
    public void setVideoStabilization(boolean enabled) {
        if (mCamera.canSetVideoStabilization()) {
            mCamera.editParameters().setVideoStabilization(enabled).apply();
        }
    }

    /**
     * Also false while any switch or size/params update is in progress.
     */
    @Override
    public boolean canTakeJpegPicture() {
        return !isCameraProcessing() && mCamera.canTakeJpegPicture();
    }

    @Override
    public void takeJpegPicture(boolean needShutterSound) {
        takeJpegPicture(needShutterSound, false);
    }

    /**
     * The device orientation is sampled once here and reused for the capture rotation and, later,
     * for the crop rect. When capture is not allowed, onTakePictureFailed reports it instead.
     */
    @Override
    public void takeJpegPicture(boolean needShutterSound, boolean continuePreview) {
        if (canTakeJpegPicture()) {
            if (mCamera.canTakeJpegPicture()) {
                mContinuePreview = continuePreview;
                mDeviceOrientationOfTakePicture = mOrientationUpdater.getOrientation();
                int rotation = CameraUtils.getPictureRotation(mOpenedCameraInfo, mDeviceOrientationOfTakePicture);
                mCamera.takeJpegPicture(rotation, false, needShutterSound);
            }
        } else {
            AccountSdkLog.w("Current camera state is not allow to take jpeg picture.");
            onTakePictureFailed();
        }
    }

    /**
     * Restarts preview only when the last takeJpegPicture asked to continue previewing.
     */
    @Override
    public void afterTakePicture() {
        if (mContinuePreview) {
            mCamera.startPreview();
        }
    }

    @Override
    public void startPreview() {
        mCamera.startPreview();
    }

    @Override
    public void stopPreview() {
        mCamera.stopPreview();
    }

    /**
     * True when any of the in-flight flags is set or the underlying camera reports itself busy.
     */
    @Override
    public boolean isCameraProcessing() {
        return mSettingPreviewSize.get() || mUpdatingPreviewParams.get() || mSwitchingCamera.get() || mSwitchingPreviewRatio.get()
                || mSettingPreviewSize.get() || mCamera.isCameraProcessing();
    }

    @Override
    public boolean isFirstFrameAvailable() {
        return mFirstFrameAvailable.get();
    }

    /**
     * Used when internal detection is turned off; ignored once the first frame has already been
     * handled since the last reset.
     */
    @Override
    public void dispatchFirstFrameCallback() {
        if (!mFirstFrameAvailable.get()) {
            onFirstFrameAvailable();
        }
    }

    /**
     * During an aspect-ratio switch the first frame completes the switch, with the cover hidden
     * after 50 ms; otherwise the cover is hidden immediately.
     */
    public void onFirstFrameAvailable() {
        AccountSdkLog.d("On first frame available.");
        mFirstFrameAvailable.set(true);
        if (mSwitchingPreviewRatio.get()) {
            afterAspectRatioChanged(mOpenedCameraInfo.getCurrentAspectRatio(), 50);
        } else {
            callbackOnHidePreviewCover(0);
        }
    }

    /**
     * Always posted through the main-looper handler, so the layout is touched on the main thread
     * even with a 0 delay.
     */
    private void callbackOnHidePreviewCover(long delay) {
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onHidePreviewCover();
            }
        }, delay);
    }

    /**
     * May run on the frame-delivery thread; the latch is flipped before posting so later frames in
     * the same preview session do not post again, and the callback itself runs on the main thread.
     */
    @Override
    public void onPreviewFrame(byte[] data) {
        mHasPreviewData.set(true);
        if (mInternalFirstFrameCallbackEnabled.get() && mInternalFirstFrameSign.get()) {
            mInternalFirstFrameSign.set(false);
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onFirstFrameAvailable();
                }
            });
        }
    }

    @Override
    public void onPreviewSizeChanged(MTCamera.PreviewSize size) {
        mCameraLayout.setPreviewSize(size);
        mCameraLayout.updateSurfaceViewRect();
    }

    /**
     * Whichever surface is stored is forgotten even when the camera cannot take a surface change
     * right now.
     */
    public void destroySurface() {
        if (mSurfaceHolder != null) {
            mSurfaceHolder = null;
            if (mCamera.canSetSurface()) {
                mCamera.setSurface((SurfaceHolder) null);
            }
        } else if (mSurfaceTexture != null) {
            mSurfaceTexture = null;
            if (mCamera.canSetSurface()) {
                mCamera.setSurface((SurfaceTexture) null);
            }
        }
    }

    /**
     * Prefers the holder over the texture; nothing happens when the camera state does not allow
     * setting a surface.
     */
    public void configSurface() {
        if (mCamera.canSetSurface()) {
            if (mSurfaceHolder != null) {
                mCamera.setSurface(mSurfaceHolder);
            } else if (mSurfaceTexture != null) {
                mCamera.setSurface(mSurfaceTexture);
            }
        }
    }

    /**
     * Skipped for containers without an activity, leaving the camera's default display
     * orientation.
     */
    private void configDisplayOrientation() {
        if (mContainer.getActivity() != null) {
            int orientation = CameraUtils.getDisplayOrientation(mOpenedCameraInfo, mContainer.getActivity());
            mCamera.setDisplayOrientation(orientation);
        }
    }

    /**
     * Runs only when opened; the config adjusts a copy, so mPreviewParams still holds the old
     * values for the comparison in configPreviewParams.
     */
    private void configPreviewParams() {
        if (isOpened()) {
            MTCamera.PreviewParams initPreviewParams = mPreviewParams.copy();
            initPreviewParams = mCameraConfig.configPreviewParams(initPreviewParams);
            AccountSdkLog.d("Initialize preview params: " + initPreviewParams);
            configPreviewParams(initPreviewParams);
        }
    }

    /**
     * Null or equal params end any pending update. Otherwise the old params are copied before
     * being replaced, so onPreviewParamsChanged can compare both.
     */
    private void configPreviewParams(MTCamera.PreviewParams newParams) {
        if (newParams == null || mPreviewParams.equals(newParams)) {
            mUpdatingPreviewParams.set(false);
            return;
        }
        MTCamera.PreviewParams oldParams = mPreviewParams.copy();
        mPreviewParams = newParams;
        onPreviewParamsChanged(newParams, oldParams);
    }

    /**
     * Stores the preview params' aspect ratio on the opened camera info, which later size lookups
     * read.
     */
    public void configAspectRatio() {
        if (mCamera.canSetAspectRatio()) {
            mOpenedCameraInfo.setCurrentAspectRatio(mPreviewParams.aspectRatio);
        }
    }

    /**
     * The config chooses a facing; with no answer, front is preferred. If the chosen facing does
     * not exist the other one is used, e.g. config BACK on a front-only device yields the front
     * id. No cameras yields null.
     */
    private String getCameraId() {
        String cameraId = null;
        final boolean hasBackFacing = mCamera.hasBackFacingCamera();
        final boolean hasFrontFacing = mCamera.hasFrontFacingCamera();
        MTCamera.Facing facing = mCameraConfig.configDefaultCamera(hasFrontFacing, hasBackFacing);
        if (facing == null) {
            if (hasFrontFacing) {
                facing = MTCamera.Facing.FRONT;
            } else if (hasBackFacing) {
                facing = MTCamera.Facing.BACK;
            }
        }
        if (facing == MTCamera.Facing.FRONT && hasFrontFacing) {
            cameraId = mCamera.getFrontFacingCameraId();
        } else if (facing == MTCamera.Facing.BACK && hasBackFacing) {
            cameraId = mCamera.getBackFacingCameraId();
        } else if (hasFrontFacing) {
            cameraId = mCamera.getFrontFacingCameraId();
        } else if (hasBackFacing) {
            cameraId = mCamera.getBackFacingCameraId();
        }
        return cameraId;
    }

    /**
     * Returns null when the configured mode is unsupported or no camera is open.
     */
    private MTCamera.FlashMode getFlashModeFromConfig() {
        MTCamera.FlashMode flashMode = mCameraConfig.configFlashMode(mOpenedCameraInfo);
        if (isSupport(flashMode)) {
            return flashMode;
        }
        return null;
    }

    /**
     * A null or unsupported configured mode falls back to DEFAULT_FOCUS_MODES; null only if none
     * is supported.
     */
    private MTCamera.FocusMode getFocusModeFromConfig() {
        MTCamera.FocusMode focusMode = mCameraConfig.configFocusMode(mOpenedCameraInfo);
        if (focusMode != null && isSupport(focusMode)) {
            return focusMode;
        } else {
            for (MTCamera.FocusMode mode : DEFAULT_FOCUS_MODES) {
                if (isSupport(mode)) {
                    return mode;
                }
            }
        }
        return null;
    }

    /**
     * These three pass config values through unchanged, with no support check.
     */
    private int getPreviewFpsFromConfig() {
        return mCameraConfig.configPreviewFps();
    }

    private boolean getMeiosOisFromConfig() {
        return mCameraConfig.configMeiosOis();
    }

    /**
     * A null config answer becomes 640x480; the result is null when it matches the current preview
     * size, e.g. current 640x480 with a null config answer gives null.
     */
    private MTCamera.PreviewSize getPreviewSizeFromConfig(MTCamera.PictureSize pictureSize) {
        MTCamera.PreviewSize previewSize = mCameraConfig.configPreviewSize(mOpenedCameraInfo, pictureSize);
        if (previewSize == null) {
            previewSize = new MTCamera.PreviewSize(640, 480);
        }
        if (!previewSize.equals(mOpenedCameraInfo.getCurrentPreviewSize())) {
            return previewSize;
        }
        return null;
    }

    /**
     * Null when the config gives no size or the same size as now.
     */
    private MTCamera.PictureSize getPictureSizeFromConfig() {
        MTCamera.PictureSize pictureSize = mCameraConfig.configPictureSize(mOpenedCameraInfo);
        if (pictureSize != null && !pictureSize.equals(mOpenedCameraInfo.getCurrentPictureSize())) {
            return pictureSize;
        }
        return null;
    }

    private int getMeiosBeautyLevelFromConfig() {
        return mCameraConfig.configMeiosBeautyLevel();
    }

    /**
     * Only FAILED_TO_GET_CAMERA_INFO triggers the security-program check on top of the base
     * handling.
     */
    @Override
    public void onCameraError(MTCamera.CameraError error) {
        super.onCameraError(error);
        if (error == MTCamera.CameraError.FAILED_TO_GET_CAMERA_INFO) {
            checkSecurityPrograms();
        }
    }

    @Override
    public void onCameraPrepared(BaseCamera camera) {
        if (mCamera.canStartPreview()) {
            mCamera.startPreview();
        }
    }

    /**
     * Clearing the preview-data flag here means the 3.5 s check only counts frames from this
     * start.
     */
    @Override
    public void beforeCameraStartPreview(BaseCamera camera) {
        mHasPreviewData.set(false);
        checkSizeRatio(mOpenedCameraInfo);
    }

    /**
     * Decides which operation this start completes: a camera switch, a pending preview-size
     * change, or a plain start, which alone schedules the permission check.
     */
    @Override
    public void afterCameraStartPreview(BaseCamera camera) {
        if (mSwitchingCamera.get()) {
            afterSwitchCamera();
        } else if (mSettingPreviewSize.get()) {
            mSettingPreviewSize.set(false);
            checkSizeRatio(mOpenedCameraInfo);
        } else {
            checkPermissionDeniedByHasPreviewData();
        }
        mCameraLayout.setAnimEnabled(true);
    }

    @Override
    public void beforeCameraStopPreview(BaseCamera camera) {
        super.beforeCameraStopPreview(camera);
    }

    /**
     * Resets first-frame tracking, re-enables the cover and cancels any pending permission check,
     * then continues the operation in flight: a switch closes the camera, an aspect-ratio switch
     * reapplies config sizes and restarts, and a size change applies mExpectedPreviewSize and
     * restarts. A plain stop does nothing more.
     */
    @Override
    public void afterCameraStopPreview(BaseCamera camera) {
        super.afterCameraStopPreview(camera);
        mInternalFirstFrameSign.set(true);
        mFirstFrameAvailable.set(false);
        mShowCover.set(true);
        mMainHandler.removeMessages(MSG_CHECK_PERMISSION_DENIED);
        if (mSwitchingCamera.get()) {
            mCamera.closeCamera();
        } else if (mSwitchingPreviewRatio.get()) {
            final MTCamera.PictureSize pictureSize = getPictureSizeFromConfig();
            final MTCamera.PreviewSize previewSize = getPreviewSizeFromConfig(pictureSize);
            mCamera.editParameters().setPictureSize(pictureSize).setPreviewSize(previewSize).apply();
            updateSurfaceViewRect();
            mCamera.startPreview();
        } else if (mSettingPreviewSize.get() && mExpectedPreviewSize != null) {
            mCamera.editParameters().setPreviewSize(mExpectedPreviewSize).apply();
            onPreviewSizeChanged(mExpectedPreviewSize);
            mCamera.startPreview();
        }
    }

    /**
     * During a switch the other camera is opened with the same timeout; its open success and
     * prepare callbacks restart preview. Otherwise layout animation is turned off.
     */
    @Override
    public void onCameraClosed(BaseCamera camera) {
        if (mSwitchingCamera.get() && !TextUtils.isEmpty(mSwitchCameraId)) {
            AccountSdkLog.d("Open the other one camera.");
            mCamera.openCamera(mSwitchCameraId, OPEN_CAMERA_TIMEOUT);
        } else {
            mCameraLayout.setAnimEnabled(false);
        }
        mCameraOpened = false;
        mShowCover.set(true);
        callbackOnShowPreviewCover();
    }

    /**
     * During a camera switch the cover also needs mShowPreviewCoverOnSwitchCamera; otherwise only
     * mShowCover decides.
     */
    private void callbackOnShowPreviewCover() {
        if (mSwitchingCamera.get()) {
            if (mShowCover.get() && mShowPreviewCoverOnSwitchCamera) {
                onShowPreviewCover();
            }
        } else if (mShowCover.get()) {
            onShowPreviewCover();
        }
    }

    public void onShowPreviewCover() {
        AccountSdkLog.d("onShowPreviewCover() called");
        if (mCameraLayout != null) {
            mCameraLayout.showPreviewCover();
        }
    }

    public void onHidePreviewCover() {
        AccountSdkLog.d("onHidePreviewCover() called");
        if (mCameraLayout != null) {
            mCameraLayout.hidePreviewCover();
        }
    }

    /**
     * Needs a running, idle preview and an opposite-facing camera; on a single-camera device
     * nothing changes. Flow: stopPreview, afterCameraStopPreview closes, onCameraClosed opens
     * mSwitchCameraId, onCameraOpenSuccess configures, onCameraPrepared starts preview, and
     * afterCameraStartPreview calls afterSwitchCamera.
     */
    @Override
    public void switchCamera() {
        synchronized (MTCameraImpl.this) {
            if (isPreviewing() && !isCameraProcessing()) {
                if (!isCameraProcessing()) {
                    mSwitchingCamera.set(false);
                    mSwitchCameraId = null;
                    if (mCamera.isFrontFacingCameraOpened() && mCamera.hasBackFacingCamera()) {
                        mSwitchCameraId = mCamera.getBackFacingCameraId();
                    } else if (mCamera.isBackFacingCameraOpened() && mCamera.hasFrontFacingCamera()) {
                        mSwitchCameraId = mCamera.getFrontFacingCameraId();
                    }
                    if (!TextUtils.isEmpty(mSwitchCameraId)) {
                        beforeSwitchCamera();
                        AccountSdkLog.d("----------------------- Switch Camera Start ------------------------");
                        AccountSdkLog.d("Switch camera from front facing to back facing.");
                        mSwitchingCamera.set(true);
                        AccountSdkLog.d("Close current opened camera.");
                        if (mCamera.isPreviewing()) {
                            mCamera.stopPreview();
                        } else {
                            mCamera.closeCamera();
                        }
                    }
                } else {
                    AccountSdkLog.w("Failed to switch camera for camera is processing.");
                }
            } else {
                AccountSdkLog.w("You must start preview before switch camera.");
            }
        }
    }

    /**
     * Hook run just before the switch flag is set; empty here.
     */
    public void beforeSwitchCamera() {

    }

    /**
     * Ends the switch begun in switchCamera, which allows flash changes and new operations again.
     */
    public void afterSwitchCamera() {
        mSwitchingCamera.set(false);
        AccountSdkLog.d("Switch camera success.");
        AccountSdkLog.d("----------------------- Switch Camera Finish ------------------------");
    }

    /**
     * Uses the last CAMERA entry in the permissions array and opens only when that entry is
     * granted.
     */
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        int index = -1;
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals(Manifest.permission.CAMERA)) {
                index = i;
            }
        }
        if (index != -1 && grantResults.length > 0 && grantResults[index] == PackageManager.PERMISSION_GRANTED) {
            onCameraPermissionGrantedAtRuntime();
        }
    }

    /**
     * Opens only from the IDLE state, so a camera already opening or opened is left alone.
     */
    public void onCameraPermissionGrantedAtRuntime() {
        AccountSdkLog.d("Camera permission has been granted at runtime.");
        AccountSdkLog.d("Open camera on permission granted.");
        if (mCamera.getState() == StateCamera.State.IDLE) {
            openCamera();
        }
    }

    /**
     * Marks the switch, writes the new ratio, then compares config sizes with the current ones. If
     * preview is running and a size must change, stopping preview hands the work to
     * afterCameraStopPreview and the first frame finishes it; otherwise the surface rect is
     * refreshed if needed and the switch ends here with a 100 ms hide delay.
     */
    public void onAspectRatioChanged(MTCamera.AspectRatio aspectRatio, MTCamera.AspectRatio oldAspectRatio) {
        if (isOpened()) {
            AccountSdkLog.d("----------------------- Switch Aspect Ratio Start ------------------------");
            AccountSdkLog.d("Switch aspect ratio from " + oldAspectRatio + " to " + aspectRatio);
            mSwitchingPreviewRatio.set(true);
            configAspectRatio();
            final boolean isPreviewSizeChanged = isPreviewSizeChanged();
            final boolean isPictureSizeChanged = isPictureSizeChanged();
            beforeAspectRatioChanged(oldAspectRatio, isPreviewSizeChanged, isPictureSizeChanged);
            if (isPreviewing() && (isPreviewSizeChanged || isPictureSizeChanged)) {
                mCamera.stopPreview();
            } else {
                if (mCameraLayout.isSurfaceViewRectChanged()) {
                    updateSurfaceViewRect();
                }
                afterAspectRatioChanged(aspectRatio, 100);
            }
        } else {
            AccountSdkLog.w("Failed to switch aspect ratio for camera is not opened.");
        }
    }

    /**
     * The cover is shown only when the surface rect or a size will actually change.
     */
    public void beforeAspectRatioChanged(MTCamera.AspectRatio oldAspectRatio, boolean isPreviewSizeChanged, boolean isPictureSizeChanged) {
        if (mCameraLayout.isSurfaceViewRectChanged() || isPreviewSizeChanged || isPictureSizeChanged) {
            callbackOnShowPreviewCover();
        }
    }

    /**
     * Clears both flags; the cover is hidden only when preview is running and a frame has arrived,
     * otherwise the next first frame hides it.
     */
    public void afterAspectRatioChanged(MTCamera.AspectRatio aspectRatio, int delay) {
        mSwitchingPreviewRatio.set(false);
        mUpdatingPreviewParams.set(false);
        if (isPreviewing() && isFirstFrameAvailable()) {
            callbackOnHidePreviewCover(delay);
        }
        AccountSdkLog.d("----------------------- Switch Aspect Ratio Finish ------------------------");
    }

    /**
     * The display rect is refreshed for any change; only an aspect-ratio change continues into
     * onAspectRatioChanged, and otherwise the pending update ends here.
     */
    private void onPreviewParamsChanged(MTCamera.PreviewParams newParams, MTCamera.PreviewParams oldParams) {
        AccountSdkLog.d("On preview params changed:\n" +
                "NewParams: " + newParams + "\n" +
                "OldParams: " + oldParams);
        updateDisplayRect();
        if (!newParams.aspectRatio.equals(oldParams.aspectRatio)) {
            AccountSdkLog.d("Aspect ratio changed from " + oldParams.aspectRatio + " to " + newParams.aspectRatio);
            onAspectRatioChanged(newParams.aspectRatio, oldParams.aspectRatio);
        } else {
            AccountSdkLog.d("Aspect ratio no changed.");
            mUpdatingPreviewParams.set(false);
        }
    }

    private void updateDisplayRect() {
        AccountSdkLog.d("Update display rect: " + mPreviewParams);
        mCameraLayout.setPreviewParams(mPreviewParams);
        mCameraLayout.updateDisplayRect();
    }

    /**
     * Reads the current preview size from the opened camera info, so the camera must be open.
     */
    private void updateSurfaceViewRect() {
        AccountSdkLog.d("Update surface rect.");
        mCameraLayout.setPreviewSize(mOpenedCameraInfo.getCurrentPreviewSize());
        mCameraLayout.updateSurfaceViewRect();
    }

    /**
     * Repeats the picture-then-preview lookup of getPreviewSizeFromConfig, including the 640x480
     * default, and only reports whether the result differs from the current size.
     */
    private boolean isPreviewSizeChanged() {
        final MTCamera.PictureSize newPictureSize = mCameraConfig.configPictureSize(mOpenedCameraInfo);
        MTCamera.Size newPreviewSize = mCameraConfig.configPreviewSize(mOpenedCameraInfo, newPictureSize);
        if (newPreviewSize == null) {
            newPreviewSize = new MTCamera.PreviewSize(640, 480);
        }
        if (!newPreviewSize.equals(mOpenedCameraInfo.getCurrentPreviewSize())) {
            AccountSdkLog.d("Preview size changed from " + mOpenedCameraInfo.getCurrentPreviewSize() + " to " + newPreviewSize);
            return true;
        }
        return false;
    }

    /**
     * A null configured picture size counts as unchanged.
     */
    private boolean isPictureSizeChanged() {
        final MTCamera.PictureSize newPictureSize = mCameraConfig.configPictureSize(mOpenedCameraInfo);
        if (newPictureSize != null && !newPictureSize.equals(mOpenedCameraInfo.getCurrentPictureSize())) {
            return true;
        }
        return false;
    }

    /**
     * Logging-only hooks reached from checkSecurityPrograms.
     */
    public void onCameraPermissionDeniedBySecurityPrograms(List<MTCamera.SecurityProgram> programs) {
        AccountSdkLog.w("Doubtful security programs: " + programs);
    }

    public void onCameraPermissionDeniedByUnknownSecurityPrograms() {
        AccountSdkLog.w("Camera permission denied by unknown security programs.");
    }

    private List<MTCamera.SecurityProgram> getDoubtfulSecurityPrograms() {
        return mSecurityPrograms;
    }

    /**
     * Gives the camera 3.5 s of preview to deliver a frame before MainHandler treats the silence
     * as denied access.
     */
    private void checkPermissionDeniedByHasPreviewData() {
        mMainHandler.sendEmptyMessageDelayed(MSG_CHECK_PERMISSION_DENIED, 3500L);
    }

    private void checkSecurityPrograms() {
        List<MTCamera.SecurityProgram> securityPrograms = getDoubtfulSecurityPrograms();
        if (!securityPrograms.isEmpty()) {
            onCameraPermissionDeniedBySecurityPrograms(securityPrograms);
        } else {
            onCameraPermissionDeniedByUnknownSecurityPrograms();
        }
    }

    /**
     * Only logs; nothing is changed. For example, 4000x3000 (1.333) against 1920x1080 (1.778)
     * differs by 0.444, above 0.05, so it warns, while 1280x960 against 640x480 is silent.
     */
    private void checkSizeRatio(MTCamera.CameraInfo info) {
        if (info != null) {
            MTCamera.Size pictureSize = info.getCurrentPictureSize();
            MTCamera.Size previewSize = info.getCurrentPreviewSize();
            if (pictureSize != null && previewSize != null) {
                float picRatio = (float) pictureSize.width / pictureSize.height;
                float preRatio = (float) previewSize.width / previewSize.height;
                if (Math.abs(picRatio - preRatio) > 0.05f) {
                    AccountSdkLog.w("Picture size ratio [" + pictureSize + ", " + picRatio + "] " +
                            "must equal to preview size ratio [" + previewSize + ", " + preRatio + "].");
                }
            }
        }
    }

    /**
     * Runs on the main looper and holds the camera through a WeakReference, so queued messages are
     * dropped once the camera object has been collected.
     */
    public static class MainHandler extends Handler {

        private WeakReference<MTCameraImpl> mWeakHolder;

        public MainHandler(MTCameraImpl holder) {
            super(Looper.getMainLooper());
            mWeakHolder = new WeakReference<>(holder);
        }

        @Override
        public void handleMessage(Message msg) {
            MTCameraImpl holder = mWeakHolder.get();
            if (holder == null) {
                return;
            }
            switch (msg.what) {
                case MSG_CHECK_PERMISSION_DENIED:
                    StateCamera camera = holder.mCamera;
                    Context context = holder.mContainer.getContext();
                    boolean hasPreviewData = holder.mHasPreviewData.get();
                    // Still previewing with no frame since the start means the frames are presumed
                    // blocked, and it is reported as CAMERA_PERMISSION_DENIED through
                    // onCameraOpenFailed.
                    if (context != null && camera != null && camera.isPreviewing() && !hasPreviewData) {
                        AccountSdkLog.w("Failed to open camera, maybe the camera permission is denied.");
                        holder.onCameraOpenFailed(camera, MTCamera.CameraError.CAMERA_PERMISSION_DENIED);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Inner class so it can call the outer orientation hooks; mOrientation starts at 0 until the
     * first known reading.
     */
    public class DeviceOrientationUpdater extends OrientationEventListener {
        private static final int ANGLE_45 = 45;
        private static final int ANGLE_135 = 135;
        private static final int ANGLE_225 = 225;
        private static final int ANGLE_315 = 315;

        private int mOrientation;

        public DeviceOrientationUpdater(Context context) {
            super(context);
        }

        public int getOrientation() {
            return mOrientation;
        }

        /**
         * ORIENTATION_UNKNOWN readings are dropped entirely, so neither hook runs for them.
         */
        @Override
        public void onOrientationChanged(int orientation) {
            if (orientation != ORIENTATION_UNKNOWN) {
                int newOrientation = faultTolerant(orientation, mOrientation);
                if (mOrientation != newOrientation) {
                    mOrientation = newOrientation;
                    onDeviceFormatOrientationChanged(mOrientation);
                }
                MTCameraImpl.this.onDeviceOrientationChanged(orientation);
            }
        }

        // Snaps the angle to 0/90/180/270; angles within 5 degrees of a boundary keep the previous value
        private int faultTolerant(int orientation, int defaultValue) {
            // Worked values: 38 gives 0, 100 gives 90, 200 gives 180, 322 gives 0, while 42, 135,
            // 225 or 318 fall in a gap and return defaultValue, the last snapped quadrant.
            if ((orientation >= 0 && orientation <= (ANGLE_45 - 5)) || (orientation < 360 && orientation >= (ANGLE_315 + 5))) {
                return 0;
            }
            if (orientation >= (ANGLE_45 + 5) && orientation <= (ANGLE_135 - 5)) {
                return 90;
            }
            if (orientation >= (ANGLE_135 + 5) && orientation <= (ANGLE_225 - 5)) {
                return 180;
            }
            if (orientation >= (ANGLE_225 + 5) && orientation <= (ANGLE_315 - 5)) {
                return 270;
            }
            return defaultValue;
        }
    }
}
