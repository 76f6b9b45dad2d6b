/*
 * Supplies a full-size SurfaceView as the camera preview and relays its surface lifecycle to the
 * camera. onViewCreated builds the view, registers this agent as the holder callback and installs
 * the view in the layout. The camera receives the holder through onSurfaceChanged on both creation
 * and change, and through onSurfaceDestroyed on teardown. Every preview frame also feeds an input
 * frame-rate sampler, whose value is shown on the layout when one exists.
 */
package com.renvozo.library.account.camera.library.component;

import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.renvozo.library.account.camera.library.MTCameraComponent;
import com.renvozo.library.account.camera.library.MTCameraContainer;
import com.renvozo.library.account.camera.library.MTCameraLayout;
import com.renvozo.library.account.camera.library.util.FpsSampler;

/**
 * SurfaceView预览组件
 */
public class MTSurfaceViewAgent extends MTCameraComponent implements SurfaceHolder.Callback {
    /**
     * 输入帧率(相机处理前)
     */
    private final FpsSampler mInputFpsSampler = new FpsSampler(null, null);

    public MTSurfaceViewAgent() {
    }

    @Override
    public void onPreviewFrame(byte[] data) {
        super.onPreviewFrame(data);
        MTCameraLayout cameraLayout = getCameraLayout();
        // Sampled on every frame, even without a layout, so the rate keeps tracking incoming
        // frames.
        long inputFrameRate = mInputFpsSampler.updateFps();
        if (cameraLayout != null) {
            cameraLayout.setInputFps(inputFrameRate);
        }
    }

    @Override
    public void onViewCreated(final MTCameraContainer container, final MTCameraLayout cameraLayout, Bundle savedInstanceState) {
        super.onViewCreated(container, cameraLayout, savedInstanceState);
        final SurfaceView view = new SurfaceView(getContext());
        // Registered before the view joins the layout, so the first surfaceCreated callback is not
        // missed.
        view.getHolder().addCallback(this);
        cameraLayout.setPreviewView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Format and size are not forwarded; the camera gets only the holder.
        getCamera().onSurfaceChanged(holder);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        getCamera().onSurfaceChanged(surfaceHolder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        getCamera().onSurfaceDestroyed(surfaceHolder);
    }
}
