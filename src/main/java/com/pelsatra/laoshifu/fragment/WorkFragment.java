/*
 * Shows the current task list two ways: as markers on a Baidu map, and through a child
 * HomeListFragment, with a button that switches which one is visible. onCreate attaches the list
 * fragment and starts GetCityListTask, which reads city.json from assets. Its result is matched
 * against the located province and city to fill a district spinner that starts with "全市". The
 * markers list is kept in the same order as TaskManager's tasks, so a tapped marker's index finds
 * its task. The root view is inflated once and reused whenever the view is created again.
 */
package com.pelsatra.laoshifu.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.utils.LocationUtil;
import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.activity.CustomServiceActivity;
import com.pelsatra.laoshifu.activity.MainActivityNew;
import com.pelsatra.laoshifu.activity.PublishActivity;
import com.pelsatra.laoshifu.base.BaseFragment;
import com.pelsatra.laoshifu.bean.Area;
import com.pelsatra.laoshifu.bean.City;
import com.pelsatra.laoshifu.bean.Province;
import com.pelsatra.laoshifu.bean.Task;
import com.pelsatra.laoshifu.manager.TaskManager;
import com.pelsatra.laoshifu.utils.JsonLocalUtil;
import com.pelsatra.laoshifu.utils.LoginUtil;
import com.pelsatra.laoshifu.utils.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on its own header widgets and for the map finishing its load.
 */
public class WorkFragment extends BaseFragment implements View.OnClickListener, BaiduMap.OnMapLoadedCallback {

    private static final String TAG = WorkFragment.class.getSimpleName();
    private HomeListFragment homeListFragment;
    TextureMapView mMapView = null;
    BaiduMap mBaiduMap;
    boolean isFirstLoc = true;
    /**
     * One shared icon for every marker; it is recycled in onDestroy, after which it must not be
     * used for new markers.
     */
    BitmapDescriptor bd = BitmapDescriptorFactory
            .fromResource(R.drawable.map_marker);
    /**
     * Parallel to TaskManager's task list: markers.get(i) was built from tasks.get(i), which is
     * how the marker click listener finds a marker's task.
     */
    private List<Marker> markers = new ArrayList<>();
    private TextView headerCity;
    private LinearLayout listContainer;
    /**
     * Kept across onCreateView calls so the inflated layout and its listeners survive view
     * recreation.
     */
    private View rootView;
    private ImageView showModeBtn, kefuBtn;
    private boolean isFirst = true;
    /**
     * 0 means the map is shown and 1 means the list is shown; only the showModeBtn branch of
     * onClick flips it.
     */
    private int mode = 0;
    private Spinner spHeaderCounty;
    private TextView headerRightText;
    private ArrayAdapter headerCountyAdapter;
    private GetCityListTask cityListTask;
    private List<Province> mData;
    private List<Area> areaList;
    private List<City> cityList;
    private TextView tvNewChatContent;
    private ArrayAdapter headerCityAdapter;
    private ArrayAdapter provinceAdapter;
    private String[] provinces;
    /**
     * District names with "全市" at index 0 and the city's areas after it; spinner position i is
     * read as areaArray[i].
     */
    private String[] areaArray;
    private ImageView ivGuide;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //初始化任务列表
        homeListFragment = new HomeListFragment();
        // Created here, before any view exists, so homeListFragment is already set when
        // onViewCreated calls updateMapData.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.container, homeListFragment);
        transaction.commit();

        // The task may finish before or after initView runs, so the spinner adapter is set in both
        // places (initView at its end, onPostExecute after parsing).
        cityListTask = new GetCityListTask();
        cityListTask.execute();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Only the first call inflates the layout and runs initView; later calls reuse the same
        // tree, so listeners and map settings are not applied twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_work, null);
            initView(rootView);
        }

        //如果已存在，则将其移除出父控件，避免父控件叠加
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, so the map is re-centred and the markers are rebuilt each
        // time the fragment comes back on screen.
        initMapLocation();
        updateMapData();
        Log.d(TAG, "onViewCreated");
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // TextureMapView has to receive the host's lifecycle calls; onPause and onDestroy below
        // forward them the same way.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing false lets doInBackground finish, but AsyncTask then calls onCancelled instead
        // of onPostExecute, so the spinner is not filled after destruction.
        cityListTask.cancel(false);
        if (bd != null) {
            bd.recycle();
        }
        mMapView.onDestroy();
    }

    /**
     * Uses the location last cached by LocationUtil; if there is none, the map keeps its default
     * position and shows no my-location point.
     */
    private void initMapLocation() {
        // 定位初始化
        if (LocationUtil.getInstance().getBdLocation() != null) {
            BDLocation bdLocation = LocationUtil.getInstance().getBdLocation();
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(bdLocation.getDirection()).latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            LatLng cenpt = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            MapStatus.Builder builder = new MapStatus.Builder();
            // Centres on the user at zoom 18, the same zoom that onMapLoaded applies.
            builder.target(cenpt).zoom(18.0f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }

    private void initView(View view) {
        ivGuide = (ImageView) view.findViewById(R.id.ivGuide);
        // The default of true shows the guide until onClick stores false under "isGuide_work".
        if (SharedPrefsUtil.getValue(getContext(), "isGuide_work", true)) {
            ivGuide.setVisibility(View.VISIBLE);
        } else {
            ivGuide.setVisibility(View.GONE);
        }
        ivGuide.setOnClickListener(this);
        mMapView = (TextureMapView) view.findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mMapView.showZoomControls(false);
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setOnMapLoadedCallback(this);
        headerCity = (TextView) view.findViewById(R.id.header_city);
        listContainer = (LinearLayout) view.findViewById(R.id.container);
        showModeBtn = (ImageView) view.findViewById(R.id.showModeBtn);
        kefuBtn = (ImageView) view.findViewById(R.id.kefuBtn);
        kefuBtn.setOnClickListener(this);
        showModeBtn.setOnClickListener(this);
        headerRightText = (TextView) view.findViewById(R.id.head_rightText);
        headerRightText.setOnClickListener(this);
        spHeaderCounty = (Spinner) view.findViewById(R.id.header_county_work);
        tvNewChatContent = (TextView) view.findViewById(R.id.tvNewChatContent);
        //创建InfoWindow展示的view
        //定义用于显示该InfoWindow的坐标点
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.map_pop_layout, null);
                TextView title = (TextView) view.findViewById(R.id.map_info_title);
                // The marker's position in markers is also its task's index in TaskManager's list,
                // because addMarkers adds markers in task order.
                int index = markers.indexOf(marker);
                // If the task list was cleared or shrank after the markers were drawn, no info
                // window is shown; returning false leaves the map's default marker handling in
                // place.
                if (TaskManager
                        .getInstance()
                        .getTasks() == null
                        || index >= TaskManager
                        .getInstance()
                        .getTasks()
                        .size()) {
                    return false;
                }
                final Task task = TaskManager
                        .getInstance()
                        .getTasks()
                        .get(index);
                title.setText(task.getName());
                LatLng ll = marker.getPosition();
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TaskManager
                                .getInstance()
                                .intentToTaskDetail(getActivity(), task);
                    }
                });
                // The pop-up view is anchored at the marker position; tapping it opens the task's
                // detail screen through TaskManager.
                mInfoWindow = new InfoWindow(view, ll, -47);
                //显示InfoWindow
                mBaiduMap.showInfoWindow(mInfoWindow);
                return false;
            }
        });

        // Shows the located city name, or "定位中" until a location exists; this only runs once,
        // because initView runs once.
        if (LocationUtil.getInstance().getBdLocation() != null) {
            headerCity.setText(LocationUtil.getInstance().getBdLocation().getCity());
        } else {
            headerCity.setText("定位中");
        }

        spHeaderCounty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The selected view can be null, so the district update and styling are skipped in
                // that case.
                TextView tv = (TextView) view;
                if (tv == null) {
                    return;
                }
                ((MainActivityNew) getActivity()).setDistrict(areaArray[i]);
                tv.setTextColor(Color.WHITE);    //设置颜色
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);    //设置大小
                tv.setEllipsize(TextUtils.TruncateAt.END); //设置省略
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Only non-null if GetCityListTask finished before the view was built; otherwise
        // onPostExecute installs the adapter later.
        if (areaArray != null) {
            Log.d(TAG, "areaArray size:" + areaArray.length);
            headerCountyAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, areaArray);
            headerCountyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spHeaderCounty.setAdapter(headerCountyAdapter);
        }

    }

    /**
     * Clearing the map also removes any open info window. The markers and the list are then
     * rebuilt from the same TaskManager snapshot, so both views stay in step.
     */
    public void updateMapData() {
        mBaiduMap.clear();
        addMarkers(TaskManager.getInstance().getTasks());
        homeListFragment.updateTasks();
    }

    /**
     * Clearing markers first keeps indexes aligned with the new list; a null list leaves both the
     * map and markers empty. With tasks [A, B], markers.get(0) is A's marker and markers.get(1) is
     * B's.
     */
    public void addMarkers(List<Task> tasks) {
        markers.clear();
        if (tasks == null) {
            return;
        }
        for (int i = 0; i < tasks.size(); i++) {
            Task task = tasks.get(i);
            //定义Maker坐标点
            LatLng point = new LatLng(task.getSeckillLocLatitude(), task.getSeckillLocLongitude());
            //构建MarkerOption，用于在地图上添加Marker
            OverlayOptions option = new MarkerOptions()
                    .position(point)
                    .icon(bd)
                    .zIndex(9)
                    .draggable(true);
            //在地图上添加Marker，并显示
            Marker marker = (Marker) mBaiduMap.addOverlay(option);
            markers.add(marker);
        }
    }

    @Override
    public void onClick(View view) {
        // The checks are separate ifs, but a click comes from one view, so at most one branch
        // runs.
        if (view == kefuBtn) {
            startActivity(new Intent(getContext(), CustomServiceActivity.class));
        }
        if (view == ivGuide) {
            ivGuide.setVisibility(View.GONE);
            SharedPrefsUtil.putValue(getContext(), "isGuide_work", false);
        }
        if (view == showModeBtn) {
            // The icon shows the mode a further click will switch to. From mode 0 (map shown), a
            // click hides the map, shows the list, sets the map_mode icon and sets mode to 1.
            if (mode == 0) {
                showModeBtn.setImageResource(R.drawable.map_mode);
                mMapView.setVisibility(View.GONE);
                listContainer.setVisibility(View.VISIBLE);
                mode = 1;
            } else {
                showModeBtn.setImageResource(R.drawable.list_mode);
                mMapView.setVisibility(View.VISIBLE);
                listContainer.setVisibility(View.GONE);
                mode = 0;
            }
        }

        if (view == headerRightText) {
            // LoginUtil.checkLogin decides whether the publish screen opens; if it returns false,
            // nothing here starts.
            if (LoginUtil.checkLogin(getActivity())) {
                startActivity(new Intent(getActivity(), PublishActivity.class));
            }
        }

    }

    MapStatus ms;

    @Override
    public void onMapLoaded() {
        // Sets only the zoom, so the map keeps whatever centre it already has, such as the one set
        // by initMapLocation.
        ms = new MapStatus.Builder().zoom(18.0f)
                .build();
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
    }

    private InfoWindow mInfoWindow;

    /**
     * Loads the province, city and area tree off the main thread, then builds the district list
     * for the located city on the main thread.
     */
    private class GetCityListTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected String doInBackground(Void... voids) {

            // Reading the asset file runs on the background thread, which is the only work done
            // there.
            return JsonLocalUtil.getLocalJsonFromAssets(getActivity().getApplicationContext(), "city.json");

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            hideProgress();

            try {
                // The "dataList" field holds a JSON array that Gson maps to a List of Province.
                JSONObject jsonObject = new JSONObject(s);
                Gson gson = new Gson();
                mData = gson.fromJson(jsonObject.getString("dataList"),
                        new TypeToken<List<Province>>() {
                        }.getType());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //尚未定位时无法匹配省市
            if (LocationUtil.getInstance().getBdLocation() == null) {
                return;
            }

            // There is no break, so if several provinces share the located name, the last one's
            // cities are used; the same holds for the city loop below.
            for (Province province : mData) {
                if (province.getName().equals(LocationUtil.getInstance().getBdLocation().getProvince())) {
                    cityList = province.getCitys();
                }
            }

            if (cityList == null) {
                return;
            }

            Log.d(TAG, "定位的城市：" + LocationUtil.getInstance().getBdLocation().getCity());
            for (City cityInList : cityList) {
                if (cityInList.getName().equals(LocationUtil.getInstance().getBdLocation().getCity())) {
                    areaList = cityInList.getCountrys();
                }
            }

            if (areaList == null) {
                return;
            }

            //添加全市区域
            areaArray = new String[areaList.size() + 1];
            areaArray[0] = "全市";

            for (int i = 0; i < areaList.size(); i++) {
                areaArray[i + 1] = areaList.get(i).getName();
            }

            headerCountyAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, areaArray);
            headerCountyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spHeaderCounty.setAdapter(headerCountyAdapter);
            // Each non-matching entry resets the selection to 0 before the next check, and a match
            // sets its own index and stops. If the district equals areaArray[2], positions 0 and 1
            // select 0, then 2 is selected; with no match the spinner ends at 0 ("全市").
            for (int i = 0; i < areaArray.length; i++) {
                String districtParam = areaArray[i];
                if (districtParam.equals(LocationUtil.getInstance().getBdLocation().getDistrict())) {
                    spHeaderCounty.setSelection(i, true);
                    break;
                }
                spHeaderCounty.setSelection(0, true);
            }
        }
    }
}
