/*
 * Shows one image full size: the "url" argument is read into a field, the ImageView is looked up
 * from the inflated layout, and the shared imageLoader then loads that url into it.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.base.BaseFragment;

/**
 * 大图预览:显示参数"url"的图片
 */
public class PicPreviewFragment extends BaseFragment {
    private ImageView imageView;
    private String url;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pic_preview;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without arguments url stays null, and the loader is later handed a null url.
        if (getArguments() != null) {
            url = getArguments().getString("url");
        }
    }

    @Override
    protected void initView(View view) {
        imageView = findView(R.id.pic_preview_image);
    }

    @Override
    protected void afterViewInit() {
        imageLoader.displayImage(url, imageView);
    }

    @Override
    public void onClick(View v) {
    }
}
