/*
 * Stand-in for android-gif-drawable (pl.droidsonroids.gif), a GIF renderer that is not
 * rebuilt: it shows the GIF resource's first frame as a still picture.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable {

    public GifDrawable(Resources res, int id) throws IOException {
        super(res, BitmapFactory.decodeResource(res, id));
    }
}
