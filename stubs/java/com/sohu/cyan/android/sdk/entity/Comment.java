// Stand-in for the Sohu Cyan SDK (com.sohu.cyan.android.sdk): one comment of a topic.
package com.sohu.cyan.android.sdk.entity;

public class Comment {

    public long comment_id;

    public String content;

    /** Nickname of the user who wrote it. */
    public String nickname;

    /** Time of writing, in milliseconds. */
    public long create_time;

    /** Likes; the hot comments are the most liked ones. */
    public int support_count;
}
