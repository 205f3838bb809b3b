/*
 * Shows the server's list of broke items through a nested BrokeItemView and opens the
 * NewsBrokeSelectAty screen from the select icon. The select action needs a saved account with a
 * memberid; without one a dialog offers login, and a later successful LoginAccountEntity event of
 * type ADDNEWSBROKE resumes the select step. A posted ContentEditEnum.BROKE_ADD refreshes the
 * list.
 */
package com.drabetro.cloud.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.activities.broken.NewsBrokeDetailActivity;
import com.drabetro.cloud.activities.broken.NewsBrokeSelectAty;
import com.drabetro.cloud.api.AlbumApiManager;
import com.drabetro.cloud.api.ApiCallbacks;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.ContentEditEnum;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.NewBrokeItem;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.ConsultNewItemView;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;

import de.greenrobot.event.EventBus;

/**
 * 爆料（appid 210）：最新爆料列表，点击打开爆料详情；✚ 登录后选择爆料类型，发出后列表刷新
 */
public class BrokeTabFragment extends BaseFragment {

	private BrokeItemView brokeView;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_broketab;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// This named-method form makes EventBus deliver LoginAccountEntity events to afterLogin;
		// the plain register on the next line routes ContentEditEnum events to onEventMainThread.
		EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initView(View view) {
		BgTool.setTextBokenBgIcon(currentActivity, (TextView) findView(R.id.tab_icnew), R.string.txicon_broken_new);
		findView(R.id.broken_rltab_mine).setVisibility(View.GONE);
		findView(R.id.tab_icselect).setOnClickListener(this);
		// brokeView must exist before afterViewInit calls loadData and before a BROKE_ADD event
		// calls refreshData.
		brokeView = new BrokeItemView(currentActivity);
		((FrameLayout) findView(R.id.brokentab_content)).addView(brokeView.getView());
	}

	@Override
	protected void afterViewInit() {
		brokeView.loadData();
	}

	@Override
	public void onClick(View v) {
		// Because of the short-circuit, ensureLoggedIn, which may open a dialog, runs only for the
		// select icon.
		if (v.getId() == R.id.tab_icselect && ensureLoggedIn()) {
			startSelect();
		}
	}

	private boolean ensureLoggedIn() {
		AccountEntity account = FastJsonTools.createJsonBean(XmlUtils.getInstance(currentActivity)
				.getKeyStringValue("account_info", ""), AccountEntity.class);
		// A null or empty memberid counts as logged out; the dialog's positive button starts login
		// with ADDNEWSBROKE so afterLogin can continue the action once login succeeds.
		if (account != null && !StringUtils.isEmpty(account.getMemberid())) {
			return true;
		}
		DialogUtils.getInstance(currentActivity).createAlertDialog(null, getString(R.string.please_login),
				getString(R.string.login), null, new DialogUtils.OnAlertDialogListener() {
					@Override
					public void onPositiveClick(Dialog dialog, View v) {
						dialog.dismiss();
						ActivityUtils.startLoginActivity(currentActivity, LoginType.ADDNEWSBROKE);
					}

					@Override
					public void onNegativeClick(Dialog dialog, View v) {
						dialog.dismiss();
					}
				}).show();
		return false;
	}

	private void startSelect() {
		startActivity(new Intent(currentActivity, NewsBrokeSelectAty.class));
		AnimationUtil.setAcitiityAnimation(currentActivity, 0);
	}

	// Invoked by EventBus through the method name registered in initData.
	public void afterLogin(LoginAccountEntity entity) {
		// The loginType check keeps logins started elsewhere, such as MYCONSULT from MyFragment,
		// from opening the select screen here.
		if (entity.isSuccess && entity.loginType == LoginType.ADDNEWSBROKE) {
			startSelect();
		}
	}

	/**
	 * The onEventMainThread name makes EventBus deliver on the main thread, so refreshData can
	 * touch views.
	 */
	public void onEventMainThread(ContentEditEnum edit) {
		if (edit == ContentEditEnum.BROKE_ADD) {
			brokeView.refreshData();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// unregister drops this subscriber for all event types, covering both registrations made
		// in initData.
		EventBus.getDefault().unregister(this);
	}

	/** 爆料列表：服务器上的爆料，最新在前，分页；点击打开爆料详情 */
	private static class BrokeItemView extends ConsultNewItemView {

		BrokeItemView(Activity activity) {
			super(activity, "BROKELIST");
		}

		@Override
		protected void requestPage(int page, int pageSize, ApiCallbacks.NewsBrokeItemCallback callback) {
			// page and pageSize go unchanged to getBrokeList, and the given callback receives that
			// page's result.
			AlbumApiManager.getInstance().getBrokeList(activity, page, pageSize, callback);
		}

		@Override
		protected Intent detailIntent(NewBrokeItem item) {
			// The clicked item travels to the detail screen under the extra key "entity".
			return new Intent(activity, NewsBrokeDetailActivity.class).putExtra("entity", item);
		}
	}
}
