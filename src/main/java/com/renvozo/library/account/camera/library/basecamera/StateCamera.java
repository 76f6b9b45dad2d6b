/*
 * Serializes commands to a wrapped BaseCamera and tracks its lifecycle in a State value, so each
 * command runs only when the camera is in a state that allows it. Open, close, start preview, stop
 * preview and release are queued as CameraAction objects. ActionExecutor runs them one at a time
 * on the wrapped camera's handler, and it waits at the head of the queue until that action is
 * enabled or times out. The wrapped camera's callbacks reach this object because the constructor
 * registers it as a listener, and they move the state on from the in-between values the actions
 * set. Parameter setters, focus, picture taking, surfaces and display orientation are not queued:
 * they check the current state and are ignored when it does not allow them.
 */
package com.renvozo.library.account.camera.library.basecamera;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.renvozo.library.account.camera.library.MTCamera;
import com.renvozo.library.account.util.AccountSdkLog;

import java.util.ArrayDeque;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import static com.renvozo.library.account.camera.library.basecamera.StateCamera.State.*;

public class StateCamera
        implements BaseCamera,
        BaseCamera.OnCameraStateChangedListener,
        BaseCamera.OnCameraErrorListener,
        BaseCamera.OnTakeJpegPictureListener,
        BaseCamera.OnAutoFocusListener {

    private final static String TAG = "StateCamera";
    /**
     * Milliseconds a disabled action may wait at the head of the queue before the executor drops
     * it. The time counts from when the action is created, not from when it reaches the head.
     */
    private final static long CAMERA_ACTION_TIMEOUT = 1000;

    /**
     * The in-between states OPENING, STARTING_PREVIEW, STOPPING_PREVIEW, CAPTURING and CLOSING are
     * set just before a call into the wrapped camera. The camera's callbacks then move the state
     * on from them.
     */
    public enum State {
        IDLE,
        OPENING,
        OPENED,
        PREPARED,
        STARTING_PREVIEW,
        PREVIEWING,
        STOPPING_PREVIEW,
        CAPTURING,
        FOCUSING,
        CLOSING
    }

    private BaseCamera mCamera;

    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Added to and cleared under this object's lock, and read by ActionExecutor on the camera
     * handler's thread. Only the head action is ever run.
     */
    private ArrayDeque<CameraAction> mCameraActions = new ArrayDeque<>();
    private ActionExecutor mActionExecutor = new ActionExecutor();

    /**
     * Read by the can... checks and written only through changeState; the AtomicReference makes
     * each read and write visible across threads.
     */
    private volatile AtomicReference<State> mState = new AtomicReference<>(IDLE);

    /**
     * Registers for the wrapped camera's error, state, picture and focus callbacks. Without these
     * registrations the state would never leave the in-between values that the actions set.
     */
    public StateCamera(BaseCamera camera) {
        mCamera = camera;
        mCamera.addOnCameraErrorListener(this);
        mCamera.addOnCameraStateChangedListener(this);
        mCamera.addOnTakeJpegPictureListener(this);
        mCamera.addOnAutoFocusListener(this);
    }

    /**
     * Queues an action and keeps exactly one executor run pending. When the handler is null, the
     * action is discarded without notice. The flag is tested here and cleared in the executor's
     * finally block under the same lock. An action added while a run is finishing is therefore
     * either picked up by the repost or gets a new post.
     */
    private synchronized void addCameraAction(CameraAction action) {
        Handler cameraHandler = getCameraHandler();
        if (cameraHandler != null) {
            mCameraActions.add(action);

            if (!mActionExecutor.mRunning.get()) {
                mActionExecutor.mRunning.set(true);
                cameraHandler.post(mActionExecutor);
            }
        }
    }


    /**
     * Writes the new state without checking the old one; any guard is done by the caller.
     */
    private void changeState(State state) {
        AccountSdkLog.d("Camera state change from " + mState.get() + " to " + state);
        mState.set(state);
    }

    /**
     * A single reused instance that posts itself again. Each run handles at most one action, the
     * queue head.
     */
    public class ActionExecutor implements Runnable {

        /**
         * True while a run is posted or executing, so addCameraAction never posts a second copy.
         */
        private volatile AtomicBoolean mRunning = new AtomicBoolean(false);

        private ActionExecutor() {
        }

        @Override
        public void run() {
            CameraAction action = null;
            try {
                // peek rather than poll, so a disabled head stays queued for the next run.
                action = mCameraActions.peek();
                if (action != null) {
                    if (action.isEnabled()) {
                        action.execute();

                        // If the queue was emptied while execute() ran, for example by
                        // clearCameraActions, removeFirst would throw NoSuchElementException. So
                        // removal is skipped when the action is no longer queued.
                        if (mCameraActions.contains(action)) {
                            mCameraActions.removeFirst();
                        }
                    } else if (action.isTimeout()) {
                        AccountSdkLog.w("Action[" + action + "] timeout.");
                        if (mCameraActions.contains(action)) {
                            mCameraActions.removeFirst();
                        }
                    }
                }
            } catch (Exception e) {
                AccountSdkLog.e(e.toString(), e);
                // The action that threw is removed rather than retried; the finally block still
                // carries on with the rest of the queue.
                mCameraActions.remove(action);
            } finally {
                // While actions remain, the executor posts itself again at once, so a waiting head
                // is polled repeatedly until it runs or times out.
                synchronized (StateCamera.this) {
                    Handler cameraHandler = getCameraHandler();
                    if (cameraHandler != null && !mCameraActions.isEmpty()) {
                        cameraHandler.post(this);
                    } else {
                        mRunning.set(false);
                    }
                }
            }
        }
    }

    @Override
    public Handler getCameraHandler() {
        return mCamera.getCameraHandler();
    }

    public State getState() {
        return mState.get();
    }

    @Override
    public void addOnShutterListener(OnShutterListener listener) {
        mCamera.addOnShutterListener(listener);
    }

    //-----------------------------------OnAutoFocusListener---------------------------------

    @Override
    public synchronized void addOnAutoFocusListener(OnAutoFocusListener listener) {
        mCamera.addOnAutoFocusListener(listener);
    }

    @Override
    public synchronized void removeOnAutoFocusListener(OnAutoFocusListener listener) {
        mCamera.removeOnAutoFocusListener(listener);
    }

    @Override
    public synchronized void onAutoFocusStart() {
        // Focus start is recorded only from PREVIEWING; in any other state it changes nothing.
        if (mState.get() == PREVIEWING) {
            changeState(FOCUSING);
        }
    }

    @Override
    public synchronized void onAutoFocusSuccess() {
        // Success, failure and cancel all return FOCUSING to PREVIEWING. If a capture or stop has
        // already replaced FOCUSING, they leave the state alone.
        if (mState.get() == FOCUSING) {
            changeState(PREVIEWING);
        }
    }

    @Override
    public synchronized void onAutoFocusFailed() {
        if (mState.get() == FOCUSING) {
            changeState(PREVIEWING);
        }
    }

    @Override
    public synchronized void onAutoFocusCanceled() {
        if (mState.get() == FOCUSING) {
            changeState(PREVIEWING);
        }
    }

    //----------------------------------end OnAutoFocusListener---------------------------------

    ////-----------------------------------OnTakeJpegPictureListener---------------------------------

    @Override
    public synchronized void onJpegPictureTaken(MTCamera.PictureInfo data) {

    }

    @Override
    public synchronized void onTakePictureFailed() {
    }

    //----------------------------------end OnTakeJpegPictureListener---------------------------------

    //-----------------------------------OnCameraErrorListener---------------------------------

    @Override
    public synchronized void removeOnCameraErrorListener(OnCameraErrorListener listener) {
        mCamera.removeOnCameraErrorListener(listener);
    }

    @Override
    public synchronized void addOnCameraErrorListener(OnCameraErrorListener listener) {
        mCamera.addOnCameraErrorListener(listener);
    }

    @Override
    public synchronized void onCameraError(MTCamera.CameraError error) {

        // A failed start goes back to PREPARED so startPreview can be queued again. A failed stop
        // goes back to PREVIEWING so stopPreview is enabled again. Other errors keep the current
        // state.
        switch (error) {
            case START_PREVIEW_ERROR:
                changeState(PREPARED);
                break;
            case STOP_PREVIEW_ERROR:
                changeState(PREVIEWING);
                break;
            default:
                break;
        }
    }

    //----------------------------------end OnCameraErrorListener---------------------------------

    //-----------------------------------OnCameraStateChangedListener---------------------------------

    @Override
    public synchronized void removeOnCameraStateChangedListener(OnCameraStateChangedListener listener) {
        mCamera.removeOnCameraStateChangedListener(listener);
    }

    @Override
    public synchronized void addOnCameraStateChangedListener(OnCameraStateChangedListener listener) {
        mCamera.addOnCameraStateChangedListener(listener);
    }

    @Override
    public synchronized void onCameraOpenSuccess(BaseCamera camera, CameraInfoImpl cameraInfo) {
        changeState(OPENED);
    }

    @Override
    public synchronized void onCameraOpenFailed(BaseCamera camera, MTCamera.CameraError error) {
        // Returning to IDLE lets canOpenCamera pass for a later open action.
        changeState(IDLE);
    }

    @Override
    public synchronized void onCameraClosed(BaseCamera camera) {
        changeState(IDLE);
    }

    @Override
    public synchronized void onCameraPrepared(BaseCamera camera) {
        // Set whatever the current state is; PREPARED is what enables the start-preview action.
        changeState(PREPARED);
    }

    @Override
    public synchronized void beforeCameraStartPreview(BaseCamera camera) {

    }

    @Override
    public synchronized void afterCameraStartPreview(BaseCamera camera) {
        // Ends STARTING_PREVIEW, or whatever state was current, in PREVIEWING.
        changeState(PREVIEWING);
    }

    @Override
    public synchronized void beforeCameraStopPreview(BaseCamera camera) {

    }

    @Override
    public synchronized void afterCameraStopPreview(BaseCamera camera) {
        // Only a stop begun by the stop action lands in PREPARED. A stop reported in any other
        // state leaves the state unchanged.
        if (mState.get() == STOPPING_PREVIEW) {
            changeState(PREPARED);
        }
    }

    @Override
    public void onPreviewSizeChanged(MTCamera.PreviewSize previewSize) {

    }

    @Override
    public void onPictureSizeChanged(MTCamera.PictureSize pictureSize) {

    }

    @Override
    public void onFocusModeChanged(MTCamera.FocusMode focusMode) {

    }

    @Override
    public void onFlashModeChanged(MTCamera.FlashMode flashMode) {

    }

    @Override
    public synchronized void beforeTakePicture() {

    }

    @Override
    public synchronized void afterTakePicture() {
        // PREVIEWING must be set before stopPreview is queued, because the stop action is enabled
        // only while previewing. Left in CAPTURING, the queued stop would wait and then be dropped
        // after CAMERA_ACTION_TIMEOUT.
        changeState(PREVIEWING);
        stopPreview();
    }

    //----------------------------------end OnCameraStateChangedListener---------------------------------

    //-----------------------------------action check state---------------------------------

    public boolean isStateWithin(State... states) {
        for (State state : states) {
            if (mState.get() == state) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the state matches none of the arguments, so an empty argument list gives true.
     */
    public boolean isStateWithout(State... states) {
        for (State state : states) {
            if (mState.get() == state) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only IDLE allows an open. An open queued while a camera is open waits at the head until a
     * close brings the state back to IDLE, or until it times out.
     */
    public synchronized boolean canOpenCamera() {
        return isStateWithin(IDLE);
    }

    @Override
    public synchronized void openCamera(final String cameraId) {
        // Waits for canOpenCamera, then sets OPENING before the call. onCameraOpenSuccess or
        // onCameraOpenFailed later settles the state to OPENED or IDLE.
        addCameraAction(new CameraAction() {
            @Override
            public boolean isEnabled() {
                return canOpenCamera();
            }

            @Override
            public void execute() {
                AccountSdkLog.d("Execute open camera action.");
                changeState(OPENING);
                mCamera.openCamera(cameraId);
            }

            @Override
            public String toString() {
                return "Open Camera";
            }
        });
    }

    @Override
    public synchronized boolean isOpened() {
        return mCamera.isOpened();
    }

    public synchronized boolean canSetDisplayOrientation() {
        // Only OPENED allows this; in PREPARED, while previewing or in any other state the call is
        // ignored.
        return isStateWithin(OPENED);
    }

    @Override
    public synchronized void setDisplayOrientation(int orientation) {
        if (canSetDisplayOrientation()) {
            mCamera.setDisplayOrientation(orientation);
        }
    }

    public synchronized boolean canCloseCamera() {
        // Any state but IDLE, OPENING and CLOSING allows a close. A close queued during an open
        // therefore waits for the open to settle, and onCameraClosed later sets IDLE.
        return isStateWithout(IDLE, OPENING, CLOSING);
    }

    @Override
    public synchronized void closeCamera() {
        AccountSdkLog.d("Add camera action: closeCamera");
        addCameraAction(new CameraAction() {
            @Override
            public boolean isEnabled() {
                return canCloseCamera();
            }

            @Override
            public void execute() {
                AccountSdkLog.d("Execute close camera action.");
                changeState(CLOSING);
                mCamera.closeCamera();
            }

            @Override
            public String toString() {
                return "Close Camera";
            }
        });
    }

    public synchronized boolean canSetSurface() {
        return isStateWithout(IDLE, OPENING, CLOSING);
    }

    @Override
    public synchronized void setSurface(SurfaceHolder surfaceHolder) {
        // Passing null drops the state back to OPENED. startPreview then stays disabled until a
        // callback sets PREPARED again.
        if (canSetSurface()) {
            mCamera.setSurface(surfaceHolder);

            if (surfaceHolder == null) {
                changeState(OPENED);
            }
        }
    }

    @Override
    public synchronized void setSurface(SurfaceTexture surfaceTexture) {
        if (canSetSurface()) {
            mCamera.setSurface(surfaceTexture);

            if (surfaceTexture == null) {
                changeState(OPENED);
            }
        }
    }

    @Override
    public ParametersEditor editParameters() {
        // Each call creates a new wrapper around the editor the wrapped camera returns at that
        // moment.
        return new ParametersEditorImpl();
    }

    public synchronized boolean canSetPreviewSize() {
        return isStateWithin(OPENED, PREPARED);
    }

    /**
     * Unlike preview size, frame rate may still be set while the start-preview action is in
     * progress.
     */
    public synchronized boolean canSetPreviewFps() {
        return isStateWithin(OPENED, PREPARED, STARTING_PREVIEW);
    }

    public synchronized boolean canSetPictureSize() {
        return isStateWithin(OPENED, PREPARED);
    }

    /** The aspect ratio picks the preview size, so it is set while the preview size can be. */
    public synchronized boolean canSetAspectRatio() {
        return canSetPreviewSize();
    }

    public synchronized boolean canSetFocusMode() {
        // isPreviewing covers FOCUSING, so focus mode may change during an auto focus. Exposure
        // and flash mode below exclude FOCUSING.
        return isStateWithin(OPENED, PREPARED) || isPreviewing();
    }

    public synchronized boolean canSetExposure() {
        return isStateWithin(OPENED, PREPARED, PREVIEWING);
    }

    public synchronized boolean canSetZoom() {
        return isStateWithin(OPENED, PREPARED, STARTING_PREVIEW, PREVIEWING);
    }

    public synchronized boolean canSetOis() {
        return isStateWithin(OPENED, PREPARED, STARTING_PREVIEW);
    }

    public synchronized boolean canSetFlashMode() {
        return isStateWithin(OPENED, PREPARED, PREVIEWING);
    }

    public synchronized boolean canSetMeiosBeautyLevel() {
        return isStateWithin(OPENED, PREPARED, STARTING_PREVIEW, PREVIEWING);
    }

    /**
     * Not synchronized itself, but isPreviewing takes the lock.
     */
    public boolean canSetVideoStabilization() {
        return isPreviewing();
    }

    /**
     * Each setter checks the state at the moment it is called, not at apply(). A rejected value is
     * dropped silently, and the setter still returns this for chaining. For example,
     * setPreviewSize called while PREVIEWING is lost even if preview stops before apply().
     */
    public class ParametersEditorImpl implements ParametersEditor {
        private ParametersEditor mParametersEditor;
        /**
         * Set by the first apply(); later apply() calls log and return false without touching the
         * wrapped editor.
         */
        private boolean mDestroy;

        public ParametersEditorImpl() {
            mParametersEditor = mCamera.editParameters();
        }

        @Override
        public boolean apply() {
            if (!mDestroy) {
                mDestroy = true;
                return mParametersEditor.apply();
            } else {
                AccountSdkLog.d("ParametersEditor has been destroyed.");
            }

            return false;
        }

        @Override
        public ParametersEditor setPreviewSize(MTCamera.PreviewSize previewSize) {
            if (canSetPreviewSize()) {
                mParametersEditor.setPreviewSize(previewSize);
            }
            return this;
        }

        @Override
        public ParametersEditor setPreviewFps(int fps) {
            if (canSetPreviewFps()) {
                mParametersEditor.setPreviewFps(fps);
            }
            return this;
        }

        @Override
        public ParametersEditor setPictureSize(MTCamera.PictureSize pictureSize) {
            if (canSetPictureSize()) {
                mParametersEditor.setPictureSize(pictureSize);
            }
            return this;
        }

        @Override
        public ParametersEditor setFocusMode(MTCamera.FocusMode focusMode) {
            if (canSetFocusMode()) {
                mParametersEditor.setFocusMode(focusMode);
            }
            return this;
        }

        @Override
        public ParametersEditor setExposure(int exposureCompensation) {
            if (canSetExposure()) {
                mParametersEditor.setExposure(exposureCompensation);
            }
            return this;
        }

        @Override
        public ParametersEditor setMeiosPreviewFpsRange(int minFps, int maxFps) {
            // Uses its own check of OPENED and PREPARED. This is narrower than canSetPreviewFps,
            // which also admits STARTING_PREVIEW.
            if (isStateWithin(OPENED, PREPARED)) {
                mParametersEditor.setMeiosPreviewFpsRange(minFps, maxFps);
            }
            return this;
        }

        @Override
        public ParametersEditor setMeiosOisEnabled(boolean enabled) {
            if (canSetOis()) {
                mParametersEditor.setMeiosOisEnabled(enabled);
            }
            return this;
        }

        @Override
        public ParametersEditor setZoom(int zoom) {
            if (canSetZoom()) {
                mParametersEditor.setZoom(zoom);
            }
            return this;
        }

        @Override
        public ParametersEditor setFlashMode(MTCamera.FlashMode mode) {
            if (canSetFlashMode()) {
                mParametersEditor.setFlashMode(mode);
            }
            return this;
        }

        @Override
        public ParametersEditor setMeiosBeautyLevel(int level) {
            if (canSetMeiosBeautyLevel()) {
                mParametersEditor.setMeiosBeautyLevel(level);
            }
            return this;
        }

        @Override
        public ParametersEditor setVideoStabilization(boolean toggle) {
            // Forwarded only while previewing or focusing, the states in which preview size and
            // picture size are rejected.
            if (isPreviewing()) {
                mParametersEditor.setVideoStabilization(toggle);
            }
            return this;
        }
    }

    /**
     * PREPARED is reached through onCameraPrepared, a failed start or a completed stop. The queued
     * start waits at the head until then.
     */
    public synchronized boolean canStartPreview() {
        return isStateWithin(PREPARED);
    }

    @Override
    public synchronized void startPreview() {
        AccountSdkLog.d("Add camera action: startPreview");
        addCameraAction(new CameraAction() {
            @Override
            public boolean isEnabled() {
                return canStartPreview();
            }

            @Override
            public void execute() {
                AccountSdkLog.d("Execute start preview action.");
                // STARTING_PREVIEW turns canStartPreview false, so a second queued start waits.
                // afterCameraStartPreview then moves the state to PREVIEWING.
                changeState(STARTING_PREVIEW);
                mCamera.startPreview();
            }

            @Override
            public String toString() {
                return "Start Preview";
            }

        });
    }

    /**
     * FOCUSING counts as previewing, so stop, capture and focus checks still pass during an auto
     * focus.
     */
    public synchronized boolean isPreviewing() {
        return isStateWithin(PREVIEWING, FOCUSING);
    }

    public synchronized boolean canStopPreview() {
        return isPreviewing();
    }

    @Override
    public synchronized void stopPreview() {
        AccountSdkLog.d("Add camera action: stopPreview");
        addCameraAction(new CameraAction() {
            @Override
            public boolean isEnabled() {
                return canStopPreview();
            }

            @Override
            public void execute() {
                AccountSdkLog.d("Execute stop preview action.");
                // STOPPING_PREVIEW is set only from a previewing state, so afterCameraStopPreview
                // maps only this stop to PREPARED. The wrapped stop is called either way.
                if (isPreviewing()) {
                    changeState(STOPPING_PREVIEW);
                }
                mCamera.stopPreview();
            }

            @Override
            public String toString() {
                return "Stop Preview";
            }
        });
    }

    @Override
    public void autoFocus(List<MTCamera.Area> focusArea, List<MTCamera.Area> meteringArea) {
        // Not queued: the call is forwarded at once while previewing or focusing, and
        // onAutoFocusStart then moves PREVIEWING to FOCUSING.
        if (canAutoFocus()) {
            mCamera.autoFocus(focusArea, meteringArea);
        }
    }

    public synchronized boolean canTakeJpegPicture() {
        return isPreviewing();
    }

    @Override
    public synchronized void takeJpegPicture(int jpegRotation, final boolean startCameraPreviewAfterTaken, final boolean needCallBack) {
        // Not queued. CAPTURING blocks further captures, focus and queued stops until
        // afterTakePicture resets the state.
        if (canTakeJpegPicture()) {
            changeState(CAPTURING);
            mCamera.takeJpegPicture(jpegRotation, startCameraPreviewAfterTaken, needCallBack);
        }
    }

    public synchronized boolean canAutoFocus() {
        return isStateWithin(PREVIEWING, FOCUSING);
    }

    @Override
    public synchronized boolean isFrontFacingCameraOpened() {
        return mCamera.isFrontFacingCameraOpened();
    }

    @Override
    public synchronized boolean isBackFacingCameraOpened() {
        return mCamera.isBackFacingCameraOpened();
    }

    @Override
    public synchronized boolean hasBackFacingCamera() {
        return mCamera.hasBackFacingCamera();
    }

    @Override
    public synchronized boolean hasFrontFacingCamera() {
        return mCamera.hasFrontFacingCamera();
    }

    @Override
    public synchronized String getBackFacingCameraId() {
        return mCamera.getBackFacingCameraId();
    }

    @Override
    public synchronized String getFrontFacingCameraId() {
        return mCamera.getFrontFacingCameraId();
    }

    @Override
    public synchronized void addOnPreviewFrameListener(OnPreviewFrameListener listener) {
        mCamera.addOnPreviewFrameListener(listener);
    }

    @Override
    public synchronized void removeOnPreviewFrameListener(OnPreviewFrameListener listener) {
        mCamera.removeOnPreviewFrameListener(listener);
    }

    @Override
    public synchronized void addOnTakeJpegPictureListener(OnTakeJpegPictureListener listener) {
        mCamera.addOnTakeJpegPictureListener(listener);
    }

    @Override
    public synchronized void removeOnTakeJpegPictureListener(OnTakeJpegPictureListener listener) {
        mCamera.removeOnTakeJpegPictureListener(listener);
    }

    //-----------------------------------camera action---------------------------------

    @Override
    public synchronized void release() {
        // Always enabled, so it runs as soon as it reaches the head, whatever the state, and never
        // hits the timeout. It leaves the state unchanged.
        addCameraAction(new CameraAction() {
            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public void execute() {
                mCamera.release();
            }

            @Override
            public String toString() {
                return "Release Camera";
            }
        });
    }

    @Override
    public synchronized void openCamera(final String cameraId, final long openTimeout) {
        AccountSdkLog.d("Add camera action: openCamera");
        // Unlike openCamera(String), this action has no state check. It sets OPENING and opens as
        // soon as it reaches the head, even when a camera is already open.
        addCameraAction(new CameraAction() {
            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public void execute() {
                changeState(OPENING);
                mCamera.openCamera(cameraId, openTimeout);
            }

            @Override
            public String toString() {
                return "Open Camera";
            }
        });
    }

    /**
     * True in the in-between states that are set before a call and settled by callbacks; FOCUSING
     * is not counted.
     */
    public synchronized boolean isCameraProcessing() {
        return isStateWithin(OPENING, STARTING_PREVIEW, STOPPING_PREVIEW, CAPTURING, CLOSING);
    }

    /**
     * Drops every queued action that has not run yet.
     */
    public synchronized void clearCameraActions() {
        mCameraActions.clear();
        Handler cameraHandler = getCameraHandler();
        if (cameraHandler != null) {
            // Removes every pending callback and message on the camera handler, not only the
            // executor's post.
            cameraHandler.removeCallbacksAndMessages(null);
        }
        // Without this reset, the next addCameraAction would see a run as pending and never post
        // one.
        mActionExecutor.mRunning.set(false);
    }

    //----------------------------------end camera action---------------------------------

    public static abstract class CameraAction {
        /**
         * Set when the action is created, which is when it is queued.
         */
        private long mStartTime;

        public CameraAction() {
            mStartTime = System.currentTimeMillis();
        }

        /**
         * An action created at 0 ms is not timed out at 1000 ms but is at 1001 ms, since the test
         * is strictly greater.
         */
        public boolean isTimeout() {
            return System.currentTimeMillis() - mStartTime > CAMERA_ACTION_TIMEOUT;
        }

        /**
         * Polled on the camera handler each time a run finds this action at the head, so it may be
         * called many times before execute.
         */
        public abstract boolean isEnabled();

        /**
         * Runs on the camera handler's thread, just after isEnabled returned true.
         */
        public abstract void execute();
    }
}
