/*
 * Hosts an MTCamera inside a fragment and relays its events to the host activity, which onAttach
 * requires to implement OnFragmentInteractionListener. onCreate builds the camera from the
 * listener fields and mCameraFacing, then shows a permission dialog if camera access is denied.
 * onViewCreated, onStart, onResume, onPause, onStop, onSaveInstanceState and onDestroy each
 * forward to the camera after their super call. Camera callbacks fill mOpenedCameraInfo and
 * mCameraOpenSuccess, which gate takePicture and toggleTorch. Captured JPEGs go to the subclass
 * through afterSavePicture.
 */
package com.renvozo.library.account.camera.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.renvozo.library.account.R;
import com.renvozo.library.account.camera.library.MTCamera;
import com.renvozo.library.account.camera.library.component.MTCameraZoomer;
import com.renvozo.library.account.camera.library.component.MTSurfaceViewAgent;
import com.renvozo.library.account.camera.library.focusmanager.MTCameraFocusManager;
import com.renvozo.library.account.camera.util.AccountSdkCameraConfig;
import com.renvozo.library.account.fragment.AccountPermissionBean;
import com.renvozo.library.account.fragment.AccountSdkBaseFragment;
import com.renvozo.library.account.fragment.RequestPermissionDialogFragment;
import com.renvozo.library.account.util.AccountSdkAppUtils;
import com.renvozo.library.account.util.AccountSdkLog;

import permission.PermissionUtils;
import app.AppContextHolder;
import dimen.DimenConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * 相机基类
 */
public abstract class AccountSdkBaseCameraFragment extends AccountSdkBaseFragment {
    public static final String TAG = AccountSdkBaseCameraFragment.class.getName();

    /**
     * Host activity, set in onAttach and cleared in onDetach; every use is null-checked because it
     * is null outside that window.
     */
    private OnFragmentInteractionListener mListener;
    private MTCamera mCamera;
    /**
     * Becomes true only in onCameraOpenSuccess; until then takePicture reports through
     * onShowPermission instead of capturing, and toggleTorch does nothing.
     */
    private boolean mCameraOpenSuccess = false;
    /**
     * Filled by onCameraOpenSuccess and null before that, so callers of getOpenedCameraInfo must
     * handle null.
     */
    private MTCamera.CameraInfo mOpenedCameraInfo;
    /**
     * Passed by value to AccountSdkCameraConfig when the camera is built in onCreate, so a
     * subclass must set it before calling super.onCreate; changing it afterwards does not reach
     * the config already built.
     */
    public int mCameraFacing = 1;

    public MTCamera.CameraInfo getOpenedCameraInfo() {
        return mOpenedCameraInfo;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a RuntimeException when the host does not implement the listener, since
        // the fragment reports all camera events through it.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera must exist before any other lifecycle call, because every later callback
        // dereferences mCamera.
        mCamera = createCamera();
        mCamera.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        // Only an explicit denial opens the dialog; when the permission is already granted nothing
        // is requested here.
        int permissionState = PermissionUtils.checkSelfPermission(activity, Manifest.permission.CAMERA);
        if (permissionState == PackageManager.PERMISSION_DENIED) {
            List<AccountPermissionBean> permissions = new ArrayList<>();
            permissions.add(new AccountPermissionBean(Manifest.permission.CAMERA,
                    getString(R.string.account_camera_permission_title),
                    getString(R.string.account_camera_permission_desc, AccountSdkAppUtils.getAppName(activity))));
            // The callback always forwards the result to the camera with request code 1; the
            // listener is told only when a result exists and its first entry, the camera
            // permission, was not granted.
            RequestPermissionDialogFragment dialogFragment = new RequestPermissionDialogFragment(permissions, (permissions1, grantResults) -> {
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    if (mListener != null) {
                        mListener.onShowPermission(null);
                    }
                }
                mCamera.onRequestPermissionResult(1, new String[]{Manifest.permission.CAMERA}, grantResults);
            });
            dialogFragment.show(activity.getSupportFragmentManager(), "RequestPermissionDialogFragment");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.accountsdk_camera_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCamera.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mCamera.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCamera.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        mCamera.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mCamera.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        mCamera.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mCamera.onPause();
    }

    /**
     * 拍摄照片
     */
    public void takePicture(boolean canResetPreview) {
        // Ignores the request while the camera is still busy, so repeated taps do not start a
        // second capture.
        if (mCamera.isCameraProcessing()) {
            return;
        }
        // Before the camera has reported a successful open, a capture request becomes an
        // onShowPermission call with a null program list.
        if (mCameraOpenSuccess) {
            mCamera.takeJpegPicture(canResetPreview);
        } else {
            if (mListener != null) {
                mListener.onShowPermission(null);
            }
        }
    }

    /**
     * 切换闪光灯模式
     *
     * @return true开启闪光灯，false关闭闪光灯
     */
    public boolean toggleTorch() {
        // The false result covers two cases: the torch was switched off, or nothing could be done
        // because there is no opened camera, no flash support or no successful open. Example:
        // current mode TORCH gives closeTorch and false; any other mode, such as OFF, gives
        // openTorch and true.
        if (mOpenedCameraInfo != null && mOpenedCameraInfo.isFlashSupported() && mCameraOpenSuccess) {
            MTCamera.FlashMode mode = mOpenedCameraInfo.getCurrentFlashMode();
            if (MTCamera.FlashMode.TORCH.equals(mode)) {
                closeTorch();
                return false;
            } else {
                openTorch();
                return true;
            }
        }
        return false;
    }

    private void closeTorch() {
        mCamera.setFlashMode(MTCamera.FlashMode.OFF);
    }

    /**
     * Sets TORCH directly, with none of the checks toggleTorch makes first.
     */
    public void openTorch() {
        mCamera.setFlashMode(MTCamera.FlashMode.TORCH);
    }

    /**
     * Records the opened camera and relays preview and open events to the host.
     */
    private MTCamera.OnCameraStateChangedListener mOnCameraStateChangedListener = new MTCamera.OnCameraStateChangedListener() {
        @Override
        public void beforeCameraStartPreview(MTCamera camera, MTCamera.CameraInfo info) {
            // The before-preview event is relayed through the listener's afterCameraStartPreview
            // method.
            if (mListener != null) {
                mListener.afterCameraStartPreview();
            }
        }

        @Override
        public void onCameraOpenSuccess(MTCamera mtCamera, MTCamera.CameraInfo info) {
            // Stored before the listener is notified, so the listener can already call
            // getOpenedCameraInfo, toggleTorch or takePicture from onCameraOpened.
            mOpenedCameraInfo = info;
            mCameraOpenSuccess = true;
            if (mListener != null) {
                mListener.onCameraOpened(info);
            }
        }
    };

    @NonNull
    private MTCamera createCamera() {
        // Called from onCreate; the listener fields used below are already assigned because field
        // initializers run when the fragment is constructed. The builder is bound to this fragment
        // and to account_camera_layout from the layout inflated in onCreateView.
        MTCamera.Builder builder = new MTCamera.Builder(this, SurfaceHolder.class, R.id.account_camera_layout);
        builder.setOnCameraStateChangedListener(mOnCameraStateChangedListener);
        builder.setOnTakeJpegPictureListener(mOnTakeJpegPictureListener);
        builder.setOnPreviewFrameListener(mOnPreviewFrameListener);
        builder.setOnGestureDetectedListener(mOnGestureDetectedListener);
        builder.setOnCameraPermissionDeniedListener(mOnCameraPermissionDeniedListener);
        builder.setCameraConfig(new AccountSdkCameraConfig(mCameraFacing));
        builder.setLogEnabled(true);
        builder.addCameraComponent(new MTSurfaceViewAgent());
        // 80 dp converted to pixels gives the focus view's width and height; on a screen with
        // density 3.0 this is 240 px.
        int size = DimenConverter.dpToPx(AppContextHolder.context, 80.0F);
        // Focus alone when the preview becomes ready, and focus plus metering on each touch, with
        // feedback drawn in account_camera_focus_view.
        MTCameraFocusManager focusManager = new MTCameraFocusManager.Builder(size, size)
                .setFocusView(R.id.account_camera_focus_view)
                .setOnPreviewReadyAction(MTCameraFocusManager.Action.FOCUS_ONLY, false)
                .setOnTouchAction(MTCameraFocusManager.Action.FOCUS_AND_METERING, true)
                .build();
        builder.addCameraComponent(focusManager);
        return builder.build();
    }

    private MTCameraZoomer.OnPinchZoomListener mOnPinchZoomListener = new MTCameraZoomer.OnPinchZoomListener() {
        @Override
        public void onPinchZoomBegin() {

        }

        @Override
        public void onPinchZoom(int percent) {

        }

        @Override
        public void onPinchZoomEnd() {

        }
    };

    /**
     * Brackets each capture with listener calls and hands the JPEG result to the subclass's
     * afterSavePicture.
     */
    private MTCamera.OnTakeJpegPictureListener mOnTakeJpegPictureListener = new MTCamera.OnTakeJpegPictureListener() {
        @Override
        public void beforeTakePicture(MTCamera camera, MTCamera.CameraInfo info) {
            if (mListener != null) {
                mListener.beforeCameraTakePicture();
            }
        }

        @Override
        public void onJpegPictureTaken(MTCamera camera, final MTCamera.CameraInfo info, final MTCamera.PictureInfo pictureInfo) {
            afterSavePicture(info, pictureInfo);
        }

        @Override
        public void afterTakePicture(MTCamera camera, MTCamera.CameraInfo info) {
            if (mListener != null) {
                mListener.afterCameraTakePicture();
            }
        }
    };

    /**
     * Registered but empty, so preview frames are received and dropped.
     */
    private MTCamera.OnPreviewFrameListener mOnPreviewFrameListener = new MTCamera.OnPreviewFrameListener() {
        @Override
        public void onPreviewFrame(MTCamera camera, MTCamera.CameraInfo info, byte[] data) {

        }
    };


    /**
     * Only logs gestures; every boolean method here returns false.
     */
    private MTCamera.OnGestureDetectedListener mOnGestureDetectedListener = new MTCamera.OnGestureDetectedListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            AccountSdkLog.d("onDown");
            return false;
        }

        @Override
        public boolean onMajorFingerDown(MotionEvent e) {
            AccountSdkLog.d("onMajorFingerDown");
            return false;
        }

        @Override
        public boolean onMajorFingerUp(MotionEvent e) {
            AccountSdkLog.d("onMajorFingerUp");
            return false;
        }

        @Override
        public void onSingleTap(MotionEvent e, MotionEvent upEvent, boolean inDisplayArea) {
            AccountSdkLog.d("onSingleTap: inDisplayArea=" + inDisplayArea);
        }

        @Override
        public boolean onTap(MotionEvent e, MotionEvent upEvent) {
            AccountSdkLog.d("onTap");
            return false;
        }

        @Override
        public boolean onFlingFromLeftToRight(MotionEvent e, MotionEvent upEvent, float minVelocityMmPs, float velocityMmPs) {
            AccountSdkLog.d("onFlingFromLeftToRight");
            return false;
        }

        @Override
        public boolean onFlingFromRightToLeft(MotionEvent e, MotionEvent upEvent, float minVelocityMmPs, float velocityMmPs) {
            AccountSdkLog.d("onFlingFromRightToLeft");
            return false;
        }
    };

    /**
     * Both denial cases reach onShowPermission with null, so the host gets no list of denying
     * programs from this class.
     */
    private MTCamera.OnCameraPermissionDeniedListener mOnCameraPermissionDeniedListener = new MTCamera.OnCameraPermissionDeniedListener() {
        @Override
        public void onCameraPermissionDeniedBySecurityPrograms(List<MTCamera.SecurityProgram> deniedSecurityPrograms) {
            if (mListener != null) {
                mListener.onShowPermission(null);
            }
        }

        @Override
        public void onCameraPermissionDeniedByUnknownSecurityPrograms() {
            if (mListener != null) {
                mListener.onShowPermission(null);
            }
        }
    };

    /**
     * Called with the captured picture on each onJpegPictureTaken; the subclass decides how it is
     * processed and stored.
     */
    public abstract void afterSavePicture(MTCamera.CameraInfo cameraInfo, MTCamera.PictureInfo pictureInfo);

    /**
     * Must be implemented by the host activity, as onAttach enforces.
     */
    public interface OnFragmentInteractionListener {

        void onCameraOpened(MTCamera.CameraInfo info);

        void afterCameraStartPreview();

        void beforeCameraTakePicture();

        void afterCameraTakePicture();

        void onShowPermission(List<MTCamera.SecurityProgram> deniedSecurityPrograms);

    }
}
