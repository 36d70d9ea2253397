/*
 * Stand-in for ShareSDK (cn.sharesdk), a share and sign-in service that is not rebuilt:
 * the QQ platform's name and share parameters.
 */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ {
    public static final String NAME = "QQ";
    public static final int SHARE_IMAGE = Platform.SHARE_IMAGE;

    public static class ShareParams extends Platform.ShareParams {
    }
}
