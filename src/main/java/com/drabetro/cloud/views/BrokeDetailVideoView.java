/*
 * Shows a picture or a video frame at full screen width less padding. For pictures the height
 * follows the picture's own ratio, and a tap opens the image browser at this index. For videos the
 * height is 16:9 and a play icon shows; a tap opens the url in an outside player, or shows a
 * transcoding toast while the video is not ready.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DensityUtil;
import com.cmstopcloud.librarys.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 详情里的一张图片或一段视频：图片点击进入大图浏览，视频点击交给系统播放器；视频未转码完成时只提示
 */
public class BrokeDetailVideoView extends RelativeLayout implements View.OnClickListener {

    private Activity activity;
    private boolean isImage;
    private boolean ready;
    private String videoUrl;
    private ImageView imageView;
    private ArrayList<String> imageUrls;
    private int index;

    public BrokeDetailVideoView(Activity activity, boolean isImage, int width, int height, boolean ready, String videoUrl) {
        super(activity);
        this.activity = activity;
        this.isImage = isImage;
        this.ready = ready;
        this.videoUrl = videoUrl;
        int padding = (int) getResources().getDimension(R.dimen.DIMEN_20PX);
        setPadding(padding, padding / 2, padding, padding / 2);
        LayoutInflater.from(activity).inflate(R.layout.view_broke_detail_video, this, true);
        imageView = (ImageView) findViewById(R.id.broke_video_image);
        int viewWidth = (int) DensityUtil.getWidthInPx(activity) - 2 * padding;
        // Multiplying before dividing keeps integer precision: a 1080px screen with 20px padding
        // gives a width of 1040 and a height of 1040*9/16 = 585.
        int viewHeight = viewWidth * 9 / 16;
        if (isImage && width > 0 && height > 0) {
            // Only pictures with a known size use their own ratio: 800x600 at width 1040 gives
            // 1040*600/800 = 780. A zero width or height keeps 16:9.
            viewHeight = viewWidth * height / width;
        }
        imageView.getLayoutParams().height = viewHeight;
        findViewById(R.id.broke_video_play).setVisibility(isImage ? View.GONE : View.VISIBLE);
        // The state mark shows only for a video that is not ready.
        findViewById(R.id.broke_video_state).setVisibility(isImage || ready ? View.GONE : View.VISIBLE);
        setOnClickListener(this);
    }

    public void setVideoThumb(String thumbUrl, int index) {
        // Only the picture branch of onClick reads index.
        this.index = index;
        AppImageUtils.setNewsItemImage(activity, thumbUrl, imageView,
                ImageOptionsUtils.getListOptions(1), R.drawable.loading_big_default_bg);
    }

    public void setImageUrls(ArrayList<String> imageUrls, int index) {
        this.imageUrls = imageUrls;
        this.index = index;
        AppImageUtils.setNewsItemImage(activity, imageUrls.get(index), imageView,
                ImageOptionsUtils.getListOptions(1), R.drawable.loading_big_default_bg);
    }

    /** ConsultDetailActivity's name for {@link #setImageUrls(ArrayList, int)} */
    public void setImageList(ArrayList<String> imageUrls, int index) {
        setImageUrls(imageUrls, index);
    }

    @Override
    public void onClick(View v) {
        if (isImage) {
            Intent intent = new Intent(activity, PicPreviewActivity.class);
            // Only setImageUrls or setImageList sets imageUrls, so a picture needs one of those
            // calls before a tap.
            intent.putExtra("photoList", imageUrls);
            intent.putExtra("index", index);
            activity.startActivity(intent);
            AnimationUtil.setAcitiityAnimation(activity, 0);
        } else if (ready) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(videoUrl), "video/*");
            activity.startActivity(intent);
        } else {
            ToastUtils.show(activity, activity.getString(R.string.broke_video_transcoding));
        }
    }
}
