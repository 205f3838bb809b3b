// Stand-in for the Sohu Cyan SDK (com.sohu.cyan.android.sdk): one page of a topic's comments.
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;

public class TopicCommentsResp {

    public ArrayList<Comment> comments = new ArrayList<Comment>();
}
