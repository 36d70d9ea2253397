/*
 * Stand-in for PhotoView (uk.co.senab.photoview), which no registry serves as a jar: the tap
 * listener of a PhotoView.
 */
package uk.co.senab.photoview;

import android.view.View;

public class PhotoViewAttacher {
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
