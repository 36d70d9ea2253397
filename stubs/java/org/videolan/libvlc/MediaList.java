/*
 * Stand-in for libvlc (org.videolan.libvlc), a video player that is not rebuilt:
 * a list of media addresses.
 */
package org.videolan.libvlc;

import java.util.ArrayList;

public class MediaList extends ArrayList<String> {
}
