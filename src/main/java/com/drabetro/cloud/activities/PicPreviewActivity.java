/*
 * Pages through a list of photos and, when opened from the editing screen, lets the user delete
 * photos and returns the ones that are left. initData reads "photoList", the starting "index" and
 * the "isFromNewsBrokeEdit" flag. showPhotos clamps index, installs a fresh PreviewAdapter and
 * jumps to that page, and onPageSelected keeps index and the "n/total" title in step while the
 * user swipes. closePreview is used by the title button, the back key and the deletion of the last
 * photo, and it sends "selectPhotos" with RESULT_OK only in edit mode.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.cmstopcloud.librarys.utils.BgTool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * 图片预览：左右翻页；从爆料/问政编辑页进入时可删除图片，返回 selectPhotos 为剩下的图片
 */
public class PicPreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private RelativeLayout titleLayout;
    private TextView backButton, titleText, deleteButton;
    private ViewPager viewPager;
    private ArrayList<String> photoList;
    /**
     * Zero-based page number; the title shows it plus one.
     */
    private int index;
    private boolean fromEdit;
    private DisplayImageOptions imageOptions;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_picpreview;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        photoList = getIntent().getStringArrayListExtra("photoList");
        if (photoList == null) {
            photoList = new ArrayList<String>();
        }
        index = getIntent().getIntExtra("index", 0);
        fromEdit = getIntent().getBooleanExtra("isFromNewsBrokeEdit", false);
        imageOptions = ImageOptionsUtils.getListOptions(1);
    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backButton = (TextView) findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        titleText = (TextView) findView(R.id.tx_indicatorcentra);
        deleteButton = (TextView) findView(R.id.picpreview_delete);
        deleteButton.setOnClickListener(this);
        deleteButton.setVisibility(fromEdit ? View.VISIBLE : View.GONE);
        viewPager = (ViewPager) findView(R.id.picpreview_pager);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void afterViewInit() {
        showPhotos();
    }

    private void showPhotos() {
        // An index past the end is pulled back to the last photo, so index 5 with 3 photos becomes
        // 2. With an empty list it becomes -1 and the title reads 0/0.
        if (index >= photoList.size()) {
            index = photoList.size() - 1;
        }
        // A new adapter is set after each delete instead of notifying the old one, so the pager
        // rebuilds its pages from the shortened list.
        viewPager.setAdapter(new PreviewAdapter());
        // After setAdapter the pager shows page 0, so only later pages need an explicit jump.
        if (index > 0) {
            viewPager.setCurrentItem(index);
        }
        updateTitle();
    }

    private void updateTitle() {
        // For example, index 1 in a list of 4 shows "2/4".
        titleText.setText((index + 1) + "/" + photoList.size());
    }

    /** 本地路径加 file://，网址原样显示 */
    private String toUri(String path) {
        return path.contains("://") ? path : "file://" + path;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.picpreview_delete:
                // Removes the photo on the visible page. The same position then holds the next
                // photo, or lies past the end if the last photo was removed; for example, deleting
                // page 2 of 3 leaves position 2 with size 2, which showPhotos clamps to 1.
                photoList.remove(viewPager.getCurrentItem());
                if (photoList.isEmpty()) {
                    closePreview();
                } else {
                    index = viewPager.getCurrentItem();
                    showPhotos();
                }
                break;
            case R.id.tx_indicatorright:
                closePreview();
                break;
        }
    }

    private void closePreview() {
        // Outside edit mode no result is set, so the caller receives no list.
        if (fromEdit) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("selectPhotos", photoList);
            setResult(RESULT_OK, intent);
        }
        finishActi(this, 1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePreview();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps index in step with swipes so that the title shows the visible page.
        index = position;
        updateTitle();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private class PreviewAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return photoList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the ImageView itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(PicPreviewActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageLoader.displayImage(toUri(photoList.get(position)), imageView, imageOptions);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages that leave the pager's window are removed from the container, and
            // instantiateItem creates and loads them again when they come back.
            container.removeView((View) object);
        }
    }
}
