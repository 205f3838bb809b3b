/*
 * Reuses the paging, refresh and item-click flow of ConsultNewItemView and replaces only the
 * request, keeping its refresh time under its own cache key.
 */
package com.drabetro.cloud.views;

import android.app.Activity;

import com.drabetro.cloud.api.AlbumApiManager;
import com.drabetro.cloud.api.ApiCallbacks;
import com.drabetro.cloud.entities.AccountEntity;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.XmlUtils;

/**
 * 问政"我的"列表：登录会员自己发布的问政，其余同"最新"列表
 */
public class ConsultMyItemView extends ConsultNewItemView {

    public ConsultMyItemView(Activity activity) {
        super(activity, "MYCONSULTLIST");
    }

    @Override
    protected void requestPage(int page, int pageSize, ApiCallbacks.NewsBrokeItemCallback callback) {
        // The account is parsed from the JSON saved under account_info on every page request, so
        // the member id comes from whatever account is stored at that moment.
        AccountEntity account = FastJsonTools.createJsonBean(
                XmlUtils.getInstance(activity).getKeyStringValue("account_info", ""), AccountEntity.class);
        AlbumApiManager.getInstance().loadMemberConsultList(activity, page, pageSize, account.getMemberid(), callback);
    }
}
