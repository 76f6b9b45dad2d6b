/*
 * Builds absolute paths for three fixed JPEG files in a photoCrop folder under the app's external
 * files directory, and deletes whichever of those files exist. Each getter looks up the directory
 * again on every call through the shared application context. deletePhoto reuses the three
 * getters, so it removes exactly the files they name.
 */
package com.renvozo.library.account.photocrop.util;

import app.AppContextHolder;

import java.io.File;

import fileutils.FileUtils;

/**
 * AccountSdk 裁剪工具类
 */

public class AccountSdkBitmapCropUtil {


    private static final String ACCOUNT_COMPRESS_PATH = "photoCrop/compressed.jpg";

    private static final String ACCOUNT_CROP_PATH = "photoCrop/crop.jpg";

    private static final String ACCOUNT_CAMERA_CROP_PATH = "photoCrop/camera_crop.jpg";


    /**
     * 删除之前裁剪的所有图片
     */
    public static void deletePhoto() {
        try {
            // All three deletions share one try block with an empty catch, so an exception on one
            // file skips the files after it and is not reported.
            String compressPath = AccountSdkBitmapCropUtil.getPhotoCompressPath();
            if (new File(compressPath).exists()) {
                FileUtils.delete(compressPath);
            }
            String path = AccountSdkBitmapCropUtil.getPhotoCropPath();
            if (new File(path).exists()) {
                FileUtils.delete(path);
            }
            String cameraCropPath = AccountSdkBitmapCropUtil.getCameraCropPath();
            if (new File(cameraCropPath).exists()) {
                FileUtils.delete(cameraCropPath);
            }
        } catch (Exception e) {
        }
    }

    public static String getCameraCropPath() {
        File sdCardDir = app.AppContextHolder.context.getExternalFilesDir(null);
        return new File(sdCardDir, ACCOUNT_CAMERA_CROP_PATH).getAbsolutePath();
    }

    public static String getPhotoCompressPath() {
        File sdCardDir = app.AppContextHolder.context.getExternalFilesDir(null);
        return new File(sdCardDir, ACCOUNT_COMPRESS_PATH).getAbsolutePath();
    }

    public static String getPhotoCropPath() {
        File sdCardDir = app.AppContextHolder.context.getExternalFilesDir(null);
        return new File(sdCardDir, ACCOUNT_CROP_PATH).getAbsolutePath();
    }
}
