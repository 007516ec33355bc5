/*
 * Stand-in for ijkplayer's IMediaPlayer (tv.danmaku.ijk.media.player; no ijkplayer artifact is on
 * Maven Central): the listener interfaces AppVideoPlayer implements.
 */
package tv.danmaku.ijk.media.player;

/**
 * Unlike ijkplayer, this interface declares no player methods and no OnCompletionListener.
 */
public interface IMediaPlayer {
    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }
}
