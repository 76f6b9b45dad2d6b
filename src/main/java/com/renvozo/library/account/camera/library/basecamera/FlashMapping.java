/*
 * Converts in both directions between MTCamera.FlashMode values and the flash mode strings of the
 * legacy Camera.Parameters API. Two static maps are filled with matching pairs once, when the
 * class loads, and two overloads of getFlashMode look up either direction. CameraInfoImpl uses the
 * string-to-enum direction to read what a device reports.
 */
package com.renvozo.library.account.camera.library.basecamera;

import android.hardware.Camera;

import com.renvozo.library.account.camera.library.MTCamera;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("deprecation")
public class FlashMapping {
    private static final Map<MTCamera.FlashMode, String> FLASH_MODES_ENUM_STR = new HashMap<>();

    /**
     * Reverse of the map above. The static block must add each pair to both maps so that the two
     * lookups stay inverses.
     */
    private static final Map<String, MTCamera.FlashMode> FLASH_MODES_STR_ENUM = new HashMap<>();

    static {
        FLASH_MODES_ENUM_STR.put(MTCamera.FlashMode.ON, Camera.Parameters.FLASH_MODE_ON);
        FLASH_MODES_ENUM_STR.put(MTCamera.FlashMode.OFF, Camera.Parameters.FLASH_MODE_OFF);
        FLASH_MODES_ENUM_STR.put(MTCamera.FlashMode.AUTO, Camera.Parameters.FLASH_MODE_AUTO);
        FLASH_MODES_ENUM_STR.put(MTCamera.FlashMode.RED_EYE, Camera.Parameters.FLASH_MODE_RED_EYE);
        FLASH_MODES_ENUM_STR.put(MTCamera.FlashMode.TORCH, Camera.Parameters.FLASH_MODE_TORCH);

        FLASH_MODES_STR_ENUM.put(Camera.Parameters.FLASH_MODE_ON, MTCamera.FlashMode.ON);
        FLASH_MODES_STR_ENUM.put(Camera.Parameters.FLASH_MODE_OFF, MTCamera.FlashMode.OFF);
        FLASH_MODES_STR_ENUM.put(Camera.Parameters.FLASH_MODE_AUTO, MTCamera.FlashMode.AUTO);
        FLASH_MODES_STR_ENUM.put(Camera.Parameters.FLASH_MODE_RED_EYE, MTCamera.FlashMode.RED_EYE);
        FLASH_MODES_STR_ENUM.put(Camera.Parameters.FLASH_MODE_TORCH, MTCamera.FlashMode.TORCH);
    }

    /**
     * Returns null for a string not among the five known modes, and for null. Callers treat that
     * as an unsupported mode.
     */
    public static MTCamera.FlashMode getFlashMode(String name) {
        return FLASH_MODES_STR_ENUM.get(name);
    }

    /**
     * Returns null for any FlashMode value that has no entry in the static block.
     */
    public static String getFlashMode(MTCamera.FlashMode mode) {
        return FLASH_MODES_ENUM_STR.get(mode);
    }
}
