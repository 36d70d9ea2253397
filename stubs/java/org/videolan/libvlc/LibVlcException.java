/*
 * Stand-in for libvlc (org.videolan.libvlc), a video player that is not rebuilt:
 * the player could not be made.
 */
package org.videolan.libvlc;

public class LibVlcException extends Exception {
    public LibVlcException(String message) {
        super(message);
    }
}
