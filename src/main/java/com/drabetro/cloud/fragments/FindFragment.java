/*
 * Lists the splash menu entries that are not bottom tabs as tappable text rows and opens each in
 * one of two screens depending on its type. afterViewInit builds the rows from AppData's
 * SplashMenuEntity, and onClick reads the MenuEntity back from the row's tag.
 */
package com.drabetro.cloud.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.activities.FindNewsContainersActivity;
import com.drabetro.cloud.activities.ServerActivity;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.cmstopcloud.librarys.utils.AnimationUtil;

import java.util.List;

/**
 * 发现:底部tab放不下的栏目(第四个起)
 */
public class FindFragment extends BaseFragment {
    // 前三个栏目已是底部tab
    private static final int FIRST_MENU = 3;

    private LinearLayout menuLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(View view) {
        menuLayout = findView(R.id.find_menu_list);
    }

    @Override
    protected void afterViewInit() {
        SplashMenuEntity splashMenu = AppData.getInstance().getSplashMenuEntity(currentActivity);
        // With no splash menu or no menu list, the list stays empty.
        if (splashMenu == null || splashMenu.getMenu() == null) {
            return;
        }
        List<MenuEntity> menus = splashMenu.getMenu();
        LayoutInflater inflater = LayoutInflater.from(currentActivity);
        // Starts at index FIRST_MENU: with five menus, rows are built for indexes 3 and 4; with
        // three or fewer the loop does not run.
        for (int i = FIRST_MENU; i < menus.size(); i++) {
            // attachToRoot is false so inflate returns the row itself, with the parent's layout
            // params, and addView attaches it below.
            TextView item = (TextView) inflater.inflate(R.layout.adp_find_item, menuLayout, false);
            item.setText(menus.get(i).getName());
            item.setTag(menus.get(i));
            item.setOnClickListener(this);
            menuLayout.addView(item);
        }
    }

    /**
     * 应用类栏目(爆料、问政、政务大厅、两微)在服务页打开,其他栏目在发现的栏目页打开
     */
    @Override
    public void onClick(View v) {
        MenuEntity menu = (MenuEntity) v.getTag();
        Intent intent;
        // Comparing from the literal avoids a NullPointerException: a menu with a null type opens
        // FindNewsContainersActivity.
        if ("app".equals(menu.getType())) {
            intent = new Intent(currentActivity, ServerActivity.class);
        } else {
            intent = new Intent(currentActivity, FindNewsContainersActivity.class);
        }
        intent.putExtra("MenuEntity", menu);
        startActivity(intent);
        AnimationUtil.setAcitiityAnimation(currentActivity, 0);
    }
}
