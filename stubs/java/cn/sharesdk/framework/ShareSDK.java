/*
 * Stand-in for ShareSDK (cn.sharesdk), a share and sign-in service that is not rebuilt:
 * it knows the platforms by name, none of them set up with an app key.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        return new Platform(name);
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
