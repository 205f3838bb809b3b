/*
 * Gives empty bodies for the BaseActivity hooks and click handler, plus a layout id of 0, leaving
 * subclasses to override what they use.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;

import com.drabetro.cloud.base.BaseActivity;

public class DetailBaseAcitivity  extends BaseActivity {
    @Override
    public void onClick(View view) {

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

    }
}
