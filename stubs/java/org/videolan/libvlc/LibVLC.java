/*
 * Stand-in for libvlc (org.videolan.libvlc), a video player that is not rebuilt:
 * it decodes nothing; playMyMRL opens the address and, once its first bytes arrive, reports
 * the video out event and counts play time; an address that can't be read ends at once.
 * Pause and stop report their events as the player does.
 */
package org.videolan.libvlc;

import android.view.Surface;

import java.io.InputStream;
import java.net.URL;

public class LibVLC {
    private static LibVLC instance;

    private volatile boolean playing;
    private long startedAt;
    private long playedBefore;
    private String mrl;

    public static synchronized LibVLC getInstance() throws LibVlcException {
        if (instance == null) {
            instance = new LibVLC();
        }
        return instance;
    }

    public void attachSurface(Surface surface, IVideoPlayer player) {
    }

    public void detachSurface() {
    }

    public void playMyMRL(final String address) {
        mrl = address;
        playedBefore = 0;
        new Thread("LibVLC") {
            public void run() {
                boolean opened;
                try {
                    InputStream in = new URL(address).openStream();
                    try {
                        opened = in.read() >= 0;
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    opened = false;
                }
                if (opened) {
                    play();
                    EventHandler.getInstance().callback(EventHandler.MediaPlayerVout);
                } else {
                    EventHandler.getInstance().callback(EventHandler.MediaPlayerEndReached);
                }
            }
        }.start();
    }

    public boolean isPlaying() {
        return playing;
    }

    /** A stand-in player records nothing. */
    public boolean videoIsRecording() {
        return false;
    }

    public void play() {
        if (mrl != null && !playing) {
            startedAt = System.currentTimeMillis();
            playing = true;
        }
    }

    public void pause() {
        if (playing) {
            playedBefore = getTime();
            playing = false;
            EventHandler.getInstance().callback(EventHandler.MediaPlayerPaused);
        }
    }

    public void stop() {
        playing = false;
        playedBefore = 0;
        mrl = null;
    }

    /** Milliseconds played. */
    public long getTime() {
        return playing ? playedBefore + System.currentTimeMillis() - startedAt : playedBefore;
    }

    /** A live stream has no length. */
    public long getLength() {
        return 0;
    }

    public long setTime(long time) {
        playedBefore = time;
        startedAt = System.currentTimeMillis();
        return time;
    }
}
