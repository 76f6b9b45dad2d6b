/*
 * Static camera helpers: bitmap rotation, mirroring, cropping and scaling, down-sampled decoding,
 * camera-count checks through android.hardware.Camera, app-settings intents, and pass-throughs to
 * CameraStore for stored per-facing settings. processBitmap chains rotate, then mirror, then crop.
 * When recycleSrc is set, each step recycles its input after producing a new bitmap. Every bitmap
 * helper returns null for a null or recycled input, so one failed step makes the later steps
 * return null too. The pass-throughs return 0, null or false, or do nothing, when given a null
 * Context.
 */
package com.renvozo.library.account.camera.library;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.Settings;

import com.renvozo.library.account.camera.library.util.CameraStore;
import com.renvozo.library.account.util.AccountSdkLog;

import androidx.core.content.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

public class MTCameraUtils {
    private static final String TAG = "MTCameraUtils";

    /**
     * Doubles the sample size until both outWidth and outHeight, divided by it, fit within
     * reqSize. For example, 4000x3000 with reqSize 1000 goes 1, 2, 4 and returns 4 (1000x750).
     * options must already hold bounds from an inJustDecodeBounds decode.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqSize) {
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;
        int inSampleSize = 1;

        while (imageWidth / inSampleSize > reqSize || imageHeight / inSampleSize > reqSize) {
            inSampleSize *= 2;
        }

        return inSampleSize;
    }

    /**
     * cropRect is given in fractions of the bitmap, not in pixels. For example, 1000x800 with left
     * 0.1, top 0.2 and width and height 0.5 crops 500x400 at (100, 160). A rect of width 1 and
     * height 1 returns the input untouched.
     */
    public static Bitmap cropBitmap(Bitmap bitmap, RectF cropRect, boolean recycleSrc) {
        if (bitmap == null || bitmap.isRecycled() || cropRect == null) {
            return null;
        }

        Bitmap temp = bitmap;
        if (cropRect.width() == 1f && cropRect.height() == 1f) {
            return temp;
        }

        long start = System.currentTimeMillis();

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int x = (int)(width * cropRect.left);
        int y = (int)(height * cropRect.top);
        int cropWidth = (int) (width * cropRect.width());
        int cropHeight = (int) (height * cropRect.height());

        // Clamps so that truncation or a rect running past 1 cannot ask createBitmap for pixels
        // outside the source.
        if (x + cropWidth > width) {
            cropWidth = width - x;
        }

        if (y + cropHeight > height) {
            cropHeight = height - y;
        }

        temp = Bitmap.createBitmap(bitmap, x, y, cropWidth, cropHeight);
        // Bitmap.createBitmap can return the source itself, so recycling without this identity
        // check could destroy the result.
        if (recycleSrc && temp != bitmap) {
            bitmap.recycle();
        }

        AccountSdkLog.d("Crop bitmap: " + (System.currentTimeMillis() - start) + "ms");

        return temp;
    }

    public static int getAdjustPictureOrientation(Context context, MTCamera.Facing facing) {
        if (context == null) {
            return 0;
        }

        return CameraStore.getAdjustPictureOrientation(context, facing);
    }

    /**
     * The Context is only checked for null and is not otherwise used. Any exception from the
     * camera service counts as zero cameras.
     */
    public static int getNumberOfCameras(Context context) {
        if (context == null) {
            return 0;
        }

        try {
            return Camera.getNumberOfCameras();
        }catch (Exception e) {
            AccountSdkLog.e(e.toString(), e);
            return 0;
        }
    }

    public static Intent getSettingsIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        return intent;
    }

    public static List<MTCamera.PictureSize> getSupportedPictureSizes(Context context, MTCamera.Facing facing) {
        if (context == null) {
            return null;
        }

        return CameraStore.getSupportedPictureSizes(context, facing);
    }

    public static List<MTCamera.PreviewSize> getSupportedPreviewSizes(Context context, MTCamera.Facing facing) {
        if (context == null) {
            return null;
        }

        return CameraStore.getSupportedPreviewSizes(context, facing);
    }

    public static void gotoSettings(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    /**
     * Inferred from the camera count alone, without checking facing. The same holds for
     * hasFrontFacingCamera and isCameraSwitchable, which both require at least 2 cameras.
     */
    public static boolean hasBackFacingCamera(Context context) {
        return getNumberOfCameras(context) >= 1;
    }

    public static boolean hasFrontFacingCamera(Context context) {
        return getNumberOfCameras(context) >= 2;
    }

    public static boolean isAutoMirror(Context context) {
        if (context == null) {
            return false;
        }

        return CameraStore.isAutoMirror(context);
    }

    public static boolean isCameraSwitchable(Context context) {
        return getNumberOfCameras(context) >= 2;
    }

    /**
     * preScale(-1, 1) flips the image horizontally. On OutOfMemoryError it returns null, and the
     * source is left unrecycled.
     */
    public static Bitmap mirrorBitmap(Bitmap bitmap, boolean recycleSrc) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        Bitmap temp = null;
        long start = System.currentTimeMillis();
        try {
            Matrix matrix = new Matrix();
            matrix.preScale(-1, 1);
            temp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (recycleSrc && temp != bitmap) {
                bitmap.recycle();
            }
        }catch (OutOfMemoryError e) {
            AccountSdkLog.e("CameraUtils mirror oom");
        }finally {
            AccountSdkLog.d("Mirror bitmap: " + (System.currentTimeMillis() - start) + "ms");
        }

        return temp;
    }

    /**
     * Decodes the full-size bytes and always recycles the intermediate bitmaps, since the decoded
     * bitmap is owned here. info and info.data must be non-null because data.length is read
     * directly.
     */
    public static Bitmap processBitmap(MTCamera.PictureInfo info) {
        byte[] data = info.data;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        return processBitmap(bitmap, info.rotation, info.needMirror, info.cropRect, true);
    }

    /**
     * Decodes in two passes. The first reads only the bounds, so calculateInSampleSize can pick a
     * power-of-two reduction before the pixels are decoded. Any exception gives null. The finally
     * block logs the total time even when the try returns.
     */
    public static Bitmap processThumbnailBitmap(byte[] data, int maxLength, int rotation, boolean needMirror, RectF cropRect) {
        long start = System.currentTimeMillis();

        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);

            options.inSampleSize = calculateInSampleSize(options, maxLength);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);

            AccountSdkLog.d("Decode bitmap: " + (System.currentTimeMillis() - start) + "ms");

            return processBitmap(bitmap, rotation, needMirror, cropRect, true);
        }catch (Exception e) {
            AccountSdkLog.e(e.toString(), e);
        }finally {
            AccountSdkLog.d("Process thumbnail bitmap: " + (System.currentTimeMillis() - start) + "ms");
        }

        return null;
    }

    /**
     * The steps run in the order rotate, mirror, crop, so the cropRect fractions refer to the
     * image after rotation and mirroring.
     */
    public static Bitmap processBitmap(Bitmap bitmap, int rotation, boolean needMirror, RectF cropRect, boolean recycleSrc) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        try {
            Bitmap temp = rotateBitmap(bitmap, rotation, recycleSrc);
            if (needMirror) {
                temp = mirrorBitmap(temp, recycleSrc);
            }

            temp = cropBitmap(temp, cropRect, recycleSrc);

            return temp;
        }catch (Exception e) {
            AccountSdkLog.e(e.toString(), e);
        }

        return null;
    }

    /**
     * rotation is in degrees. Zero returns the same instance, so callers cannot assume they get a
     * new bitmap. On OutOfMemoryError it returns null.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float rotation, boolean recycleSrc) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        if (rotation == 0) {
            return bitmap;
        }

        Bitmap temp = null;
        long start = System.currentTimeMillis();

        try {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            temp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (recycleSrc && temp != bitmap) {
                bitmap.recycle();
            }
        }catch (OutOfMemoryError e){
            AccountSdkLog.e(e.toString(), e);
        }finally {
            AccountSdkLog.d("Rotate bitmap: " + (System.currentTimeMillis() - start) + "ms");
        }

        return temp;
    }

    /**
     * Scales only when the target aspect ratio equals the source's exactly as a float. Otherwise
     * the source comes back unchanged. For example, 1000x500 to 500x250 gives a scale of 0.5,
     * while 1000x500 to 500x260 returns the original. A single zero target gives a ratio of 0 or
     * infinity, which never matches.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int targetWidth, int targetHeight, boolean recycleSrc) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        if (targetWidth == 0 && targetHeight == 0) {
            return bitmap;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float ratio = ((float)width * 1f) / (float)height;
        float targetRatio = ((float)targetWidth * 1f) / (float)(targetHeight);
        if (ratio != targetRatio) {
            return bitmap;
        }

        float scale = (float)(targetWidth) * 1f / (float)width;
        long start = System.currentTimeMillis();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap temp = null;
        try {
            temp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            if (recycleSrc && temp != bitmap) {
                bitmap.recycle();
            }
        }catch (OutOfMemoryError e) {
            AccountSdkLog.e(e.toString(), e);
            AccountSdkLog.e("Failed to scale bitmap: " + e.getMessage());
            temp = null;
        }finally {
            AccountSdkLog.d("scale bitmap: " + (System.currentTimeMillis() - start) + "ms");
        }

        return temp;
    }

    public static void setAdjustPictureOrientation(Context context, MTCamera.Facing facing, int adjustPictureOrientation) {
        if (context == null) {
            return;
        }

        CameraStore.setAdjustPictureOrientation(context, facing, adjustPictureOrientation);
    }

    public static void setAutoMirror(Context context, boolean autoMirror) {
        if (context == null) {
            return;
        }

        CameraStore.setAutoMirror(context, autoMirror);
    }

    /**
     * Unlike the CameraStore overload, this opens the first camera whose facing matches and reads
     * its preview sizes directly. It returns null if no such camera is found or on any exception,
     * for example when the camera is already in use.
     */
    public static List<MTCamera.PreviewSize> getSupportedPreviewSizes(Context context, MTCamera.Facing facing, Class cls) {
        // Without camera permission nothing is opened.
        if(PermissionChecker.checkSelfPermission(context, Manifest.permission.CAMERA) == PermissionChecker.PERMISSION_DENIED) {
            return null;
        }

        try {
            int cameraCount = Camera.getNumberOfCameras();
            // Holds a CameraInfo facing constant, not a camera index. Any facing other than BACK
            // maps to front.
            int selectedIndex = facing == MTCamera.Facing.BACK ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            for (int i = 0; i < cameraCount; i++) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == selectedIndex) {
                    Camera camera = Camera.open(i);
                    if (camera == null) {
                        continue;
                    }

                    try {
                        Camera.Parameters cameraParams = camera.getParameters();
                        if (cameraParams == null) {
                            // continue and return both pass through the finally block, so the
                            // opened camera is always released.
                            continue;
                        }

                        List<Camera.Size> originalSizes = cameraParams.getSupportedPreviewSizes();
                        List<MTCamera.PreviewSize> sizes = new ArrayList<>();
                        for (Camera.Size temp : originalSizes) {
                            sizes.add(new MTCamera.PreviewSize(temp.width, temp.height));
                        }

                        return sizes;
                    } finally {
                        camera.release();
                    }
                }
            }
        }catch (Exception e) {
            AccountSdkLog.e(e.toString(), e);
        }

        return null;
    }
}
