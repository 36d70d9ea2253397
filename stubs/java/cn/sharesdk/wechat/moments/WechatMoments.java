/*
 * Stand-in for ShareSDK (cn.sharesdk), a share and sign-in service that is not rebuilt:
 * the WechatMoments platform's name and share parameters.
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
    public static final int SHARE_IMAGE = Platform.SHARE_IMAGE;

    public static class ShareParams extends Platform.ShareParams {
    }
}
