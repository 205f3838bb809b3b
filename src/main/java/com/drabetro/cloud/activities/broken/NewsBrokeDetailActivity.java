/*
 * Shows the detail page for one reported item, built from a `NewBrokeItem` passed in the intent
 * under "entity". `afterViewInit` shows the loading overlay and marks the item read. When there is
 * a report id and a network connection it calls `loadDetail`, whose callback stores `detailItem`
 * and sends handler message 1. The handler then rebuilds `contentLayout` with header, videos,
 * audio, images, footer, joined items and the bottom bar. Audio players are kept in `AppData` maps
 * keyed by URL plus index; `pauseAll` and `releaseResources` act on those maps. Comments use a
 * Cyan topic whose id is loaded lazily before the reply screen opens.
 */
package com.drabetro.cloud.activities.broken;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.activities.CommentFloorListActivity;
import com.drabetro.cloud.activities.ReplyCommentActivity;
import com.drabetro.cloud.api.AlbumApiManager;
import com.drabetro.cloud.api.ApiCallbacks.NewBrokeItemDetialCallback;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.database.ReadedStatusUtils;
import com.drabetro.cloud.entities.NewBrokeDetailInfo;
import com.drabetro.cloud.entities.NewBrokeDetailItem;
import com.drabetro.cloud.entities.NewBrokeItem;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.BrokeDetailAudioView;
import com.drabetro.cloud.views.BrokeDetailBottomView;
import com.drabetro.cloud.views.BrokeDetailFooterView;
import com.drabetro.cloud.views.BrokeDetailHeaderView;
import com.drabetro.cloud.views.BrokeDetailReferenceView;
import com.drabetro.cloud.views.BrokeDetailVideoView;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.drabetro.share.onekey.ShareSDKUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.ArrayList;
import java.util.List;

/**
 * 爆料详情
 */
public class NewsBrokeDetailActivity extends BaseActivity {

	private CyanSdk cyanSdk;
	private RelativeLayout bigImageLayout, titleLayout;
	private ImageView loadImage;
	private TextView loadText, titleText, rightIndicator;
	private ProgressBar loadProgress;
	private NewBrokeItem brokeItem;
	private Activity activity;
	/**
	 * Cyan topic id; 0 means not loaded yet, so a reply tap first calls loadTopic(true) and opens
	 * the reply screen only after the id arrives.
	 */
	private long topicId;
	private LinearLayout contentLayout;
	private AppData appData;
	/**
	 * isLoading stops the retry tap from starting a second detail request; isTopicLoading stops a
	 * second concurrent Cyan topic request.
	 */
	private boolean isLoading = false, isTopicLoading = false;
	/**
	 * statRecorded holds the result of markAsRead from afterViewInit; when it is true the stat URL
	 * is not requested.
	 */
	private boolean isLiked = false, statRecorded;
	/**
	 * Rebuilt from images on each render, so every image view gets the full URL list plus its own
	 * index.
	 */
	private ArrayList<String> imageUrls = new ArrayList<String>();
	private List<NewBrokeDetailInfo.ImageBroke> images = new ArrayList<NewBrokeDetailInfo.ImageBroke>();
	private boolean canComment;
	public interface BrokeClickListener extends View.OnClickListener {

	}
	
	/**
	 * Handed to the bottom view, so its like, comment, share and reply taps are routed here.
	 */
	BrokeClickListener clickListener = new BrokeClickListener() {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.broke_zan_bottom:
				if (detailItem != null) {
					// The like is sent at most once per activity instance, since isLiked starts
					// false and is never set back; inside this branch the toggle always yields
					// true, so reward, toast and icon change always follow.
					if (!isLiked) {
						AlbumApiManager.getInstance().likeBroke(activity, detailItem.getReportid(), null);
						isLiked = !isLiked;
						if (isLiked) {
							ActivityUtils.getIntegarl(activity, "SYS_LIKE");
							ToastUtils.show(activity, getResources().getString(R.string.zan_success));
							BgTool.setTextBgIcon(activity, (TextView)arg0, R.string.txicon_zan_had, R.color.color_32448a);
						}
					}
				}
				break;
			case R.id.broke_comment_bottom:
				openComment();
				break;
			case R.id.broke_share_bottom:
				share();
				break;
			// Opens the reply screen directly once topicId is known; otherwise loads the topic,
			// which opens the reply screen on success.
			case R.id.newsdetail_bottom_layout:
				if (topicId == 0) {
					loadTopic(true);
				} else {
					openReply();
				}
				break;
			}
		}
	};
	/**
	 * The no-argument Handler binds to the looper of the thread constructing the activity; message
	 * 1 rebuilds the whole content list after the detail arrives.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Prefetches the topic id without opening the reply screen, so a later reply tap
				// can skip the load.
				loadTopic(false);
				try {
					// Clearing first makes a repeated message or a retry rebuild from scratch
					// instead of appending a second copy of every view.
					contentLayout.removeAllViews();// 排错
				} catch (Exception e) {
					e.printStackTrace();
				}
				BrokeDetailHeaderView mBrokeDetailHeaderView = new BrokeDetailHeaderView(activity, detailItem);
				contentLayout.addView(mBrokeDetailHeaderView);

				// 视频
				List<NewBrokeDetailInfo.VideoBroke> mVideoBrokes = detailItem.getDatainfo().getVideo();
				if(mVideoBrokes != null && mVideoBrokes.size() > 0){
					for(int i = 0, len = mVideoBrokes.size(); i < len; i++){
						NewBrokeDetailInfo.VideoBroke mVideoBroke = mVideoBrokes.get(i);
						BrokeDetailVideoView mPicBrokeDetailVideoView;
						if("1".endsWith(mVideoBroke.getTranscode())){
							mPicBrokeDetailVideoView = new BrokeDetailVideoView(activity, false, 0, 0, true, mVideoBroke.getVideo());
						}else{
							mPicBrokeDetailVideoView = new BrokeDetailVideoView(activity, false, 0, 0, false, mVideoBroke.getVideo());
						}
						mPicBrokeDetailVideoView.setVideoThumb(mVideoBroke.getThumb(), i);
						contentLayout.addView(mPicBrokeDetailVideoView);
					}
				}

				// ### 释放视频、音频 资源
				releaseResources();

				// 音频
				List<NewBrokeDetailInfo.AuditBroke> mAuditBrokes = detailItem.getDatainfo().getAudit();
				if (mAuditBrokes != null && mAuditBrokes.size() > 0) {
					for (int i = 0, len = mAuditBrokes.size(); i < len; i++) {
						/* ## 播放状态观察器*/
						MediaPlayer mMediaPlayer = new MediaPlayer();
						NewBrokeDetailInfo.AuditBroke mAuditBroke = mAuditBrokes.get(i);
						String audioUrl = mAuditBroke.getAudio();
						
						BrokeDetailAudioView mBrokeDetailAudioView;
						// The view is playable, with its play time, only when the transcode check
						// passes and the URL is not empty; otherwise it gets false and a duration
						// of 0.
						if ("1".endsWith(mAuditBroke.getTranscode()) && !StringUtils.isEmpty(audioUrl)) {
							mBrokeDetailAudioView = new BrokeDetailAudioView(activity, true, i, mAuditBroke.getPlaytime());
						} else {
							mBrokeDetailAudioView = new BrokeDetailAudioView(activity, false, i, 0);
						}
						// Key is URL plus index, e.g. "a.mp3" at index 2 gives "a.mp32", so the
						// same URL listed twice stays as two entries.
						appData.addPlayerMap(audioUrl + i, mMediaPlayer);
						mBrokeDetailAudioView.setMediaPlayer(mMediaPlayer, audioUrl);
						appData.addBrokeDetailAudioViewMap(audioUrl + i, mBrokeDetailAudioView);
						contentLayout.addView(mBrokeDetailAudioView);
					}

				}

				// 图片
				images = detailItem.getDatainfo().getImage();
				if (images != null && images.size() > 0) {
					imageUrls.clear();
					for (NewBrokeDetailInfo.ImageBroke mImageBroke : images) {
						imageUrls.add(mImageBroke.getUrl());
					}
					// imageUrls runs parallel to images, so index i picks both the dimensions and
					// the position in the list.
					if (imageUrls != null && imageUrls.size() > 0) {
						for (int i = 0, len = imageUrls.size(); i < len; i++) {
							NewBrokeDetailInfo.ImageBroke mImageBroke = images.get(i);
							// The true first argument and the width and height build the view in
							// image mode; the URL argument is empty.
							BrokeDetailVideoView mPicBrokeDetailVideoView = new BrokeDetailVideoView(activity, true, mImageBroke.getWidth(), mImageBroke.getHeight(), true, "");
							mPicBrokeDetailVideoView.setImageUrls(imageUrls, i);
							contentLayout.addView(mPicBrokeDetailVideoView);
						}
					}
				}

				// 道客内容
				BrokeDetailFooterView mBrokeDetailFooterView = new BrokeDetailFooterView(activity, detailItem);
				contentLayout.addView(mBrokeDetailFooterView);

				// 参与爆料
				List<NewItem> mNewList = detailItem.getJoininfo();
				if (mNewList != null && mNewList.size() > 0) {
					for (int i = 0, len = mNewList.size(); i < len; i++) {
						// Each reference view receives the whole join list and its own index.
						BrokeDetailReferenceView mBrokeDetailReferenceView = new BrokeDetailReferenceView(activity, mNewList, i);
						contentLayout.addView(mBrokeDetailReferenceView);
					}
				}

				// 底部
				BrokeDetailBottomView mBrokeDetailBottomView = new BrokeDetailBottomView(activity, detailItem, clickListener);
				contentLayout.addView(mBrokeDetailBottomView);
				break;
			}
		}
	};
	/**
	 * Starts as an empty item, so the detailItem != null checks in share and openComment pass even
	 * before the request returns.
	 */
	private NewBrokeDetailItem detailItem = new NewBrokeDetailItem();

	@Override
	protected int getLayoutId() {
		return R.layout.aty_broke_detail;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		appData = AppData.getInstance();
		canComment = ActivityUtils.isCanComment(this); //是否允许评论
		try{
			// A missing extra makes getPublished throw and a wrong type makes the cast throw; both
			// are caught, and a null brokeItem later leads to the no-data state.
			brokeItem = (NewBrokeItem)getIntent().getSerializableExtra("entity");
			isLiked = false;
			System.out.println("newItem" + brokeItem.getPublished());
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void initView() {
		titleLayout = (RelativeLayout)findView(R.id.title_layout);
		titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
		rightIndicator = (TextView)findView(R.id.tx_indicatorright);
		rightIndicator.setOnClickListener(this);
		titleText = (TextView)findView(R.id.tx_indicatorcentra);
		titleText.setText(R.string.broke_newsdetail);
		// Must be set before the Cyan SDK and every later callback, since they use this reference.
		activity = this;
		cyanSdk = CyanSdk.getInstance(activity);
		BgTool.setTextBgIcon(this, rightIndicator, R.string.txicon_top_back_48);
		contentLayout = (LinearLayout)findViewById(R.id.addLinearLayout);
		bigImageLayout = (RelativeLayout)findViewById(R.id.news_content_BigImageView);
		loadImage = (ImageView)findViewById(R.id.add_load_image);
		loadImage.setOnClickListener(this);
		loadText = (TextView)findViewById(R.id.add_load_text);
		loadProgress = (ProgressBar)findViewById(R.id.add_load_progress);
		// The bottom bar's tap goes to onClick, which checks canComment first.
		findViewById(R.id.newsdetail_bottom_layout).setOnClickListener(this);
		TextView tv_comment = (TextView) findView(R.id.three_mode_write);
		BgTool.setTextBgIcon(this,tv_comment, R.string.txicon_edit, R.color.color_999999);
	}

	@Override
	protected void afterViewInit() {
		bigImageLayout.setVisibility(View.VISIBLE);
		showLoadState(R.drawable.loading, R.string.loading);
		isLoading = true;
		// markAsRead runs only when an item was passed; its result decides later whether the stat
		// URL is sent.
		statRecorded = brokeItem != null && ReadedStatusUtils.markAsRead(this, brokeItem.getReportid());
		// Needs a non-empty report id and a network connection; otherwise the no-data state is
		// shown and a tap on the load image retries.
		if (brokeItem != null && !StringUtils.isEmpty(brokeItem.getReportid()) && AppUtil.isNetworkAvailable(activity)) {
			loadDetail();
		} else {
			isLoading = false;
			showLoadState(R.drawable.comment_nodata, R.string.load_fail_null);
		}
	}

	private void loadDetail() {
		try{
			AlbumApiManager.getInstance().requestBrokeDetail(activity, brokeItem.getReportid(), new NewBrokeItemDetialCallback() {
				@Override
				public void onFailure(String message) {
					showToast(R.string.dataisfail);
					isLoading = false;
					showLoadState(R.drawable.loading_cup, R.string.load_fail);
				}

				@Override
				public void onNewBrokeDetail(NewBrokeDetailItem entity) {
					isLoading = false;
					if (entity == null) {
						showLoadState(R.drawable.comment_nodata, R.string.load_fail_null);
					} else {
						detailItem = entity;
						// Requested only when the detail carries a stat URL and the item was not
						// already recorded in afterViewInit.
						if (!StringUtils.isEmpty(entity.getStat_url()) && !statRecorded) {
							AlbumApiManager.getInstance().requestStatUrl(activity, null, entity.getStat_url());
						}
						bigImageLayout.setVisibility(View.GONE);
						// Rendering is left to handler message 1 rather than done inside the
						// callback.
						AppUtil.SendMessage(handler, 1);
					}
				}
			});
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected void finishActi(Activity acti, int animation) {
		// Players are paused and the maps cleared before the activity finishes.
		releaseResources();
		super.finishActi(acti, animation);
	}
	
	/**
	 * 事件处理
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tx_indicatorright:
			finishActi(activity, 1);
			break;
		case R.id.newsdetail_bottom_layout:
			if(canComment) {
				if (topicId == 0) {
					loadTopic(true);
				} else {
					openReply();
				}
			}else {
				showToast(getString(R.string.notcomment));
			}
			break;
		case R.id.broke_share_bottom:
			share();
			break;
		case R.id.broke_comment_bottom:
			openComment();
			break;
		case R.id.add_load_image:
			// Retry is only allowed while no request is in flight; it puts the overlay back into
			// its loading state.
			if (!isLoading) {
				showLoadState(R.drawable.loading, R.string.loading);
				isLoading = true;
				loadDetail();
			}
			break;
		}
	}

	private void showLoadState(int drawableId, int strId) {
		loadText.setText(strId);
		// The loading drawable is shown as the spinner instead; any other drawable is put into the
		// image view and the spinner is hidden.
		if (drawableId == R.drawable.loading) {
			loadProgress.setVisibility(View.VISIBLE);
			loadImage.setVisibility(View.GONE);
		} else {
			loadImage.setVisibility(View.VISIBLE);
			loadProgress.setVisibility(View.GONE);
			loadImage.setImageResource(drawableId);
		}
	}

	/**
	 * 页面暂停时暂停音频播放
	 */
	protected void onPause() {
		pauseAll();
		super.onPause();
	}

	// ## 生命周期释放 视频音频资源
	protected void onDestroy() {
		releaseResources();
		super.onDestroy();
	}

	/**
	 * 暂停所有 视频 音频 播放
	 */
	public void pauseAll() {
		// Pauses every registered MediaPlayer, then lets each audio view update its own playback
		// state.
		for (String key : appData.getPlayerMap().keySet()) {
			appData.getPlayerMap().get(key).pause();
		}
		for (String key : appData.getBrokeDetailAudioViewMap().keySet()) {
			appData.getBrokeDetailAudioViewMap().get(key).pausePlayback();
		}
	}

	/**
	 * 释放视频 音频 资源
	 */
	public void releaseResources() {
		try {
			pauseAll();
			appData.clearBrokeDetailAudioViewMap();
			appData.clearPlayerMap();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 分享
	 */
	private void share() {
		if (detailItem != null) {
			String defaultContent = " ";
			try {
				// Null titles become an empty string; the same text is passed as both share title
				// and content.
				defaultContent = detailItem.getTitle() == null ? "" : detailItem.getTitle();
			} catch (Exception e) {
			}
			ShareSDKUtils.showShare(activity, false, null, defaultContent, detailItem.getUrl(), detailItem.getThumb(), defaultContent);
		}
	}
	
	// #########################Cyan##################################
		/**
		 * 加载畅言话题，isComment 为 true 时加载成功后打开回复界面
		 */
		public void loadTopic(final boolean isComment) {
			// While a topic load is in progress no second request starts, and the toast is shown
			// only if the detail is not loading too.
			if (isTopicLoading) {
				if (!isLoading) {
					showToast(R.string.loading_news_comment);
				}
			} else if (brokeItem != null) {
				isTopicLoading = true;
				// The source id comes from the detail's report id, e.g. report id 123 gives
				// "reportid:123".
				cyanSdk.loadTopic(getTopicSourceId(), "", "", null, 0, 0, null, "", 0, 0, new CyanRequestListener<TopicLoadResp>() {
					
					@Override
					public void onRequestSucceeded(TopicLoadResp data) {
						isTopicLoading = false;
						// On failure topicId stays 0, so the next reply tap tries the load again.
						topicId = data.topic_id;
						if(isComment){
							openReply();
						}
					}
					
					@Override
					public void onRequestFailed(CyanException e) {
						isTopicLoading = false;
					}
				});
			}
		}
		
		private void openReply() {
			Intent intent = new Intent(activity, ReplyCommentActivity.class);
			intent.putExtra("topic_id", topicId);
			startActivityForResult(intent, 500);
		}
		
		/**
		 * 评论id
		 */
		private String getTopicSourceId(){
			// Shared by loadTopic and openComment, so both refer to the same Cyan topic.
			return "reportid:" + detailItem.getReportid();
		}
		
		private void openComment(){
			if(canComment){
				if(detailItem == null){
					ToastUtils.show(activity, getResources().getString(R.string.baoliao_parameter_wrong));
				}else{
					// Concatenation turns a null id into "null", so this check only rejects blank
					// ids.
					String content_id = detailItem.getReportid() + "";
					String content_title = detailItem.getTitle();
					if(content_id.trim().equals("")){
						showToast(R.string.baoliao_parameter_wrong);
					}else if( content_title == null || content_title.trim().equals("")){
						ToastUtils.show(activity, getResources().getString(R.string.baoliao_parameter_wrong));
					}
					else{
						Intent intent = new Intent(activity, CommentFloorListActivity.class);
						intent.putExtra("topicSourceId", getTopicSourceId());
						activity.startActivity(intent);
						// Applies the transition animation after the comment list activity has
						// been started.
						AnimationUtil.setAcitiityAnimation(this, 0);
					}
				}
			}else{
				showToast(getString(R.string.notcomment));
			}
		}
	//------------end-----------
}
