// Stand-in for the Sohu Cyan SDK (com.sohu.cyan.android.sdk): a comment service kept in memory per topic
// source id (load a topic, list its comments page by page, submit and like a comment, the user's access token).
// No network; answers are delivered on the main thread.
package com.sohu.cyan.android.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Unlike the real SDK, this keeps topics and comments only in this process's memory and sends
 * nothing to the Cyan service, so every topic starts empty and all data is gone when the process
 * ends; answers arrive later on the main looper.
 */
public class CyanSdk {

    /** Look of the comment rows (cmtview reads it). */
    public static Config config = new Config();

    private static CyanSdk instance;

    private final Map<String, Topic> topicsBySource = new HashMap<String, Topic>();
    private final Map<Long, Topic> topicsById = new HashMap<Long, Topic>();
    private long lastTopicId = 0;
    private long lastCommentId = 0;
    /** "user/comment" of each like given */
    private final Set<String> likes = new HashSet<String>();
    private String accessToken;
    private String nickname;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized CyanSdk getInstance(Context context) {
        if (instance == null) {
            instance = new CyanSdk();
        }
        return instance;
    }

    public synchronized String getAccessToken() {
        return accessToken;
    }

    /** Signs a user in: later comments are written under this nickname. */
    public void login(String userId, String nickname, final CallBack callBack) {
        if (userId == null || userId.trim().length() == 0) {
            postError(callBack, "no user");
            return;
        }
        synchronized (this) {
            this.accessToken = "cyan:" + userId;
            this.nickname = nickname;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.success();
            }
        });
    }

    /** Loads (or opens) the topic of a source id with its hottest and its latest comments. */
    public void loadTopic(String topicSourceId, String topicUrl, String topicTitle, String categoryId,
                          int hotSize, int latestSize, String orderBy, String filter, int depth, int subSize,
                          CyanRequestListener<TopicLoadResp> listener) {
        // In this stub, topicUrl, topicTitle, categoryId, orderBy, filter, depth and subSize are
        // ignored: comments are always newest first and have no replies.
        if (topicSourceId == null || topicSourceId.trim().length() == 0) {
            postFailure(listener, "topic source id is empty");
            return;
        }
        TopicLoadResp resp = new TopicLoadResp();
        synchronized (this) {
            Topic topic = topicsBySource.get(topicSourceId);
            if (topic == null) {
                topic = new Topic(++lastTopicId);
                topicsBySource.put(topicSourceId, topic);
                topicsById.put(topic.id, topic);
            }
            resp.topic_id = topic.id;
            resp.cmt_sum = topic.comments.size();
            List<Comment> hots = new ArrayList<Comment>();
            for (Comment c : topic.comments) {
                if (c.support_count > 0) {
                    hots.add(c);
                }
            }
            Collections.sort(hots, new Comparator<Comment>() {
                @Override
                public int compare(Comment a, Comment b) {
                    return b.support_count - a.support_count;
                }
            });
            resp.hots.addAll(hots.subList(0, Math.min(hotSize, hots.size())));
            resp.comments.addAll(page(topic, latestSize, 1));
        }
        postSuccess(listener, resp);
    }

    /** One page (from 1) of a topic's comments, newest first. */
    public void getTopicComments(long topicId, int pageSize, int pageNo, String orderBy, String filter,
                                 int depth, int subSize, CyanRequestListener<TopicCommentsResp> listener) {
        // orderBy, filter, depth and subSize are ignored here, so pages are always newest first.
        TopicCommentsResp resp = new TopicCommentsResp();
        synchronized (this) {
            Topic topic = topicsById.get(topicId);
            if (topic == null) {
                postFailure(listener, "no topic " + topicId);
                return;
            }
            resp.comments.addAll(page(topic, pageSize, pageNo));
        }
        postSuccess(listener, resp);
    }

    /** Writes a comment on a topic as the signed-in user. */
    public void submitComment(long topicId, String content, CyanRequestListener<Comment> listener) {
        Comment comment;
        synchronized (this) {
            Topic topic = topicsById.get(topicId);
            if (accessToken == null) {
                postFailure(listener, "not logged in");
                return;
            }
            if (topic == null || content == null || content.trim().length() == 0) {
                postFailure(listener, topic == null ? "no topic " + topicId : "empty comment");
                return;
            }
            comment = new Comment();
            comment.comment_id = ++lastCommentId;
            comment.content = content;
            comment.nickname = nickname;
            comment.create_time = System.currentTimeMillis();
            topic.comments.add(0, comment);
        }
        postSuccess(listener, comment);
    }

    /** Likes a comment of a topic as the signed-in user, once per user; answers the comment with its new count. */
    public void likeComment(long topicId, long commentId, CyanRequestListener<Comment> listener) {
        Comment liked = null;
        synchronized (this) {
            Topic topic = topicsById.get(topicId);
            for (Comment c : topic != null ? topic.comments : new ArrayList<Comment>()) {
                if (c.comment_id == commentId) {
                    liked = c;
                }
            }
            if (accessToken == null) {
                postFailure(listener, "not logged in");
                return;
            }
            if (liked == null || !likes.add(accessToken + "/" + commentId)) {
                postFailure(listener, liked == null ? "no comment " + commentId : "already liked");
                return;
            }
            liked.support_count++;
        }
        postSuccess(listener, liked);
    }

    private static List<Comment> page(Topic topic, int pageSize, int pageNo) {
        int from = Math.max(0, (pageNo - 1) * pageSize);
        int to = Math.min(topic.comments.size(), from + pageSize);
        return from >= to ? new ArrayList<Comment>() : new ArrayList<Comment>(topic.comments.subList(from, to));
    }

    private <T> void postSuccess(final CyanRequestListener<T> listener, final T data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestSucceeded(data);
            }
        });
    }

    private void postFailure(final CyanRequestListener<?> listener, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestFailed(new CyanException(message));
            }
        });
    }

    private void postError(final CallBack callBack, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.error(new CyanException(message));
            }
        });
    }

    private static class Topic {
        final long id;
        /** Newest first. */
        final List<Comment> comments = new ArrayList<Comment>();

        Topic(long id) {
            this.id = id;
        }
    }

    public static class Config {
        public Ui ui = new Ui();
        public CommentConfig comment = new CommentConfig();

        public static class Ui {
            /** Colour of the like icon and count before and after a like. */
            public int before_clk = Color.GRAY;
            public int after_clk = Color.RED;
        }

        public static class CommentConfig {
            public boolean showScore = false;
        }
    }
}
