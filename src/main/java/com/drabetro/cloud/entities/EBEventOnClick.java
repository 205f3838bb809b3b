/*
 * Carries click-area and stream-visibility flags for a list item click event. Each constructor
 * fills a different subset of the flags and leaves the rest false. isFindStream is set by no
 * constructor and must be assigned directly.
 */
package com.drabetro.cloud.entities;

/**
 * 用于识别recyclerview点击区域
 */
public class EBEventOnClick {
    public boolean clickState; // itemView区域点击事件相应状态:true(在控件区域点击),false(在外部点击,跳转详情)
    public boolean isVisible;
    public boolean isVisiAvStream;
    public boolean isAvStream;
    /**
     * 是否为发现频道tab
     */
    public boolean isFindStream;

    public EBEventOnClick(boolean state) {
        this.clickState = state;
    }

    public EBEventOnClick(boolean state, boolean isVisible) {
        this.clickState = state;
        this.isVisible = isVisible;
    }

    public EBEventOnClick(boolean isVisiAvStream, boolean isAvStream, int type) {
        this.isVisiAvStream = isVisiAvStream;
        this.isAvStream = isAvStream;
    }

    public void setAVStream(boolean isVisiAvStream, boolean isAvStream) {
    }
}
