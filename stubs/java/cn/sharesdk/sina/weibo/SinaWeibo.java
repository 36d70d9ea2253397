/*
 * Stand-in for ShareSDK (cn.sharesdk), a share and sign-in service that is not rebuilt:
 * the SinaWeibo platform's name and share parameters.
 */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
    public static final int SHARE_IMAGE = Platform.SHARE_IMAGE;

    public static class ShareParams extends Platform.ShareParams {
    }
}
