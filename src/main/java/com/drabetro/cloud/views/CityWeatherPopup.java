/*
 * A small drop-down popup built in code: a location icon above a city label, where a tap anywhere
 * on the content dismisses it and opens the city chooser for a result. The label is set from three
 * entry points: show reads the saved preference, setCity takes a chosen city, and setWeather adds
 * the weather text. All three go through showCityName, which falls back to a choose-city prompt
 * when the name is empty.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.cloud.activities.ChangeLocalCityActivity;
import com.drabetro.cloud.entities.CityEntity;
import com.drabetro.cloud.entities.WeatherEntity;

/**
 * 首页标题栏右侧的城市弹窗：显示当前城市(本地频道保存的 "name")，点击后打开城市选择(请求码 502，结果回到首页)
 */
public class CityWeatherPopup extends PopupWindow {
    /**
     * The hosting activity receives the chosen city in onActivityResult under this request code.
     */
    private static final int REQUEST_CITY = 502;
    private Activity activity;
    private TextView cityView;

    public CityWeatherPopup(final Activity activity) {
        super(activity);
        this.activity = activity;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(activity.getResources().getColor(R.color.color_ffffff));
        // 12 dp converted to pixels by screen density, e.g. 36 px at density 3.
        int padding = (int) (activity.getResources().getDisplayMetrics().density * 12);
        content.setPadding(padding, padding, padding, padding);

        TextView iconView = new TextView(activity);
        BgTool.setTextBgIcon(activity, iconView, R.string.txicon_location);
        iconView.setGravity(Gravity.CENTER);
        content.addView(iconView);
        cityView = new TextView(activity);
        cityView.setGravity(Gravity.CENTER);
        cityView.setTextColor(activity.getResources().getColor(R.color.color_262626));
        content.addView(cityView);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first so the popup does not stay on screen over the chooser.
                dismiss();
                activity.startActivityForResult(new Intent(activity, ChangeLocalCityActivity.class), REQUEST_CITY);
            }
        });
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable, together with the transparent background set below, let
        // a tap outside close the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * An empty or null name shows the prompt string instead of a blank label.
     */
    private void showCityName(String name) {
        if (StringUtils.isEmpty(name)) {
            cityView.setText(R.string.vw_choose_city);
        } else {
            cityView.setText(name);
        }
    }

    public void show(View anchor) {
        // Re-read on every show, so a city saved elsewhere appears the next time the popup opens.
        showCityName(XmlUtils.getInstance(activity).getKeyStringValue("name", ""));
        showAsDropDown(anchor);
    }

    /** a city was chosen */
    public void setCity(CityEntity.CityGroup.City city) {
        showCityName(city.getName());
    }

    public void setWeather(WeatherEntity weather, String cityName) {
        // Weather "Rain" with city "Harbor" shows "Harbor Rain"; empty weather shows the city
        // alone, and an empty city with weather shows " Rain".
        showCityName(StringUtils.isEmpty(weather.getWeather()) ? cityName : cityName + " " + weather.getWeather());
    }
}
