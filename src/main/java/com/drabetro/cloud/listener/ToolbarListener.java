package com.drabetro.cloud.listener;

/** Actions of the article tool bars and popups (SharePopupWindow, MorePopupWindow, BottomBarView). */
public interface ToolbarListener {
    void onCollectClick();

    void onCopyLink();

    void onCommentClick();

    void onRetryClick();

    void onTextSizeClick();
}
