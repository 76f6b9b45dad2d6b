/*
 * Wraps a MediaPlayer playback error's what and extra codes in a MediaPlayerPlaybackException and
 * passes it to the banner player's reportError.
 */
package com.renvozo.library.mtsubxml.ui.banner;

import android.media.MediaPlayer;

public final class BannerVideoErrorListener implements MediaPlayer.OnErrorListener {
    public final SystemBannerVideoPlayer videoPlayer;

    public BannerVideoErrorListener(SystemBannerVideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        SystemBannerVideoPlayer.MediaPlayerPlaybackException error = new SystemBannerVideoPlayer.MediaPlayerPlaybackException(what, extra);
        this.videoPlayer.reportError(error);
        // True tells MediaPlayer the error is handled, so no completion callback follows.
        return true;
    }
}
