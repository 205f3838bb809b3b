/*
 * Shows a consultation screen with two tabs, "new" and "mine", swapping the matching list view
 * into one frame layout. Login state is judged by parsing the account JSON stored under
 * "account_info" in XmlUtils. Opening the "mine" tab or the add button without a login shows a
 * dialog that leads to the login screen, and the resulting EventBus login event resumes the
 * action. Adding a consultation also needs a bound mobile number, and a later binding event opens
 * the editor. EventBus registration happens in initData and is undone in onDestroy.
 */
package com.drabetro.cloud.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.activities.BoundMobileActivity;
import com.drabetro.cloud.activities.consult.ConsultEditActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.BoundMobileEntity;
import com.drabetro.cloud.entities.ContentEditEnum;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.ConsultMyItemView;
import com.drabetro.cloud.views.ConsultNewItemView;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;

import de.greenrobot.event.EventBus;

public class ConsultTabFragment extends BaseFragment {

	private RelativeLayout mineTabLayout;
	private RelativeLayout newTabLayout;
	private TextView tabNewIcon;
	private TextView tabMineIcon;
	private TextView newTabText;
	private TextView mineTabText;
	private ImageView addIcon;
	private FrameLayout contentLayout;
	/**
	 * Last account parsed from storage; ensureLoggedIn and afterLogin overwrite it,
	 * promptBindMobile sends it on, and the binding handler updates it.
	 */
	private AccountEntity accountEntity;
	/**
	 * Chooses which list refreshContent and reloadData act on; false at start, so the "new" tab
	 * shows first.
	 */
	private boolean isMineTab = false;
	/**
	 * Both list views are created the first time their tab shows and then kept, so later switches
	 * reuse them; until then they are null, which the event handlers check.
	 */
	private ConsultNewItemView newConsultView;
	private ConsultMyItemView myConsultView;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_broketab;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The first registration binds afterLogin by name to LoginAccountEntity events; the second
		// lets EventBus find the onEventMainThread handlers by its naming convention.
		EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initView(View view) {
		tabNewIcon = (TextView) findView(R.id.tab_icnew);
		BgTool.setTextBokenBgIcon(currentActivity, tabNewIcon,
				R.string.txicon_broken_new);
		tabMineIcon = (TextView) findView(R.id.tab_icmine);
		BgTool.setTextBokenBgIcon(currentActivity, tabMineIcon,
				R.string.txicon_broken_mine);
		mineTabText = (TextView) findView(R.id.tab_icminetxt);
		newTabText = (TextView) findView(R.id.tab_icnewtxt);
		// Called only after all four tab text views are found, since updateTabColors sets the
		// colour of each one.
		updateTabColors(R.id.broken_rltab_icnew);
		addIcon = (ImageView) findView(R.id.tab_icselect);
		addIcon.setOnClickListener(this);
		newTabLayout = (RelativeLayout) findView(R.id.broken_rltab_icnew);
		newTabLayout.setOnClickListener(this);
		mineTabLayout = (RelativeLayout) findView(R.id.broken_rltab_mine);
		mineTabLayout.setOnClickListener(this);
		contentLayout = (FrameLayout) findView(R.id.brokentab_content);
	}

	@Override
	protected void afterViewInit() {
		refreshContent();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.broken_rltab_icnew:
			updateTabColors(R.id.broken_rltab_icnew);
			isMineTab = false;
			refreshContent();
			break;
		case R.id.broken_rltab_mine:
			// Without a login the tab does not change and only the dialog shows; a successful
			// MYCONSULT login later finishes the switch in afterLogin.
			if (ensureLoggedIn(false)) {
				updateTabColors(R.id.broken_rltab_mine);
				isMineTab = true;
				refreshContent();
			}
			break;
		case R.id.tab_icselect:
			if (ensureLoggedIn(true)) {
				// A logged-in user with an empty mobile number is sent to binding instead of the
				// editor.
				if (StringUtils.isEmpty(accountEntity.getMobile())) {
					promptBindMobile();
				} else {
					startActivity(new Intent(currentActivity,
							ConsultEditActivity.class));
					AnimationUtil.setAcitiityAnimation(currentActivity, 0);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Any id other than the new-tab id highlights the "mine" tab.
	 */
	private void updateTabColors(int tabId) {
		if (tabId == R.id.broken_rltab_icnew) {
			tabNewIcon.setTextColor(getResources()
					.getColor(R.color.color_61bdfa));
			newTabText.setTextColor(getResources()
					.getColor(R.color.color_61bdfa));
			tabMineIcon.setTextColor(getResources().getColor(
					R.color.color_8c8c8c));
			mineTabText.setTextColor(getResources().getColor(
					R.color.color_8c8c8c));
		} else {
			tabNewIcon.setTextColor(getResources()
					.getColor(R.color.color_8c8c8c));
			newTabText
					.setTextColor(getResources().getColor(R.color.color_8c8c8c));
			tabMineIcon.setTextColor(getResources().getColor(
					R.color.color_61bdfa));
			mineTabText.setTextColor(getResources().getColor(
					R.color.color_61bdfa));
		}
	}
	
	/**
	 * Re-reads and parses the stored account on every call. A login counts only when the entity is
	 * non-null and has a non-empty member id, and a parse exception counts as logged out. The
	 * method returns at once without waiting for the dialog. The login type passed on tells
	 * afterLogin which action to resume.
	 */
	private boolean ensureLoggedIn(final boolean isToAddConsult) {
		boolean isLogined = false;
		try {
			String account_info = XmlUtils.getInstance(currentActivity)
					.getKeyStringValue("account_info", "");
			accountEntity = FastJsonTools.createJsonBean(account_info, AccountEntity.class);
			if (accountEntity != null && !StringUtils.isEmpty(accountEntity.getMemberid())) {
				isLogined = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!isLogined) {
			DialogUtils.OnAlertDialogListener listener = new DialogUtils.OnAlertDialogListener() {
				@Override
				public void onPositiveClick(Dialog dialog, View v) {
					dialog.dismiss();
					ActivityUtils.startLoginActivity(currentActivity, isToAddConsult ? LoginType.ADDCONSULT : LoginType.MYCONSULT);
				}

				@Override
				public void onNegativeClick(Dialog dialog, View v) {
					dialog.dismiss();
				}
			};
			DialogUtils
					.getInstance(currentActivity)
					.createAlertDialog(null,
							getString(R.string.please_login),
							getString(R.string.login), null, listener).show();
		}
		return isLogined;
	}

	// Invoked by EventBus through the method name registered in initData.
	public void afterLogin(LoginAccountEntity entity) {
		// Failed logins are ignored. For ADDCONSULT the account is read again because the login
		// has just stored a new one, and then the same mobile check as the add button runs. For
		// MYCONSULT the "mine" tab is selected.
		if (entity.isSuccess) {
			if (entity.loginType == LoginType.ADDCONSULT) {
				try {
					String account_infoStr = XmlUtils.getInstance(
							currentActivity).getKeyStringValue(
							"account_info", "");
					accountEntity = FastJsonTools.createJsonBean(
							account_infoStr, AccountEntity.class);
					if (StringUtils.isEmpty(accountEntity.getMobile())) {
						promptBindMobile();
					} else {
						startActivity(new Intent(currentActivity, ConsultEditActivity.class));
						AnimationUtil.setAcitiityAnimation(currentActivity, 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (entity.loginType == LoginType.MYCONSULT) {
				updateTabColors(R.id.broken_rltab_mine);
				isMineTab = true;
				refreshContent();
			}
		}

	}
	
	/**
	 * The editor is not opened here; after binding succeeds, the BoundMobileEntity handler opens
	 * it.
	 */
	private void promptBindMobile() {
		DialogUtils.OnAlertDialogListener listener = new DialogUtils.OnAlertDialogListener() {

			@Override
			public void onPositiveClick(Dialog dialog, View v) {
				dialog.dismiss();
				Intent intent = new Intent(currentActivity,
						BoundMobileActivity.class);
				// Passes the cached account, so this relies on accountEntity having been set by an
				// earlier login check.
				intent.putExtra("accountEntity", accountEntity);
				intent.putExtra("isFromConsult", true);
				startActivity(intent);
				AnimationUtil.setAcitiityAnimation(currentActivity, 0);
			}

			@Override
			public void onNegativeClick(Dialog dialog, View v) {
				dialog.dismiss();
			}
		};
		DialogUtils.getInstance(currentActivity).createAlertDialog(null,
				getString(R.string.please_bound_mobile), null, null, listener)
				.show();
	}

	private void refreshContent() {
		// Clearing first keeps only the current tab's view attached to the frame.
		contentLayout.removeAllViews();
		if (isMineTab) {
			if (myConsultView == null) {
				myConsultView = new ConsultMyItemView(currentActivity);
			}
			contentLayout.addView(myConsultView.getView());
			// Data is loaded each time a tab is shown, not only when its view is created.
			myConsultView.loadData();
		} else {
			if (newConsultView == null) {
				newConsultView = new ConsultNewItemView(currentActivity);
			}
			contentLayout.addView(newConsultView.getView());
			newConsultView.loadData();
		}
	}

	@Override
	public void reloadData() {
		super.reloadData();
		// Reloads only the visible tab, and skips it if its view was never created.
		if (isMineTab) {
			if (myConsultView != null) {
				myConsultView.loadData();
			}
		} else {
			if (newConsultView != null) {
				newConsultView.loadData();
			}
		}
	}

	public void onEventMainThread(BoundMobileEntity entity) {
		if (entity.isBound) {
			// The new mobile number is saved back into "account_info" so later login checks see
			// it. If the save fails, the stack trace is printed and the editor still opens.
			accountEntity.setMobile(entity.mobile);
			try {
				XmlUtils.getInstance(currentActivity).saveKey(
						"account_info",
						FastJsonTools.createJsonString(accountEntity));
			} catch (Exception e) {
				e.printStackTrace();
			}
			startActivity(new Intent(currentActivity, ConsultEditActivity.class));
			AnimationUtil.setAcitiityAnimation(currentActivity, 0);
		}
	}

	public void onEventMainThread(ContentEditEnum edit) {
		// A new consultation only changes the user's own list, while a closed one can appear in
		// both lists, so both are refreshed.
		if (edit == ContentEditEnum.CONSULT_ADD) {
			if (myConsultView != null) {
				myConsultView.refreshData();
			}
		} else if (edit == ContentEditEnum.CONSULT_CLOSE) {
			if (myConsultView != null) {
				myConsultView.refreshData();
			}
			if (newConsultView != null) {
				newConsultView.refreshData();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering stops the bus from delivering login, binding and edit events to a
		// destroyed fragment.
		EventBus.getDefault().unregister(this);
	}

}
