/*
 * Lets the user pick up to max photos from the device's image store and returns their paths in
 * "selectPhotos". initData takes max (default 9) and any earlier selection from the intent, and
 * loadPhotos fills photos with the newest first. GalleryAdapter draws the grid from photos and
 * reads selectPhotos to number the chosen cells. onItemClick toggles a path in selectPhotos and
 * refreshes both the grid and the done button, which sends the list back with RESULT_OK.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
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
import java.util.List;

/**
 * 从相册中选择图片（最多 max 张），结果 selectPhotos 为选中的全部本地路径
 */
public class PicGalleryActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private RelativeLayout titleLayout;
    private TextView backButton, titleText, doneButton, emptyText;
    private GridView gridView;
    private int max;
    /**
     * Order matters: a photo's position in this list gives the number shown on its cell, and the
     * list is returned in this order.
     */
    private ArrayList<String> selectPhotos;
    /**
     * Filled once in afterViewInit before the adapter is attached; the adapter and onItemClick
     * both index into it by grid position.
     */
    private List<String> photos = new ArrayList<String>();
    private GalleryAdapter adapter;
    private DisplayImageOptions imageOptions;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_picgallery;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        max = getIntent().getIntExtra("max", 9);
        selectPhotos = getIntent().getStringArrayListExtra("selectPhotos");
        // Without a previous selection the list starts empty, so the done button begins disabled.
        if (selectPhotos == null) {
            selectPhotos = new ArrayList<String>();
        }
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
        titleText.setText(R.string.pic_gallery);
        doneButton = (TextView) findView(R.id.picgallery_done);
        doneButton.setOnClickListener(this);
        emptyText = (TextView) findView(R.id.picgallery_empty);
        gridView = (GridView) findView(R.id.picgallery_grid);
        gridView.setOnItemClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        loadPhotos();
        adapter = new GalleryAdapter();
        gridView.setAdapter(adapter);
        // Also shown when the query returned no cursor, since photos is then left empty.
        emptyText.setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
        updateDoneButton();
    }

    /** 相册中的图片，最新的在前 */
    private void loadPhotos() {
        // Only the file path column is read, sorted by DATE_ADDED in descending order so the
        // latest images come first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media.DATA }, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            // Rows without a path are skipped, so every grid position maps to a non-null path.
            if (path != null) {
                photos.add(path);
            }
        }
        cursor.close();
    }

    private void updateDoneButton() {
        // Shows the count against the limit, for example 3 of 9; with nothing chosen the button is
        // disabled.
        doneButton.setText(getString(R.string.pic_gallery_done, selectPhotos.size(), max));
        doneButton.setEnabled(!selectPhotos.isEmpty());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = photos.get(position);
        // Tapping a selected photo always removes it, even at the limit. An unselected photo is
        // refused with a toast once the limit is reached, for example on the tenth pick when max
        // is 9.
        if (selectPhotos.contains(path)) {
            // Removing an entry renumbers the rest: if the first of three is removed, the other
            // two become 1 and 2.
            selectPhotos.remove(path);
        } else if (selectPhotos.size() >= max) {
            showToast(getString(R.string.pic_select_max, max));
            return;
        } else {
            selectPhotos.add(path);
        }
        adapter.notifyDataSetChanged();
        updateDoneButton();
    }

    @Override
    public void onClick(View v) {
        // Only the done button sets a result with the list; the title back button and the back key
        // close the screen without setting one.
        switch (v.getId()) {
            case R.id.picgallery_done:
                Intent intent = new Intent();
                intent.putStringArrayListExtra("selectPhotos", selectPhotos);
                setResult(RESULT_OK, intent);
                finishActi(this, 1);
                break;
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActi(this, 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class GalleryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(PicGalleryActivity.this).inflate(R.layout.item_picgallery, parent, false);
                // Row height is a quarter of the screen width, for example 270 px on a 1080 px
                // wide screen. It is set only when a cell is first inflated, and recycled cells
                // keep it.
                int size = getResources().getDisplayMetrics().widthPixels / 4;
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.picgallery_item_image);
            TextView checkView = (TextView) convertView.findViewById(R.id.picgallery_item_check);
            String path = photos.get(position);
            imageLoader.displayImage("file://" + path, imageView, imageOptions);
            // Selected cells show their 1-based order in selectPhotos on the theme colour, and the
            // others get an empty grey badge. Both branches set the text and the colour because
            // cells are recycled.
            int index = selectPhotos.indexOf(path);
            if (index >= 0) {
                checkView.setText(String.valueOf(index + 1));
                checkView.setBackgroundColor(ActivityUtils.getThemeColor(PicGalleryActivity.this));
            } else {
                checkView.setText("");
                checkView.setBackgroundColor(getResources().getColor(R.color.color_cccccc));
            }
            return convertView;
        }
    }
}
