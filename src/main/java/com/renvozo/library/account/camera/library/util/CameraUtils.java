/*
 * Converts between camera sensor orientation and screen rotation. getDisplayRotation turns the
 * display's Surface rotation constant into degrees. getDisplayOrientation combines that with the
 * sensor orientation to get the preview rotation, and getPictureRotation combines a display
 * orientation with the sensor orientation for captured pictures. For inputs from 0 to 359, all
 * results stay in that range.
 */
package com.renvozo.library.account.camera.library.util;

import android.app.Activity;
import android.view.Surface;

import com.renvozo.library.account.camera.library.MTCamera;

import java.util.List;

/**
 * 摄像头辅助工具
 */
public class CameraUtils {
    /*
     * 计算显示方向
     * @param cameraInfo    相机信息
     * @param activity      activity对象
     * @return          显示偏移角度
     */
    public static int getDisplayOrientation(final MTCamera.CameraInfo cameraInfo, final Activity activity) {
        int displayOrientation;
        int degrees = getDisplayRotation(activity);
        if (cameraInfo.getFacing() == MTCamera.Facing.FRONT) {
            // The front camera's sum is negated by the next line. For example, sensor 270 with the
            // screen at 90 gives (270+90)%360 = 0 and then 0, while sensor 270 with the screen at
            // 0 gives 270 and then 90.
            displayOrientation = (cameraInfo.getOrientation() + degrees) % 360;
            displayOrientation = (360 - displayOrientation) % 360;
        } else {
            // Adding 360 keeps the result non-negative. For example, sensor 90 with the screen at
            // 180 gives (90-180+360)%360 = 270.
            displayOrientation = (cameraInfo.getOrientation() - degrees + 360) % 360;
        }
        return displayOrientation;
    }

    /**
     * 获取预览旋转角度
     */
    public static int getDisplayRotation(Activity activity) {
        int rotation;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                rotation = 0;
                break;
            case Surface.ROTATION_90:
                rotation = 90;
                break;
            case Surface.ROTATION_180:
                rotation = 180;
                break;
            case Surface.ROTATION_270:
                rotation = 270;
                break;
            // Any value outside the four Surface constants is treated as no rotation.
            default:
                rotation = 0;
                break;
        }
        return rotation;
    }

    public static int getPictureRotation(MTCamera.CameraInfo cameraInfo, int displayOrientation) {
        int result = 0;
        // A display orientation of -1 yields 0. For example, a front sensor at 270 with display 90
        // gives (270-90+360)%360 = 180.
        if (displayOrientation != -1) {
            if (cameraInfo.getFacing() == MTCamera.Facing.FRONT) {
                result = (cameraInfo.getOrientation() - displayOrientation + 360) % 360;
            } else {
                result = (cameraInfo.getOrientation() + displayOrientation) % 360;
            }
        }
        return result;
    }

    /**
     * 判断是否支持特定的值
     *
     * @param value    特定的值
     * @param supports 支持的值集合
     */
    public static <T> boolean isSupport(T value, List<T> supports) {
        // A null value or null list yields false instead of throwing; contains() compares with
        // equals().
        return value != null && supports != null && supports.contains(value);
    }
}
