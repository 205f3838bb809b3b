/*
 * Shows the detail page for one news item picked from a list passed in the launching intent,
 * rendering its HTML in a web view created for each load. initData reads the extras, and
 * afterViewInit picks the item at the current position and calls loadItem. For app id 1, loadItem
 * requests the article through the API manager with this activity as callback; for any other app
 * id it hands off to another detail activity and finishes. onNewsDetail builds the web view, and
 * ArticleWebViewClient then handles link taps and pushes collect, text-size and layout state into
 * the page through JavaScript. The methods share position, currentItem, the loading flag, the
 * collected flag and the history of followed links.
 */
package com.drabetro.cloud.activities;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.api.AlbumApiManager;
import com.drabetro.cloud.api.ApiCallbacks;
import com.drabetro.cloud.adapters.MoreMenuAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.database.DatabaseDao;
import com.drabetro.cloud.database.DatabaseProvider;
import com.drabetro.cloud.database.ReadedStatusUtils;
import com.drabetro.cloud.entities.CollectData;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.EBNetStateEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.jssdk.CloudJsHandler;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.listener.ItemPositionEvent;
import com.drabetro.cloud.listener.ToolbarListener;
import com.drabetro.cloud.views.ArticleWebView_new;
import com.drabetro.cloud.views.BottomBarView;
import com.drabetro.cloud.views.MorePopupWindow;
import com.drabetro.cloud.views.HeaderView;
import com.drabetro.cloud.views.SharePopupWindow;
import com.cmstopcloud.librarys.database.BaseDatabaseExecutor;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.drabetro.share.onekey.ShareSDKUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as click, item-click, news-detail callback and toolbar listener for the header, bottom
 * bar and popups it creates, so all of their events are routed back into this activity.
 */
@TargetApi(11)
public class DetailNewsItemGovermentActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, ApiCallbacks.NewsDetailCallback,
		ToolbarListener {
	private HeaderView headerView;
	private BottomBarView bottomBar;
	private MorePopupWindow morePopup;
	private SharePopupWindow sharePopup;
	private MoreMenuAdapter moreMenuAdapter;

	/**
	 * Recreated in onNewsDetail for each article's web view; shouldOverrideUrlLoading null-checks
	 * it because links can arrive before any article has loaded.
	 */
	private CloudJsHandler jsBridge;
	/**
	 * Null between loads, because destroyWebView removes and clears it in prepareLoad and
	 * onDestroy, so every use checks for null first.
	 */
	private ArticleWebView_new webView;
	private int modeId;

	/**
	 * URLs followed inside the article through http or https link taps; cleared when a new detail
	 * arrives and popped by handleBack.
	 */
	private List<String> history = new ArrayList<String>();
	private NewsDetailEntity newsDetail;
	private XmlUtils xmlUtils;

	private NewItem currentItem;
	private NewsItemEntity newsItemEntity;

	private String siteId = "";
	private String wapUrl = "";
	/**
	 * Fixed at 3 and passed to the header and bottom bar; the text-size branch in onPageFinished
	 * runs only when this is 1, and toggleCollect updates the share popup only when it is 3.
	 */
	private int mode = 3;
	/**
	 * Index into newsItemEntity.getLists(); moved by next/previous and written back into the
	 * entity before handing off to another activity.
	 */
	private int position;

	private RelativeLayout contentContainer;
	private RelativeLayout bigImageLayout;
	private ImageView loadImage;
	private ProgressBar loadProgress;
	private TextView loadText;

	/**
	 * True from prepareLoad until onFailure or onNewsDetail runs; next, previous and overlay
	 * clicks are ignored while it is set, which keeps requests from overlapping.
	 */
	private boolean loading;
	private boolean collected = false;
	private boolean needReload = false;
	private boolean readState;
	private SplashStartEntity splashEntity;

	private com.loopj.android.http.RequestHandle requestHandle;
	/**
	 * Set to 66% of the display height, for example 1267.2 px on a 1920 px screen; a fling closes
	 * the page only if it ends above this y.
	 */
	private float screenThreshold;

	private String shareTitle;
	private String shareImage;

	private BaseDatabaseExecutor<CollectData> collectDb;
	private AlbumApiManager apiManager;

	/**
	 * Reads the extras "entity" (item list plus start position), "modeID", "siteid", "wapurl",
	 * "title" and "share_image". It then builds the popups, the menu adapter and the collect
	 * database executor used by the later steps.
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {
		ActivityUtils.initShareSDKData(this);
		Bundle bundle = getIntent().getExtras();
		newsItemEntity = (NewsItemEntity) bundle.getSerializable("entity");
		modeId = bundle.getInt("modeID", -1);
		siteId = bundle.getString("siteid");
		wapUrl = bundle.getString("wapurl");
		shareTitle = bundle.getString("title");
		shareImage = bundle.getString("share_image");
		// The start position comes from the entity; without an entity the activity finishes with
		// animation 1.
		if (newsItemEntity != null) {
			position = newsItemEntity.getPosition();
		}else {
			finishActi(this, 1);
		}
		splashEntity = AppData.getInstance().getSplashStartEntity(this);
		sharePopup = new SharePopupWindow(this, 1);
		collectDb = new DatabaseProvider<CollectData>(this);
		apiManager = AlbumApiManager.getInstance();
		moreMenuAdapter = new MoreMenuAdapter(this, null, true);
		morePopup = new MorePopupWindow(this, this, moreMenuAdapter);
		xmlUtils = XmlUtils.getInstance(this);
		
	}

	/**
	 * Builds the header and bottom bar for the current mode and hides the bar; the big-image
	 * layout is the loading and failure overlay, and tapping it reloads.
	 */
	@Override
	protected void initView() {
		headerView = new HeaderView(this, this, mode, modeId);
		bottomBar = new BottomBarView(this, this, mode);
		bottomBar.setBarVisibility(View.GONE);

		contentContainer = (RelativeLayout) this
				.findView(R.id.newsdetail_content);
		bigImageLayout = (RelativeLayout) this
				.findView(R.id.news_content_BigImageView);
		bigImageLayout.setOnClickListener(this);
		bigImageLayout.setOnTouchListener(this);

		loadImage = (ImageView) this.findView(R.id.add_load_image);
		loadProgress = (ProgressBar) this.findView(R.id.add_load_progress);
		loadText = (TextView) this.findView(R.id.add_load_text);
		this.findView(R.id.newsdetail_top_commentnum).setVisibility(View.GONE);
	}

	/**
	 * For app id 1 the back action walks the article's link history before leaving. With two or
	 * more entries it pops one and calls goBack; with none it finishes; with exactly one it pops
	 * it and reloads the original article HTML. For example, after one tapped link the size is 1,
	 * so back re-renders newsDetail's content. bottomBar.canExit must allow it on every path.
	 */
	private void handleBack(int animation){
		int appId = currentItem.getAppid();
		if (appId == 1) {
			if (!bottomBar.canExit()) {
				return;
			}
			if (webView != null && webView.canGoBack()) {
				if (history.size() > 1) {
					history.remove(history.size() - 1);
					webView.goBack();
				} else if (history.size() == 0) {
					finishActi(this, animation);
				} else {
					history.remove(history.size() - 1);
					webView.loadDataWithBaseURL(null, newsDetail.getContent(),
							"text/html", "UTF-8", "about:blank");
				}
				return;
			}
		}
		if (bottomBar.canExit()) {
			finishActi(this, animation);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.newsdetail_bottom_more_back:
		case R.id.newsdetail_top_back:
		case R.id.three_newsdetail_top_back:
			handleBack(1);
			break;
		case R.id.newsdetail_bottom_more_next:
			showNextNews();
			break;
		case R.id.newsdetail_bottom_more_last:
			showPrevNews();
			break;
		case R.id.newsdetail_bottom_more:
			morePopup.show();
			break;
		case R.id.newsdetail_bottom_light_back:
			bottomBar.showPanel(0);
			break;
		case R.id.threemode_ll:
		case R.id.newsdetail_bottom_operation_write_layout:
			showToast(getString(R.string.notcomment));
			break;
		case R.id.newsdetail_bottom_operation_share:
			share();
			break;
		// The overlay doubles as a retry button: tapping it reloads the item at the current
		// position unless a load is still running.
		case R.id.news_content_BigImageView:
			if (newsItemEntity != null && !loading) {
				currentItem = newsItemEntity.getLists().get(position);
				loadItem(currentItem, false);
			}
			break;
		case R.id.newsdetail_bottom_textsize_back:
			bottomBar.showPanel(0);
			break;
		case R.id.newsdetail_bottom_operation_zan:
			findView(R.id.newsdetail_bottom_operation_zan).setSelected(true);
			break;
		case R.id.newsdetail_top_close:
			finishActi(this, 1);
			break;

		// The title and image from the intent extras overwrite those in the fetched detail before
		// it is handed to the share popup.
		case R.id.three_newsdetail_top_more:
			if (newsDetail != null) {
				newsDetail.setTitle(shareTitle);
				newsDetail.setShare_image(shareImage);
				sharePopup.setData(newsDetail, collected);
				sharePopup.setToolbarListener(this);
				sharePopup.refreshViews();
				sharePopup.showAtLocation(findViewById(R.id.newdetail_main),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The toast is shown even when no detail has loaded and nothing was copied.
	 */
	private void copyLink() {
		ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		if (newsDetail != null) {
			cmb.setText(newsDetail.getShare_url());
		}
		showToast(getString(R.string.copyto));
	}

	/**
	 * Uses a single space as the summary when the detail has none, opens the share page, then
	 * records a statistics event with AppConfig.TJs[1] for the current content id.
	 */
	private void share() {
		if (newsDetail != null) {
			String summary = " ";
			try {
				if (StringUtils.isEmpty(newsDetail.getSummary())) {
					summary = " ";
				} else {
					summary = newsDetail.getSummary();
				}
			} catch (Exception e) {
			}
			ShareSDKUtils.showShare(this, true, null, summary,
					newsDetail.getShare_url(), newsDetail.getShare_image(),
					newsDetail.getTitle()); // 显示我的分享页面

			if (currentItem != null) {
				apiManager.requestStatistics(activity,
						null,
						currentItem.getContentid(), AppConfig.TJs[1]);
			}
		}
	}

	/**
	 * Stops at the last index; with five items, position 4 shows the no-more toast. Otherwise it
	 * posts an ItemPositionEvent so subscribers can follow the new position.
	 */
	private void showNextNews() {
		if (newsItemEntity != null && !loading) {
			if (position < newsItemEntity.getLists().size() - 1) {
				position++;
				EventBus.getDefault().post(new ItemPositionEvent(position));
			} else {
				showToast(R.string.no_more_news);
				return;
			}
			currentItem = newsItemEntity.getLists().get(position);
			loadItem(currentItem, false);
		}
	}

	/**
	 * Mirror of showNextNews, stopping at index 0.
	 */
	private void showPrevNews() {
		if (newsItemEntity != null && !loading) {
			if (position != 0) {
				position--;
				EventBus.getDefault().post(new ItemPositionEvent(position));
			} else {
				showToast(R.string.no_more_news);
				return;
			}
			currentItem = newsItemEntity.getLists().get(position);
			loadItem(currentItem, false);
		}
	}

	/**
	 * The loading drawable switches to the spinner; any other drawable is shown as a static image
	 * together with the message.
	 */
	private void showLoadState(int resid, int textResId) {
		if (resid == R.drawable.loading) {
			loadProgress.setVisibility(View.VISIBLE);
			loadImage.setVisibility(View.GONE);
		} else {
			loadImage.setVisibility(View.VISIBLE);
			loadProgress.setVisibility(View.GONE);
			loadImage.setImageResource(resid);
		}
		loadText.setText(textResId);
	}

	/**
	 * Registers onNetStateListener for network events by method name, computes the fling threshold
	 * and starts the first load.
	 */
	@Override
	protected void afterViewInit() {

		EventBus.getDefault().register(this, "onNetStateListener", EBNetStateEntity.class);

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int height = wm.getDefaultDisplay().getHeight();
		screenThreshold = (float) (height * 0.66);

		if (newsItemEntity != null) {
			currentItem = newsItemEntity.getLists().get(position);
			loadItem(currentItem, false);
		}
		xmlUtils.getKeyIntValue("textSize", 1);
	}

	/**
	 * isAblum is true for items reached through video or audio links in an article, which skips
	 * the read/collect lookup. App id 1 requests the detail and keeps the handle so onDestroy can
	 * cancel it. Any other app id starts the matching detail activity with the updated position
	 * and finishes this one.
	 */
	private void loadItem(NewItem item, boolean isAblum) {
		if (item != null) {
			prepareLoad(isAblum);
			int appId = item.getAppid();
			switch (appId) {
			case 1:
				requestHandle = apiManager.requestNewsDetail(this, siteId,
						item.getContentid(), wapUrl, this);
				break;
			default:
				if (newsItemEntity != null) {
					Bundle bundle = new Bundle();
					newsItemEntity.setPosition(position);
					bundle.putSerializable("entity", newsItemEntity);
					ActivityUtils.startNewsDetailActivity(this, appId, new Intent(), bundle, item, true);
					finishActi(this, 1);
				}
				break;
			}
		}
	}

	/**
	 * The order matters: the collect state is read first, the old web view is destroyed so the
	 * previous article disappears, and only then is the spinner overlay shown.
	 */
	private void prepareLoad(boolean isAblum) {
		loadCollectState(isAblum);
		needReload = false;
		pauseAndRelease();
		loading = true;
		bigImageLayout.setVisibility(View.VISIBLE);
		showLoadState(R.drawable.loading, R.string.loading);
	}

	/**
	 * Marks the item as read and checks the collects table for its content id, then reflects the
	 * result in the bottom bar.
	 */
	private void loadCollectState(boolean isAblum) {
		if (!isAblum) {
			readState = ReadedStatusUtils.markAsRead(this,
					currentItem.getContentid());
			collected = DatabaseDao.getInstance(this).exists(collectDb,
					CollectData.class, "collects", " where contentid = ?",
					new String[] { currentItem.getContentid() + "" });
			bottomBar.setCollected(collected);
		}
	}

	/**
	 * Clearing loading lets a tap on the failure overlay retry the same position.
	 */
	@Override
	public void onFailure(String errorSr) {
		loading = false;
		bigImageLayout.setVisibility(View.VISIBLE);
		showLoadState(R.drawable.loading_cup, R.string.load_fail);
	}

	/**
	 * A null entity shows the no-data state and keeps the overlay. Otherwise it clears history and
	 * inserts a new web view at child index 0, below the overlay, which hideLoading has already
	 * hidden.
	 */
	@Override
	public void onNewsDetail(NewsDetailEntity entity) {
		loading = false;
		if (entity != null) {
			history.clear();
			newsDetail = entity;
			hideLoading();
			webView = new ArticleWebView_new(this);
			webView.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			webView.setWebViewClient(new ArticleWebViewClient());
			webView.setOnTouchListener(this);
			contentContainer.addView(webView, 0);
			webView.loadDataWithBaseURL(null, newsDetail.getContent(),
					"text/html", "UTF-8", null);
			bottomBar.attachWebView(1, webView);
			jsBridge = new CloudJsHandler(this,webView);
			// Reports the SYS_READ action through ActivityUtils.getIntegarl once the article is
			// shown.
			ActivityUtils.getIntegarl(activity,"SYS_READ");
		} else {
			showLoadState(R.drawable.comment_nodata,R.string.load_fail_null);
		}
	}

	public class ArticleWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(final WebView view,
				final String url) {

			if (jsBridge != null) {
				jsBridge.handleJsUrl(url);
			}

			if (url.startsWith("http://") || url.startsWith("https://")) {
				view.loadUrl(url);
				history.add(url);
			} else if (currentItem != null) {
				int appId = currentItem.getAppid();
				if ((appId == 1 || appId == 4 || appId == 5)
						&& !url.contains("cmscloudrelate://")
						&& url.contains("cmscloud")) {
					if (url.contains("cmscloudvideo://")) {
						String[] str = url.split("\\//");
						if (str.length > 1) {
							String strID = str[1];
							if (!StringUtils.isEmpty(strID)
									&& strID != null) {
								currentItem = new NewItem(strID, 4);
								loadItem(currentItem, true);
							}
						} else {
							showToast(R.string.sourceiserror);
						}
					} else if (url.contains("cmscloudaudio://")) {
						String[] str = url.split("\\//");
						if (str.length > 1) {
							String strID = str[1];
							if (strID != null) {
								EventBus.getDefault().post(new EBAudioServiceEntity(
										AudioPlayerType.SERVICE_RELEASE));
								currentItem = new NewItem(strID, 5);
								loadItem(currentItem, true);
							}
						}
					}
				}
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			super.onPageStarted(view, url, favicon);
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);

		}

		/**
		 * Cancels the request, so pages with certificate errors are never displayed.
		 */
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			super.onReceivedSslError(view, handler, error);
			handler.cancel();
		}

		/**
		 * Turns on automatic image loading if it is off. For app ids other than 1 and 4 it only
		 * updates the header's back state. Otherwise it calls page functions for text size (only
		 * when mode is 1), collect state, praise state and client key. It also sends the template
		 * and nav keys from the splash config, using 0 when any object in the chain is null.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (!view.getSettings().getLoadsImagesAutomatically()) {
				view.getSettings().setLoadsImagesAutomatically(true);
			}
			if (currentItem != null) {
				int appId = currentItem.getAppid();
				if (appId != 1 && appId != 4) {
					headerView.setCanGoBack(view.canGoBack());
				} else {
					if (mode == 1) {
						// Stored sizes 0 to 3 map to small through bigger, 2 is used when nothing
						// is stored, and any other value falls back to middle.
						int size = xmlUtils.getKeyIntValue("textSize", 2);
						switch (size) {
						case 0:
							view.loadUrl("javascript:smallSize()");
							break;
						case 1:
							view.loadUrl("javascript:middleSize()");
							break;
						case 2:
							view.loadUrl("javascript:bigSize()");
							break;
						case 3:
							view.loadUrl("javascript:biggerSize()");
							break;
						default:
							view.loadUrl("javascript:middleSize()");
							break;
						}
					}
					if (collected) {
						view.loadUrl("javascript:collected()");
					} else {
						view.loadUrl("javascript:uncollect()");
					}
					view.loadUrl("javascript:unpraise()");

					view.loadUrl("javascript:setClientKey('YOUR_CLIENT_KEY')");

					int templateKey = 0;
					if (splashEntity != null
							&& splashEntity.getDisplay() != null
							&& splashEntity.getDisplay().getStyle() != null
							&& splashEntity.getDisplay().getStyle()
									.getTemplates() != null)
						templateKey = splashEntity.getDisplay().getStyle()
								.getTemplates().getKey();
					view.loadUrl("javascript:setTemplateKey(" + templateKey
							+ ")");

					int navKey = 0;
					if (splashEntity != null
							&& splashEntity.getDisplay() != null
							&& splashEntity.getDisplay().getLayout() != null
							&& splashEntity.getDisplay().getLayout().getNav() != null)
						navKey = splashEntity.getDisplay().getLayout().getNav()
								.getKey();
					view.loadUrl("javascript:setLayoutNavKey(" + navKey + ")");
				}
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.aty_newsitemdetail;
	}

	private void hideLoading() {
		bigImageLayout.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * Tears down the web view, cancels any pending detail request and unregisters from EventBus.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		pauseAndRelease();
		cancleApiRequest(this, requestHandle);
		EventBus.getDefault().unregister(this);
	}

	private void pauseAndRelease() {
		destroyWebView();
	}

	/**
	 * onPause is invoked by reflection and any failure is only logged, so the view is still
	 * removed from its container before being destroyed.
	 */
	private void destroyWebView() {
		if (webView != null) {
			try {
				webView.getClass().getMethod("onPause")
						.invoke(webView, (Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			contentContainer.removeView(webView);
			webView.destroyDrawingCache();
			webView.destroy();
			webView = null;
		}
	}

	/**
	 * Closes the page on a mostly horizontal fling that ends above screenThreshold when |dx| -
	 * |dy| exceeds 200 px. For example, dx 300 and dy 50 gives 250 and closes. Returns false so
	 * the event is not consumed.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int dx = (int) (e2.getX() - e1.getX());
		int dy = (int) (e2.getY() - e1.getY());
		if (Math.abs(velocityX) > Math.abs(velocityY)
				&& Math.abs(velocityX) > 0 && e2.getRawY() < screenThreshold
				&& Math.abs(dx) - Math.abs(dy) > 200) {
			finishActi(this, 1);
			AnimationUtil.setAcitiityAnimation(this, 1);
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	// 检测网络状态
	public void onNetStateListener(EBNetStateEntity entity) {
		boolean isConnected = entity.isConnected;
	}

	/**
	 * Deletes or inserts the collect row based on the current flag and updates the page through
	 * JavaScript. It then flips the flag and syncs it to the menu adapter, the bottom bar and, in
	 * mode 3, the share popup. An exception before the flip leaves the flag unchanged.
	 */
	private void toggleCollect() {
		try {
			if (collectDb != null) {
				CollectData data = buildCollectData();
				if (collected) {
					if (webView != null) {
						webView.loadUrl("javascript:uncollect()");
					}
					if (data != null) {
						DatabaseDao.getInstance(DetailNewsItemGovermentActivity.this)
								.delete(collectDb, data);
					}
					showToast(R.string.uncollectsuccess);
				} else {
					if (webView != null) {
						webView.loadUrl("javascript:collected()");
					}
					if (data != null) {
						DatabaseDao.getInstance(DetailNewsItemGovermentActivity.this)
								.insert(collectDb, data);
					}
					showToast(R.string.collectsuccess);
				}
				collected = !collected;
				moreMenuAdapter.setCollected(collected);
				bottomBar.setCollected(collected);

				if (mode == 3) {
					sharePopup.setCollected(collected);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins the thumbnails with "$", so [a.jpg, b.jpg] becomes "a.jpg$b.jpg", or "" when there are
	 * none; returns null when no item is current.
	 */
	private CollectData buildCollectData() {
		CollectData data = null;
		if (currentItem != null) {
			StringBuffer strImages = null;
			List<String> images = currentItem.getThumbs();
			if (images != null && images.size() > 0) {
				strImages = new StringBuffer();
				for (int i = 0; i < images.size(); i++) {
					strImages.append(images.get(i));
					if (i != images.size() - 1) {
						strImages.append("$");
					}
				}
			}
			data = new CollectData(currentItem.getContentid(),
					currentItem.getTitle(), currentItem.getSummary(),
					currentItem.getThumb(), currentItem.getAppid(),
					currentItem.getComments(), currentItem.getMenuID(),
					strImages == null ? "" : strImages.toString(),
					currentItem.getUrl(), currentItem.getPalytime(),
					currentItem.getSiteid());
		}
		return data;
	}

	@Override
	public void onCollectClick() {
		toggleCollect();
	}

	@Override
	public void onCopyLink() {
		copyLink();
	}

	/**
	 * Panel 2 opens the comment panel; the back buttons return the bar to panel 0.
	 */
	@Override
	public void onCommentClick() {
		bottomBar.showPanel(2);
	}

	/**
	 * Reloads the item at the current position without checking the loading flag.
	 */
	@Override
	public void onRetryClick() {
		if (newsItemEntity != null) {
			currentItem = newsItemEntity.getLists().get(position);
			loadItem(currentItem, false);
		}
	}

	/**
	 * Panel 1 holds the text-size controls.
	 */
	@Override
	public void onTextSizeClick() {
		bottomBar.showPanel(1);
	}
}
