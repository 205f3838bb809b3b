/*
 * Shows one consult item fetched by its content id and lets the viewer like, share, close or score
 * it. After the base activity binds its views, afterViewInit starts loadData, whose callback
 * stores the entity and calls bindData; bindData fills in the text, attachments and replies, then
 * picks which close and rating controls to show from the status and from whether the logged-in
 * account owns the consult. Like, close and score all go through submitOperation, which shows a
 * progress dialog and, on success, patches the cached entity and the controls. Audio players are
 * kept in maps shared through AppData, paused on pause and cleared on finish or destroy.
 */
package com.drabetro.cloud.activities.consult;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.api.AlbumApiManager;
import com.drabetro.cloud.api.ApiCallbacks;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.BaseResultEntity;
import com.drabetro.cloud.entities.ConsultDetailEntity;
import com.drabetro.cloud.entities.ContentEditEnum;
import com.drabetro.cloud.views.BrokeDetailAudioView;
import com.drabetro.cloud.views.BrokeDetailVideoView;
import com.drabetro.cloud.views.ConsultSuggestView;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.drabetro.share.onekey.ShareSDKUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.loopj.android.http.RequestHandle;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ConsultDetailActivity extends BaseActivity implements RatingBar.OnRatingBarChangeListener {

    /**
     * True from the start of loadData until either callback runs; the retry image checks it so a
     * tap while a request is in flight does not start a second load.
     */
    private boolean isLoading = false;
    /**
     * All image URLs of the loaded content, in order; every image view receives this whole list
     * plus its own index.
     */
    private ArrayList<String> imageUrls = new ArrayList<String>();
    /**
     * Each handle is kept so that onDestroy can ask to cancel whatever request it refers to.
     */
    private RequestHandle loadRequest;
    private RequestHandle closeRequest;
    private RequestHandle zanRequest;
    private RequestHandle scoreRequest;
    private String contentId;
    private ConsultDetailEntity consultEntity;
    /**
     * Set only after a successful like, so the like button stops sending requests for the rest of
     * this activity instance.
     */
    private boolean hasDigged = false;
    /**
     * Stays null when no stored account JSON parses, and bindData then treats the viewer as not
     * the owner.
     */
    private AccountEntity accountEntity;
    private Dialog progressDialog;
    /**
     * Both come from the loaded entity and are only used to build the name line in bindData.
     */
    private String groupName;
    private int pageView;
    private RelativeLayout titleLayout;
    private TextView rightBackView;
    private TextView centerTitleView;

    private RelativeLayout bigImageLayout;
    private ImageView addLoadImage;
    private TextView addLoadText;
    private ProgressBar addLoadProgress;

    private ScrollView contentScrollView;
    private TextView titleView;
    private TextView nameView;
    private TextView contentView;
    private TextView timeView;
    private LinearLayout fileLayout;
    private LinearLayout suggestContentLayout;
    private RelativeLayout suggestLayout;
    private TextView suggestStateView;
    private TextView commentTextView;
    private LinearLayout commentTitleLayout;
    private RatingBar commentRatingBar;
    private Button commentSendButton;
    private Button closeButton;
    private TextView zanView;
    private TextView shareView;
    private AppData appData;


    @Override
    protected int getLayoutId() {
        return R.layout.aty_consultdetail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // The dialog is cancelable and closes on outside touch, so the user can dismiss it while
        // an operation request is still running.
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        appData = AppData.getInstance();

        // Appending an empty string turns a missing extra into the text "null" rather than a null
        // reference.
        contentId = getIntent().getStringExtra("contentId") + "";

        try {
            // Reads the account saved as JSON under "account_info"; any parse error is caught and
            // logged, and the field stays null.
            accountEntity = FastJsonTools.createJsonBean(XmlUtils.getInstance(this).getKeyStringValue("account_info", ""),
                    AccountEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initView() {

        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        rightBackView = (TextView) findView(R.id.tx_indicatorright);
        // The activity itself is the click listener for every clickable view, and onClick tells
        // them apart by id.
        rightBackView.setOnClickListener(this);
        centerTitleView = (TextView) findView(R.id.tx_indicatorcentra);
        centerTitleView.setText(R.string.consult_detail);

        BgTool.setTextBgIcon(this, rightBackView, R.string.txicon_top_back_48);

        bigImageLayout = (RelativeLayout) findViewById(R.id.news_content_BigImageView);
        addLoadImage = (ImageView) findViewById(R.id.add_load_image);
        addLoadImage.setOnClickListener(this);
        addLoadText = (TextView) findViewById(R.id.add_load_text);
        addLoadProgress = (ProgressBar) findViewById(R.id.add_load_progress);

        contentScrollView = (ScrollView) findView(R.id.consultdetail_layout);
        titleView = (TextView) findView(R.id.consultdetail_title);
        nameView = (TextView) findView(R.id.consultdetail_name);
        timeView = (TextView) findView(R.id.consultdetail_time);
        contentView = (TextView) findView(R.id.consultdetail_content);
        fileLayout = (LinearLayout) findView(R.id.consultdetail_file);
        suggestLayout = (RelativeLayout) findView(R.id.consultdetail_suggest_layout);
        suggestContentLayout = (LinearLayout) findView(R.id.consultdetail_suggest_content);

        suggestStateView = (TextView) findView(R.id.consultdetail_suggest_state);

        commentTitleLayout = (LinearLayout) findView(R.id.consultdetail_comment_title);
        commentTextView = (TextView) findView(R.id.consultdetail_comment_text);
        commentRatingBar = (RatingBar) findView(R.id.consultdetail_comment);
        commentRatingBar.setOnRatingBarChangeListener(this);
        commentSendButton = (Button) findView(R.id.consultdetail_comment_send);
        commentSendButton.setOnClickListener(this);

        closeButton = (Button) findView(R.id.consultdetail_close);
        closeButton.setOnClickListener(this);

        zanView = (TextView) findView(R.id.consultdetail_zan);
        zanView.setOnClickListener(this);
        shareView = (TextView) findView(R.id.consultdetail_share);
        shareView.setOnClickListener(this);

        BgTool.setTextBgIcon(activity, zanView, R.string.txicon_zan, R.color.color_999999);
        BgTool.setTextBgIcon(activity, shareView, R.string.txicon_share_48, R.color.color_999999);

    }

    /**
     * Loading starts only here, after initView, because loadData and its callbacks use the views
     * found there.
     */
    @Override
    protected void afterViewInit() {
        loadData();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tx_indicatorright:
                // Goes through the override below, so audio is released before the activity
                // finishes.
                finishActi(activity, 1);
                break;
            case R.id.add_load_image:
                // The retry image also stays clickable while the spinner shows, so this guard is
                // what stops a duplicate request.
                if (!isLoading) {
                    loadData();
                }
                break;
            case R.id.consultdetail_close:
                // The close request is sent only after the user confirms in the dialog; cancelling
                // just dismisses it.
                DialogUtils.getInstance(activity).createAlertDialog(getString(R.string.close_consult), getString(R.string.are_you_sure_close_consult), null, null, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View v) {
                        dialog.dismiss();
                        // Score 0 is passed because only the score operation uses that argument.
                        closeRequest = submitOperation(closeRequest, "close", 0, R.string.consult_close_success, R.string.consult_close_fail);
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View v) {
                        dialog.dismiss();
                    }
                }).show();
                break;

            case R.id.consultdetail_zan:
                if (!hasDigged) {
                    zanRequest = submitOperation(zanRequest, "digg", 0, R.string.zan_success, R.string.zan_fail);
                }
                break;

            case R.id.consultdetail_share:
                share();
                break;

            case R.id.consultdetail_comment_send:
                // A rating of 0 means nothing was chosen, so no request is sent and a hint is
                // shown instead.
                if (commentRatingBar.getRating() == 0) {
                    showToast(R.string.consult_select_score);
                } else {
                    // The cast truncates, for example a rating of 4.5 is sent as 4.
                    scoreRequest = submitOperation(scoreRequest, "score", (int) commentRatingBar.getRating(), R.string.consult_score_success, R.string.consult_score_fail);
                }
                break;

        }
    }

    /**
     * Shows the overlay used for loading, failure and empty states; passing R.drawable.loading
     * means a spinner instead of a picture, and any other drawable is shown in the tappable image.
     */
    private void showLoadState(int loadingImageId, int loadingTextId) {
        bigImageLayout.setVisibility(View.VISIBLE);
        addLoadText.setText(loadingTextId);
        if (loadingImageId == R.drawable.loading) {
            // 如果是加载中
            addLoadProgress.setVisibility(View.VISIBLE);
            addLoadImage.setVisibility(View.GONE);
        } else {
            addLoadImage.setVisibility(View.VISIBLE);
            addLoadProgress.setVisibility(View.GONE);
            addLoadImage.setImageResource(loadingImageId);
        }

    }

    /**
     * The content area stays hidden until a non-null entity arrives; both failure paths leave the
     * overlay visible so the user can tap to retry.
     */
    private void loadData() {
        isLoading = true;
        showLoadState(R.drawable.loading, R.string.loading);
        contentScrollView.setVisibility(View.GONE);

        loadRequest = AlbumApiManager.getInstance().getConsultDetail(activity, contentId, new ApiCallbacks.ConsultDetailCallback() {

            @Override
            public void onFailure(String errorSr) {
                showToast(errorSr);
                showLoadState(R.drawable.loading_cup, R.string.load_fail);
                contentScrollView.setVisibility(View.GONE);
                isLoading = false;

            }

            @Override
            public void onConsultDetail(ConsultDetailEntity entity) {

                isLoading = false;
                // A successful call can still return no entity, which gets its own no-data state
                // rather than the failure picture.
                if (entity == null) {
                    showLoadState(R.drawable.comment_nodata, R.string.load_fail_null);
                    contentScrollView.setVisibility(View.GONE);

                } else {
                    bigImageLayout.setVisibility(View.GONE);
                    contentScrollView.setVisibility(View.VISIBLE);
                    consultEntity = entity;

                    // The page view count and group name must be set before bindData, which reads
                    // them to build the name line.
                    pageView = entity.getPv();
                    groupName = entity.getGroupname();
                    bindData();

                }

            }
        });


    }

    /**
     * Returns the new request handle so the caller can store it in its field for cancellation; the
     * operation string both names the server action and selects which success branch below updates
     * the screen.
     */
    private RequestHandle submitOperation(final RequestHandle client, final String operation, final int score, final int successId, final int errorId) {

        progressDialog.show();
        return AlbumApiManager.getInstance().submitConsultOperation(activity, contentId, operation, score, new ApiCallbacks.BaseResultCallback() {

            @Override
            public void onFailure(String errorSr) {
                // The failure toast uses the caller's message id, not the server's error text.
                showToast(errorId);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            }

            @Override
            public void onResult(BaseResultEntity entity) {

                showToast(successId);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if ("digg".equals(operation)) {
                    // Checked again here, so the local like count grows by one at most once, even
                    // if several like requests succeed.
                    if (!hasDigged) {
                        hasDigged = true;
                        BgTool.setTextBgIcon(activity, zanView, R.string.txicon_yizan, R.color.color_ff0000);
                        consultEntity.setDigg(consultEntity.getDigg() + 1);
                    }
                } else if ("score".equals(operation)) {
                    // After scoring, the bar turns read-only and the send button is disabled, the
                    // same state bindData shows for an owner with a non-zero score.
                    commentRatingBar.setIsIndicator(true);
                    commentSendButton.setEnabled(false);
                    commentSendButton.setText(R.string.commented);
                    commentTextView.setVisibility(View.VISIBLE);
                    commentTitleLayout.setVisibility(View.GONE);
                    consultEntity.setScore(score);
                    showScoreText(score);
                } else if ("close".equals(operation)) {
                    // Mirrors a closed consult locally: status 3 and the close flag, the close
                    // button hidden, and an empty, editable rating bar so the owner can score
                    // right away.
                    consultEntity.setStatus(3);
                    consultEntity.setClose(1);
                    suggestStateView.setText("已处理");
                    closeButton.setVisibility(View.GONE);
                    commentSendButton.setVisibility(View.VISIBLE);
                    commentTextView.setVisibility(View.GONE);
                    commentRatingBar.setVisibility(View.VISIBLE);
                    commentTitleLayout.setVisibility(View.VISIBLE);
                    // Resetting to 0 fires the listener set in bindData, which hides the score
                    // text and clears it.
                    commentRatingBar.setRating(0.0f);
                    commentRatingBar.setIsIndicator(false);
                    commentSendButton.setEnabled(true);
                    commentSendButton.setText(R.string.send_comment);
                    // Posted on the default EventBus so that other subscribers can react to the
                    // close.
                    EventBus.getDefault().post(ContentEditEnum.CONSULT_CLOSE);
                }

            }
        });

    }


    /**
     * Does nothing; it only serves until bindData installs the listener that updates the score
     * text.
     */
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
    }

    private void bindData() {

        titleView.setText(consultEntity.getTitle() + "");
        if (consultEntity.getContents() != null) {
            addContents(consultEntity.getContents());
        }
        // The reply section is hidden unless there is at least one reply.
        if (consultEntity.getReply() != null && !consultEntity.getReply().isEmpty()) {
            suggestLayout.setVisibility(View.VISIBLE);
            addReplies(consultEntity.getReply());
        } else {
            suggestLayout.setVisibility(View.GONE);
        }

        // Status codes 0 to 4 each map to a label; any other value keeps the default set on this
        // line, the same as code 0.
        String suggestStatus = "审核中";
        switch (consultEntity.getStatus()) {
            case 0:
                suggestStatus = "审核中";
                break;
            case 1:
                suggestStatus = "待处理";
                break;
            case 2:
                suggestStatus = "处理中";
                break;
            case 3:
                suggestStatus = "已处理";
                break;
            case 4:
                suggestStatus = "不予处理";
                break;

        }

        // Applied before the real listener is installed at the end of this method, so the initial
        // score does not trigger it.
        commentRatingBar.setRating(consultEntity.getScore());
        suggestStateView.setText(suggestStatus);

        // For example, group "A" with 12 views gives "A  12 浏览  " before the nickname is appended;
        // with no group name the prefix is empty.
        String nickName = StringUtils.isEmpty(groupName) ? "" : groupName + "  " + pageView + " 浏览" + "  ";

        // The viewer is the owner only when both member ids are non-empty and equal; in every
        // other case, including a missing account or member, the non-owner branch runs.
        if (accountEntity != null && !StringUtils.isEmpty(accountEntity.getMemberid()) && consultEntity.getMember() != null
                && !StringUtils.isEmpty(consultEntity.getMember().getMemberid()) && accountEntity.getMemberid().equals(consultEntity.getMember().getMemberid())) {

            nickName = nickName + (consultEntity.getMember() == null ? "" : consultEntity.getMember().getNickname());
            commentSendButton.setVisibility(View.GONE);
            commentRatingBar.setVisibility(View.GONE);
            commentTextView.setVisibility(View.GONE);
            commentTitleLayout.setVisibility(View.GONE);
            // Owner controls start hidden; status 2 (in progress) shows the close button, and
            // status 3 (handled) shows either an editable rating when the score is still 0 or the
            // read-only score.
            closeButton.setVisibility(View.GONE);

            if (consultEntity.getStatus() == 2) {
                closeButton.setVisibility(View.VISIBLE);
            } else if (consultEntity.getStatus() == 3) {
                if (consultEntity.getScore() == 0) {
                    commentSendButton.setVisibility(View.VISIBLE);
                    commentRatingBar.setVisibility(View.VISIBLE);
                    commentTitleLayout.setVisibility(View.VISIBLE);
                    commentSendButton.setText(R.string.send_comment);
                    commentRatingBar.setIsIndicator(false);
                    commentSendButton.setEnabled(true);
                } else {
                    commentSendButton.setVisibility(View.VISIBLE);
                    commentRatingBar.setVisibility(View.VISIBLE);
                    commentTextView.setVisibility(View.VISIBLE);
                    commentSendButton.setText(R.string.commented);
                    commentRatingBar.setIsIndicator(true);
                    commentSendButton.setEnabled(false);
                    showScoreText(consultEntity.getScore());
                }
            }

        } else {
            // Non-owners see the anonymous label, can never close or send a score, and only see a
            // read-only score once the consult is handled and has been scored.
            nickName = nickName + getString(R.string.type_anonymity);

            commentTitleLayout.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
            commentSendButton.setVisibility(View.GONE);
            if (consultEntity.getStatus() == 3) {
                if (consultEntity.getScore() != 0) {
                    commentRatingBar.setVisibility(View.VISIBLE);
                    commentTextView.setVisibility(View.VISIBLE);
                    commentRatingBar.setIsIndicator(true);
                    showScoreText(consultEntity.getScore());
                } else {
                    commentRatingBar.setVisibility(View.GONE);
                    commentTextView.setVisibility(View.GONE);
                }
            } else {
                commentRatingBar.setVisibility(View.GONE);
                commentTextView.setVisibility(View.GONE);
            }
        }
        nameView.setText(nickName);
        timeView.setText(consultEntity.getCreated());

        // Replacing the listener here keeps the score label in step with the bar whenever the user
        // drags it or the code resets it.
        commentRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                if (rating == 0f) {
                    commentTextView.setVisibility(View.GONE);
                } else {
                    commentTextView.setVisibility(View.VISIBLE);
                }
                showScoreText(rating);

            }
        });

    }


    /**
     * Only the whole part of the rating counts, for example 3.7 gives 3; 0 or any value outside 1
     * to 5 clears the label.
     */
    private void showScoreText(float rating) {
        int score = (int) rating;
        switch (score) {
            case 1:
                commentTextView.setText("非常不满意");
                break;
            case 2:
                commentTextView.setText("不满意");
                break;
            case 3:
                commentTextView.setText("一般");
                break;
            case 4:
                commentTextView.setText("满意");
                break;
            case 5:
                commentTextView.setText("非常满意");
                break;
            default:
                commentTextView.setText("");
                break;
        }
    }

    private void addReplies(List<ConsultDetailEntity.ConsultReply> replies) {
        // Goes from the last reply to the first, so the last reply in the list is added to the
        // top; the final flag is true for every reply except index 0.
        for (int size = replies.size(), i = size - 1; i >= 0; i--) {
            ConsultSuggestView view = new ConsultSuggestView(activity);
            ConsultDetailEntity.ConsultReply reply = replies.get(i);
            view.setContent("" + reply.getMessage(), reply.getGroup() != null ? reply.getGroup().getName() + "" : "", reply.getCreated() + "", i > 0);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            suggestContentLayout.addView(view);
        }
    }

    private void addContents(ConsultDetailEntity.ConsultContentEntity contentEntity) {

        // 视频
        if (contentEntity.getVideo() != null && !contentEntity.getVideo().isEmpty()) {

            ConsultDetailEntity.ConsultContentEntity.ConsultVideoContent videoContent;
            for (int index = 0, size = contentEntity.getVideo().size(); index < size; index++) {

                videoContent = contentEntity.getVideo().get(index);
                // Every video view takes the SD URL, and only the state "success" creates it with
                // the ready flag true.
                String video_url = videoContent.getContent().getSd();
                String video_image = videoContent.getThumb();

                BrokeDetailVideoView mVideoBrokeDetailVideoView;
                if ("success".equals(videoContent.getState())) {
                    mVideoBrokeDetailVideoView = new BrokeDetailVideoView(activity, false, 0, 0, true, video_url);

                } else {
                    mVideoBrokeDetailVideoView = new BrokeDetailVideoView(activity, false, 0, 0, false, video_url);
                }

                mVideoBrokeDetailVideoView.setVideoThumb(video_image, index);
                fileLayout.addView(mVideoBrokeDetailVideoView);
                fileLayout.setVisibility(View.VISIBLE);

            }

        }

        // Clears the players of any earlier content from the shared maps before new audio players
        // are registered.
        stopAndClearMedia();

        // 音频
        if (contentEntity.getAudio() != null && !contentEntity.getAudio().isEmpty()) {

            ConsultDetailEntity.ConsultContentEntity.ConsultContent audioContent;
            for (int index = 0, size = contentEntity.getAudio().size(); index < size; index++) {

                audioContent = contentEntity.getAudio().get(index);
                String audio_url = audioContent.getContent();
                MediaPlayer mMediaPlayer = new MediaPlayer();
                BrokeDetailAudioView mBrokeDetailAudioView;
                if ("success".equals(audioContent.getState())) {
                    // Only a successful audio item carries its play time; any other state is
                    // created with 0.
                    mBrokeDetailAudioView = new BrokeDetailAudioView(activity, true, index, audioContent.getPlaytime());

                } else {
                    mBrokeDetailAudioView = new BrokeDetailAudioView(activity, false, index, 0);
                }

                // Keys join URL and index, for example "u" and 1 give "u1", so the same URL at two
                // positions still gets two separate players.
                appData.addPlayerMap(audio_url + index, mMediaPlayer);
                mBrokeDetailAudioView.setMediaPlayer(mMediaPlayer, audio_url);
                appData.addBrokeDetailAudioViewMap(audio_url + index, mBrokeDetailAudioView);

                fileLayout.addView(mBrokeDetailAudioView);
                fileLayout.setVisibility(View.VISIBLE);

            }

        }

        // 图片
        if (contentEntity.getImage() != null && !contentEntity.getImage().isEmpty()) {
            // The list is rebuilt from scratch so every image view receives only this content's
            // URLs.
            imageUrls.clear();
            for (ConsultDetailEntity.ConsultContentEntity.ConsultContent imageContent : contentEntity.getImage()) {
                imageUrls.add(imageContent.getContent());
            }

            if (imageUrls != null && imageUrls.size() > 0) {
                for (int index = 0, size = imageUrls.size(); index < size; index++) {
                    ConsultDetailEntity.ConsultContentEntity.ConsultContent image = contentEntity.getImage().get(index);
                    // Images reuse the video view class with the image flag set, their own width
                    // and height, and an empty URL.
                    BrokeDetailVideoView mPicBrokeDetailVideoView = new BrokeDetailVideoView(activity, true, image.getWidth(), image.getHeight(), true, "");
                    mPicBrokeDetailVideoView.setImageList(imageUrls, index);
                    fileLayout.addView(mPicBrokeDetailVideoView);
                    fileLayout.setVisibility(View.VISIBLE);
                }
            }

        }

        // The text view is hidden when the text is empty, so no blank gap is left.
        if (StringUtils.isEmpty(contentEntity.getText())) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(contentEntity.getText() + "");
        }

    }

    /**
     * Walks the players and audio views in the shared AppData maps, not only the ones this
     * activity added.
     */
    public void pauseAllMedia() {
        for (String key : appData.getPlayerMap().keySet()) {
            MediaPlayer mMediaPlayer = appData.getPlayerMap().get(key);
            mMediaPlayer.pause();

        }

        for (String key : appData.getBrokeDetailAudioViewMap().keySet()) {
            BrokeDetailAudioView mBrokeDetailAudioView = appData.getBrokeDetailAudioViewMap().get(key);
            mBrokeDetailAudioView.pausePlay();
        }
    }

    /**
     * Pauses first and then empties both shared maps; an IllegalStateException thrown by a player
     * is caught and logged.
     */
    public void stopAndClearMedia() {
        try {
            pauseAllMedia();
            appData.clearBrokeDetailAudioViewMap();
            appData.clearPlayerMap();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseAllMedia();
    }

    @Override
    protected void onDestroy() {
        // Releases audio first, then asks to cancel each of the four stored request handles.
        stopAndClearMedia();
        cancleApiRequest(activity, loadRequest);
        cancleApiRequest(activity, closeRequest);
        cancleApiRequest(activity, scoreRequest);
        cancleApiRequest(activity, zanRequest);
        super.onDestroy();
    }

    @Override
    protected void finishActi(Activity acti, int animation) {
        stopAndClearMedia();
        super.finishActi(acti, animation);
    }

    private void share() {
        // Does nothing before an entity has loaded or when it has no share data; the title falls
        // back to an empty string.
        if (consultEntity == null || consultEntity.getShares() == null) {
            return;
        }

        String title = consultEntity.getTitle() == null ? "" : consultEntity.getTitle();
        ShareSDKUtils.showShare(activity, false, null, title, consultEntity.getShares().getUrl(), consultEntity.getShares().getThumb(), title);
    }

}
