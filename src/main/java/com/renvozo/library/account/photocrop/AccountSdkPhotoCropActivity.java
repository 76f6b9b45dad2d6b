/*
 * Lets the user crop a picture and returns the cropped file path to the caller. A caller launches
 * it with one of the start overloads, and onCreate reads the source path, result tag and crop
 * settings from the intent. CompressOriTask then decodes a downsampled, EXIF-oriented bitmap into
 * mOriBitmap off the UI thread and shows it in the crop view, or shows an error dialog that
 * finishes the activity. The confirm button runs SaveBitmapTask, which reads the same mOriBitmap,
 * renders the boxed region at most 720 pixels wide, saves it and sets the result. Both tasks share
 * the loading dialog created in initLayout.
 */
package com.renvozo.library.account.photocrop;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.photocrop.util.AccountSdkBitmapCropUtil;
import com.renvozo.library.account.photocrop.widget.AccountPictureErrorDialog;
import com.renvozo.library.account.photocrop.widget.AccountSdkPhotoCropView;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.widget.AccountSdkLoadingDialog;

import java.io.File;
import java.io.InputStream;

import imaging.BitmapUtil;
import fileutils.FileUtils;
import androidx.exifinterface.media.ExifInterface;

public class AccountSdkPhotoCropActivity extends BaseAccountSdkActivity implements View.OnClickListener {

    /**
     * Intent extra key for the source picture, which may be a file path or a "content" URI string.
     */
    public static final String ACCOUNT_PATH_ORI = "ACCOUNT_PATH_ORI";
    /**
     * Intent extra key naming the result-intent key under which the cropped file's path is
     * returned.
     */
    public static final String ACCOUNT_PATH_TAG = "ACCOUNT_PATH_TAG";
    private AccountSdkPhotoCropView pcvCropPhoto;
    private Bitmap mOriBitmap;

    private CompressOriTask compressOriTask;

    private SaveBitmapTask saveBitmapTask;

    private AccountSdkLoadingDialog mLoadingDialog;

    private AccountPictureErrorDialog mPictureErrorDialog;

    private String mClipedSavePath = "";

    private String mCompressedSavePath = "";

    private String mPhotoPathTag;

    /**
     * 剪裁框相关扩展参数
     */
    private AccountSdkCropExtra mCropExtra;

    /**
     * Limit used twice: as the long and short side targets when downsampling on load, and as the
     * cap on the saved crop width.
     */
    public static final int ACCOUNT_MAX_BITMAP_WIDTH = 720;

    /**
     * Must run after mCropExtra is read so the crop settings reach the view, and before either
     * task starts, because both tasks show mLoadingDialog in onPreExecute.
     */
    private void initLayout() {
        findViewById(R.id.account_crop_cancel).setOnClickListener(this);
        findViewById(R.id.account_crop_sure).setOnClickListener(this);
        pcvCropPhoto = (AccountSdkPhotoCropView) findViewById(R.id.pcv_crop_photo);
        if (mCropExtra != null) {
            pcvCropPhoto.setClipBoxPadding(mCropExtra.mClipBoxPadding);
            pcvCropPhoto.setClipBoxRadius(mCropExtra.mClipBoxRadius);
            pcvCropPhoto.setClipBoxRatio(mCropExtra.mClipBoxRatio);
            pcvCropPhoto.setClipBoxWidth(mCropExtra.mClipBoxWidth);
        }
        mLoadingDialog = new AccountSdkLoadingDialog.Builder(this)
                .setCanceledOnTouchOutside(false).setCanceleAble(true).create();
    }

    @Override
    public void onClick(View v) {
        if (isProcessing(500)) {
            return;
        }
        if (v.getId() == R.id.account_crop_cancel) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else if (v.getId() == R.id.account_crop_sure) {
            if (pcvCropPhoto != null) {
                // The view's crop rectangle, bitmap scale and matrix are read here on the UI
                // thread and given to the task, which does the drawing off the UI thread.
                saveBitmapTask = new SaveBitmapTask(pcvCropPhoto.getCropRect(),
                        pcvCropPhoto.getBitmapScale(),
                        pcvCropPhoto.getBitmapMatrix());
                saveBitmapTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_photo_crop_activity);

        // Read before initLayout, which applies these settings; a missing extra leaves the view's
        // own defaults.
        mCropExtra = getIntent().getParcelableExtra("AccountSdkCropExtra");
        initLayout();
        mClipedSavePath = AccountSdkBitmapCropUtil.getPhotoCropPath();
        String oriPath = getIntent().getStringExtra(ACCOUNT_PATH_ORI);
        mPhotoPathTag = getIntent().getStringExtra(ACCOUNT_PATH_TAG);
        mCompressedSavePath = AccountSdkBitmapCropUtil.getPhotoCompressPath();
        AccountSdkLog.d("mOriPicPath:" + oriPath);
        compressOriTask = new CompressOriTask();
        // The source path is the task's only parameter.
        compressOriTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, oriPath);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once cancelled, AsyncTask does not call onPostExecute, so a destroyed activity never
        // gets setResult, finish or the error dialog from a late task.
        if (compressOriTask != null) {
            compressOriTask.cancel(true);
            compressOriTask = null;
        }
        if (saveBitmapTask != null) {
            saveBitmapTask.cancel(true);
            saveBitmapTask = null;
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        try {
            if (mPictureErrorDialog != null) {
                mPictureErrorDialog.dismiss();
            }
        } catch (Exception e) {
            AccountSdkLog.e(e.toString(), e);
        }
    }

    /**
     * 加载Bitmap
     */
    private Bitmap loadBitmapFromSDcard(Context context, String strFile, int nMaxLong,
                                        int nMaxWidth) throws OutOfMemoryError {
        Bitmap bitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(strFile, opts);
        // Halve while both sides stay at or above the limits; unknown bounds keep full resolution.
        int init = 1;
        int longSide = Math.max(opts.outWidth, opts.outHeight);
        int shortSide = Math.min(opts.outWidth, opts.outHeight);
        // Example with a 4000x3000 picture and limits of 720: halving to 2000x1500 and then to
        // 1000x750 both keep each side at or above 720, but 500x375 does not, so inSampleSize
        // becomes 4.
        while (nMaxLong > 0 && nMaxWidth > 0 && longSide / (init * 2) >= nMaxLong
                && shortSide / (init * 2) >= nMaxWidth) {
            init *= 2;
        }
        opts.inSampleSize = init;
        opts.inJustDecodeBounds = false;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        try {
            // "content" strings are opened through the content resolver, and anything else is
            // decoded as a file path. A decode exception returns null. An OutOfMemoryError is not
            // caught here and reaches CompressOriTask.
            if (strFile.startsWith("content")) {
                try (InputStream stream =
                        context.getContentResolver().openInputStream(Uri.parse(strFile))) {
                    bitmap = BitmapFactory.decodeStream(stream, null, opts);
                }
            } else {
                bitmap = BitmapFactory.decodeFile(strFile, opts);
            }
        } catch (Exception e) {
            return null;
        }

        // Stays -1 when no tag can be read, for example when parseInt gets a missing attribute and
        // throws, so rotateBitmap is then called with -1. An orientation of 0 is treated as 1,
        // which skips rotation.
        int exifRotation = -1;
        try {
            ExifInterface photoExif = null;
            if (strFile.startsWith("content")) {
                // A second stream is opened because the first was consumed by the decode and
                // closed.
                try (InputStream stream =
                        context.getContentResolver().openInputStream(Uri.parse(strFile))) {
                    photoExif = new ExifInterface(stream);
                }
            } else {
                photoExif = new ExifInterface(strFile);
            }
            if (photoExif != null) {
                String orientation = photoExif.getAttribute("Orientation");
                exifRotation = Integer.parseInt(orientation);
                if (exifRotation == 0) {
                    exifRotation = 1;
                }
            }
        } catch (Exception e) {

        }
        // The value passed is the EXIF orientation code, not an angle in degrees.
        if (exifRotation != 1) {// 需要旋转
            bitmap = BitmapUtil.rotateBitmap(bitmap, exifRotation);
        }
        return bitmap;
    }

    private boolean saveBitmap(Bitmap bitmap) {
        if (TextUtils.isEmpty(mClipedSavePath)) {
            mClipedSavePath = AccountSdkBitmapCropUtil.getPhotoCropPath();
        }
        // Any earlier crop file at the path is deleted before writing. The save result becomes the
        // task result.
        FileUtils.delete(mClipedSavePath);
        return BitmapUtil.saveBitmap(bitmap, mClipedSavePath);
    }

    /**
     * 裁剪图片Bitmap
     */
    public class SaveBitmapTask extends AsyncTask<String, Integer, Boolean> {

        private RectF mCropRect;

        private Matrix mMatrix;

        private float mScale;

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
            // If the user confirms before CompressOriTask has loaded mOriBitmap, this check fails
            // and the caller gets RESULT_CANCELED.
            if (mCropRect == null || mMatrix == null || !BitmapUtil.isAvailable(mOriBitmap)) {
                return false;
            }
            int width = (int) mCropRect.width();
            int height = (int) mCropRect.height();
            // Example: a 1000x751 crop box gives widthScale 0.72 and height 751 * 0.72 + 0.5 =
            // 541.22, so the output bitmap is 720x541.
            if (width > ACCOUNT_MAX_BITMAP_WIDTH) {
                width = ACCOUNT_MAX_BITMAP_WIDTH;
                float widthScale = width / mCropRect.width();
                // 四舍五入确保不丢失像素
                height = (int) (mCropRect.height() * widthScale + 0.5f);
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Matrix matrix = new Matrix();
            matrix.reset();

            // Scales the source bitmap to its on-screen size before any translation, so the later
            // offsets are in view coordinates.
            matrix.postScale(mScale, mScale);

            RectF bmpRect = new RectF();
            // Mapping an empty rect moves its origin through mMatrix, so bmpRect.left and
            // bmpRect.top give where the bitmap's top-left corner sits on screen.
            mMatrix.mapRect(bmpRect);

            // Shifts the picture so the crop box's top-left corner lands at the canvas origin.
            matrix.postTranslate(bmpRect.left - mCropRect.left, bmpRect.top - mCropRect.top);

            // 如果剪切的宽度大于720
            if (mCropRect.width() > ACCOUNT_MAX_BITMAP_WIDTH) {
                // Applied last so the whole view-space picture shrinks by the same factor as the
                // output bitmap, for example 720 / 1000 = 0.72.
                float scale = ACCOUNT_MAX_BITMAP_WIDTH / mCropRect.width();
                matrix.postScale(scale, scale);
            }

            canvas.drawBitmap(mOriBitmap, matrix, null);

            return saveBitmap(bitmap);
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            mLoadingDialog.dismiss();
            if (result) {
                // The path is returned only when the activity was started with a non-empty tag.
                // Without one, the caller gets RESULT_OK with no data.
                if (!TextUtils.isEmpty(mClipedSavePath) && !TextUtils.isEmpty(mPhotoPathTag)) {
                    Intent intent = new Intent();
                    // 存储裁剪好的图片
                    intent.putExtra(mPhotoPathTag, mClipedSavePath);
                    setResult(Activity.RESULT_OK, intent);
                } else {
                    setResult(Activity.RESULT_OK);
                }
                finish();
            } else {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        }
    }

    /**
     * 压缩原图
     */
    public class CompressOriTask extends AsyncTask<String, Integer, Boolean> {

        String oriPath;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            mLoadingDialog.show();
        }

        @Override
        public Boolean doInBackground(String... params) {
            // With no path argument, the task reports failure, which leads to the error dialog.
            if (params == null || params.length <= 0) {
                AccountSdkLog.d("CompressOriTask params = " + params);
                return false;
            }

            oriPath = params[0];

            // Clears the compress path and recreates its directories before each load.
            File file = new File(mCompressedSavePath);
            if (file.exists()) {
                FileUtils.delete(mCompressedSavePath);
            }
            FileUtils.makeDirs(mCompressedSavePath);
            try {
                // Uses the application context so the content resolver does not depend on this
                // activity.
                mOriBitmap = loadBitmapFromSDcard(getApplication(), oriPath,
                        ACCOUNT_MAX_BITMAP_WIDTH, ACCOUNT_MAX_BITMAP_WIDTH);
            } catch (Exception | OutOfMemoryError e) {
                AccountSdkLog.e(e.toString(), e);
            }
            // Success means a usable bitmap was produced, whether decoding failed by exception, by
            // OutOfMemoryError or by returning null.
            return BitmapUtil.isAvailable(mOriBitmap);
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                pcvCropPhoto.setBitmap(mOriBitmap);
                mLoadingDialog.dismiss();
            } else {
                mLoadingDialog.dismiss();
                mPictureErrorDialog = new AccountPictureErrorDialog.Builder(
                        AccountSdkPhotoCropActivity.this).create();
                // Closing the error dialog in any way ends the activity without setting a result.
                mPictureErrorDialog.setOnDismissListener(
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                finish();
                            }
                        });
                mPictureErrorDialog.show();
            }
        }
    }

    public static void start(Activity activity, String path, String tag, int requestCode) {
        Intent intent = new Intent(activity, AccountSdkPhotoCropActivity.class);
        intent.putExtra(ACCOUNT_PATH_ORI, path);
        // The tag is added only when non-empty, which decides whether SaveBitmapTask returns the
        // path.
        if (!TextUtils.isEmpty(tag)) {
            intent.putExtra(ACCOUNT_PATH_TAG, tag);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Without a tag, a successful crop returns RESULT_OK with no path.
     */
    public static void start(Activity activity, String path, int requestCode) {
        Intent intent = new Intent(activity, AccountSdkPhotoCropActivity.class);
        intent.putExtra(ACCOUNT_PATH_ORI, path);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Activity activity, String path, AccountSdkCropExtra cropExtra, int requestCode) {
        Intent intent = new Intent(activity, AccountSdkPhotoCropActivity.class);
        intent.putExtra(ACCOUNT_PATH_ORI, path);
        // This key must match the one onCreate reads the crop settings from.
        intent.putExtra("AccountSdkCropExtra", cropExtra);
        activity.startActivityForResult(intent, requestCode);
    }

}
