/*
 * Fragment whose lifecycle hooks and click handler do nothing; `getLayoutId` returns 0 instead of
 * a layout resource.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.view.View;

import com.drabetro.cloud.base.BaseFragment;

public class WeiBoTabFragment extends BaseFragment {

	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		
		
	}

	@Override
	protected void initView(View view) {
		
	}



	@Override
	protected void afterViewInit() {
	}

}
