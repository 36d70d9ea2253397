/*
 * Stand-in for libvlc (org.videolan.libvlc), a video player that is not rebuilt:
 * the shared player.
 */
package org.videolan.libvlc;

public class Util {

    public static LibVLC getLibVlcInstance() throws LibVlcException {
        return LibVLC.getInstance();
    }
}
