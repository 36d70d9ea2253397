/*
 * Stand-in for ShareSDK (cn.sharesdk), a share and sign-in service that is not rebuilt:
 * the Wechat platform's name and share parameters.
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat {
    public static final String NAME = "Wechat";
    public static final int SHARE_IMAGE = Platform.SHARE_IMAGE;

    public static class ShareParams extends Platform.ShareParams {
    }
}
