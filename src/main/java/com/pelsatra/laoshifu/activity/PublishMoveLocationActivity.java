/*
 * Lets the user pick a place on a Baidu map and hands it back to the calling screen. The map first
 * centers on a start point taken from intent extras. Each time the map stops moving, its center is
 * reverse-geocoded, and the nearby points of interest from the result fill a list. Tapping a row
 * returns that point's name and coordinates through setResult and closes the screen. poiInfos is
 * replaced by each geocode result and read by the click handler, so a tapped position indexes the
 * same list the adapter is showing.
 */
package com.pelsatra.laoshifu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.hyphenate.easeui.utils.LocationUtil;
import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 地点选择页面
 */
public class PublishMoveLocationActivity extends BaseActivity implements OnGetGeoCoderResultListener,
        BaiduMap.OnMapStatusChangeListener, AdapterView.OnItemClickListener {

    private MapView mMapView;

    private GeoCoder geoCoder;
    private ReverseGeoCodeOption reverseGeoCodeOption;
    private BaiduMap mBaiduMap;
    private MyLocationConfiguration.LocationMode mCurrentMode;

    private ListView poisLL;
    private RelativeLayout topRL;
    /**
     * Holds the most recent reverse-geocode POI list; starts empty until the first result arrives.
     */
    private List<PoiInfo> poiInfos = new ArrayList<>();
    private PoiAdapter poiAdapter = null;

    /**
     * Starting longitude and latitude, read once in onCreate and used only to place the first view
     * and first geocode request.
     */
    private double moveLongi;
    private double moveLati;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Baidu SDK must be initialized before setContentView inflates the layout that
        // contains the MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_test_move_location);

        Intent intent = getIntent();
        // If the caller passed no coordinates, the fix held by LocationUtil is used; that default
        // is evaluated even when the extra is present.
        moveLongi = intent.getDoubleExtra("moveLongi",LocationUtil.getInstance().getBdLocation().getLongitude());
        moveLati = intent.getDoubleExtra("moveLati",LocationUtil.getInstance().getBdLocation().getLatitude());

        initView();
    }

    @Override protected void onStart() {
        super.onStart();
        setHeaderTitle("选择位置");
    }

    private void initView() {
        mMapView = (MapView) findViewById(R.id.main_bdmap);
        mBaiduMap = mMapView.getMap();
        poisLL = (ListView) findViewById(R.id.main_pois);
        poisLL.setOnItemClickListener(this);
        topRL = (RelativeLayout) findViewById(R.id.main_top_RL);

        // Sets an initial zoom of 18; the animation at the end of initView then moves the map to
        // the start point at zoom 14.
        MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(18).build());
        mBaiduMap.setMapStatus(msu);

        // 监听地图状态变化
        mBaiduMap.setOnMapStatusChangeListener(this);

        // 设置定位
        mBaiduMap.setMyLocationEnabled(true);
        // NORMAL mode draws the user's position without making the map follow it, so manual
        // panning is not overridden.
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mBaiduMap.setMyLocationConfigeration(
                new MyLocationConfiguration(mCurrentMode, true, null));

        // 地理编码对象
        geoCoder = GeoCoder.newInstance();
        // 经纬度生成地址
        reverseGeoCodeOption = new ReverseGeoCodeOption();

        // Registering this activity routes reverse-geocode results to onGetReverseGeoCodeResult,
        // which rebuilds the list.
        geoCoder.setOnGetGeoCodeResultListener(this);
        // LatLng takes latitude first, the reverse order of the extras read in onCreate.
        LatLng currentLatLng = new LatLng(moveLati,moveLongi);

        MapStatusUpdate updatePoint = MapStatusUpdateFactory.newLatLngZoom(currentLatLng, 14.0f);
        mBaiduMap.animateMapStatus(updatePoint);
        // Requests POIs for the start point so the list is filled before the user moves the map.
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(currentLatLng));
    }

    @Override public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override public void onMapStatusChange(MapStatus mapStatus) {

    }

    /**
     * Runs when a drag or zoom ends; mapStatus.target is the map center, so the list tracks
     * whatever point sits under the center.
     */
    @Override public void onMapStatusChangeFinish(MapStatus mapStatus) {
        Log.d("fuck", "------------onMapStatusChangeFinish------------------");
        LatLng currentLatLng = mapStatus.target;
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(currentLatLng));
        Log.d("fuck", "------------onMapStatusChangeFinish---------over---------" + currentLatLng.latitude + currentLatLng.longitude);
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String selectedAddress;
        double lat;
        double lng;

        // Slashes in the POI name become commas, so "Gate/North" is returned as "Gate,North".
        selectedAddress = poiInfos.get(position).name.replace("/",",");

        LatLng latLng = poiInfos.get(position).location;

        lat = latLng.latitude;
        lng = latLng.longitude;

        // The caller receives "selectedAddress", "lat" and "lng" with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("selectedAddress", selectedAddress);
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    /**
     * Each result replaces both the list and the adapter rather than updating the old adapter in
     * place.
     */
    @Override public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        poiInfos = reverseGeoCodeResult.getPoiList();
        poiAdapter = new PoiAdapter(this, poiInfos);
        poisLL.setAdapter(poiAdapter);
    }

    class PoiAdapter extends BaseAdapter {
        private Context ctx;
        private List<PoiInfo> pois;

        PoiAdapter(Context ctx, List<PoiInfo> pois) {
            this.ctx = ctx;
            this.pois = pois;
        }

        @Override public int getCount() {
            // A null POI list counts as zero rows, so a result without POIs shows an empty list
            // instead of failing here.
            return pois == null ? 0 : pois.size();
        }

        @Override public Object getItem(int position) {
            return pois.get(position);
        }

        @Override public long getItemId(int position) {
            // Row ids are simply positions, which matches how onItemClick looks items up by
            // position.
            return position;
        }

        class ViewHolder {
            TextView locationpoi_name;
            TextView locationpoi_address;

            ViewHolder(View view) {
                locationpoi_name = (TextView) view.findViewById(R.id.locationpois_name);
                locationpoi_address = (TextView) view.findViewById(R.id.locationpois_address);
            }
        }

        @Override public View getView(int position, View v, ViewGroup p) {
            ViewHolder holder;
            // Rows are recycled: a new view is inflated and its holder is stored in the tag only
            // the first time, and later calls reuse the cached TextViews.
            if (v == null) {
                v = LayoutInflater.from(ctx).inflate(R.layout.locationpois_item, null);
                holder = new ViewHolder(v);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            PoiInfo poi = pois.get(position);
            holder.locationpoi_name.setText(poi.name);
            holder.locationpoi_address.setText(poi.address);

            return v;
        }
    }

    /**
     * Finishing without setResult returns RESULT_CANCELED to the caller.
     */
    @Override public void onBackPressed() {
        finish();
    }

    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        Log.d("fuck", "------------onResume------------------");
    }

    @Override protected void onPause() {
        super.onPause();
        mMapView.onPause();
        Log.d("fuck", "------------onPause------------------");
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // The location layer is switched off before the MapView is destroyed, and the geocoder is
        // released so it stops delivering results.
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        mMapView = null;
    }
}
