/*
 * Concrete camera screen whose behaviour is chosen by an action code such as the passport or face
 * actions. The action is read from the arguments and sets the camera facing before the base class
 * builds the camera, then sets the title and card overlay. A capture runs SaveImageTask on a
 * thread pool, which decodes, crops and rotates the JPEG and stores the bitmap in
 * AccountPictureEntity. The task then either opens the confirm activity or finishes the activity.
 */
package com.renvozo.library.account.camera.fragment;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.renvozo.library.account.R;
import com.renvozo.library.account.camera.activity.AccountCameraConfirmActivity;
import com.renvozo.library.account.camera.activity.AccountSdkCameraActivity;
import com.renvozo.library.account.camera.library.MTCamera;
import com.renvozo.library.account.camera.library.MTCameraUtils;
import com.renvozo.library.account.camera.util.AccountPictureEntity;
import com.renvozo.library.account.camera.widget.AccountSdkCardView;
import com.renvozo.library.account.util.AccountSdkLog;

import imaging.BitmapUtil;

/**
 * Use the {@link AccountSdkCameraFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AccountSdkCameraFragment extends AccountSdkBaseCameraFragment implements View.OnClickListener {


    /**
     * Stays 0 when the fragment has no arguments, and is read by SaveImageTask on its worker
     * thread.
     */
    protected int mAction;
    private AccountSdkCardView mCardView;

    /**
     * Set to false when onCameraOpened runs before the card view exists, so onViewCreated shows
     * the card view once it is created.
     */
    private boolean mViewInit = true;
    /**
     * Held so onDestroy can cancel a save that is still running.
     */
    private SaveImageTask saveImageTask;

    public AccountSdkCameraFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment AccountSdkCameraFragment.
     */
    public static AccountSdkCameraFragment newInstance(int action) {
        AccountSdkCameraFragment fragment = new AccountSdkCameraFragment();
        Bundle args = new Bundle();
        // Read back in onCreate under the same key, defaulting to ACCOUNT_ACTION_IDCARD_FRONT when
        // the key is absent.
        args.putInt("ACCOUNT_CARD_ACTION", action);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            mAction = getArguments().getInt("ACCOUNT_CARD_ACTION", AccountSdkCameraActivity.ACCOUNT_ACTION_IDCARD_FRONT);
        }
        // mCameraFacing must be set before super.onCreate, which builds the camera config from it;
        // the face action uses 0 instead of the default 1.
        if (mAction == AccountSdkCameraActivity.ACCOUNT_ACTION_FACE) {
            mCameraFacing = 0;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.account_camera_take_iv).setOnClickListener(this);
        view.findViewById(R.id.account_camera_torch_tv).setOnClickListener(v -> handleTorchClick(v));
        view.findViewById(R.id.account_camera_back_iv).setOnClickListener(this);
        TextView titleTv = view.findViewById(R.id.tv_title);
        // Any action other than passport and face keeps the layout's default title.
        if (mAction == AccountSdkCameraActivity.ACCOUNT_ACTION_PASSPORT) {
            titleTv.setText(R.string.accountsdk_camera_passport);
        }
        mCardView = view.findViewById(R.id.account_camera_card_v);
        mCardView.setAction(mAction);
        if (!mViewInit) {
            mCardView.setVisibility(View.VISIBLE);
        }
        if (mAction == AccountSdkCameraActivity.ACCOUNT_ACTION_FACE) {
            titleTv.setText(R.string.accountsdk_camera_face);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.account_camera_take_iv) {
            cameraCapture();
        } else if (v.getId() == R.id.account_camera_back_iv) {
            finishActivity();
        }
    }

    public void onCameraPreview() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask skips onPostExecute, so neither the confirm activity nor
        // finishActivity follows a destroyed fragment.
        if (saveImageTask != null) {
            saveImageTask.cancel(true);
            saveImageTask = null;
        }
    }

    @Override
    public void afterSavePicture(MTCamera.CameraInfo cameraInfo, MTCamera.PictureInfo pictureInfo) {
        // THREAD_POOL_EXECUTOR runs the decode in parallel with other AsyncTasks instead of
        // queuing it on the serial executor.
        saveImageTask = new SaveImageTask(pictureInfo, cameraInfo);
        saveImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 相机就绪回调
     */
    public void onCameraOpened() {
        // If the view is not created yet, the flag defers showing the card view to onViewCreated.
        if (mCardView != null) {
            mCardView.setVisibility(View.VISIBLE);
        } else {
            mViewInit = false;
        }
    }

    /**
     * 拍摄按钮点击处理
     */
    public void cameraCapture() {
        takePicture(true);
    }

    /**
     * 处理闪光灯开关点击逻辑
     */
    private void handleTorchClick(View v) {
        toggleTorch();
    }

    /**
     * Without a card view, padding and bottom margin fall back to 0 before being passed to the
     * confirm activity.
     */
    private void startPictureConfirmActivity() {
        if (getActivity() != null) {
            float padding = 0;
            float marginBottom = 0;
            if (mCardView != null) {
                padding = mCardView.getCropPadding();
                marginBottom = mCardView.getCropMarginBottom();
            }
            AccountCameraConfirmActivity.start(getActivity(), 0, mAction, 0f, 0f, padding, marginBottom, 1);
        }
    }

    /**
     * A non-static inner task: it reads mAction and calls fragment methods from onPostExecute.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, Boolean> {
        private final MTCamera.PictureInfo pictureInfo;
        private final MTCamera.CameraInfo cameraInfo;

        private SaveImageTask(MTCamera.PictureInfo pictureInfo, MTCamera.CameraInfo cameraInfo) {
            this.pictureInfo = pictureInfo;
            this.cameraInfo = cameraInfo;
        }


        @Override
        public void onPreExecute() {

        }

        @Override
        public Boolean doInBackground(Void... params) {
            Bitmap modified = null;
            try {
                Bitmap bitmap = BitmapUtil.decodeBytes(pictureInfo.data);
                float deltaRotate;
                // Example: with getCurrentPictureRotation 90, the face action rotates by 270 - 90
                // = 180 degrees and any other action by 90 - 90 = 0.
                if (mAction == AccountSdkCameraActivity.ACCOUNT_ACTION_FACE) {
                    deltaRotate = 270 - cameraInfo.getCurrentPictureRotation();
                } else {
                    deltaRotate = 90 - cameraInfo.getCurrentPictureRotation();
                }
                // EXIF rotation, mirroring and crop are applied first, then the extra rotation;
                // the result is kept in the AccountPictureEntity singleton.
                modified = MTCameraUtils.processBitmap(bitmap, pictureInfo.exifRotation, pictureInfo.needMirror, pictureInfo.cropRect, true);
                modified = MTCameraUtils.rotateBitmap(modified, deltaRotate, true);
                AccountPictureEntity.getInstance().setmPreviewBmp(modified);
            } catch (Exception | OutOfMemoryError e) {
                AccountSdkLog.e(e.toString(), e);
            }
            return BitmapUtil.isAvailable(modified);
        }


        @Override
        public void onPostExecute(Boolean result) {
            // Runs on the main thread; a failed save closes the screen rather than leaving the
            // preview open.
            if (result) {
                startPictureConfirmActivity();
            } else {
                finishActivity();
            }
        }
    }


}
