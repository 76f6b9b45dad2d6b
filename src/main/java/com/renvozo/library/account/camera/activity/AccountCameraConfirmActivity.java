/*
 * Shows the preview bitmap held in the shared AccountPictureEntity inside a crop view whose clip
 * box ratio, radius and padding depend on the action and crop extras passed by start. Pressing
 * complete copies the view's crop rect, bitmap scale and matrix into SaveBitmapTask. That task
 * shows the loading dialog, draws the region into a new bitmap no wider than 720 pixels, writes it
 * to the camera crop path and finishes the screen, setting RESULT_OK only on success. onDestroy
 * cancels a pending save, recycles the preview unless a save is still running, and clears it from
 * the entity.
 */
package com.renvozo.library.account.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;


import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.camera.util.AccountPictureEntity;
import com.renvozo.library.account.photocrop.util.AccountSdkBitmapCropUtil;
import com.renvozo.library.account.photocrop.widget.AccountSdkPhotoCropView;
import com.renvozo.library.account.widget.AccountSdkLoadingDialog;

import imaging.BitmapUtil;
import fileutils.FileUtils;

public class AccountCameraConfirmActivity extends AccountSdkBaseCameraActivity implements  View.OnClickListener {

    /**
     * Intent extra keys written by start and read in onCreate; a missing extra reads back as 0,
     * which initLayout treats as not set.
     */
    private static final String ACCOUNT_CROP_WIDTH = "ACCOUNT_CROP_WIDTH";
    private static final String ACCOUNT_CROP_HEIGHT = "ACCOUNT_CROP_HEIGHT";
    private static final String ACCOUNT_CROP_PADDING = "ACCOUNT_CROP_PADDING";
    private static final String ACCOUNT_CROP_MARGIN_BOTTOM = "ACCOUNT_CROP_MARGIN_BOTTOM";
    private static final String ACCOUNT_CARD_HEIGHT = "ACCOUNT_CARD_HEIGHT";

    /**
     * Upper bound on the output width in pixels; a wider crop is scaled down uniformly, so its
     * aspect ratio is kept.
     */
    public static final int ACCOUNT_MAX_BITMAP_WIDTH = 720;

    private int mCardHeight = 0;
    private float mCropWidth;
    private float mCropHeight;
    private float mCropPadding;
    private int mAction;

    private AccountSdkLoadingDialog mLoadingDialog;

    private AccountPictureEntity mAccountEntity;

    private AccountSdkPhotoCropView mAccountCardView;
    private SaveBitmapTask saveBitmapTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_camera_confirm_activity);
        mCardHeight = getIntent().getIntExtra(ACCOUNT_CARD_HEIGHT, 0);

        mCropWidth = getIntent().getFloatExtra(ACCOUNT_CROP_WIDTH, 0);
        mCropHeight = getIntent().getFloatExtra(ACCOUNT_CROP_HEIGHT, 0);
        mCropPadding = getIntent().getFloatExtra(ACCOUNT_CROP_PADDING, 0);

        // A missing action extra falls back to the ID card front action, for which initLayout
        // calls no clip box setters and leaves the view at its own settings.
        mAction = getIntent().getIntExtra(AccountSdkCameraActivity.ACCOUNT_CARD_ACTION, AccountSdkCameraActivity.ACCOUNT_ACTION_IDCARD_FRONT);

        initLayout();
    }


    private void initLayout() {
        ImageView backImage = (ImageView) findViewById(R.id.account_camera_back_iv);
        backImage.setOnClickListener(this);
        TextView back = (TextView) findViewById(R.id.accountsdk_camera_confirm_back);
        back.setOnClickListener(this);
        TextView comp = (TextView) findViewById(R.id.accountsdk_camera_confirm_complete);
        comp.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.tv_title);

        mAccountCardView = (AccountSdkPhotoCropView) findViewById(R.id.account_camera_confirm_card_v);
        // This activity reads the preview bitmap from the shared entity instance here and clears
        // it in onDestroy.
        mAccountEntity = AccountPictureEntity.getInstance();

        // 根据不同的action,设置Cropbox的显示参数
        if (AccountSdkCameraActivity.ACCOUNT_ACTION_PASSPORT == mAction) {
            title.setText(R.string.accountsdk_camera_passport);
            mAccountCardView.setClipBoxRatio(1.4219409f);
        } else if (AccountSdkCameraActivity.ACCOUNT_ACTION_HAND_HELD == mAction) {
            mAccountCardView.setClipBoxRadius(0f);
            // The ratio is derived only when both crop sizes are non-zero, which also avoids
            // dividing by zero; for example 300 by 400 gives 0.75, and otherwise a fixed ratio is
            // used.
            if (0 != mCropWidth && 0 != mCropHeight) {
                mAccountCardView.setClipBoxRatio(mCropWidth / mCropHeight);
            } else {
                mAccountCardView.setClipBoxRatio(0.8368263f);
            }
            if (0 != mCropPadding) {
                // Padding is truncated toward zero, so 12.7 becomes 12.
                mAccountCardView.setClipBoxPadding((int) mCropPadding);
            }
        } else if (AccountSdkCameraActivity.ACCOUNT_ACTION_FACE == mAction) {
            mAccountCardView.setClipBoxRadius(0f);
            if (0 != mCropWidth && 0 != mCropHeight) {
                mAccountCardView.setClipBoxRatio(mCropWidth / mCropHeight);
            } else {
                mAccountCardView.setClipBoxRatio(0.8368263f);
            }
            if (0 != mCropPadding) {
                mAccountCardView.setClipBoxPadding((int) mCropPadding);
            }
        }

        // Only a usable bitmap is handed to the view; without one, the save task's own check fails
        // and the screen simply finishes.
        if (BitmapUtil.isAvailable(mAccountEntity.getmPreviewBmp())) {
            mAccountCardView.setBitmap(mAccountEntity.getmPreviewBmp());
        }

        if (mCardHeight > 0) {
            // The cast requires the crop view's parent to be a RelativeLayout; a positive card
            // height replaces the layout height.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAccountCardView.getLayoutParams();
            params.height = mCardHeight;
            mAccountCardView.setLayoutParams(params);
        }

        // The back key can cancel the dialog but a touch outside cannot; SaveBitmapTask shows and
        // dismisses it.
        mLoadingDialog = new AccountSdkLoadingDialog.Builder(this).setCanceledOnTouchOutside(false).setCanceleAble(true).create();
    }

    /**
     * Deletes any existing file at the single camera crop path before saving, so an earlier crop
     * does not survive. For an unusable bitmap it returns false without touching the file;
     * otherwise it returns the saveBitmap result.
     */
    private boolean getCropCardBitmap(final Bitmap bmp) {
        if (BitmapUtil.isAvailable(bmp)) {
            String cameraCropPath = AccountSdkBitmapCropUtil.getCameraCropPath();
            if (FileUtils.exists(cameraCropPath)) {
                FileUtils.delete(cameraCropPath);
            }
            FileUtils.ensureFile(cameraCropPath);
            return BitmapUtil.saveBitmap(bmp, cameraCropPath);
        }
        return false;
    }

    /**
     * Renders the crop region of the preview off the main thread, using geometry taken from the
     * crop view when complete was pressed.
     */
    public class SaveBitmapTask extends AsyncTask<String, Integer, Boolean> {

        private float mScale;
        private Matrix mMatrix;
        private RectF mCropRect;

        public SaveBitmapTask(RectF cropRect, float scale, Matrix matrix) {
            this.mCropRect = cropRect;
            this.mMatrix = matrix;
            this.mScale = scale;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            mLoadingDialog.show();
        }

        @Override
        public Boolean doInBackground(String... params) {
            Bitmap previewBmp = mAccountEntity.getmPreviewBmp();
            // Missing geometry or an unusable preview yields false, which onPostExecute turns into
            // a plain finish.
            if (null == mCropRect || null == mMatrix ||
                    !BitmapUtil.isAvailable(previewBmp)) {
                return false;
            }
            int bmpWidth = (int) mCropRect.width();
            int bmpHeight = (int) mCropRect.height();
            float bmpScale = 1.0f;
            // For a crop rect of 1080 by 1350, bmpScale is 720/1080 ≈ 0.667 and height is
            // (int)(1350*0.667+0.5) = 900, giving a 720 by 900 target; a narrower crop keeps its
            // size, truncated to ints.
            if (bmpWidth > ACCOUNT_MAX_BITMAP_WIDTH) {
                bmpScale = ACCOUNT_MAX_BITMAP_WIDTH / mCropRect.width();
                bmpWidth = ACCOUNT_MAX_BITMAP_WIDTH;
                bmpHeight = (int) (mCropRect.height() * bmpScale + 0.5f);
            }

            Bitmap targetBmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
            Canvas dstCanvas = new Canvas(targetBmp);
            Matrix dstMatrix = new Matrix();
            dstMatrix.reset();
            dstMatrix.postScale(mScale, mScale);

            // An empty rect at the origin, mapped through the view's bitmap matrix, gives where
            // the bitmap's top-left corner sits on the view. Translating by its offset from the
            // crop rect puts the crop corner at (0,0) of the target.
            RectF rect = new RectF();
            mMatrix.mapRect(rect);
            dstMatrix.postTranslate(rect.left - mCropRect.left, rect.top - mCropRect.top);
            // Scaling after the translation shrinks the whole placement about the origin, so the
            // crop region fills the capped target size.
            if (mCropRect.width() > ACCOUNT_MAX_BITMAP_WIDTH) {
                float allScale = ACCOUNT_MAX_BITMAP_WIDTH / mCropRect.width();
                dstMatrix.postScale(allScale, allScale);
            }
            dstCanvas.drawBitmap(previewBmp, dstMatrix, null);
            boolean ret = getCropCardBitmap(targetBmp);
            return ret;
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            mLoadingDialog.dismiss();
            // Only success sets RESULT_OK; a failure finishes with the default canceled result.
            if (result) {
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while BaseAccountSdkActivity.isProcessing(500L) returns true.
        if (BaseAccountSdkActivity.isProcessing(500L)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.account_camera_back_iv || id == R.id.accountsdk_camera_confirm_back) {
            finish();
            return;
        } else if (id == R.id.accountsdk_camera_confirm_complete) {
            if (null != mAccountCardView) {
                // A new task is made per press; keeping the reference lets onDestroy cancel the
                // latest one.
                saveBitmapTask = new SaveBitmapTask(mAccountCardView.getCropRect(), mAccountCardView.getBitmapScale(), mAccountCardView.getBitmapMatrix());
                saveBitmapTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            return;
        }
    }


    public static void start(Activity activity, int height, int action, float cropWidth, float cropHeight, float cropPadding, float cropMarginBottom, int requestcode) {
        Intent intent = new Intent(activity, AccountCameraConfirmActivity.class);
        intent.putExtra(ACCOUNT_CARD_HEIGHT, height);
        intent.putExtra(ACCOUNT_CROP_WIDTH, cropWidth);
        intent.putExtra(ACCOUNT_CROP_HEIGHT, cropHeight);
        intent.putExtra(ACCOUNT_CROP_PADDING, cropPadding);
        intent.putExtra(ACCOUNT_CROP_MARGIN_BOTTOM, cropMarginBottom);
        intent.putExtra(AccountSdkCameraActivity.ACCOUNT_CARD_ACTION, action);

        // A request code of 0 or less starts the screen without expecting a result.
        if (requestcode > 0) {
            activity.startActivityForResult(intent, requestcode);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This is computed before cancel, because cancelling does not wait for doInBackground to
        // stop.
        boolean saving = null != saveBitmapTask && saveBitmapTask.getStatus() != AsyncTask.Status.FINISHED;
        if (null != saveBitmapTask) {
            saveBitmapTask.cancel(true);
            saveBitmapTask = null;
        }
        // This activity releases the shared preview bitmap (unless a save may still be drawing
        // from it) and clears it from the entity, so it cannot be shown again after leaving.
        if (null != mAccountEntity) {
            Bitmap previewBmp = mAccountEntity.getmPreviewBmp();
            if (!saving && BitmapUtil.isAvailable(previewBmp)) {
                previewBmp.recycle();
            }
            mAccountEntity.setmPreviewBmp(null);
        }

        if (null != mLoadingDialog) {
            mLoadingDialog.dismiss();
        }
    }
}
