// Stand-in for ShareSDK's platform class cn.sharesdk.sina.weibo.SinaWeibo, written for this project from its callers
// (LoginActivity, ShareHelper): the platform's name for ShareSDK.getPlatform, and its share parameters.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";

    public static class ShareParams extends Platform.ShareParams {
    }
}
