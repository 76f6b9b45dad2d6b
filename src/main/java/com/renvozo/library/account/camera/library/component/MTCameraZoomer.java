/*
 * Turns pinch gestures into camera zoom levels. onPinchBegin decides whether a pinch is taken:
 * zoom must be enabled and supported, and the front camera only zooms when allowed. onPinch
 * multiplies the incoming scale factors into an accumulator. Once that drift passes one zoom step,
 * it becomes an absolute zoom level clamped to [0, max] and is sent to the camera. The listener
 * hears begin, each applied level and end.
 */
package com.renvozo.library.account.camera.library.component;

import com.renvozo.library.account.camera.library.MTCamera;
import com.renvozo.library.account.camera.library.MTCameraComponent;

public class MTCameraZoomer extends MTCameraComponent {

    public interface OnPinchZoomListener {

        /**
         * 缩放回调
         *
         * @param level 缩放等级
         */
        void onPinchZoom(int level);

        void onPinchZoomBegin();

        void onPinchZoomEnd();
    }

    private OnPinchZoomListener mListener;
    private boolean mFrontCameraZoomable;
    /**
     * Product of the scale factors since the last applied zoom or preview start; 1 means no
     * pending change.
     */
    private float mAccumulativeScaleFactor = 1;

    private boolean mPinchZoomEnabled = true;

    public MTCameraZoomer() {
        this(null, false);
    }

    public MTCameraZoomer(OnPinchZoomListener listener) {
        this(listener, false);
    }

    public MTCameraZoomer(boolean frontCameraZoomable) {
        this(null, frontCameraZoomable);
    }

    public MTCameraZoomer(OnPinchZoomListener listener, boolean frontCameraZoomable) {
        mListener = listener;
        mFrontCameraZoomable = frontCameraZoomable;
    }

    @Override
    public void afterCameraStartPreview(MTCamera camera) {
        super.afterCameraStartPreview(camera);
        // Reset so drift left over from an earlier preview session does not jump the new one.
        mAccumulativeScaleFactor = 1;
    }

    public boolean isPinchZoomEnabled() {
        return mPinchZoomEnabled;
    }

    @Override
    public void onPinch(float scaleFactor) {
        MTCamera camera = getCamera();
        MTCamera.CameraInfo info = getOpenedCameraInfo();
        if (info != null && info.isZoomSupported()) {
            int max = info.getMaxZoom();
            int origin = info.getCurrentZoom();
            // One zoom unit as a fraction of the range, e.g. max 10 gives step 0.1.
            float step = 1f / info.getMaxZoom();
            mAccumulativeScaleFactor *= scaleFactor;
            // Example with max 10: factors 1.05 then 1.06 give 1.113, offset 0.113 > 0.1, so zoom
            // = (int)(origin + 1.13) = origin + 1.
            float offset = mAccumulativeScaleFactor - 1f;
            // 超过step之后才会触发
            if (Math.abs(offset) > step) {
                mAccumulativeScaleFactor = 1;
                int zoom = (int) (origin + (max * offset));
                // 限制到[0,max]范围
                zoom = Math.max(0, Math.min(max, zoom));
                // The listener is told only when the camera reports the zoom was applied.
                if (camera.setZoom(zoom)) {
                    if (mListener != null) {
                        mListener.onPinchZoom(zoom);
                    }
                }
            }
        }
    }

    @Override
    public boolean onPinchBegin() {
        MTCamera.CameraInfo info = getOpenedCameraInfo();
        if (isPinchZoomEnabled() && info != null && info.isZoomSupported()) {
            // Returning false declines the pinch, so no begin callback fires for a front camera
            // built without frontCameraZoomable.
            if (info.getFacing() == MTCamera.Facing.FRONT && !mFrontCameraZoomable) {
                return false;
            }
            if (mListener != null) {
                mListener.onPinchZoomBegin();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onPinchEnd() {
        super.onPinchEnd();
        if (mListener != null) {
            mListener.onPinchZoomEnd();
        }
    }

    public void setPinchZoomEnabled(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }
}
