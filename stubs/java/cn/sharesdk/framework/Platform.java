/*
 * Stand-in for ShareSDK (cn.sharesdk), a share and sign-in service that is not rebuilt:
 * a platform without an app key, so a share is refused (logged) as an unconfigured SDK does.
 */
package cn.sharesdk.framework;

import android.util.Log;

public class Platform {
    public static final int SHARE_IMAGE = 2;

    private final String name;

    Platform(String name) {
        this.name = name;
    }



    public void share(ShareParams params) {
        Log.w("ShareSDK", name + ": no app key is set up, nothing shared");
    }

    public static class ShareParams {
        public String title;
        public String text;
        public String imagePath;
        public int shareType;

        public void setText(String text) {
            this.text = text;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }
    }
}
