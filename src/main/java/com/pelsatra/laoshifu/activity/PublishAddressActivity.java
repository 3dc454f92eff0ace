/*
 * Address search: geocodes the typed text inside the city from the "city" extra with Baidu's
 * GeoCoder. When a location is found it shows the text as a single row, and tapping that row
 * returns lat, lng and the address text to the caller. The searched text and location are kept in
 * fields between the asynchronous geocode callback and the click, and the GeoCoder is released in
 * onDestroy.
 */
package com.pelsatra.laoshifu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.base.BaseActivity;
import com.pelsatra.laoshifu.utils.UiUtil;

/**
 * 搜索任务地址: 在extra city所指的城市中查找输入的地址,点选结果后返回 lat、lng、address
 */
public class PublishAddressActivity extends BaseActivity implements OnGetGeoCoderResultListener,
        AdapterView.OnItemClickListener {

    private EditText etKeyword;
    private ArrayAdapter<String> adapter;
    /**
     * One geocoder per activity, created with the instance and destroyed in onDestroy.
     */
    private GeoCoder geoCoder = GeoCoder.newInstance();
    /**
     * Captured when the search starts, so the callback lists exactly the text that was geocoded.
     */
    private String searchedAddress;
    /**
     * Location from the latest successful geocode; read when the row is tapped.
     */
    private LatLng location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_address);
        etKeyword = (EditText) findViewById(R.id.etKeyword);
        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        geoCoder.setOnGetGeoCodeResultListener(this);
        findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        setHeaderTitle("搜索地址");
    }

    private void search() {
        // Trimmed, so input made only of spaces counts as empty and is rejected.
        searchedAddress = etKeyword.getText().toString().trim();
        if (TextUtils.isEmpty(searchedAddress)) {
            UiUtil.showLongToast(this, "请输入地址");
            UiUtil.shakeInputView(etKeyword);
            return;
        }
        geoCoder.geocode(new GeoCodeOption().city(getIntent().getStringExtra("city")).address(searchedAddress));
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // Cleared before the result check, so a failed search leaves no old row paired with an
        // earlier location.
        adapter.clear();
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            UiUtil.showLongToast(this, "未找到该地址");
            return;
        }
        location = result.getLocation();
        // The list never holds more than this one row, which belongs to location.
        adapter.add(searchedAddress);
    }

    /**
     * Required by the listener interface; reverse geocoding is never requested here.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // Coordinates travel as doubles; the address extra is the row text, which is the searched
        // text.
        intent.putExtra("lat", location.latitude);
        intent.putExtra("lng", location.longitude);
        intent.putExtra("address", adapter.getItem(position));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        geoCoder.destroy();
    }
}
