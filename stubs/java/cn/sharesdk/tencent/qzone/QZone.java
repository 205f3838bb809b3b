// Stand-in for ShareSDK's platform class cn.sharesdk.tencent.qzone.QZone, written for this project from its callers
// (ShareHelper): the platform's name for ShareSDK.getPlatform, and its share parameters.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone {
    public static final String NAME = "QZone";

    public static class ShareParams extends Platform.ShareParams {
    }
}
