/*
 * Builds, in code, a list row for a comment shown with what it quotes: a vertical stack of a
 * RelativeLayout header with avatar, nickname and time, and a footer holding three expandable text
 * views. The footer order is the replied comment, then the comment body, then the topic title
 * aligned right. Header children are placed by rules that name the static id fields. Each
 * construction reloads the default avatar asset into the shared static field.
 */
package com.sohu.cyan.android.sdk.ui.cmtview;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.cyan.android.sdk.util.DimenUtils;

import java.io.IOException;
import java.io.InputStream;

public class QuotedCommentItemView extends LinearLayout{

	public static int footerId = 9010;

	public static int userImageId = 9002;

	public static int contentId = 9003;

	public static int nicknameId = 9004;

	public static int timeId = 9005;

	/**
	 * Values repeat those in CommentItemView, but 9006 and 9009 name different children here than
	 * there, so a lookup by number depends on the row type.
	 */
	public static int topicTitleId = 9006;

	public static int countId = 9007;

	public static int repliedCommentId = 9009;

	/**
	 * Static and overwritten on every construction, so all rows share the most recently decoded
	 * avatar.
	 */
	public static Drawable defaultAvatarDrawable = null;

	public QuotedCommentItemView(Context context) {
		super(context);

		this.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));

		// 楼层控件头部容器
		RelativeLayout cmtheader = new RelativeLayout(context);

		LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		lp1.setMargins(0, DimenUtils.dpToPx(context, 15), DimenUtils.dpToPx(context, 10), 0);

		// 楼层控件底部容器
		CommentFooterLayout cmfooter = new CommentFooterLayout(context, 3);

		LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		lp2.setMargins(0, DimenUtils.dpToPx(context, 15), DimenUtils.dpToPx(context, 10), DimenUtils.dpToPx(context, 10));

		cmfooter.setId(footerId);

		cmfooter.setOrientation(LinearLayout.VERTICAL);

		// 用户头像
		ImageView userIm = new ImageView(context);
		userIm.setId(userImageId);

		// All three body texts are ExpandableTextView instances, typed only as TextView here.
		final TextView repliedCommentView = new ExpandableTextView(context);
		repliedCommentView.setId(repliedCommentId);

		final TextView topicTitleView = new ExpandableTextView(context);

		topicTitleView.setId(topicTitleId);

		final TextView content = new ExpandableTextView(context);
		content.setId(contentId);

		TextView nickname = new TextView(context);
		nickname.setId(nicknameId);

		TextView time = new TextView(context);
		time.setId(timeId);

		TextView countView = new TextView(context);
		countView.setId(countId);


		RelativeLayout.LayoutParams lpi = new RelativeLayout.LayoutParams(
				DimenUtils.dpToPx(context, 30),
				DimenUtils.dpToPx(context, 30));

		lpi.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		// Resolves to Drawable.createFromStream, so the stored drawable is whatever the PNG
		// decodes to; it is not set on userIm here.
		defaultAvatarDrawable = PictureDrawable
				.createFromStream(loadAsset(context, "ico22.png"), "ico22");

		cmtheader.addView(userIm, lpi);

		RelativeLayout.LayoutParams lpn = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		lpn.setMargins(10, 0, 0, 0);

		// The nickname sits right of the avatar; this 10 is raw pixels, not passed through dpToPx.
		lpn.addRule(RelativeLayout.RIGHT_OF, userImageId);

		nickname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		nickname.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		nickname.getPaint().setFakeBoldText(true);

		cmtheader.addView(nickname, lpn);

		RelativeLayout.LayoutParams lpt = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		// The time stacks under the nickname and shares its left edge.
		lpt.addRule(RelativeLayout.BELOW, nicknameId);
		lpt.addRule(RelativeLayout.ALIGN_LEFT, nicknameId);

		time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		time.setTextColor(Color.GRAY);

		cmtheader.addView(time, lpt);


		RelativeLayout.LayoutParams lpim = new RelativeLayout.LayoutParams(
				DimenUtils.dpToPx(context, 20),
				DimenUtils.dpToPx(context, 20));


		lpim.setMargins(0, 5, 20, 0);

		lpim.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lpim.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		// One LayoutParams object is shared by all three footer children, so editing it changes
		// them together.
		RelativeLayout.LayoutParams lpc = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		repliedCommentView.setPadding(0, DimenUtils.dpToPx(context, 10), 0, DimenUtils.dpToPx(context, 20));

		repliedCommentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		cmfooter.addView(repliedCommentView, lpc);

		content.setPadding(0, DimenUtils.dpToPx(context, 10), 0, DimenUtils.dpToPx(context, 20));
		content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		cmfooter.addView(content, lpc);

		topicTitleView.setPadding(0, DimenUtils.dpToPx(context, 10), 0, DimenUtils.dpToPx(context, 20));
		topicTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		// Right gravity sets the topic title against the row's right edge, below the reply and the
		// body.
		topicTitleView.setGravity(Gravity.RIGHT);
		cmfooter.addView(topicTitleView, lpc);

		this.addView(cmtheader, lp1);
		this.addView(cmfooter, lp2);
		this.setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * Returns null after printing the trace when the asset cannot be opened, as
	 * CommentItemView.loadAsset does.
	 */
	private InputStream loadAsset(Context context, String name){
		AssetManager am = context.getResources().getAssets();
		InputStream stream = null;
		try {
			stream = am.open(name);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return stream;
	}
}
