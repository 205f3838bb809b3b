/*
 * Renders a comment list in which entries with comment_id 0 are drawn as plain header rows showing
 * their content. Every other entry fills a CommentItemView with nickname, relative time, content,
 * like count and the default avatar. setTopic supplies the topic id and CyanSdk that the reply and
 * like actions use, so it must be called before a row is tapped. Tapping a comment row goes
 * through reply(). Tapping the like icon sends a like request and, on success, swaps the icon and
 * shows the returned count.
 */
package com.drabetro.cloud.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.cloud.activities.ReplyCommentActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.ui.cmtview.CommentItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论楼层列表：comment_id为0的是分组标题(热门/最新)，其余每条用畅言的CommentItemView画出；
 * 点一条评论写回复(ReplyCommentActivity，请求码500，与列表页的写评论相同)；点赞图标经畅言为该评论点赞。
 */
public class CommentFloorAdapter extends BaseAdapter {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_COMMENT = 1;

    private Context context;
    /**
     * Starts empty, so getCount is 0 before setComments or addComments.
     */
    private List<Comment> comments = new ArrayList<Comment>();
    private long topicId;
    private CyanSdk cyanSdk;

    public CommentFloorAdapter(Context context) {
        this.context = context;
    }

    public void setComments(ArrayList<Comment> comments) {
        // The given list is kept, not copied, so addComments later appends into the caller's list.
        this.comments = comments != null ? comments : new ArrayList<Comment>();
        notifyDataSetChanged();
    }

    public void addComments(List<Comment> more) {
        if (more != null) {
            comments.addAll(more);
        }
        notifyDataSetChanged();
    }

    /** The topic the comments belong to (replies and likes go to it). */
    public void setTopic(long topicId, CyanSdk cyanSdk) {
        this.topicId = topicId;
        this.cyanSdk = cyanSdk;
    }

    @Override
    public int getViewTypeCount() {
        // Two types let the ListView recycle header rows and comment rows separately, so getView
        // can assume a convertView of the matching kind.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return comments.get(position).comment_id == 0 ? TYPE_HEADER : TYPE_COMMENT;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows are disabled so the list does not treat them as tappable; areAllItemsEnabled
        // must return false for isEnabled to be consulted.
        return getItemViewType(position) == TYPE_COMMENT;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Comment comment = comments.get(position);
        if (comment.comment_id == 0) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adp_text_row, parent, false);
                // The background is set only on inflation, because recycled header rows keep it.
                convertView.setBackgroundColor(context.getResources().getColor(R.color.color_f4f4f4));
            }
            ((TextView) convertView).setText(comment.content);
            return convertView;
        }
        if (convertView == null) {
            // The click listener is attached once per new view. reply does not depend on the
            // position, so a recycled row can keep it.
            convertView = new CommentItemView(context);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reply();
                }
            });
        }
        ((TextView) convertView.findViewById(CommentItemView.nicknameId)).setText(comment.nickname);
        ((TextView) convertView.findViewById(CommentItemView.timeId))
                .setText(comment.create_time > 0 ? TimerUtils.formatFreshDateTime(comment.create_time) : "");
        TextView content = (TextView) convertView.findViewById(CommentItemView.contentId);
        content.setText(comment.content);
        content.setTextColor(Color.BLACK);
        final TextView count = (TextView) convertView.findViewById(CommentItemView.countId);
        count.setText(String.valueOf(comment.support_count));
        final ImageView ding = (ImageView) convertView.findViewById(CommentItemView.dingId);
        // The icon is reset to the not-liked image on each bind because a recycled row may still
        // show the liked icon of another comment.
        ding.setImageBitmap(CommentItemView.likeIconBefore);
        // The listener is replaced on every bind so that it captures this row's comment. On
        // success the count shows liked.support_count from the response rather than a local
        // increment, and a failed request leaves the row as it was.
        ding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cyanSdk.likeComment(topicId, comment.comment_id, new CyanRequestListener<Comment>() {
                    @Override
                    public void onRequestSucceeded(Comment liked) {
                        ding.setImageBitmap(CommentItemView.likeIconAfter);
                        count.setText(String.valueOf(liked.support_count));
                    }

                    @Override
                    public void onRequestFailed(CyanException e) {
                    }
                });
            }
        });
        ((ImageView) convertView.findViewById(CommentItemView.userImageId))
                .setImageDrawable(CommentItemView.defaultAvatarDrawable);
        return convertView;
    }

    private void reply() {
        // Users whom ActivityUtils.isCanComment rejects get a toast instead of the reply screen.
        if (!ActivityUtils.isCanComment(context)) {
            ToastUtils.show(context, context.getString(R.string.notcomment));
        } else if (topicId != 0 && context instanceof Activity) {
            Intent intent = new Intent(context, ReplyCommentActivity.class);
            intent.putExtra("topic_id", topicId);
            ((Activity) context).startActivityForResult(intent, 500);
        }
    }
}
