/*
 * Stand-in for ijkplayer's IjkVideoView (tv.danmaku.ijk.media), a video player that is not
 * rebuilt: it decodes nothing, but on start it opens the stream and reports its states as the
 * player does: rendering started once the first bytes arrive, an I/O error when the stream
 * can't be read. A path given anew lets go of what it played: the next start opens it, and
 * what the let-go playback would still report is dropped.
 */
package tv.danmaku.ijk.media.sample.widget.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkVideoView extends View implements IMediaPlayer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnInfoListener infoListener;
    private OnErrorListener errorListener;
    private String path;
    private volatile boolean playing;
    private int given;

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setVideoPath(String path) {
        this.path = path;
        given++;
        playing = false;
    }

    public void start() {
        if (playing || path == null) {
            return;
        }
        playing = true;
        final String source = path;
        final int played = given;
        new Thread("IjkVideoView") {
            public void run() {
                boolean ok;
                try {
                    InputStream in = source.startsWith("/") ? new FileInputStream(new File(source))
                            : new URL(source).openStream();
                    try {
                        ok = in.read() >= 0;
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    ok = false;
                }
                final boolean opened = ok;
                main.post(new Runnable() {
                    public void run() {
                        if (played != given) {
                            return;
                        }
                        if (opened && infoListener != null) {
                            infoListener.onInfo(IjkVideoView.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                        } else if (!opened) {
                            playing = false;
                            if (errorListener != null) {
                                errorListener.onError(IjkVideoView.this, MEDIA_ERROR_IO, 0);
                            }
                        }
                    }
                });
            }
        }.start();
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean canPause() {
        return playing;
    }

    public void pause() {
        playing = false;
    }

    public void stopPlayback() {
        playing = false;
    }

    public void release(boolean clearTargetState) {
        playing = false;
        path = null;
    }
}
