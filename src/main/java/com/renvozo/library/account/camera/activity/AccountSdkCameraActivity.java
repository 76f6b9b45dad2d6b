/*
 * Hosts the camera fragment for one capture action, passes the camera's opened and preview
 * callbacks on to it, and turns certain hardware keys into a capture. The action code from the
 * intent picks the fragment's mode, and the confirm screen reads the same extra key to shape its
 * crop box. When a REQUEST_PICTURE_CROP result comes back as RESULT_OK, this screen passes
 * RESULT_OK up and closes. Any other outcome keeps it open for another capture.
 */
package com.renvozo.library.account.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.camera.fragment.AccountSdkBaseCameraFragment;
import com.renvozo.library.account.camera.fragment.AccountSdkCameraFragment;
import com.renvozo.library.account.camera.library.MTCamera;

import java.util.List;

public class AccountSdkCameraActivity extends AccountSdkBaseCameraActivity implements AccountSdkBaseCameraFragment.OnFragmentInteractionListener {

    /* 身份证正面*/
    public static final int ACCOUNT_ACTION_IDCARD_FRONT = 1;
    /* 身份证反面*/
    public static final int ACCOUNT_ACTION_IDCARD_BACK = 2;
    /* 护照*/
    public static final int ACCOUNT_ACTION_PASSPORT = 3;
    /* 手持证件照*/
    public static final int ACCOUNT_ACTION_HAND_HELD = 4;
    /* 人脸*/
    public static final int ACCOUNT_ACTION_FACE = 5;

    public static final String ACCOUNT_CARD_ACTION = "ACCOUNT_CARD_ACTION";

    public static final int REQUEST_PICTURE_CROP = 1;

    private AccountSdkCameraFragment mCameraFragment;
    private boolean mCameraOpened = false;


    public static void start(Activity activity, int action, int requestCode) {
        Intent intent = new Intent(activity, AccountSdkCameraActivity.class);
        intent.putExtra(ACCOUNT_CARD_ACTION, action);
        // As in the confirm screen, a request code of 0 or less starts without a result.
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_camera_activity);

        // When the extra is missing, this defaults to the ID card front action.
        int intExtra = getIntent().getIntExtra(ACCOUNT_CARD_ACTION, ACCOUNT_ACTION_IDCARD_FRONT);
        // The fragment is added only on first creation. After recreation the restored fragment
        // is looked up; every use of it is still null-checked.
        if (savedInstanceState == null) {
            mCameraFragment = AccountSdkCameraFragment.newInstance(intExtra);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_camera_demo_common, mCameraFragment)
                    .commitAllowingStateLoss();
            // Runs the add now, so the fragment is attached before onCreate returns rather than on
            // a later pass of the main loop.
            getSupportFragmentManager().executePendingTransactions();
        } else {
            mCameraFragment = (AccountSdkCameraFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.fl_camera_demo_common);
        }
    }

    @Override
    public void beforeCameraTakePicture() {

    }

    @Override
    public void afterCameraTakePicture() {
    }

    @Override
    public void onCameraOpened(MTCamera.CameraInfo cameraInfo) {
        mCameraOpened = true;
        if (null != mCameraFragment) {
            mCameraFragment.onCameraOpened();
        }
    }

    @Override
    public void onShowPermission(List<MTCamera.SecurityProgram> programs) {
        // The programs list is not used; the base class's single permission dialog is shown
        // instead.
        showPermissionDialog();
    }

    @Override
    public void afterCameraStartPreview() {
        if (null != mCameraFragment) {
            mCameraFragment.onCameraPreview();
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Headset hook, camera, volume up and down, enter and D-pad center keys are consumed here;
        // all other keys take the normal dispatch path.
        if (keyCode != KeyEvent.KEYCODE_HEADSETHOOK &&
                keyCode != KeyEvent.KEYCODE_CAMERA &&
                keyCode != KeyEvent.KEYCODE_VOLUME_UP &&
                keyCode != KeyEvent.KEYCODE_VOLUME_DOWN &&
                keyCode != KeyEvent.KEYCODE_ENTER &&
                keyCode != KeyEvent.KEYCODE_DPAD_CENTER) {
            return super.dispatchKeyEvent(event);
        }
        // A capture fires only on key release, so one down/up pair triggers it once, and further
        // releases are dropped while isProcessing(500L) returns true.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (BaseAccountSdkActivity.isProcessing(500L)) {
                return true;
            }
            if (null != mCameraFragment) {
                mCameraFragment.cameraCapture();
            }
        }
        return true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves this screen open for another capture.
        if (requestCode == REQUEST_PICTURE_CROP) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }
}
