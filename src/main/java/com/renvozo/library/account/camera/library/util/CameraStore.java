/*
 * Persists camera settings in one preferences store named by SP_NAME. It keeps a picture
 * orientation adjustment and the supported picture and preview sizes, each separately for the
 * front and back camera, plus one auto-mirror flag. Every getter and setter opens the store
 * through getSharedPreferences, which yields null for a null Context; getters then return 0, null
 * or false, and setters write nothing. Sizes are stored as sets of "WIDTHxHEIGHT" strings and
 * parsed back into size objects on read.
 */
package com.renvozo.library.account.camera.library.util;

import android.content.Context;
import android.os.Build;

import com.renvozo.library.account.camera.library.MTCamera;
import com.renvozo.library.account.util.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * 摄像头信息存储
 */
public class CameraStore {
    private static final String SP_NAME = "setting_config";
    private static final String KEY_ADJUST_PICTURE_ORIENTATION_OF_BACK = "NEW_REAR_IMAGE_ORITATION_NEW";
    private static final String KEY_ADJUST_PICTURE_ORIENTATION_OF_FRONT = "NEW_FRONT_IMAGE_ORITATION_NEW";
    private static final String KEY_AUTO_MIRROR = "auto_mirror";

    private static final String KEY_SUPPORTED_PICTURE_SIZES_OF_FRONT = "supported_picture_sizes_of_front";
    private static final String KEY_SUPPORTED_PICTURE_SIZES_OF_BACK = "supported_picture_sizes_of_back";
    private static final String KEY_SUPPORTED_PREVIEW_SIZES_OF_BACK = "supported_preview_sizes_of_back";
    private static final String KEY_SUPPORTED_PREVIEW_SIZES_OF_FRONT = "supported_preview_sizes_of_front";

    private static SharedPreferences getSharedPreferences(Context context) {
        if (context == null) {
            return null;
        }

        return new SharedPreferences(context, SP_NAME, true);
    }

    /**
     * Any facing other than FRONT, including null, reads the back-camera key. 0 is returned when
     * nothing was stored.
     */
    public static int getAdjustPictureOrientation(Context context, MTCamera.Facing facing) {
        SharedPreferences sp = getSharedPreferences(context);
        if (sp == null) {
            return 0;
        }

        if (facing == MTCamera.Facing.FRONT) {
            return sp.getInt(KEY_ADJUST_PICTURE_ORIENTATION_OF_FRONT, 0);
        } else {
            return sp.getInt(KEY_ADJUST_PICTURE_ORIENTATION_OF_BACK, 0);
        }
    }

    /**
     * Returns null both for a null context and when no non-empty set was saved, so callers cannot
     * tell these cases apart. The list order follows the stored set's iteration order.
     */
    public static List<MTCamera.PictureSize> getSupportedPictureSizes(Context context, MTCamera.Facing facing) {
        SharedPreferences sp = getSharedPreferences(context);
        if (sp == null) {
            return null;
        }

        Set<String> sizeStrings;
        if (facing == MTCamera.Facing.FRONT) {
            sizeStrings = sp.getStringSet(KEY_SUPPORTED_PICTURE_SIZES_OF_FRONT, null);
        } else {
            sizeStrings = sp.getStringSet(KEY_SUPPORTED_PICTURE_SIZES_OF_BACK, null);
        }

        if (sizeStrings != null && !sizeStrings.isEmpty()) {
            List<MTCamera.PictureSize> pictureSizes = new ArrayList<>();
            for(String sizeString : sizeStrings) {
                // Each entry is expected in the setter's format: "1280x720" splits into ["1280",
                // "720"], giving width 1280 and height 720. An entry without an x or with
                // non-numeric parts throws.
                String[] size = sizeString.split("x");
                int width = Integer.parseInt(size[0]);
                int height = Integer.parseInt(size[1]);
                MTCamera.PictureSize pictureSize = new MTCamera.PictureSize(width, height);
                pictureSizes.add(pictureSize);
            }
            return pictureSizes;
        }

        return null;
    }

    /**
     * Same lookup and parsing as getSupportedPictureSizes, but against the preview-size keys and
     * producing PreviewSize objects.
     */
    public static List<MTCamera.PreviewSize> getSupportedPreviewSizes(Context context, MTCamera.Facing facing) {
        SharedPreferences sp = getSharedPreferences(context);
        if (sp == null) {
            return null;
        }

        Set<String> sizeStrings;
        if (facing == MTCamera.Facing.FRONT) {
            sizeStrings = sp.getStringSet(KEY_SUPPORTED_PREVIEW_SIZES_OF_FRONT, null);
        } else {
            sizeStrings = sp.getStringSet(KEY_SUPPORTED_PREVIEW_SIZES_OF_BACK, null);
        }

        if (sizeStrings != null && !sizeStrings.isEmpty()) {
            List<MTCamera.PreviewSize> previewSizes = new ArrayList<>();
            for(String sizeString : sizeStrings) {
                String[] size = sizeString.split("x");
                int width = Integer.parseInt(size[0]);
                int height = Integer.parseInt(size[1]);
                MTCamera.PreviewSize previewSize = new MTCamera.PreviewSize(width, height);
                previewSizes.add(previewSize);
            }
            return previewSizes;
        }

        return null;
    }

    public static boolean isAutoMirror(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        // Auto-mirroring defaults to on, except when Build.MODEL equals the one model string
        // listed, and a stored value overrides this default. A null Context gives false rather
        // than the default.
        boolean defaultAutoMirror = !"M032".equals(Build.MODEL);
        return sp != null && sp.getBoolean(KEY_AUTO_MIRROR, defaultAutoMirror);
    }

    /**
     * The value is stored as given, with no range check. getExifValue reads 1 to 3 as quarter
     * turns and any other value as raw degrees.
     */
    public static void setAdjustPictureOrientation(Context context, MTCamera.Facing facing, int adjustPictureOrientation) {
        SharedPreferences sp = getSharedPreferences(context);
        if (sp == null) {
            return;
        }

        if (facing == MTCamera.Facing.FRONT) {
            sp.putInt(KEY_ADJUST_PICTURE_ORIENTATION_OF_FRONT, adjustPictureOrientation).apply();
        } else {
            sp.putInt(KEY_ADJUST_PICTURE_ORIENTATION_OF_BACK, adjustPictureOrientation).apply();
        }
    }

    public static void setAutoMirror(Context context, boolean autoMirror) {
        SharedPreferences sp = getSharedPreferences(context);
        if (sp == null) {
            return;
        }
        sp.putBoolean(KEY_AUTO_MIRROR, autoMirror).apply();
    }

    public static void setSupportedPictureSizes(Context context, MTCamera.Facing facing, List<MTCamera.PictureSize> pictureSizes) {
        SharedPreferences sp = getSharedPreferences(context);
        if (sp == null) {
            return;
        }
        String key;
        if (facing == MTCamera.Facing.FRONT) {
            key = KEY_SUPPORTED_PICTURE_SIZES_OF_FRONT;
        } else {
            key = KEY_SUPPORTED_PICTURE_SIZES_OF_BACK;
        }
        // The TreeSet drops duplicate sizes and orders entries as strings, so "1280x720" sorts
        // before "640x480". The order of the passed list is not kept.
        Set<String> set = new TreeSet<>();
        for(MTCamera.Size size : pictureSizes) {
            set.add(size.width + "x" + size.height);
        }
        sp.putStringSet(key, set).apply();
    }

    public static void setSupportedPreviewSizes(Context context, MTCamera.Facing facing, List<MTCamera.PreviewSize> previewSizes) {
        SharedPreferences sp = getSharedPreferences(context);
        if (sp == null) {
            return;
        }
        String key;
        if (facing == MTCamera.Facing.FRONT) {
            key = KEY_SUPPORTED_PREVIEW_SIZES_OF_FRONT;
        } else {
            key = KEY_SUPPORTED_PREVIEW_SIZES_OF_BACK;
        }
        // Built the same way as the picture-size set: duplicates collapse and entries sort as
        // strings.
        Set<String> set = new TreeSet<>();
        for(MTCamera.Size previewSize : previewSizes) {
            set.add(previewSize.width + "x" + previewSize.height);
        }
        sp.putStringSet(key, set).apply();
    }
}
