// Stand-in for ShareSDK's platform class cn.sharesdk.tencent.qq.QQ, written for this project from its callers
// (LoginActivity, ShareHelper): the platform's name for ShareSDK.getPlatform, and its share parameters.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ {
    public static final String NAME = "QQ";

    public static class ShareParams extends Platform.ShareParams {
    }
}
