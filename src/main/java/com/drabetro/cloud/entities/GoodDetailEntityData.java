/*
 * Serializable wrapper that groups one Good, its IntegarlSetting and a ShareEntity. The accessors
 * store and return the references as given, so each part stays null until it is set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class GoodDetailEntityData implements Serializable {
    private static final long serialVersionUID = 1L;
    private Good goods_detail;
    private IntegarlSetting setting;
    /**
     * Kept apart from the share field on Good; a reader must choose which of the two to use.
     */
    private ShareEntity share;//分享内容

    public Good getGoods_detail() {
        return this.goods_detail;
    }

    public void setGoods_detail(Good goods_detail) {
        this.goods_detail = goods_detail;
    }

    public IntegarlSetting getSetting() {
        return this.setting;
    }

    public void setSetting(IntegarlSetting setting) {
        this.setting = setting;
    }

    public ShareEntity getShare() {
        return share;
    }

    public void setShare(ShareEntity share) {
        this.share = share;
    }
}
