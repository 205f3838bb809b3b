/*
 * Builds, in code, the view for one comment floor: a vertical stack of a RelativeLayout header and
 * a footer container. The header places the avatar, nickname, time, like count, like icon and an
 * optional rating bar by rules that name the static id fields, so those ids must stay distinct
 * inside it. The footer holds the comment text. Each construction also reloads image assets
 * through loadAsset and overwrites the static icon and avatar fields that every instance shares.
 */
package com.sohu.cyan.android.sdk.ui.cmtview;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PictureDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.cyan.android.sdk.util.BitmapUtils;
import com.sohu.cyan.android.sdk.util.DimenUtils;
import com.sohu.cyan.android.sdk.api.CyanSdk;

import java.io.IOException;
import java.io.InputStream;

/**
 * 楼层控件，主要用来显示一个楼层的内容。
 */
public class CommentItemView extends LinearLayout {

	/**
	 * Ids are plain public statics, and the RelativeLayout rules below find siblings by these
	 * values, so changing one changes both a view's id and every rule that names it.
	 */
	public static int footerId = 9010;

	public static int userImageId = 9002;

	public static int contentId = 9003;

	public static int nicknameId = 9004;

	public static int timeId = 9005;

	public static int unusedId = 9006;

	public static int countId = 9007;

	public static int dingId = 9008;

	public static int replyId = 9009;

	public static int scoreId = 9017;

	/**
	 * Static, so shared by all instances and replaced each time a view is constructed; the
	 * constructor never puts either bitmap on ding itself.
	 */
	public static Bitmap likeIconBefore = null;

	public static Bitmap likeIconAfter = null;

	public static Drawable defaultAvatarDrawable = null;

	/**
	 * 楼层控件构造函数。
	 */
	public CommentItemView(Context context) {

		super(context);

		// AbsListView params make the row full width, with height wrapping its content, when it
		// sits in a list.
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

		final TextView content = new TextView(context);
		content.setId(contentId);

		TextView nickname = new TextView(context);
		nickname.setId(nicknameId);

		TextView time = new TextView(context);
		time.setId(timeId);

		TextView countView = new TextView(context);
		countView.setId(countId);

		final ImageView ding = new ImageView(context);
		ding.setId(dingId);

		RelativeLayout.LayoutParams lpi = new RelativeLayout.LayoutParams(
				DimenUtils.dpToPx(context, 30),
				DimenUtils.dpToPx(context, 30));

		lpi.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		// The static Drawable.createFromStream is reached through PictureDrawable, so the result
		// is whatever drawable the PNG decodes to, not a PictureDrawable; it is stored, not set on
		// userIm.
		defaultAvatarDrawable = PictureDrawable
				.createFromStream(loadAsset(context, "ico22.png"), "ico22");

		cmtheader.addView(userIm, lpi);

		RelativeLayout.LayoutParams lpn = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		// setMargins takes raw pixels, so this 10, unlike the dpToPx values, does not scale with
		// screen density.
		lpn.setMargins(10, 0, 0, 0);

		lpn.addRule(RelativeLayout.RIGHT_OF, userImageId);

		nickname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		nickname.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		nickname.getPaint().setFakeBoldText(true);

		cmtheader.addView(nickname, lpn);

		RelativeLayout.LayoutParams lpt = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		lpt.addRule(RelativeLayout.BELOW, nicknameId);
		lpt.addRule(RelativeLayout.ALIGN_LEFT, nicknameId);

		time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		time.setTextColor(Color.GRAY);

		cmtheader.addView(time, lpt);

		RelativeLayout.LayoutParams lpcnt = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		lpcnt.setMargins(0, 5, 10, 0);

		// The count sits left of the like icon and shares its bottom edge, so both end up in the
		// header's top-right corner.
		lpcnt.addRule(RelativeLayout.LEFT_OF, dingId);

		lpcnt.addRule(RelativeLayout.ALIGN_BOTTOM, dingId);
		countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		countView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		countView.getPaint().setFakeBoldText(true);
		countView.setTextColor(CyanSdk.config.ui.before_clk);

		cmtheader.addView(countView, lpcnt);

		likeIconBefore = BitmapFactory
				.decodeStream(loadAsset(context, "ico20.png"));
		// Each icon is decoded and then replaced by BitmapUtils.tint's result: before_clk, also
		// the count's text color, for the unclicked icon and after_clk for the clicked one.
		likeIconBefore = BitmapUtils.tint(likeIconBefore, CyanSdk.config.ui.before_clk);

		likeIconAfter = BitmapFactory
				.decodeStream(loadAsset(context, "ico21.png"));
		likeIconAfter = BitmapUtils.tint(likeIconAfter, CyanSdk.config.ui.after_clk);

		RelativeLayout.LayoutParams lpim = new RelativeLayout.LayoutParams(
				DimenUtils.dpToPx(context, 20),
				DimenUtils.dpToPx(context, 20));

		ding.setScaleType(ScaleType.CENTER_CROP);

		lpim.setMargins(0, 5, 20, 0);

		lpim.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lpim.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		cmtheader.addView(ding, lpim);

		
		// The rating bar is built only when the config enables scores; otherwise no child gets
		// scoreId.
		if(CyanSdk.config.comment.showScore){
			RatingBar scoreIndicator = new RatingBar(context);

			scoreIndicator.setId(scoreId);
			Bitmap[] images = new Bitmap[]{
					BitmapFactory
							.decodeStream(loadAsset(context, "ico25.png")),
					BitmapFactory
							.decodeStream(loadAsset(context, "ico25.png")),
					BitmapFactory
							.decodeStream(loadAsset(context, "ico26.png"))
			};

			// Width is five star bitmaps side by side and height is one star, e.g. a 16x16 star
			// gives an 80x16 bar; images[0] must decode, since its size is read here.
			RelativeLayout.LayoutParams lpr = new RelativeLayout.LayoutParams(images[0].getWidth() * 5, images[0].getHeight());

			lpr.setMargins(DimenUtils.dpToPx(context, 5), 0, 0, 0);

			lpr.addRule(RelativeLayout.RIGHT_OF, nicknameId);

			scoreIndicator.setLayoutParams(lpr);

			// Indicator mode makes the bar display-only, so touches do not change the rating.
			scoreIndicator.setIsIndicator(true);

			// ProgressBar finds its layers by these ids; layer i gets requiredIds[i], so this
			// order must match pieces: background, secondary progress, progress.
			int[] requiredIds = new int[]{
					android.R.id.background,
					android.R.id.secondaryProgress,
					android.R.id.progress
			};

			float[] roundedCorners = new float[]{5, 5, 5, 5, 5, 5, 5, 5};

			// 评分条的背景层不裁剪，两个进度层按进度水平裁剪
			Drawable[] pieces = new Drawable[3];

			int i = 0;
			for(i = 0; i < 3; ++i){
				ShapeDrawable sd = new ShapeDrawable(new RoundRectShape(roundedCorners, null, null));
				// REPEAT tiles the star across the width while CLAMP stretches edge pixels
				// vertically, so over the five-star width each layer draws a row of stars.
				BitmapShader bitmapShader = new BitmapShader(images[i], TileMode.REPEAT, TileMode.CLAMP);
				sd.getPaint().setShader(bitmapShader);
				// A left-anchored ClipDrawable shows a share of its width set by its level, e.g.
				// progress at 3 of 5 stars shows the leftmost 3/5, three tiles; layer 0 stays
				// unclipped so its full row is always drawn.
				ClipDrawable cd = new ClipDrawable(sd, Gravity.LEFT, ClipDrawable.HORIZONTAL);
				if(i == 0){
					pieces[i] = sd;
				}else{
					pieces[i] = cd;
				}

			}

			LayerDrawable ld = new LayerDrawable(pieces);
			for(i = 0; i < 3; ++i){
				ld.setId(i, requiredIds[i]);
			}

			scoreIndicator.setProgressDrawable(ld);

			// addView without params keeps the lpr already set on the bar.
			cmtheader.addView(scoreIndicator);
		}


		RelativeLayout.LayoutParams lpc = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		content.setPadding(0, DimenUtils.dpToPx(context, 10), 0, DimenUtils.dpToPx(context, 20));

		content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		cmfooter.addView(content, lpc);

		this.addView(cmtheader, lp1);
		this.addView(cmfooter, lp2);
		this.setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * Opens a named asset; on IOException it prints the trace and returns null, which callers hand
	 * straight to the decoders.
	 */
	private InputStream loadAsset(Context context, String name) {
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
