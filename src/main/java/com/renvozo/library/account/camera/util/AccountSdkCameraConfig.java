/*
 * Supplies the camera setup for the account camera. It picks the default facing from a static flag
 * and asks MTCameraSizePicker for picture and preview sizes, using a 1280-to-720 ratio filter and
 * a 720 by 1280 limit filter. It also forces full-screen preview parameters. The facing flag is
 * static, so the most recently constructed instance decides the facing for every instance.
 */
package com.renvozo.library.account.camera.util;

import com.renvozo.library.account.camera.library.MTCamera;
import com.renvozo.library.account.camera.library.MTCameraSizePicker;

import java.util.List;

public class AccountSdkCameraConfig extends MTCamera.CameraConfig {

    /**
     * 1 selects the back camera in configDefaultCamera; any other value selects the front camera.
     */
    public static int mCameraFacing = 1;

    public static final int WIDTH = 720;
    public static final int HEIGHT = 1280;
    /**
     * 1280 / 720 = 1.777..., the ratio that both size pickers filter on.
     */
    private static final float ASPECT_RATIO = (float) HEIGHT / (float) WIDTH;

    public AccountSdkCameraConfig(int cameraFacing){
        mCameraFacing = cameraFacing;
    }

    @Override
    public MTCamera.Facing configDefaultCamera(boolean hasFront, boolean canUseBack) {
        // hasFront and canUseBack are not consulted; only the static flag decides the result.
        if (mCameraFacing == 1) {
            return MTCamera.Facing.BACK;
        } else {
            return MTCamera.Facing.FRONT;
        }
    }


    @Override
    public MTCamera.PictureSize configPictureSize(MTCamera.CameraInfo cameraInfo) {
        List<MTCamera.PictureSize> sizeList = cameraInfo.getSupportedPictureSizes();
        MTCameraSizePicker sizePicker = new MTCameraSizePicker();
        sizePicker.addSizeFilter(new MTCameraSizePicker.AspectRatioFilter(ASPECT_RATIO));
        // The picture filter passes 0 as its last argument where the preview filter passes 1; the
        // two pickers are otherwise built the same way.
        sizePicker.addSizeFilter(new MTCameraSizePicker.SizeLimitFilter(WIDTH, HEIGHT, 0));
        return sizePicker.getSize(sizeList, 100, new MTCamera.PictureSize(HEIGHT, WIDTH));
    }

    @Override
    public MTCamera.PreviewSize configPreviewSize(MTCamera.CameraInfo cameraInfo, MTCamera.PictureSize pictureSize) {
        List<MTCamera.PreviewSize> sizeList = cameraInfo.getSupportedPreviewSizes();
        MTCameraSizePicker sizePicker = new MTCameraSizePicker();
        sizePicker.addSizeFilter(new MTCameraSizePicker.AspectRatioFilter(ASPECT_RATIO));
        sizePicker.addSizeFilter(new MTCameraSizePicker.SizeLimitFilter(WIDTH, HEIGHT, 1));
        return sizePicker.getSize(sizeList, 100, new MTCamera.PreviewSize(HEIGHT, WIDTH));
    }

    @Override
    public MTCamera.FlashMode configFlashMode(MTCamera.CameraInfo cameraInfo) {
        return super.configFlashMode(cameraInfo);
    }

    @Override
    public MTCamera.PreviewParams configPreviewParams(MTCamera.PreviewParams previewParams) {
        // Changes the passed params object in place and returns that same instance.
        previewParams.aspectRatio = MTCamera.AspectRatio.FULL_SCREEN;
        return previewParams;
    }

}
