/*
 * Lets the user pick a gender and returns it to the calling screen. afterViewInit reads the gender
 * from the AccountEntity passed as "accountEntity" and shows the check icon of the matching
 * option. Taps on the two options move that icon. Both the title back button and the hardware back
 * key call returnSelectedSex, which turns the visible icon into a string and sets it as the result
 * under "sex".
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;

/**
 * 选择性别页
 *
 */
public class EditSexActivity extends BaseActivity {

    private RelativeLayout titleLayout;
    private TextView backButton;
    private TextView titleText;
    private AccountEntity account;
    private ImageView manIcon;
    private ImageView womanIcon;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set here, and the back key then also gets its default handling, because
        // super is still called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnSelectedSex();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Only one icon is visible at a time. The icons' visibility is the selection itself;
            // no separate field records it.
            case R.id.editsex_man:
                manIcon.setVisibility(View.VISIBLE);
                womanIcon.setVisibility(View.GONE);
                break;
            case R.id.editsex_woman:
                manIcon.setVisibility(View.GONE);
                womanIcon.setVisibility(View.VISIBLE);
                break;
            case R.id.tx_indicatorright:
                returnSelectedSex();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_editsex;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        account = (AccountEntity) getIntent().getSerializableExtra(
                "accountEntity");
    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(com.drabetro.cloud.base.ActivityUtils
                .getThemeColor(this));
        backButton = (TextView) findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        titleText = (TextView) findView(R.id.tx_indicatorcentra);
        titleText.setText(R.string.edit_sex);
        AppImageUtils.setAccountTitleIcon(this, (ImageView) findView(R.id.title_icon));
        manIcon = (ImageView) findView(R.id.editsex_man_icon);
        womanIcon = (ImageView) findView(R.id.editsex_woman_icon);
        findView(R.id.editsex_man).setOnClickListener(this);
        findView(R.id.editsex_woman).setOnClickListener(this);

    }

    @Override
    protected void afterViewInit() {
        // The gender is compared with the localized man and woman strings. An empty value or any
        // other text leaves both icons hidden.
        String gender = account.getGender();

        manIcon.setVisibility(View.GONE);
        womanIcon.setVisibility(View.GONE);
        if (!StringUtils.isEmpty(gender)) {
            if (gender.equals(this.getString(R.string.man))) {
                manIcon.setVisibility(View.VISIBLE);
                womanIcon.setVisibility(View.GONE);
            } else if (gender.equals(this.getString(R.string.woman))) {
                manIcon.setVisibility(View.GONE);
                womanIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The man icon maps to the man string and the woman icon to the woman string. If neither is
     * visible, the unknown string is used, so an account with an unmatched gender that is left
     * untouched returns unknown. The result code is always RESULT_OK.
     */
    private void returnSelectedSex() {
        String sex;
        if (manIcon.getVisibility() == View.VISIBLE) {
            sex = this.getString(R.string.man);
        } else if (womanIcon.getVisibility() == View.VISIBLE) {
            sex = this.getString(R.string.woman);
        } else {
            sex = this.getString(R.string.unknown);
        }
        Intent intent = new Intent();
        intent.putExtra("sex", sex);
        setResult(RESULT_OK, intent);
        finishActi(EditSexActivity.this,
                1);
    }
}
