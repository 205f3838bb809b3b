/*
 * Builds each column page the way ServerActivity does, then calls resetIsComeOnFind(true) on the
 * returned fragment to mark it as opened from the discovery page.
 */
package com.drabetro.cloud.activities;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuEntity;

/**
 * 发现页打开的栏目: 同 ServerActivity, 栏目容器知道自己来自发现页(不用首页的模板样式)
 */
public class FindNewsContainersActivity extends ServerActivity {

    @Override
    protected BaseFragment createFragment(MenuEntity menu) {
        BaseFragment page = super.createFragment(menu);
        page.resetIsComeOnFind(true);
        return page;
    }
}
