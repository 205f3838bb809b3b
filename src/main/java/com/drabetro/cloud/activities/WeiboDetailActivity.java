/*
 * Shows the text of a Weibo post, passed in the "text" extra, on a full-screen layout. The
 * activity closes on a tap on the back icon, on a tap anywhere on the layout, or when onDirection
 * receives direction 0.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.fragments.PicPreviewFragment;
import com.drabetro.cloud.views.PhotoViewPager;
import com.cmstopcloud.librarys.utils.BgTool;

public class WeiboDetailActivity extends BaseActivity implements PhotoViewPager.OnDirectionListener {

    private FrameLayout detailLayout;
    private TextView detailText, backButton;
    private String content, imageUrl;
    private Intent intent;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the back icon and the whole layout fall through to finish, so any tap on the
            // screen closes it.
            case R.id.photo_back_top:
            case R.id.weibo_detail_layout:
                finish();
                break;
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.weibo_details;
    }


    private PicPreviewFragment previewFragment = new PicPreviewFragment();


    @Override
    protected void initData(Bundle savedInstanceState) {
        intent = getIntent();
        // Both extras are read here; only content is put into the view, in afterViewInit.
        content = intent.getStringExtra("text");
        imageUrl = intent.getStringExtra("image");
    }

    @Override
    protected void initView() {
        detailText = (TextView) findView(R.id.weibo_detail_tv);
        backButton = (TextView) findView(R.id.photo_back_top);
        detailLayout = (FrameLayout) findView(R.id.weibo_detail_layout);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_44, R.color.color_ffffff);
        backButton.setOnClickListener(this);
        detailLayout.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        detailText.setText(content);
    }

    @Override
    public void onDirection(int direction) {
        // Only direction 0 closes the screen; every other value is ignored.
        switch (direction) {
            case 0:
                finish();
                break;
            default:
                break;
        }
    }
}
