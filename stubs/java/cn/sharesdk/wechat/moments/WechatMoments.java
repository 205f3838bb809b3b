// Stand-in for ShareSDK's platform class cn.sharesdk.wechat.moments.WechatMoments, written for this project from its callers
// (ShareHelper): the platform's name for ShareSDK.getPlatform, and its share parameters.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments {
    public static final String NAME = "WechatMoments";

    public static class ShareParams extends Platform.ShareParams {
    }
}
