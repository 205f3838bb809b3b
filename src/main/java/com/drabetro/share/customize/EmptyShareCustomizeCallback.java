/*
 * Supplies a share-content callback whose onShare leaves the platform's share parameters
 * unchanged.
 */
package com.drabetro.share.customize;

import cn.sharesdk.framework.Platform;

import com.drabetro.share.onekey.ShareContentCustomizeCallback;

/**
 * 分享内容自定义回调
 * 在OnekeyShare#setShareContentCustomizeCallback中调用
 */
public class EmptyShareCustomizeCallback implements ShareContentCustomizeCallback {

	@Override
	public void onShare(Platform platform, Platform.ShareParams source) {
	}
}
