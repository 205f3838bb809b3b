/*
 * Wraps one ColoredTextView labeled 回复 (reply) at 15sp in a LinearLayout sized to its text.
 */
package com.sohu.cyan.android.sdk.ui.cmtview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.LinearLayout;

public class ReplyButtonView extends LinearLayout {

	public ReplyButtonView(Context context) {
		super(context);

		ColoredTextView reply = new ColoredTextView(context, Color.BLACK, Color.WHITE);
		// Reuses CommentItemView.replyId, so the label carries id 9009.
		reply.setId(CommentItemView.replyId);
		reply.setText("回复");
		reply.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);


		LayoutParams lp = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT
		);

		this.addView(reply, lp);
	}
}
