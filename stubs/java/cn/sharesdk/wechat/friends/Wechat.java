// Stand-in for ShareSDK's platform class cn.sharesdk.wechat.friends.Wechat, written for this project from its callers
// (LoginActivity, ShareHelper): the platform's name for ShareSDK.getPlatform, and its share parameters.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat {
    public static final String NAME = "Wechat";

    public static class ShareParams extends Platform.ShareParams {
    }
}
