/*
 * Stand-in for libvlc (org.videolan.libvlc), a video player that is not rebuilt:
 * the screen that shows the video, told its size.
 */
package org.videolan.libvlc;

public interface IVideoPlayer {
    void setSurfaceSize(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den);
}
