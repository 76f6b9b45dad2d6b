/*
 * Converts in both directions between MTCamera.FocusMode values and the focus mode strings of the
 * legacy Camera.Parameters API. Seven pairs are added to two static maps when the class loads, one
 * map for each direction, and the two getFocusMode overloads choose the direction by argument
 * type. CameraInfoImpl relies on the string-to-enum lookup both to build its supported focus list
 * and to read the current focus mode.
 */
package com.renvozo.library.account.camera.library.basecamera;

import android.hardware.Camera;

import com.renvozo.library.account.camera.library.MTCamera;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("deprecation")
public class FocusMapping {
    private static final Map<MTCamera.FocusMode, String> FOCUS_MODES_ENUM_STR = new HashMap<>();
    /**
     * Must hold exactly the reverse of FOCUS_MODES_ENUM_STR. A pair added to only one map would
     * convert one way but not back.
     */
    private static final Map<String, MTCamera.FocusMode> FOCUS_MODES_STR_ENUM = new HashMap<>();

    static {
        FOCUS_MODES_ENUM_STR.put(MTCamera.FocusMode.AUTO, Camera.Parameters.FOCUS_MODE_AUTO);
        FOCUS_MODES_ENUM_STR.put(MTCamera.FocusMode.EDOF, Camera.Parameters.FOCUS_MODE_EDOF);
        FOCUS_MODES_ENUM_STR.put(MTCamera.FocusMode.FIXED, Camera.Parameters.FOCUS_MODE_FIXED);
        FOCUS_MODES_ENUM_STR.put(MTCamera.FocusMode.INFINITY, Camera.Parameters.FOCUS_MODE_INFINITY);
        FOCUS_MODES_ENUM_STR.put(MTCamera.FocusMode.MACRO, Camera.Parameters.FOCUS_MODE_MACRO);
        FOCUS_MODES_ENUM_STR.put(MTCamera.FocusMode.CONTINUOUS_PICTURE, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        FOCUS_MODES_ENUM_STR.put(MTCamera.FocusMode.CONTINUOUS_VIDEO, Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);

        FOCUS_MODES_STR_ENUM.put(Camera.Parameters.FOCUS_MODE_AUTO, MTCamera.FocusMode.AUTO);
        FOCUS_MODES_STR_ENUM.put(Camera.Parameters.FOCUS_MODE_EDOF, MTCamera.FocusMode.EDOF);
        FOCUS_MODES_STR_ENUM.put(Camera.Parameters.FOCUS_MODE_FIXED, MTCamera.FocusMode.FIXED);
        FOCUS_MODES_STR_ENUM.put(Camera.Parameters.FOCUS_MODE_INFINITY, MTCamera.FocusMode.INFINITY);
        FOCUS_MODES_STR_ENUM.put(Camera.Parameters.FOCUS_MODE_MACRO, MTCamera.FocusMode.MACRO);
        FOCUS_MODES_STR_ENUM.put(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, MTCamera.FocusMode.CONTINUOUS_PICTURE);
        FOCUS_MODES_STR_ENUM.put(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, MTCamera.FocusMode.CONTINUOUS_VIDEO);
    }

    /**
     * Returns null for null or for any string outside the seven known modes. CameraInfoImpl skips
     * such names when building its supported list, but stores the null when it reads the current
     * focus mode.
     */
    public static MTCamera.FocusMode getFocusMode(String name) {
        return FOCUS_MODES_STR_ENUM.get(name);
    }

    /**
     * Gives the platform string to pass back to the camera parameters, or null if the enum value
     * has no entry in the static block.
     */
    public static String getFocusMode(MTCamera.FocusMode mode) {
        return FOCUS_MODES_ENUM_STR.get(mode);
    }
}
