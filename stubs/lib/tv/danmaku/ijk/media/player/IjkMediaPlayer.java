/*
 * Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk.media.player; no ijkplayer artifact is on
 * Maven Central, and its native decoder could not run on the JVM). It decodes nothing: it keeps the
 * player's states and runs the listeners as they change. prepareAsync() opens the source on a worker
 * thread (an http(s) URL must answer below 400, a file must be readable); then onPrepared follows,
 * or, for a source it cannot open (rtmp://, rtsp://, ...), onError(MEDIA_ERROR_UNKNOWN = 1,
 * MEDIA_ERROR_IO = -1004, the android.media.MediaPlayer codes). The first start() of a prepared
 * source reports onInfo(MEDIA_INFO_VIDEO_RENDERING_START = 3). Listeners run on the main thread.
 * Options are accepted and not used (they tune the decoder it does not have).
 */
package tv.danmaku.ijk.media.player;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnPreparedListener onPreparedListener;
    private OnErrorListener onErrorListener;
    /**
     * Nothing here ever calls this listener or onVideoSizeChangedListener. ijkplayer reports
     * buffering progress and the decoded picture size through them.
     */
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnInfoListener onInfoListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private String dataSource;
    /**
     * This is only kept until release clears it, and no frame is ever drawn on it. ijkplayer
     * renders the video into the surface.
     */
    private Surface surface;
    private volatile boolean released;
    private boolean prepared;
    private boolean playing;
    private boolean renderingStarted;

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    public void setOption(int category, String name, long value) {
    }

    public void setOption(int category, String name, String value) {
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String path) throws IOException {
        dataSource = path;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void prepareAsync() {
        final String source = dataSource;
        new Thread(() -> {
            final boolean opened = canOpen(source);
            mainHandler.post(() -> {
                if (released) {
                    return;
                }
                if (opened) {
                    prepared = true;
                    if (onPreparedListener != null) {
                        onPreparedListener.onPrepared(this);
                    }
                } else if (onErrorListener != null) {
                    onErrorListener.onError(this, 1, -1004);
                }
            });
        }, "IjkMediaPlayer-prepare").start();
    }

    private static boolean canOpen(String source) {
        if (source == null || source.isEmpty()) {
            return false;
        }
        Uri uri = Uri.parse(source);
        String scheme = uri.getScheme();
        try {
            if ("http".equals(scheme) || "https".equals(scheme)) {
                HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
                try {
                    return connection.getResponseCode() < 400;
                } finally {
                    connection.disconnect();
                }
            }
            if (scheme == null || "file".equals(scheme)) {
                return new File(scheme == null ? source : uri.getPath()).canRead();
            }
        } catch (IOException e) {
            return false;
        }
        return false;
    }

    public void start() {
        if (prepared && !released) {
            playing = true;
            if (!renderingStarted && onInfoListener != null) {
                renderingStarted = true;
                mainHandler.post(() -> {
                    if (!released && onInfoListener != null) {
                        onInfoListener.onInfo(this, 3, 0);
                    }
                });
            }
        }
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
        prepared = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void release() {
        released = true;
        playing = false;
        prepared = false;
        surface = null;
        onPreparedListener = null;
        onErrorListener = null;
        onBufferingUpdateListener = null;
        onInfoListener = null;
        onVideoSizeChangedListener = null;
    }
}
