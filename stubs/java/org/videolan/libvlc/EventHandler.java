/*
 * Stand-in for libvlc (org.videolan.libvlc), a video player that is not rebuilt:
 * hands the player's events (a Message whose data has the int "event") to the Handlers added.
 */
package org.videolan.libvlc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class EventHandler {
    public static final int MediaPlayerPaused = 0x105;
    public static final int MediaPlayerEndReached = 0x109;
    public static final int MediaPlayerVout = 0x112;

    private static final EventHandler INSTANCE = new EventHandler();
    private final List<Handler> handlers = new ArrayList<Handler>();

    public static EventHandler getInstance() {
        return INSTANCE;
    }

    public synchronized void addHandler(Handler handler) {
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public synchronized void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    synchronized void callback(int event) {
        for (Handler h : handlers) {
            Bundle data = new Bundle();
            data.putInt("event", event);
            Message msg = Message.obtain(h);
            msg.setData(data);
            h.sendMessage(msg);
        }
    }
}
