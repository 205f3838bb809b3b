/*
 * Loads the city names for local news from the server, turns them into pinyin-lettered rows of a
 * ListView with a letter bar for jumping, and returns the tapped city to the caller. loadCities
 * drives a state view that also serves as a retry button: it is disabled while a request runs and
 * enabled again with a failure text. A tap stores the name under "name" through XmlUtils, puts a
 * City that carries only that name into the result intent and finishes the screen.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.cloud.activities.listview.CityListEntity;
import com.drabetro.cloud.entities.CityEntity;
import com.drabetro.cloud.activities.listview.CityListAdapter;
import com.drabetro.cloud.activities.listview.PinyinComparator;
import com.drabetro.cloud.api.AlbumApiManager;
import com.drabetro.cloud.api.ApiCallbacks;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.CitynameList;
import com.drabetro.cloud.base.PinyinUtils;
import com.drabetro.cloud.views.QuickLocationRightTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 切换城市: 按拼音排序的城市列表(定位后最近的城市在最前), 选中的城市存为 "name", 本地新闻页回来时按它加载
 */
public class ChangeLocalCityActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        QuickLocationRightTool.OnLetterChangedListener {
    /**
     * Both are read from the starting intent, and both must be non-empty before toCities adds the
     * extra located row.
     */
    private String longitude, latitude;
    private ListView listView;
    private TextView stateView;
    private CityListAdapter cityAdapter;
    /**
     * Starts empty for the adapter's constructor; toCities replaces the field with a new list,
     * which reaches the adapter through setCities.
     */
    private List<CityListEntity> cities = new ArrayList<CityListEntity>();

    @Override
    protected int getLayoutId() {
        return R.layout.aty_change_city;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        longitude = getIntent().getStringExtra("longitue");
        latitude = getIntent().getStringExtra("latitude");
    }

    @Override
    protected void initView() {
        RelativeLayout titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        TextView backView = (TextView) findView(R.id.tx_indicatorright);
        BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48);
        backView.setOnClickListener(this);
        ((TextView) findView(R.id.tx_indicatorcentra)).setText(R.string.acti_change_city);
        listView = (ListView) findView(R.id.change_city_list);
        cityAdapter = new CityListAdapter(this, cities);
        listView.setAdapter(cityAdapter);
        listView.setOnItemClickListener(this);
        QuickLocationRightTool letterTool = (QuickLocationRightTool) findView(R.id.change_city_letters);
        letterTool.setOnTouchingLetterChangedListener(this);
        stateView = (TextView) findView(R.id.change_city_state);
        // The state view is clickable so that a failed load can be retried from it (see onClick).
        stateView.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        loadCities();
    }

    private void loadCities() {
        // The view is disabled while the request runs, so a tap cannot start a second load; only
        // the two failure paths below enable it again.
        stateView.setVisibility(View.VISIBLE);
        stateView.setText(R.string.loading);
        stateView.setEnabled(false);
        AlbumApiManager.getInstance().requestAreaList(this, longitude, latitude, new ApiCallbacks.CitynameListCallback() {
            @Override
            public void onCityNameList(CitynameList list) {
                // A missing or empty list counts as a failure: the rows already shown stay as they
                // are and the state view offers a retry.
                if (list == null || list.getList() == null || list.getList().isEmpty()) {
                    stateView.setText(R.string.load_fail_null);
                    stateView.setEnabled(true);
                    return;
                }
                cityAdapter.setCities(toCities(list.getList()));
                stateView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String message) {
                // A network or server failure shows a toast as well, while the empty-list case
                // above only changes the text.
                showToast(R.string.dataisfail);
                stateView.setText(R.string.load_fail);
                stateView.setEnabled(true);
            }
        });
    }

    /** rows sorted by the first letter of the pinyin; once located, the nearest city (served first) heads as "@" */
    @SuppressWarnings("unchecked")
    private List<CityListEntity> toCities(List<String> names) {
        cities = new ArrayList<CityListEntity>();
        for (int i = 0; i < names.size(); i++) {
            CityListEntity city = new CityListEntity();
            // Ids start at 1, which leaves 0 for the located row added below.
            city.setMenuId(i + 1);
            city.setName(names.get(i));
            String pinyin = PinyinUtils.getPinYin(names.get(i));
            // Example: a pinyin of "abc" gives "A"; an empty pinyin, or a first character outside
            // A to Z such as a digit, gives "#".
            String letter = StringUtils.isEmpty(pinyin) ? "#" : pinyin.substring(0, 1).toUpperCase();
            city.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
            cities.add(city);
        }
        // The located row repeats names.get(0), so with both coordinates that city appears twice,
        // once under its own letter and once as "@".
        if (!StringUtils.isEmpty(longitude) && !StringUtils.isEmpty(latitude)) {
            CityListEntity located = new CityListEntity();
            located.setMenuId(0);
            located.setName(names.get(0));
            located.setSortLetters("@");
            cities.add(located);
        }
        Collections.sort(cities, new PinyinComparator());
        return cities;
    }

    @Override
    public void onTouchingLetterChanged(String letter) {
        // The letter must be non-empty because of charAt(0); -1 means no row has that section, and
        // the list then stays where it is.
        int position = cityAdapter.getPositionForSection(letter.charAt(0));
        if (position != -1) {
            listView.setSelection(position);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CityListEntity city = (CityListEntity) cityAdapter.getItem(position);
        // If saving fails, the error is only printed and the city is still returned as the result.
        try {
            XmlUtils.getInstance(this).saveKey("name", city.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // the home screen's city popup (request 502) reads the chosen city under "City"
        CityEntity.CityGroup.City chosen = new CityEntity.CityGroup.City();
        chosen.setName(city.getName());
        setResult(RESULT_OK, new Intent().putExtra("City", chosen));
        finishActi(this, 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            // Clicks arrive here only while the state view is enabled, which means after a
            // failure.
            case R.id.change_city_state:
                loadCities();
                break;
            default:
                break;
        }
    }
}
