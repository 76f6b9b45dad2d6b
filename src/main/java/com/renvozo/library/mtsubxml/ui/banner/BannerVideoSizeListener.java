/*
 * Forwards a MediaPlayer's new video width and height to the banner player, then asks the player
 * to update its transform.
 */
package com.renvozo.library.mtsubxml.ui.banner;

import android.media.MediaPlayer;

public final class BannerVideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
    public final SystemBannerVideoPlayer videoPlayer;

    public BannerVideoSizeListener(SystemBannerVideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        this.videoPlayer.setVideoWidth(width);
        this.videoPlayer.setVideoHeight(height);
        // Runs after both setters, so the update sees both new dimensions.
        this.videoPlayer.updateTransform();
    }
}
