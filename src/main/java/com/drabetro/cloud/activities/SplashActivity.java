/*
 * Runs two server requests in a fixed order before the home tabs open: the start config, then the
 * splash menu. Each success is stored in AppData. Each failure still moves on to the next step, so
 * the home screen opens whether or not either answer arrives.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drabetro.cloud.api.AlbumApiManager;
import com.drabetro.cloud.api.ApiCallbacks;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.entities.StartEntity;

/**
 * 启动页: loads the start config and the menus from the content server into AppData, then opens the home tabs.
 * Without an answer the cached ones (if any) are used.
 */
public class SplashActivity extends BaseActivity {

    @Override
    public void onClick(View v) {
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void afterViewInit() {
        // The menu request starts only from inside this callback, so the two requests never
        // overlap.
        AlbumApiManager.getInstance().requestStart(this, new ApiCallbacks.StartCallback() {
            @Override
            public void onStart(StartEntity entity) {
                AppData.getInstance().setSplashStartEntity(activity, entity);
                loadMenu();
            }

            @Override
            public void onFailure(String message) {
                // Only this failure is shown to the user; a failed menu request opens home without
                // a message.
                showToast(message);
                loadMenu();
            }
        });
    }

    private void loadMenu() {
        AlbumApiManager.getInstance().requestSplashMenu(this, new ApiCallbacks.SplashMenuCallback() {
            @Override
            public void onSplashMenu(SplashMenuEntity entity) {
                AppData.getInstance().setSplashMenuEntity(activity, entity);
                openHome();
            }

            @Override
            public void onFailure(String message) {
                openHome();
            }
        });
    }

    private void openHome() {
        startActivity(new Intent(this, HomeAppTabActivity.class));
        // Finishing here keeps the splash screen out of the back stack, so BACK from the home tabs
        // does not return to it.
        finish();
    }
}
