/*
 * Hook that OnekeyShare calls just before sharing, letting callers edit the params per platform.
 */
package com.drabetro.share.onekey;

import cn.sharesdk.framework.Platform;

/**
 * 分享前修改某个平台的分享内容
 * 在OnekeyShare#setShareContentCustomizeCallback中设置
 */
public interface ShareContentCustomizeCallback {

    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
