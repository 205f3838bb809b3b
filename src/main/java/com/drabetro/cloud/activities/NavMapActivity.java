/*
 * Marks one location passed in the intent ("latitude", "longitude", "address") on a Tencent map
 * and shows the address under the title. initData reads the extras and keeps the saved-state
 * bundle. initView builds the map view through MapFragmentDelegate, centred on the point, and
 * afterViewInit adds the marker once the map exists. The Activity lifecycle callbacks are
 * forwarded to the delegate, so the map engine resumes, suspends, saves its state and is destroyed
 * together with the screen.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.tencent.mapsdk.mapview.MapFragmentDelegate;
import com.tencent.mapsdk.mapview.MapOptions;
import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.MarkerOptions;

/**
 * 网页传来的位置("latitude", "longitude", "address")在地图上标出
 */
public class NavMapActivity extends BaseActivity {
    /**
     * Zoom level the camera opens at, centred on the marked point.
     */
    private static final float ZOOM = 16;

    private LatLng place;
    private String address;
    private MapFragmentDelegate mapDelegate;
    /**
     * Kept because initView has no bundle parameter, while the map's onCreateView needs the saved
     * state.
     */
    private Bundle savedState;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_nav_map;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        savedState = savedInstanceState;
        // A missing extra falls back to 0, so without coordinates the map centres on latitude 0,
        // longitude 0.
        place = new LatLng(getIntent().getDoubleExtra("latitude", 0), getIntent().getDoubleExtra("longitude", 0));
        address = getIntent().getStringExtra("address");
    }

    @Override
    protected void initView() {
        RelativeLayout titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        TextView backView = (TextView) findView(R.id.tx_indicatorright);
        BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48);
        backView.setOnClickListener(this);
        ((TextView) findView(R.id.tx_indicatorcentra)).setText(R.string.acti_nav_map);
        ((TextView) findView(R.id.nav_map_address)).setText(address);

        mapDelegate = new MapFragmentDelegate();
        MapOptions options = new MapOptions();
        options.cameraPosition = CameraPosition.fromLatLngZoom(place, ZOOM);
        mapDelegate.initialize(this, options);
        View mapView = mapDelegate.onCreateView(getLayoutInflater(), savedState);
        ((FrameLayout) findView(R.id.nav_map_container)).addView(mapView);
    }

    @Override
    protected void afterViewInit() {
        // Runs after initView, when the delegate has already created its map. The marker title is
        // the same address that is shown in the header.
        mapDelegate.getMap().addMarker(new MarkerOptions().position(place).title(address));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapDelegate.onEngineResume();
    }

    @Override
    protected void onPause() {
        // The delegate is told first, before the Activity's own pause handling; onDestroy below
        // follows the same order.
        mapDelegate.onEngineSuspend();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapDelegate.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        mapDelegate.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tx_indicatorright) {
            finishActi(this, 1);
        }
    }
}
