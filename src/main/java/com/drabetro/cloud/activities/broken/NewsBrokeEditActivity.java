/*
 * Runs a compose screen for a news tip: a title, body text, up to nine photos, five audio clips
 * and three videos, a location and a public or anonymous flag. Child screens, opened with request
 * codes 101 to 108, return media, deletions, a location or a bound mobile number to
 * onActivityResult, which updates the lists and rebuilds the thumbnail rows. On send, each
 * attachment whose path is not in uploadedPaths is queued in pendingUploads. uploadNextFile then
 * uploads the queue one file at a time from its head, storing each server FileEntity in
 * uploadedFiles. When the queue empties, submitBroke posts the report. uploadedPaths and
 * uploadedFiles outlive a failed round, so a retry or a later send skips files that already
 * finished.
 */
package com.drabetro.cloud.activities.broken;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.api.AlbumApiManager;
import com.drabetro.cloud.api.ApiCallbacks;
import com.drabetro.cloud.api.MediaApi;
import com.drabetro.cloud.activities.AudioRecordActivity;
import com.drabetro.cloud.activities.BoundMobileActivity;
import com.drabetro.cloud.activities.PicGalleryActivity;
import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.activities.VideoUploadActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.BaseResultEntity;
import com.drabetro.cloud.entities.BrokeDataInfoEntity;
import com.drabetro.cloud.entities.BrokeImageDataEntity;
import com.drabetro.cloud.entities.ContentEditEnum;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.Logger;
import com.cmstopcloud.librarys.utils.MediaUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.map.geolocation.TencentLocation;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传新闻页面
 */
public class NewsBrokeEditActivity extends BaseActivity implements
		android.view.View.OnFocusChangeListener
{
	private RelativeLayout titleLayout;
	private TextView backButton, sendButton, titleCounter, locationIcon, typeText, titleText;
	private EditText titleEdit, contentEdit;
	private LinearLayout videoLayout, audioLayout1, audioLayout2, imageLayout1, imageLayout2, imageLayout3;

	/**
	 * photoFileName holds the file name of the latest camera shot; startImagePicker sets it and
	 * the 103 result reads it back to build the photo path.
	 */
	private String longitude, latitude, photoFileName = "";
	private TencentLocation location;
	/**
	 * Sent to the server as "1" when public and "0" when anonymous; showTypeDialog switches it.
	 */
	private boolean isPublic = false;

	private ArrayList<VideoUploadActivity.VideoEntity> videos;
	private List<AudioEntity> audios;
	private ArrayList<String> photos;
	private DisplayImageOptions imageOptions;

	private ProgressBar progressBar;
	private TextView progressMessage;
	private Dialog uploadDialog, progressDialog;

	/** 转码的值 */
	private int transcodeVersion, totalUploads;

	/**
	 * fromType comes from the launching intent: 1 opens images, 2 opens audio recording and 3
	 * opens video as soon as the views are ready.
	 */
	private int fromType;
	/**
	 * The pending flags remember which camera or record choice was asked for while a camera
	 * permission request is in progress, so permissionCallback can resume it.
	 */
	private boolean launchCamera, launchRecord, pendingIsCamera, pendingIsRecord;
	/**
	 * Queue for the current send round; its head is the file being uploaded, and it is removed
	 * only after a successful upload.
	 */
	private List<UploadFileEntity> pendingUploads;
	/**
	 * 0 means an image action and 1 means a video action is waiting on the permission result.
	 */
	private int pendingType;
	/**
	 * Paths whose upload has started or finished; uploadNextFile adds a path before uploading and
	 * onError takes it off again.
	 */
	private List<String> uploadedPaths;
	/**
	 * Server results for finished uploads, each tagged with its local path and type so
	 * removeFileByPath can drop it and submitBroke can serialise it.
	 */
	private List<FileEntity> uploadedFiles;
	private AccountEntity account;

	// 上传文件实体
	public static class UploadFileEntity implements Parcelable
	{
		/**
		 * type is one of "image", "sound" or "video". index is the file's position in its own
		 * media list and is shown one-based in the failure message.
		 */
		private String path, type;
		private int index;

		public UploadFileEntity(String path, String type, int index)
		{
			this.path = path;
			this.type = type;
			this.index = index;
		}

		public String getPath()
		{
			return path;
		}

		public String getType()
		{
			return type;
		}

		public int getIndex()
		{
			return index;
		}

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			dest.writeString(path);
			dest.writeString(type);
			dest.writeInt(index);
		}

		public static final Parcelable.Creator<UploadFileEntity> CREATOR = new Parcelable.Creator<UploadFileEntity>()
		{
			@Override
			public UploadFileEntity[] newArray(int size)
			{
				return new UploadFileEntity[size];
			}

			@Override
			public UploadFileEntity createFromParcel(Parcel source)
			{
				return new UploadFileEntity(source.readString(), source.readString(), source.readInt());
			}
		};
	}

	/**
	 * An audio attachment: the recorded file path and the time value from the recorder, shown on
	 * its tile followed by a double quote.
	 */
	public static class AudioEntity
	{
		private String path;
		private int time;

		public String getPath()
		{
			return path;
		}

		public void setPath(String path)
		{
			this.path = path;
		}

		public int getTime()
		{
			return time;
		}

		public void setTime(int audioTime)
		{
			this.time = audioTime;
		}
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.aty_newsbrokeedit;
	}

	/******* 点击返回 ****************/
	private void showExitDialog()
	{
		DialogUtils.getInstance(this).createAlertDialog(getString(R.string.cancle_newsbrokeedit),
				getString(R.string.sure_exit_edit), null, null, new DialogUtils.OnAlertDialogListener()
				{
					@Override
					public void onPositiveClick(Dialog dialog, View v)
					{
						dialog.dismiss();
						finishActi(NewsBrokeEditActivity.this, 1);
					}

					@Override
					public void onNegativeClick(Dialog dialog, View v)
					{
						dialog.dismiss();
					}
				}).show();
	}

	/** 点击回退键 **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key is consumed and routed through the exit dialog, and returning true stops
		// the default finish.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			showExitDialog();
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState)
	{
		// All lists start empty here because the refresh methods and updateSendButton read them
		// before any media is added.
		uploadedFiles = new ArrayList<FileEntity>();
		uploadedPaths = new ArrayList<String>();

		videos = new ArrayList<VideoUploadActivity.VideoEntity>();
		audios = new ArrayList<AudioEntity>();
		photos = new ArrayList<String>();
		imageOptions = ImageOptionsUtils.getListOptions(1);

		location = LocationUtils.getInstance().getLocation();
		isPublic = false;

		fromType = getIntent().getIntExtra("fromType", 0);
		launchCamera = getIntent().getBooleanExtra("isCamera", false);
		launchRecord = getIntent().getBooleanExtra("isRecord", false);

		try
		{
			// The account is read from JSON stored under "account_info"; if parsing throws, the
			// trace is printed and account stays unset.
			account = FastJsonTools.createJsonBean(XmlUtils.getInstance(this)
					.getKeyStringValue("account_info", ""), AccountEntity.class);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
	}

	@Override
	protected void initView()
	{
		// The title bar takes the theme colour; the right indicator is used as the back button and
		// onClick routes its id to the exit dialog.
		titleLayout = (RelativeLayout) findView(R.id.title_layout);
		titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));

		findView(R.id.iv_indicatorleft).setVisibility(View.INVISIBLE);
		// 后退
		backButton = (TextView) findView(R.id.tx_indicatorright);
		backButton.setOnClickListener(this);
		BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);

		titleText = (TextView) findView(R.id.tx_indicatorcentra);
		titleText.setText(R.string.send_newsbroke);

		// 发送
		sendButton = (TextView) findView(R.id.newsbrokeedit_send);
		sendButton.setOnClickListener(this);
		titleEdit = (EditText) findView(R.id.newsbrokeedit_title);
		contentEdit = (EditText) findView(R.id.newsbrokeedit_content);

		titleCounter = (TextView) findView(R.id.newsbrokeedit_titlesize);

		locationIcon = (TextView) findView(R.id.newsbrokeedit_location_icon);
		BgTool.setTextBgIcon(this, locationIcon, R.string.txicon_location, R.color.color_999999);

		locationText = (TextView) findView(R.id.newsbrokeedit_location);
		findView(R.id.newsbrokeedit_location_layout).setOnClickListener(this);

		typeText = (TextView) findView(R.id.newsbrokeedit_type);
		typeText.setOnClickListener(this);

		audioLayout1 = (LinearLayout) findView(R.id.newsbrokeedit_audio_layout1);
		audioLayout2 = (LinearLayout) findView(R.id.newsbrokeedit_audio_layout2);
		videoLayout = (LinearLayout) findView(R.id.newsbrokeedit_video_layout);
		imageLayout1 = (LinearLayout) findView(R.id.newsbrokeedit_image_layout1);
		imageLayout2 = (LinearLayout) findView(R.id.newsbrokeedit_image_layout2);
		imageLayout3 = (LinearLayout) findView(R.id.newsbrokeedit_image_layout3);

		findView(R.id.newsbrokeedit_video).setOnClickListener(this);
		findView(R.id.newsbrokeedit_audio).setOnClickListener(this);
		findView(R.id.newsbrokeedit_image).setOnClickListener(this);

		// All media rows start hidden; the refresh methods show only the rows their list needs.
		videoLayout.setVisibility(View.GONE);
		audioLayout1.setVisibility(View.GONE);
		audioLayout2.setVisibility(View.GONE);
		imageLayout1.setVisibility(View.GONE);
		imageLayout2.setVisibility(View.GONE);
		imageLayout3.setVisibility(View.GONE);

		setPermissionCallback(permissionCallback);
	}

	// 发送按钮判断
	private void updateSendButton()
	{
		// Send is enabled only with a non-empty title plus at least one of body text, photo, audio
		// or video. For example, title "x" with an empty body and one photo enables it; a body
		// with no title does not.
		if(!StringUtils.isEmpty(titleEdit.getText().toString())
				&& (!StringUtils.isEmpty(contentEdit.getText().toString()) || !photos.isEmpty()
						|| !audios.isEmpty() || !videos.isEmpty()))
		{
			sendButton.setEnabled(true);
			sendButton.setTextColor(getResources().getColor(R.color.color_ffffff));
		}
		else
		{
			sendButton.setEnabled(false);
			sendButton.setTextColor(getResources().getColor(R.color.color_cccccc));
		}
	}

	@Override
	protected void afterViewInit()
	{
		// 从缓存中获取转码的参数
		SplashStartEntity startEntity = (SplashStartEntity) AppUtil.loadDataFromLocate(activity, "splashdata");
		if(startEntity != null)
		{
			if(startEntity.getConfig() != null)
			{
				if(startEntity.getConfig().getTranscode() != null)
				{
					transcodeVersion = startEntity.getConfig().getTranscode().getVersion();
				}
				else
				{
					transcodeVersion = 1;
				}
			}
			else
			{
				transcodeVersion = 1;
			}
		}
		else
		{
			transcodeVersion = 1;
		}

		titleEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// The counter shows characters left out of 36, or the excess in red. Thirty
				// characters show a green "6"; forty show a red "4". Send stays enabled over the
				// limit, because onClick does the rejecting.
				int nowTitleSize = titleEdit.getText().toString().length();
				if(nowTitleSize > 36)
				{
					titleCounter.setTextColor(Color.RED);
					titleCounter.setText(nowTitleSize - 36 + "");
				}
				else
				{
					titleCounter.setTextColor(getResources().getColor(R.color.color_04be02));
					titleCounter.setText(36 - nowTitleSize + "");
				}
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				updateSendButton();
			}
		});
		// Both fields share onFocusChange, which shows the counter only while the title has focus.
		titleEdit.setOnFocusChangeListener(this);
		contentEdit.setOnFocusChangeListener(this);
		contentEdit.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				updateSendButton();
			}
		});

		closeKeyboard();
		updateSendButton();

		// Without a cached location the coordinates are sent as empty strings and a fixed city
		// name is shown until the map screen returns one.
		if(location != null)
		{
			longitude = location.getLongitude() + "";
			latitude = location.getLatitude() + "";
			locationText.setText(location.getCity());
		}
		else
		{
			longitude = "";
			latitude = "";
			locationText.setText("北京市");
		}

		titleCounter.setText(36 + "");
		typeText.setText(R.string.type_anonymity);

		// 判断下从哪里进入
		switch(fromType)
		{
		case 1:
			openImage(launchCamera);
			break;

		case 2:
			chooseAudio();
			break;

		case 3:
			openVideo(launchRecord);
			break;

		default:
			break;
		}
	}

	private int getItemSize()
	{
		return (int) getResources().getDimension(R.dimen.DIMEN_140PX);
	}

	private int getItemMargin()
	{
		return (int) getResources().getDimension(R.dimen.DIMEN_20PX);
	}

	/**
	 * Rebuilds the video row from scratch. Each tile gets id 100 + index so onClick can map a tap
	 * back to its list position.
	 */
	private void refreshVideoViews()
	{
		videoLayout.setVisibility(View.GONE);
		videoLayout.removeAllViews();

		if (videos.size() > 0)
		{
			videoLayout.setVisibility(View.VISIBLE);
		}

		for(int i = 0; i < videos.size(); i++)
		{
			RelativeLayout ll_videoItem = new RelativeLayout(this);
			ll_videoItem.setId(i + 100);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getItemSize(), getItemSize());
			params.setMargins(0, 0, getItemMargin(), 0);
			ll_videoItem.setLayoutParams(params);

			ImageView iv_thumb = new ImageView(this);
			iv_thumb.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			iv_thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv_thumb.setImageBitmap(videos.get(i).getThumbnail());
			ll_videoItem.addView(iv_thumb);

			ImageView iv_icon = new ImageView(this);
			RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
					(int) (getResources().getDimension(R.dimen.DIMEN_60PX)),
					(int) (getResources().getDimension(R.dimen.DIMEN_60PX)));
			iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			iv_icon.setLayoutParams(iconParams);
			iv_icon.setImageResource(R.drawable.ic_live_video_play);
			ll_videoItem.addView(iv_icon);

			ll_videoItem.setOnClickListener(this);
			videoLayout.addView(ll_videoItem);
		}

		updateSendButton();
	}

	private void refreshAudioViews()
	{
		audioLayout1.setVisibility(View.GONE);
		audioLayout2.setVisibility(View.GONE);
		audioLayout1.removeAllViews();
		audioLayout2.removeAllViews();

		// One to four clips need the first row only; a fifth shows the second row as well.
		if (audios.size() <= 4 && audios.size() > 0)
			audioLayout1.setVisibility(View.VISIBLE);
		else if (audios.size() > 4)
		{
			audioLayout1.setVisibility(View.VISIBLE);
			audioLayout2.setVisibility(View.VISIBLE);
		}

		for(int i = 0; i < audios.size(); i++)
		{
			LinearLayout ll_audioItem = new LinearLayout(this);
			ll_audioItem.setId(i + 200);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getItemSize(), getItemSize());
			// Index 3 is the last tile of the first row, so it gets no right margin.
			if(i != 3)
			{
				params.setMargins(0, 0, getItemMargin(), 0);
			}
			ll_audioItem.setLayoutParams(params);
			ll_audioItem.setOrientation(LinearLayout.VERTICAL);
			ll_audioItem.setBackgroundColor(getResources().getColor(R.color.color_cccccc));
			ll_audioItem.setGravity(Gravity.CENTER);

			ImageView iv_icon = new ImageView(this);
			iv_icon.setLayoutParams(new LinearLayout.LayoutParams(
					(int) (getResources().getDimension(R.dimen.DIMEN_60PX)),
					(int) (getResources().getDimension(R.dimen.DIMEN_60PX))));
			iv_icon.setImageResource(R.drawable.icon_sound_0);
			ll_audioItem.addView(iv_icon);

			TextView tv_time = new TextView(this);
			tv_time.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			tv_time.setTextColor(getResources().getColor(R.color.color_ffffff));
			tv_time.setTextSize(getResources().getDimension(R.dimen.DIMEN_14PX));
			tv_time.setText(audios.get(i).getTime() + "\"");
			ll_audioItem.addView(tv_time);

			ll_audioItem.setOnClickListener(this);

			// Only index 4 goes to the second row, which is enough because chooseAudio stops at
			// five clips.
			if(i < 4)
			{
				audioLayout1.addView(ll_audioItem);
			}
			else if(i == 4)
			{
				audioLayout2.addView(ll_audioItem);
			}
		}

		updateSendButton();
	}

	private void refreshImageViews()
	{
		imageLayout1.setVisibility(View.GONE);
		imageLayout2.setVisibility(View.GONE);
		imageLayout3.setVisibility(View.GONE);
		imageLayout1.removeAllViews();
		imageLayout2.removeAllViews();
		imageLayout3.removeAllViews();

		// Photos fill rows of four: 1 to 4 show one row, 5 to 8 two, and 9 three. For example,
		// with six photos, index 5 lands in the second row.
		if (photos.size() <= 4 && photos.size() > 0)
			imageLayout1.setVisibility(View.VISIBLE);
		else if (photos.size() <= 8 && photos.size() > 4)
		{
			imageLayout1.setVisibility(View.VISIBLE);
			imageLayout2.setVisibility(View.VISIBLE);
		}
		else if (photos.size() > 8)
		{
			imageLayout1.setVisibility(View.VISIBLE);
			imageLayout2.setVisibility(View.VISIBLE);
			imageLayout3.setVisibility(View.VISIBLE);
		}

		for(int i = 0; i < photos.size(); i++)
		{
			ImageView iv_image = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getItemSize(), getItemSize());

			// Indices 3, 7 and 11 end a row and get no right margin.
			if(i != 3 && i != 7 && i != 11)
			{
				params.setMargins(0, 0, getItemMargin(), 0);
			}
			iv_image.setLayoutParams(params);
			// Image ids start at 300, so onClick's 300 to 399 branch yields the index with id %
			// 300.
			iv_image.setId(i + 300);
			iv_image.setScaleType(ImageView.ScaleType.CENTER_CROP);

			imageLoader.displayImage("file://" + photos.get(i), iv_image, imageOptions);
			iv_image.setOnClickListener(this);

			if(i < 4 && i >= 0)
			{
				imageLayout1.addView(iv_image);
			}
			else if(i < 8 && i >= 4)
			{
				imageLayout2.addView(iv_image);
			}
			else
			{
				imageLayout3.addView(iv_image);
			}
		}

		updateSendButton();
	}

	/**
	 * Set in initView; it shows the city or the address picked on the map, and submitBroke sends
	 * its text as the location.
	 */
	private TextView locationText;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed child screens return early, leaving every list unchanged.
		if(resultCode != RESULT_OK)
		{
			return;
		}

		switch(requestCode)
		{
		case 103:
			// The camera result has no data; the photo path is rebuilt from photoFileName chosen
			// before launch.
			MediaUtils.afterCamera(this, AppConfig.IMAGE_FLODER_PATH + photoFileName);
			photos.add(AppConfig.IMAGE_FLODER_PATH + photoFileName);
			refreshImageViews();
			break;

		case 102:
			AudioEntity audioEntity = new AudioEntity();
			audioEntity.setTime(data.getIntExtra("time", 0));
			audioEntity.setPath(data.getStringExtra("path"));
			audios.add(audioEntity);
			refreshAudioViews();
			break;

		case 101:
			// The video screen returns the whole updated list, which replaces the local one
			// instead of being appended.
			videos = data.getParcelableArrayListExtra("list");
			refreshVideoViews();
			break;

		case 105:
			// A delete from a preview first drops any upload record for that path, so the file is
			// neither submitted nor counted as uploaded, and then removes it by position.
			removeFileByPath(audios.get(data.getIntExtra("position", 0)).getPath());
			audios.remove(data.getIntExtra("position", 0));
			refreshAudioViews();
			break;

		case 106:
			removeFileByPath(videos.get(data.getIntExtra("position", 0)).getPath());
			videos.remove(data.getIntExtra("position", 0));
			refreshVideoViews();
			break;

		case 104:
			// Finds uploaded images the user has deselected. It starts from every uploaded path,
			// drops those still selected, and drops sound and video paths. For example, uploaded
			// {a.jpg, b.jpg, s.amr} with selection {a.jpg} leaves {b.jpg}, which is forgotten.
			List<String> list = new ArrayList<String>(uploadedPaths);
			for(String selectPhoto : data.getStringArrayListExtra("selectPhotos"))
			{
				if(uploadedPaths.contains(selectPhoto))
				{
					list.remove(selectPhoto);
				}
			}
			// 跳过audio和video
			for(FileEntity entity : uploadedFiles)
			{
				if(entity.getFile_identifier().equals("sound") || entity.getFile_identifier().equals("video"))
				{
					list.remove(entity.getPath());
				}
			}
			// 移除未选中的图片
			for(String path : list)
			{
				removeFileByPath(path);
			}

			// The gallery or preview result is the full selection, so the photo list is replaced
			// rather than merged.
			photos.clear();
			photos.addAll(data.getStringArrayListExtra("selectPhotos"));
			refreshImageViews();
			break;

		case 107:
			// Empty coordinates from the map become "0", and an empty address keeps the current
			// location text.
			longitude = StringUtils.isEmpty(data.getStringExtra("lng")) ? "0" : data.getStringExtra("lng");
			latitude = StringUtils.isEmpty(data.getStringExtra("lat")) ? "0" : data.getStringExtra("lat");
			String address = StringUtils.isEmpty(data.getStringExtra("address")) ? locationText.getText().toString()
					: data.getStringExtra("address");
			locationText.setText(address);
			break;

		case 108:
			// The bound mobile is saved back into the stored account JSON, so the mobile check in
			// onClick passes on the next send.
			account.setMobile(data.getStringExtra("mobile"));
			try
			{
				XmlUtils.getInstance(this).saveKey("account_info", FastJsonTools.createJsonString(account));
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	private void removeFileByPath(String path)
	{
		uploadedPaths.remove(path);

		// Iterates over a copy and removes from the original by the same index; this lines up
		// because both share one order and the loop stops after the first match.
		List<FileEntity> list = new ArrayList<FileEntity>(uploadedFiles);
		for(int i = 0; i < list.size(); i++)
		{
			if(list.get(i).getPath().equals(path))
			{
				uploadedFiles.remove(i);
				break;
			}
		}
	}

	private void chooseVideo()
	{
		// At three videos the picker is not opened; the video screen also receives the cap of 3.
		if(videos.size() == 3)
		{
			showToast(R.string.video_not_gt_three);
		}
		else
		{
			DialogUtils.getInstance(this).showAlertDialogOption(getString(R.string.open_video),
					getString(R.string.open_video_gallery), true, new DialogUtils.OnAlertDialogOptionListener()
					{
						@Override
						public void onClickOption(int position)
						{
							switch(position)
							{
							case 0:
								openVideo(true);
								break;

							case 1:
								openVideo(false);
								break;

							default:
								break;
							}
						}
					});
		}
	}

	private void openVideo(boolean isRecord)
	{
		// The pending type and flag are stored before checkPerms, so a grant that arrives later
		// can resume the same action through permissionCallback.
		pendingType = 1;
		pendingIsRecord = isRecord;
		if(checkPerms(new String[] { Manifest.permission.CAMERA }))
		{
			startVideoUpload(isRecord);
		}
	}

	private void startVideoUpload(boolean isRecord)
	{
		Intent intent = new Intent(this, VideoUploadActivity.class);
		intent.putExtra("isRecord", isRecord);
		intent.putExtra("isFromNewsBrokeEdit", true);
		// The current videos go along so the video screen can edit the whole set; result 101
		// returns it.
		intent.putParcelableArrayListExtra("list", videos);
		intent.putExtra("videoCount", 3);
		startActivityForResult(intent, 101);

		AnimationUtil.setAcitiityAnimation(NewsBrokeEditActivity.this, 0);
	}

	private void chooseAudio()
	{
		// At five clips the recorder is not opened; each recording comes back through result 102
		// and is appended.
		if(audios.size() == 5)
		{
			showToast(R.string.audio_not_gt_five);
		}
		else
		{
			Intent intent = new Intent(this, AudioRecordActivity.class);
			intent.putExtra("isFromNewsBrokeEdit", true);
			startActivityForResult(intent, 102);
			AnimationUtil.setAcitiityAnimation(NewsBrokeEditActivity.this, 0);
		}
	}

	private void chooseImage()
	{
		// Nine photos is the cap, and the gallery is also given max 9.
		if(photos.size() == 9)
		{
			showToast(R.string.audio_not_gt_nine);
		}
		else
		{
			DialogUtils.getInstance(this).showAlertDialogOption(getString(R.string.open_camera),
					getString(R.string.open_gallery), true, new DialogUtils.OnAlertDialogOptionListener()
					{
						@Override
						public void onClickOption(int position)
						{
							switch(position)
							{
							case 0:
								openImage(true);
								break;

							case 1:
								openImage(false);
								break;

							default:
								break;
							}
						}
					});

		}
	}

	private void openImage(boolean isCamera)
	{
		pendingIsCamera = isCamera;
		pendingType = 0;
		if(checkPerms(new String[] { Manifest.permission.CAMERA }))
		{
			startImagePicker(isCamera);
		}
	}

	private void startImagePicker(boolean isCamera)
	{
		if(isCamera)
		{
			// A name based on the current time in milliseconds gives each camera shot its own file
			// under the image folder.
			photoFileName = System.currentTimeMillis() + ".jpg";
			MediaUtils.startCamera(this, 103, photoFileName);
		}
		else
		{
			Intent intent = new Intent(this, PicGalleryActivity.class);
			intent.putExtra("max", 9);
			// The current selection goes to the gallery so it opens with those photos ticked;
			// result 104 returns the new full selection.
			intent.putStringArrayListExtra("selectPhotos", photos);
			startActivityForResult(intent, 104);
			AnimationUtil.setAcitiityAnimation(NewsBrokeEditActivity.this, 0);
		}
	}

	private void submitBroke()
	{
		progressDialog.show();

		// Maps each upload to the data the server needs. "image" sends its id and URL, "sound" is
		// renamed "audio" and sends its vid, and any other identifier is sent as "video" with its
		// vid.
		List<BrokeDataInfoEntity> dataInfos = new ArrayList<BrokeDataInfoEntity>();
		for(FileEntity entity : uploadedFiles)
		{
			String type = entity.getFile_identifier();
			if(type.equals("image"))
			{
				dataInfos.add(new BrokeDataInfoEntity("image", new BrokeImageDataEntity(entity.getId(), entity
						.getUrl())));
			}
			else if(type.equals("sound"))
			{
				dataInfos.add(new BrokeDataInfoEntity("audio", entity.getVid()));
			}
			else
			{
				dataInfos.add(new BrokeDataInfoEntity("video", entity.getVid()));
			}
		}
		// If serialising fails, dataInfo stays empty and the report is still sent without
		// attachments.
		String dataInfo = "";
		try
		{
			dataInfo = FastJsonTools.createJsonString(dataInfos);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		Logger.d(dataInfo);

		AlbumApiManager.getInstance().sendNewsBroke(this, titleEdit.getText().toString().trim(),
				contentEdit.getText().toString().trim(), account.getMemberid(), locationText.getText().toString(),
				longitude, latitude, isPublic ? "1" : "0", dataInfo, new ApiCallbacks.UpdateResultCallback()
				{
					@Override
					public void onFailure(String errorSr)
					{
						showToast(errorSr);
						progressDialog.dismiss();
					}

					@Override
					public void onUpdateResult(BaseResultEntity entity)
					{
						// On success other screens are told through an event bus BROKE_ADD post
						// before this screen closes; on failure the screen stays open so the user
						// can send again.
						showToast(R.string.send_success);
						progressDialog.dismiss();
						EventBus.getDefault().post(ContentEditEnum.BROKE_ADD);
						finishActi(NewsBrokeEditActivity.this, 1);
					}
				});
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		Intent intent;
		switch (id) {
			case R.id.tx_indicatorright:
				showExitDialog();
				break;

			case R.id.newsbrokeedit_audio:
				chooseAudio();
				break;

			case R.id.newsbrokeedit_image:
				chooseImage();
				break;

			case R.id.newsbrokeedit_video:
				chooseVideo();
				break;

			case R.id.newsbrokeedit_send:
				// The 36-character title limit is enforced here rather than by disabling send.
				if (titleEdit.getText().toString().length() > 36) {
					showToast(R.string.title_not_gt_36);
					return;
				}
				if (StringUtils.isEmpty(account.getMobile())) {
					showBindMobileDialog();
					return;
				}
				// 收集尚未上传的文件
				// 保存这次上传的文件
				pendingUploads = new ArrayList<UploadFileEntity>();
				for (int i = 0; i < photos.size(); i++) {
					if (!uploadedPaths.contains(photos.get(i))) {
						pendingUploads.add(new UploadFileEntity(photos.get(i), "image", i));
					}
				}

				for (int i = 0; i < audios.size(); i++) {
					if (!uploadedPaths.contains(audios.get(i).getPath())) {
						pendingUploads.add(new UploadFileEntity(audios.get(i).getPath(), "sound", i));
					}
				}

				for (int i = 0; i < videos.size(); i++) {
					if (!uploadedPaths.contains(videos.get(i).getPath())) {
						pendingUploads.add(new UploadFileEntity(videos.get(i).getPath(), "video", i));
					}
				}

				showSendDialog();
				break;

			case R.id.newsbrokeedit_location_layout:
				intent = new Intent(this, NewsBrokeMapActivity.class);
				startActivityForResult(intent, 107);
				AnimationUtil.setAcitiityAnimation(NewsBrokeEditActivity.this, 0);
				break;

			case R.id.newsbrokeedit_type:
				showTypeDialog();
				break;

			default:
				// 视频、音频、图片条目按id区间区分
				if (id >= 0 && id < 200)
				{
					intent = new Intent(this, NewsBrokeVideoActivity.class);
					intent.putExtra("position", id % 100);
					intent.putExtra("path", videos.get(id % 100).getPath());
					startActivityForResult(intent, 106);
					AnimationUtil.setAcitiityAnimation(NewsBrokeEditActivity.this, 0);
				}
				else if (id < 300 && id >= 200)
				{
					intent = new Intent(this, NewsBrokeAudioActivity.class);
					intent.putExtra("position", id % 200);
					intent.putExtra("path", audios.get(id % 200).getPath());
					intent.putExtra("time", audios.get(id % 200).getTime());
					startActivityForResult(intent, 105);
					AnimationUtil.setAcitiityAnimation(NewsBrokeEditActivity.this, 0);
				}
				else if (id >= 300 && id < 400)
				{
					intent = new Intent(this, PicPreviewActivity.class);
					intent.putStringArrayListExtra("photoList", photos);
					intent.putExtra("index", id % 300);
					intent.putExtra("isFromNewsBrokeEdit", true);
					// The preview reuses request code 104, so removals made there take the same
					// path as a gallery selection.
					startActivityForResult(intent, 104);
					AnimationUtil.setAcitiityAnimation(NewsBrokeEditActivity.this, 0);
				}
				break;
		}
	}

	// 选择发布的类型
	private void showTypeDialog()
	{
		// The final false argument differs from the media pickers' true; the choices set isPublic
		// and the label shown.
		DialogUtils.getInstance(this).showAlertDialogOption(getString(R.string.type_public_publish),
				getString(R.string.type_anonymity_publish), false, new DialogUtils.OnAlertDialogOptionListener()
				{
					@Override
					public void onClickOption(int position)
					{
						switch(position)
						{
						case 0:
							isPublic = true;
							typeText.setText(R.string.type_public);
							break;

						case 1:
							isPublic = false;
							typeText.setText(R.string.type_anonymity);
							break;

						default:
							break;
						}
					}
				});
	}

	// 发送方法
	private void showSendDialog()
	{
		Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(getString(R.string.send_newsbrokeedit),
				getString(R.string.sure_send_edit), null, null, new DialogUtils.OnAlertDialogListener()
				{
					@Override
					public void onPositiveClick(Dialog dialog, View v)
					{
						dialog.dismiss();
						checkNetworkAndSend();
					}

					@Override
					public void onNegativeClick(Dialog dialog, View v)
					{
						dialog.dismiss();
					}
				});
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private void showBindMobileDialog()
	{
		DialogUtils.getInstance(this).createAlertDialog(null, getString(R.string.please_bound_mobile), null, null,
				new DialogUtils.OnAlertDialogListener()
				{
					@Override
					public void onPositiveClick(Dialog dialog, View v)
					{
						dialog.dismiss();
						Intent intent = new Intent(NewsBrokeEditActivity.this, BoundMobileActivity.class);
						intent.putExtra("accountEntity", account);
						startActivityForResult(intent, 108);
						AnimationUtil.setAcitiityAnimation(NewsBrokeEditActivity.this, 0);
					}

					@Override
					public void onNegativeClick(Dialog dialog, View v)
					{
						dialog.dismiss();
					}
				}).show();
	}

	// 检查网络后上传附件
	private void checkNetworkAndSend()
	{
		// With nothing left to upload, the report is submitted directly with no progress dialog.
		if(pendingUploads.isEmpty())
		{
			submitBroke();
			return;
		}

		totalUploads = pendingUploads.size();
		// On Wi-Fi the upload starts at once. Otherwise the user must confirm the suggestion to
		// use Wi-Fi, and declining cancels the round with the queue kept.
		if(AppUtil.isWifi(this))
		{
			// 弹出上传提示框
			showUploadProgressDialog();
			progressBar.setProgress(0);
			progressMessage.setText(getString(R.string.aleady_upload) + "0%");
			uploadNextFile();
		}
		else
		{
			Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(null,
					getString(R.string.suggest_send_with_wifi), getString(R.string.lib_sureTitle), null,
					new DialogUtils.OnAlertDialogListener()
					{
						@Override
						public void onPositiveClick(Dialog dialog, View v)
						{
							dialog.dismiss();
							showUploadProgressDialog();
							progressBar.setProgress(0);
							progressMessage.setText(getString(R.string.aleady_upload) + "0%");
							uploadNextFile();
						}

						@Override
						public void onNegativeClick(Dialog dialog, View v)
						{
							dialog.dismiss();
						}
					});
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	private void uploadNextFile()
	{
		// The head's path is recorded before uploading, so onError can undo it by removing the
		// last entry, which is this path.
		uploadedPaths.add(pendingUploads.get(0).getPath());
		MediaApi.uploadFile(pendingUploads.get(0).getType(), pendingUploads.get(0).getType(), pendingUploads.get(0)
				.getPath(), true, new MediaApi.UploadCallback()
		{
			@Override
			public void onProgress(long total, long current, boolean isUploading, String path)
			{
				if(isUploading)
				{
					// Overall percent is the current file's share plus the files already finished,
					// in integer arithmetic. With 4 files, 1 done and the second half sent (50 of
					// 100), 5000/400 = 12 plus 100*1/4 = 25 gives 37.
					float progress = 100 * current / (totalUploads * total) + 100
							* (totalUploads - pendingUploads.size()) / totalUploads;
					progressBar.setProgress((int) progress);
					progressMessage.setText(getString(R.string.aleady_upload) + (int) progress + "%");
				}
			}

			@Override
			public void onUploaded(FileEntity entity)
			{
				// 存储路径
				entity.setPath(pendingUploads.get(0).getPath());
				entity.setFile_identifier(pendingUploads.get(0).getType());
				uploadedFiles.add(entity);
				pendingUploads.remove(0);

				if(pendingUploads.isEmpty())
				{
					uploadDialog.dismiss();
					submitBroke();
				}
				else
				{
					// Each success starts the next upload, so only one file is in flight at a
					// time.
					uploadNextFile();
				}
			}

			@Override
			public void onError()
			{
				uploadDialog.dismiss();
				// 移除最后一个path
				uploadedPaths.remove(uploadedPaths.size() - 1);
				showUploadFailDialog();
			}
		}, transcodeVersion);
	}

	private void showUploadProgressDialog()
	{
		// The dialog is built once and reused across rounds and retries. It is not cancelable, so
		// the user cannot dismiss it mid-upload.
		if(uploadDialog == null)
		{
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();

			View view = LayoutInflater.from(this).inflate(R.layout.view_horizontalprogressdialog, null);
			progressBar = (ProgressBar) view.findViewById(R.id.horizontal_progressbar);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
			// The bar spans the display width less a 100px dimension margin.
			params.width = (int) (display.getWidth() - getResources().getDimension(R.dimen.DIMEN_100PX));
			progressBar.setLayoutParams(params);

			progressBar.setMax(100);
			progressBar.setProgress(0);
			progressMessage = (TextView) view.findViewById(R.id.horizontal_progress_message);

			uploadDialog = new Dialog(this, R.style.custom_dialog);
			uploadDialog.setCancelable(false);
			uploadDialog.setCanceledOnTouchOutside(false);
			uploadDialog.setContentView(view);
		}
		uploadDialog.show();
	}

	private void showUploadFailDialog()
	{
		String type = pendingUploads.get(0).getType();
		// The number shown is one-based, so the second photo (index 1) is reported as 2.
		int index = pendingUploads.get(0).getIndex() + 1;
		String message;
		if(type.equals("image"))
		{
			message = String.format(getString(R.string.image_attach_upload_fail), index);
		}
		else if(type.equals("sound"))
		{
			message = String.format(getString(R.string.audio_attach_upload_fail), index);
		}
		else
		{
			message = String.format(getString(R.string.video_attach_upload_fail), index);
		}

		Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(null, message,
				getString(R.string.continue_to_upload), null, new DialogUtils.OnAlertDialogListener()
				{
					@Override
					public void onPositiveClick(Dialog dialog, View v)
					{
						dialog.dismiss();
						showUploadProgressDialog();
						// Retry resumes with the head that failed and keeps the files already
						// uploaded.
						uploadNextFile();
					}

					@Override
					public void onNegativeClick(Dialog dialog, View v)
					{
						dialog.dismiss();
					}
				});
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus)
	{
		// Focus loss does nothing; only gaining focus on title or content toggles the counter.
		if(hasFocus)
		{
			if(view.getId() == R.id.newsbrokeedit_title)
			{
				titleCounter.setVisibility(View.VISIBLE);
			}
			else if(view.getId() == R.id.newsbrokeedit_content)
			{
				titleCounter.setVisibility(View.GONE);
			}
		}
	}

	BaseActivity.PermissionCallback permissionCallback = new BaseActivity.PermissionCallback()
	{
		@Override
		public void noPermission(List<String> permissions)
		{
			// An empty list means every requested permission was granted, so the stored image or
			// video action is resumed.
			if(permissions.size() == 0)
			{
				if(pendingType == 0)
				{
					startImagePicker(pendingIsCamera);
				}
				else if(pendingType == 1)
				{
					startVideoUpload(pendingIsRecord);
				}
			}
			else
			{
				// When the system will not show a rationale for the first denied permission, as
				// after the user chose not to be asked again, a dialog about the camera permission
				// is shown instead.
				if(!ActivityCompat.shouldShowRequestPermissionRationale(NewsBrokeEditActivity.this, permissions.get(0)))
				{
					ActivityUtils.showPermDialog(NewsBrokeEditActivity.this, R.string.camera_perm_dialog_msg,
							new DialogUtils.OnAlertDialogListener()
					{
						@Override
						public void onPositiveClick(Dialog dialog, View v)
						{
							dialog.dismiss();
						}

						@Override
						public void onNegativeClick(Dialog dialog, View v)
						{
						}
					});
				}
			}
		}
	};
}
