/*
 * Posts a comment to the Cyan topic given as "topic_id" and returns RESULT_OK once the comment is
 * accepted. send checks the text, then submits at once if the Cyan SDK already holds an access
 * token. Otherwise it first logs in to Cyan through ActivityUtils.loginCyanSDK and submits from
 * that login's success callback. If the login fails, the app's login screen is opened with
 * LoginType.MYCOMMENT instead.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.listener.LoginType;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;

/**
 * 发表评论: 写到畅言话题 "topic_id", 成功返回 RESULT_OK
 */
public class ReplyCommentActivity extends BaseActivity {
    private long topicId;
    private EditText contentEdit;
    private TextView sendView;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_reply_comment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing extra gives topic 0, which is sent unchanged.
        topicId = getIntent().getLongExtra("topic_id", 0);
    }

    @Override
    protected void initView() {
        RelativeLayout titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        TextView backView = (TextView) findView(R.id.tx_indicatorright);
        BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48);
        backView.setOnClickListener(this);
        ((TextView) findView(R.id.tx_indicatorcentra)).setText(R.string.acti_reply_comment);
        sendView = (TextView) findView(R.id.reply_comment_send);
        sendView.setOnClickListener(this);
        contentEdit = (EditText) findView(R.id.reply_comment_content);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            case R.id.reply_comment_send:
                send();
                break;
            default:
                break;
        }
    }

    private void send() {
        // Text made only of whitespace counts as empty, so nothing is sent and no login is
        // attempted.
        if (StringUtils.isEmpty(contentEdit.getText().toString().trim())) {
            showToast(R.string.acti_comment_empty);
            return;
        }
        // An access token that is already held skips the login round trip.
        if (CyanSdk.getInstance(this).getAccessToken() != null) {
            submit();
            return;
        }
        // 评论要先以会员身份登录畅言
        ActivityUtils.loginCyanSDK(this, new CallBack() {
            @Override
            public void success() {
                submit();
            }

            @Override
            public void error(CyanException e) {
                showToast(R.string.please_login);
                ActivityUtils.startLoginActivity(ReplyCommentActivity.this, LoginType.MYCOMMENT);
            }
        });
    }

    private void submit() {
        // The button is disabled during the request so repeated taps cannot post the comment
        // twice. Only the failure path enables it again, because success closes the screen.
        sendView.setEnabled(false);
        // The text is read again at submit time, so after a Cyan login it is whatever the box
        // holds when the login finishes.
        CyanSdk.getInstance(this).submitComment(topicId, contentEdit.getText().toString().trim(),
                new CyanRequestListener<Comment>() {
                    @Override
                    public void onRequestSucceeded(Comment data) {
                        showToast(R.string.acti_comment_success);
                        setResult(RESULT_OK);
                        finishActi(ReplyCommentActivity.this, 1);
                    }

                    @Override
                    public void onRequestFailed(CyanException e) {
                        // The toast shows the Cyan exception's message, and the typed text stays
                        // in the box for another try.
                        sendView.setEnabled(true);
                        showToast(e.getMessage());
                    }
                });
    }
}
