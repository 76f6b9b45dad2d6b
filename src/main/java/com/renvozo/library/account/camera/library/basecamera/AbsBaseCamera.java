/*
 * Gives camera implementations a shared base: a dedicated handler thread for camera work, a
 * main-looper handler for delivering events, the table of known cameras, and one list per listener
 * kind. A subclass records the cameras it finds with addCameraInfo and the front/back setters,
 * sets mOpenedCameraInfo when a camera opens, and reports each lifecycle step through a callback
 * method. Nearly every callback posts its fan-out to the main thread; preview frames alone are
 * delivered at once on the calling thread. The constructor starts the camera thread, and release
 * stops it, after which work sent with runOnCameraThread is dropped.
 */
package com.renvozo.library.account.camera.library.basecamera;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.renvozo.library.account.camera.library.MTCamera;
import com.renvozo.library.account.util.AccountSdkLog;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsBaseCamera implements BaseCamera {
    private static final String TAG = "AbsBaseCamera";
    private static final String CAMERA_THREAD_NAME = "MTCameraThread";

    /**
     * Created by startCameraThread and set to null by stopCameraThread; mCameraHandler follows the
     * same lifetime, so a null handler means the thread is gone.
     */
    private HandlerThread mCameraThread;
    private Handler mCameraHandler;
    /**
     * Bound to the main looper in the constructor and never replaced, so runOnMainThread works
     * before the camera thread starts and after it stops.
     */
    private Handler mMainHandler;

    /**
     * Each list keeps listeners in registration order, and callbacks call them in that order. Only
     * the shutter list rejects duplicates; in the other lists a listener added twice is called
     * twice per event.
     */
    private List<OnCameraErrorListener> mOnCameraErrorListeners = new ArrayList<>();
    private List<OnCameraStateChangedListener> mOnCameraStateChangedListeners = new ArrayList<>();
    private List<OnTakeJpegPictureListener> mOnTakeJpegPictureListeners = new ArrayList<>();
    private List<OnPreviewFrameListener> mOnPreviewFrameListeners = new ArrayList<>();
    private List<OnAutoFocusListener> mOnAutoFocusListeners = new ArrayList<>();
    private List<OnShutterListener> mOnShutterListeners = new ArrayList<>();

    /**
     * Every camera reported by the subclass, searched by getCameraInfo. The front and back fields
     * are expected to point at entries of this list, but nothing here enforces that.
     */
    protected List<CameraInfoImpl> mAllCameraInfo = new ArrayList<>();
    /**
     * Null while no camera is open. isOpened and the facing checks compare this reference by
     * identity against the front and back entries.
     */
    protected CameraInfoImpl mOpenedCameraInfo;
    protected CameraInfoImpl mFrontFacingCameraInfo;
    protected CameraInfoImpl mBackFacingCameraInfo;

    /**
     * The camera thread starts here, so a subclass may post camera work from its own constructor
     * once super() has returned.
     */
    public AbsBaseCamera() {
        mMainHandler = new Handler(Looper.getMainLooper());
        startCameraThread();
    }

    public void addCameraInfo(CameraInfoImpl cameraInfo) {
        mAllCameraInfo.add(cameraInfo);
    }

    @Override
    public void addOnAutoFocusListener(OnAutoFocusListener onAutoFocusListener) {
        if (onAutoFocusListener != null) {
            mOnAutoFocusListeners.add(onAutoFocusListener);
        }
    }

    @Override
    public void addOnCameraErrorListener(OnCameraErrorListener onCameraErrorListener) {
        if (onCameraErrorListener != null) {
            mOnCameraErrorListeners.add(onCameraErrorListener);
        }
    }

    @Override
    public void addOnCameraStateChangedListener(OnCameraStateChangedListener onCameraStateChangedListener) {
        if (onCameraStateChangedListener != null) {
            mOnCameraStateChangedListeners.add(onCameraStateChangedListener);
        }
    }

    @Override
    public void addOnPreviewFrameListener(OnPreviewFrameListener onPreviewFrameListener) {
        if (onPreviewFrameListener != null) {
            mOnPreviewFrameListeners.add(onPreviewFrameListener);
        }
    }

    @Override
    public void addOnShutterListener(OnShutterListener onShutterListener) {
        // The contains check uses equals, so a second registration of an equal listener is ignored
        // and onShutter fires once per event for it.
        if (onShutterListener != null && !mOnShutterListeners.contains(onShutterListener)) {
            mOnShutterListeners.add(onShutterListener);
        }
    }

    @Override
    public void addOnTakeJpegPictureListener(OnTakeJpegPictureListener onTakeJpegPictureListener) {
        if (onTakeJpegPictureListener != null) {
            mOnTakeJpegPictureListeners.add(onTakeJpegPictureListener);
        }
    }

    @Override
    public String getBackFacingCameraId() {
        // Returns null when no back-facing camera was recorded, so a caller can pass the result on
        // without checking hasBackFacingCamera first.
        return mBackFacingCameraInfo != null ? mBackFacingCameraInfo.getCameraId() : null;
    }

    @Override
    public Handler getCameraHandler() {
        // Null after stopCameraThread; callers that post through this directly must check it,
        // while runOnCameraThread does so for them.
        return mCameraHandler;
    }

    /**
     * Linear search that returns the first entry whose id equals cameraId. A null cameraId matches
     * nothing and gives null, and so does an unknown id.
     */
    public CameraInfoImpl getCameraInfo(String cameraId) {
        for (CameraInfoImpl cameraInfo : mAllCameraInfo) {
            if (cameraInfo.getCameraId().equals(cameraId)) {
                return cameraInfo;
            }
        }

        return null;
    }

    @Override
    public String getFrontFacingCameraId() {
        return mFrontFacingCameraInfo != null ? mFrontFacingCameraInfo.getCameraId() : null;
    }

    @Override
    public boolean hasBackFacingCamera() {
        return mBackFacingCameraInfo != null;
    }

    @Override
    public boolean hasFrontFacingCamera() {
        return mFrontFacingCameraInfo != null;
    }

    @Override
    public boolean isBackFacingCameraOpened() {
        // Compares references only, so the result depends on both fields together rather than on
        // the opened camera's id.
        return mOpenedCameraInfo == mBackFacingCameraInfo;
    }

    @Override
    public boolean isFrontFacingCameraOpened() {
        // The null check makes this false whenever no camera is open, even if no front-facing
        // camera was recorded.
        return mOpenedCameraInfo != null && mOpenedCameraInfo == mFrontFacingCameraInfo;
    }

    @Override
    public boolean isOpened() {
        return mOpenedCameraInfo != null;
    }

    @Override
    public void release() {
        // The camera is closed before the thread stop is queued, so close work the camera thread
        // must run gets posted while the handler still exists.
        if (isOpened()) {
            closeCamera();
        }

        // Stopping on the camera thread itself lets every task already queued there run first.
        // quitSafely then ends the looper once due messages are handled; delayed messages not yet
        // due are discarded.
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                AccountSdkLog.d("Release camera.");
                stopCameraThread();
            }
        });
    }

    /**
     * Cancels pending runs of this exact Runnable instance posted with runOnMainThread; it has no
     * effect on work posted to the camera thread, and a run already in progress finishes.
     */
    public void removeAtMainThread(Runnable runnable) {
        mMainHandler.removeCallbacks(runnable);
    }

    @Override
    public void removeOnAutoFocusListener(OnAutoFocusListener onAutoFocusListener) {
        if (onAutoFocusListener != null) {
            // ArrayList.remove drops only the first matching entry, so a listener added twice must
            // be removed twice to stop hearing events.
            mOnAutoFocusListeners.remove(onAutoFocusListener);
        }
    }

    @Override
    public void removeOnCameraErrorListener(OnCameraErrorListener onCameraErrorListener) {
        if (onCameraErrorListener != null) {
            mOnCameraErrorListeners.remove(onCameraErrorListener);
        }
    }

    @Override
    public void removeOnCameraStateChangedListener(OnCameraStateChangedListener onCameraStateChangedListener) {
        if (onCameraStateChangedListener != null) {
            mOnCameraStateChangedListeners.remove(onCameraStateChangedListener);
        }
    }

    @Override
    public void removeOnPreviewFrameListener(OnPreviewFrameListener onPreviewFrameListener) {
        if (onPreviewFrameListener != null) {
            mOnPreviewFrameListeners.remove(onPreviewFrameListener);
        }
    }

    @Override
    public void removeOnTakeJpegPictureListener(OnTakeJpegPictureListener onTakeJpegPictureListener) {
        if (onTakeJpegPictureListener != null) {
            mOnTakeJpegPictureListeners.remove(onTakeJpegPictureListener);
        }
    }

    public void runOnCameraThread(Runnable runnable) {
        // Local copy: the handler is cleared on the camera thread when it stops
        Handler cameraHandler = mCameraHandler;
        if (cameraHandler != null) {
            cameraHandler.post(runnable);
        }
    }

    public void runOnCameraThread(Runnable runnable, long delayMillis) {
        // Same local-copy guard as the undelayed version; when the thread is stopped the task is
        // silently dropped and delayMillis is ignored.
        Handler cameraHandler = mCameraHandler;
        if (cameraHandler != null) {
            cameraHandler.postDelayed(runnable, delayMillis);
        }
    }

    public void runOnMainThread(Runnable runnable) {
        // Main-looper messages run in FIFO order, so callbacks posted one after another from the
        // camera thread reach listeners in the order the camera reported them.
        mMainHandler.post(runnable);
    }

    public void runOnMainThread(Runnable runnable, long delayMillis) {
        mMainHandler.postDelayed(runnable, delayMillis);
    }

    public void setBackFacingCameraInfo(CameraInfoImpl backFacingCameraInfo) {
        mBackFacingCameraInfo = backFacingCameraInfo;
    }

    public void setFrontFacingCameraInfo(CameraInfoImpl frontFacingCameraInfo) {
        mFrontFacingCameraInfo = frontFacingCameraInfo;
    }

    public void startCameraThread() {
        AccountSdkLog.d("Start camera thread.");
        // A new HandlerThread is made on every call, so the thread can be started again after
        // stopCameraThread.
        mCameraThread = new HandlerThread(CAMERA_THREAD_NAME);
        mCameraThread.start();
        // getLooper blocks until the new thread has prepared its looper, so the handler is bound
        // to a live looper when this returns.
        mCameraHandler = new Handler(mCameraThread.getLooper());
    }

    public void stopCameraThread() {
        AccountSdkLog.d("Stop camera thread.");
        // Meant to run on the camera thread via release; clearing both fields afterwards turns
        // every later runOnCameraThread into a no-op.
        mCameraThread.quitSafely();
        mCameraThread = null;
        mCameraHandler = null;
    }

    public void callbackAfterCameraStartPreview() {
        // The listener list is read when the posted task runs on the main thread, not when it is
        // posted, so a listener added in between still receives this event.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mOnCameraStateChangedListeners.size(); i++) {
                    // The camera passes itself so one listener can watch several cameras and tell
                    // them apart.
                    mOnCameraStateChangedListeners.get(i).afterCameraStartPreview(AbsBaseCamera.this);
                }
            }
        });
    }

    public void callbackAfterCameraStopPreview() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mOnCameraStateChangedListeners.size(); i++) {
                    mOnCameraStateChangedListeners.get(i).afterCameraStopPreview(AbsBaseCamera.this);
                }
            }
        });
    }

    public void callbackAfterTakePicture() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mOnTakeJpegPictureListeners.size(); i++) {
                    mOnTakeJpegPictureListeners.get(i).afterTakePicture();
                }
            }
        });
    }

    public void callbackBeforeCameraStartPreview() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mOnCameraStateChangedListeners.size(); i++) {
                    mOnCameraStateChangedListeners.get(i).beforeCameraStartPreview(AbsBaseCamera.this);
                }
            }
        });
    }

    public void callbackBeforeCameraStopPreview() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mOnCameraStateChangedListeners.size(); i++) {
                    mOnCameraStateChangedListeners.get(i).beforeCameraStopPreview(AbsBaseCamera.this);
                }
            }
        });
    }

    public void callbackBeforeTakePicture() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Uses the list's iterator, so a listener that adds or removes a take-picture
                // listener from inside beforeTakePicture makes the loop throw
                // ConcurrentModificationException.
                for (OnTakeJpegPictureListener onTakeJpegPictureListener : mOnTakeJpegPictureListeners) {
                    onTakeJpegPictureListener.beforeTakePicture();
                }
            }
        });
    }

    public void callbackOnAutoFocusCanceled() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mOnAutoFocusListeners.size(); i++) {
                    // The indexed loop calls size again on each pass, so a listener added during
                    // the loop is also called in the same round.
                    mOnAutoFocusListeners.get(i).onAutoFocusCanceled();
                }
            }
        });
    }

    public void callbackOnAutoFocusFailed() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mOnAutoFocusListeners.size(); i++) {
                    mOnAutoFocusListeners.get(i).onAutoFocusFailed();
                }
            }
        });
    }

    public void callbackOnAutoFocusStart() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mOnAutoFocusListeners.size(); i++) {
                    mOnAutoFocusListeners.get(i).onAutoFocusStart();
                }
            }
        });
    }

    public void callbackOnAutoFocusSuccess() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mOnAutoFocusListeners.size(); i++) {
                    mOnAutoFocusListeners.get(i).onAutoFocusSuccess();
                }
            }
        });
    }

    public void callbackOnCameraClosed() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mOnCameraStateChangedListeners.size(); i++) {
                    mOnCameraStateChangedListeners.get(i).onCameraClosed(AbsBaseCamera.this);
                }
            }
        });
    }

    /**
     * The error is final so the anonymous Runnable can capture it for the main-thread delivery.
     */
    public void callbackOnCameraOpenFailed(final MTCamera.CameraError openError) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mOnCameraStateChangedListeners.size(); i++) {
                    mOnCameraStateChangedListeners.get(i).onCameraOpenFailed(AbsBaseCamera.this, openError);
                }
            }
        });
    }

    /**
     * The info object is handed to listeners as is; this method does not set mOpenedCameraInfo,
     * which is left to the subclass.
     */
    public void callbackOnCameraOpenSuccess(final CameraInfoImpl cameraInfo) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mOnCameraStateChangedListeners.size(); i++) {
                    mOnCameraStateChangedListeners.get(i).onCameraOpenSuccess(AbsBaseCamera.this, cameraInfo);
                }
            }
        });
    }

    public void callbackOnCameraPrepared() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mOnCameraStateChangedListeners.size(); i++) {
                    mOnCameraStateChangedListeners.get(i).onCameraPrepared(AbsBaseCamera.this);
                }
            }
        });
    }

    /**
     * Unlike the lifecycle callbacks, mode and size changes pass only the new value and not the
     * camera instance.
     */
    public void callbackOnFlashModeChanged(final MTCamera.FlashMode flashMode) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mOnCameraStateChangedListeners.size(); i++) {
                    mOnCameraStateChangedListeners.get(i).onFlashModeChanged(flashMode);
                }
            }
        });
    }

    public void callbackOnFocusModeChanged(final MTCamera.FocusMode focusMode) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mOnCameraStateChangedListeners.size(); i++) {
                    mOnCameraStateChangedListeners.get(i).onFocusModeChanged(focusMode);
                }
            }
        });
    }

    public void callbackOnJpegPictureTaken(final MTCamera.PictureInfo pictureInfo) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mOnTakeJpegPictureListeners.size(); i++) {
                    mOnTakeJpegPictureListeners.get(i).onJpegPictureTaken(pictureInfo);
                }
            }
        });
    }

    public void callbackOnPictureSizeChanged(final MTCamera.PictureSize pictureSize) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mOnCameraStateChangedListeners.size(); i++) {
                    mOnCameraStateChangedListeners.get(i).onPictureSizeChanged(pictureSize);
                }
            }
        });
    }

    /**
     * Runs synchronously on the calling thread, not the main thread, because no handler post is
     * made. Every listener receives the same array with no copy, so changes one listener makes to
     * data are seen by the listeners after it.
     */
    public void callbackOnPreviewFrame(byte[] data) {
        for (int i = 0; i < mOnPreviewFrameListeners.size(); i++) {
            mOnPreviewFrameListeners.get(i).onPreviewFrame(data);
        }
    }

    public void callbackOnPreviewSizeChanged(final MTCamera.PreviewSize previewSize) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mOnCameraStateChangedListeners.size(); i++) {
                    mOnCameraStateChangedListeners.get(i).onPreviewSizeChanged(previewSize);
                }
            }
        });
    }

    /**
     * Only the shutter list is deduplicated on add, so each distinct listener hears onShutter once
     * per posted event.
     */
    public void callbackOnShutter() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mOnShutterListeners.size(); i++) {
                    mOnShutterListeners.get(i).onShutter();
                }
            }
        });
    }

    /**
     * Goes to the take-picture listeners only; general camera failures are reported through
     * onCameraError to the separate error list instead.
     */
    public void callbackTakePictureFailed() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mOnTakeJpegPictureListeners.size(); i++) {
                    mOnTakeJpegPictureListeners.get(i).onTakePictureFailed();
                }
            }
        });
    }

    /**
     * Unlike the callback methods it fans out to mOnCameraErrorListeners, and it iterates with the
     * list's iterator, so changing that list from inside onCameraError throws
     * ConcurrentModificationException.
     */
    public void onCameraError(final MTCamera.CameraError cameraError) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (OnCameraErrorListener listener : mOnCameraErrorListeners) {
                    listener.onCameraError(cameraError);
                }
            }
        });
    }
}
