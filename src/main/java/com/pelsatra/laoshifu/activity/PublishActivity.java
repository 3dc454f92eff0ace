/*
 * Collects a service-request post (title, content, a cascading province, city and county choice, a
 * task category, a map-picked address and up to three photos) and submits it through PublishHttp.
 * Photos from the camera or gallery are compressed on a worker thread and shown in a grid. The
 * newest photo is uploaded to Qiniu under a generated key, and the keys of the photos that remain
 * are joined and sent with the task. The originals, the thumbnails and the PicName entries are
 * kept as three index-aligned lists, and every add, delete or failed upload changes all three
 * together. The address comes from geocoding the chosen city and county, then from a map screen
 * started for a result. For one located city the coupon balance is fetched and checked before
 * publishing.
 */
package com.pelsatra.laoshifu.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.utils.LocationUtil;
import com.pelsatra.laoshifu.AppHolder;
import com.pelsatra.laoshifu.Data;
import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.adapter.SpinnerCommonAdapter;
import com.pelsatra.laoshifu.base.BaseActivity;
import com.pelsatra.laoshifu.bean.City;
import com.pelsatra.laoshifu.bean.PicName;
import com.pelsatra.laoshifu.bean.Province;
import com.pelsatra.laoshifu.bean.WorkerCategory;
import com.pelsatra.laoshifu.http.MyAccountHttp;
import com.pelsatra.laoshifu.http.PublishHttp;
import com.pelsatra.laoshifu.http.QiniuHttp;
import com.pelsatra.laoshifu.utils.BitmapUtil;
import com.pelsatra.laoshifu.utils.ImageCompressUtil;
import com.pelsatra.laoshifu.utils.JsonLocalUtil;
import com.pelsatra.laoshifu.utils.LoginUtil;
import com.pelsatra.laoshifu.utils.PingyinUtil;
import com.pelsatra.laoshifu.utils.SharedPrefsUtil;
import com.pelsatra.laoshifu.utils.UiUtil;
import com.pelsatra.laoshifu.views.PhotoPopupWindow;
import com.pelsatra.laoshifu.views.UnScrollGridView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own listener for the photo popup's camera and gallery choices, for clicks on the
 * guide image, the address row and the publish button, and for Baidu geocoding results.
 */
@Deprecated
public class PublishActivity extends BaseActivity implements PhotoPopupWindow.SelectPhotoListener, View.OnClickListener, OnGetGeoCoderResultListener {

    private UnScrollGridView gridView;
    private TextView showlength_tv;
    private final int maxlength = 300;
    private Button publishBtn;

    private static final int REQUEST_PICK = 0;//用于启动相册
    /**
     * Set just before the camera is launched and read when its result arrives. It is saved in
     * onSaveInstanceState and restored in onCreate, so it survives the activity being recreated
     * while the camera app is in front.
     */
    private String camera_pic_path;//用于启动相机拍摄时存放图片的sd卡路径
    /**
     * 0x17 and 0x18 are 23 and 24, so they do not collide with REQUEST_ADDRESS (16) or
     * SELECT_ADDRESS (17) in the shared switch of onActivityResult.
     */
    public static final int PHOTO_CAMERA_WITH_DATA = 0x17;//主要用来在onActivityResult中区分请求
    public static final int PHOTO_GALLERY_WITH_DATA = 0x18;
    public static final int REQUEST_ADDRESS = 16;
    public static final int SELECT_ADDRESS = 17;
    static final String TAG_QINIU = "qiniulog";
    /**
     * Full-size camera shots are written to this folder on external storage; pickPhotoFromCamera
     * creates it when it does not exist.
     */
    public static final String SAVEPATH = Environment.getExternalStorageDirectory().getPath() + "/laoshifu_pic";

    /*本地选的图片路径，为大图*/
    private ArrayList<String> selectedPicture = new ArrayList<String>();

    /*显示在gridview中的图片路径，为压缩过的小图*/
    public ArrayList<String> thumbPictures = new ArrayList<String>();
    /**
     * Set by CompressRun to the path of the last picture it processed. That is the newest
     * selection, because the worker walks selectedPicture in order, and it is the path that gets
     * uploaded.
     */
    private String newPicturePath;
    public static final String INTENT_SELECTED_PICTURE = "intent_selected_picture";
    /**
     * The resource id of the add-picture icon, turned into a decimal string, is the placeholder
     * entry in thumbPictures. The grid and its click handlers compare against that string to tell
     * the add cell from real photos.
     */
    public static final int PICTURE_UPDATE_ICON = R.drawable.picture_update_icon;
    /**
     * Limits the grid to three cells; getCount shows how the add cell disappears once three photos
     * exist.
     */
    public static final int MAX_NUM = 3;

    private UploadManager uploadManager;

    /**
     * Rebuilt in publish as a comma-separated list of upload keys.
     */
    private StringBuilder localPicNameBuilder = new StringBuilder();//将要提交到服务器的图片名称列表

    private QiniuHttp qiniuHttp;
    private PublishHttp http;

    private EditText etTitle, etContent, etAddress, etAddressRemark;
    private Spinner spProvince, spCity, spCounty, spTaskType;
    private TextView tvAddress, tvNotice, tvSelectAddress;
    private LinearLayout rlSelectAddress;
    private CheckBox cbLocation;
    private ImageView ivGuide;

    private String[] provinces;
    private List<Province> mData;
    private List<City> cityList;
    private SpinnerCommonAdapter provinceAdapter;
    private SpinnerCommonAdapter cityAdapter;
    private SpinnerCommonAdapter countyAdapter;
    private SpinnerCommonAdapter taskTypeAdapter;
    private String[] taskTypeStr;


    private String taskTitle;//标题
    private String taskContent;//内容
    private double lng;//经度
    private double lat;//纬度
    private String mProvince;//省
    private String mCity;//城市
    private String mCounty;//区县
    private String mUserLoc;//用户填写的地址
    private String mStreet;//地址

    /**
     * Holds one entry per photo, in the same order as selectedPicture and thumbPictures. Each
     * entry's upload flag is what checkUploadState reads.
     */
    private List<PicName> picNames = new ArrayList<PicName>();
    private GetCityListTask cityListTask;

    private MyAccountHttp myAccountHttp;

    /**
     * Created when the activity is instantiated. Its result listener is set in initView and it is
     * destroyed in onDestroy.
     */
    GeoCoder geoCoder = GeoCoder.newInstance();
    /**
     * Defaults to the first worker category, so Data must already hold at least one category when
     * the activity is instantiated. The spTaskType listener replaces the value on each selection.
     */
    private String mTaskType = Data.getInstance().getWorkerCategories()
            .get(0).getCategoryName();

    /**
     * Set to true only when the located city matches the fixed city name tested in onCreate. It
     * turns on the coupon-balance check in checkInput.
     */
    private boolean isPay = false;//是否验证

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output path before any pending camera result reaches
        // onActivityResult.
        if (savedInstanceState != null) {
            camera_pic_path = savedInstanceState.getString("camera_pic_path");
        }
        setContentView(R.layout.activity_publish);
        // The province data is parsed off the UI thread. Its onPostExecute fills the province
        // spinner, whose selection then cascades into the city and county spinners.
        cityListTask = new GetCityListTask();
        cityListTask.execute();
        initView();
        initListern();
        http = new PublishHttp(this, this);
        qiniuHttp = new QiniuHttp(this, this);
        // Requests the upload token now, so qiniuHttp.getToken() can have a value by the time the
        // first photo is compressed and uploaded.
        qiniuHttp.requestImageToken();
        myAccountHttp = new MyAccountHttp(this, this);
        // The account is fetched only when the located city equals this literal. Its response,
        // request code 104, fills the coupon notice in onRequestSuccess.
        if (LocationUtil.getInstance().getBdLocation().getCity() != null && LocationUtil.getInstance().getBdLocation().getCity().equals("临沂市")) {
            isPay = true;
            myAccountHttp.requestAccount(AppHolder.getInstance().getUser().getUserPhone());
        }

    }

    private void initListern() {
        // Choosing a province rebuilds the city adapter, and the city spinner's own listener in
        // turn rebuilds the county adapter.
        spProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                parent.findViewById(R.id.ivArrowDown_common).setVisibility(View.VISIBLE);
                String[] array = new String[mData.get(position).getCitys().size()];
                for (int i = 0; i < mData.get(position).getCitys().size(); i++) {
                    array[i] = mData.get(position).getCitys().get(i).getName();
                }
                //设置适配器显示第一条数据，位置为0
                cityAdapter = new SpinnerCommonAdapter(PublishActivity.this, array);
                spCity.setAdapter(cityAdapter);
                // Selects the city whose name equals the located city. Each non-matching entry
                // resets the selection to index 0, so with no match the first city stays selected.
                // With an empty array the loop does not run and nothing is selected.
                for (int i = 0; i < array.length; i++) {
                    if (array[i].equals(LocationUtil.getInstance().getBdLocation().getCity())) {
                        spCity.setSelection(i,true);
                        break;
                    } else {
                        spCity.setSelection(0,true);
                    }
                }
                // Kept so the city listener can look up the counties at the chosen position.
                cityList = mData.get(position).getCitys();
                TextView tv = (TextView) parent.findViewById(R.id.spinner_text_common);
                // The full name is stored before the label is shortened, so mProvince is never the
                // truncated text.
                mProvince = (String) tv.getText();
                // Labels longer than four characters are cut to the first four plus "..": the
                // six-character 内蒙古自治区 shows as 内蒙古自.., while a four-character name stays as it
                // is.
                if (tv.getText().length() > 4) {
                    tv.setText(((String) tv.getText()).substring(0, 4) + "..");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                parent.findViewById(R.id.ivArrowDown_common).setVisibility(View.GONE);
            }
        });

        spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                parent.findViewById(R.id.ivArrowDown_common).setVisibility(View.VISIBLE);
                // Follows the province listener's pattern one level down: the county names of
                // cityList at this position fill the county spinner, and the located district is
                // preferred.
                String[] counties = new String[cityList.get(position).getCountrys().size()];
                for (int i = 0; i < cityList.get(position).getCountrys().size(); i++) {
                    counties[i] = cityList.get(position).getCountrys().get(i).getName();
                }
                //设置适配器显示第一条数据，位置为0
                countyAdapter = new SpinnerCommonAdapter(PublishActivity.this, counties);
                spCounty.setAdapter(countyAdapter);
                for (int i = 0; i < counties.length; i++) {
                    if (counties[i].equals(LocationUtil.getInstance().getBdLocation().getDistrict())) {
                        spCounty.setSelection(i,true);
                        break;
                    } else {
                        spCounty.setSelection(0,true);
                    }
                }

                TextView tv = (TextView) parent.findViewById(R.id.spinner_text_common);
                // Read before truncation, so mCity holds the full name that publish, the address
                // screen and the geocoder use.
                mCity = (String) tv.getText();
                if (tv.getText().length() > 4) {
                    tv.setText(((String) tv.getText()).substring(0, 4) + "..");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                parent.findViewById(R.id.ivArrowDown_common).setVisibility(View.GONE);
            }
        });

        spCounty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                parent.findViewById(R.id.ivArrowDown_common).setVisibility(View.VISIBLE);
                TextView tv = (TextView) parent.findViewById(R.id.spinner_text_common);
                // Also keeps the untruncated name, which becomes the geocoding address and part of
                // mUserLoc.
                mCounty = (String) tv.getText();
                if (tv.getText().length() > 4) {
                    tv.setText(((String) tv.getText()).substring(0, 4) + "..");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                parent.findViewById(R.id.ivArrowDown_common).setVisibility(View.GONE);
            }
        });

        tvAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current city to the address screen. Its choice comes back as
                // REQUEST_ADDRESS with lat, lng and address extras.
                Intent intent = new Intent(PublishActivity.this, PublishAddressActivity.class);
                intent.putExtra("city", mCity);
                startActivityForResult(intent, REQUEST_ADDRESS);
            }
        });

        spTaskType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                parent.findViewById(R.id.ivArrowDown_common).setVisibility(View.VISIBLE);
                TextView tv = (TextView) parent.findViewById(R.id.spinner_text_common);
                // The category name is mapped to an id later, in publish, through
                // Data.getWorkerCategoryByCategoryName.
                mTaskType = (String) tv.getText();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                parent.findViewById(R.id.ivArrowDown_common).setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onRequestSuccess(int requestCode) {
        super.onRequestSuccess(requestCode);
        // Request code 0 is handled as the publish response read from http. A retCode of "200"
        // closes the screen; any other code shows the server message and keeps the form open.
        if (requestCode == 0) {
            hideProgress();
            if (http.getRetCode().equals("200")) {
                UiUtil.showLongToast(this, "发布成功");
                finish();
            } else {
                UiUtil.showLongToast(this, http.getRetMsg());
            }
        }
        // Request code 104 is handled as the account response: the notice shows the fixed text
        // followed by myAccountHttp's total count.
        if (requestCode == 104) {
            tvNotice.setVisibility(View.VISIBLE);
            SpannableStringBuilder builder = new SpannableStringBuilder("成功发布订单后将会消耗您1个劳师傅券(本次免费)" + "\n" + "您当前劳师傅劵数为：" + myAccountHttp.getTotalNumInteger());
            // Colors characters 18 up to 24 of the fixed notice text red. The indexes depend on
            // that exact sentence, so changing the text means recounting them.
            builder.setSpan(new ForegroundColorSpan(Color.RED), 18, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvNotice.setText(builder);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the pending camera path for onCreate to restore.
        outState.putString("camera_pic_path", camera_pic_path);
        super.onSaveInstanceState(outState);
    }

    private void initView() {
        ivGuide = (ImageView) findViewById(R.id.ivGuide);
        // The guide overlay is shown until the user taps it once; onClick then stores false under
        // this key, and the default is true.
        boolean isGuide = SharedPrefsUtil.getValue(this, "isGuide_publish", true);
        if (isGuide) {
            ivGuide.setVisibility(View.VISIBLE);
        } else {
            ivGuide.setVisibility(View.GONE);
        }
        ivGuide.setOnClickListener(this);

        // Seeds the grid with the add-picture placeholder. It stays the last entry because
        // thumbnails are always inserted before it.
        thumbPictures.add("" + PICTURE_UPDATE_ICON);
        geoCoder.setOnGetGeoCodeResultListener(this);
        etTitle = (EditText) findViewById(R.id.title_et_publish);
        etContent = (EditText) findViewById(R.id.content_et_publish);
        spProvince = (Spinner) findViewById(R.id.spProvince_publish);
        spCity = (Spinner) findViewById(R.id.spCity_publish);
        spCounty = (Spinner) findViewById(R.id.spCounty_publish);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        etAddress = (EditText) findViewById(R.id.etAddress);
        cbLocation = (CheckBox) findViewById(R.id.location_checkbox_issue);
        etAddressRemark = (EditText) findViewById(R.id.etAddressRemark);
        gridView = (UnScrollGridView) findViewById(R.id.gridView);
        showlength_tv = (TextView) findViewById(R.id.showLength_issue);
        publishBtn = (Button) findViewById(R.id.publishBtn);
        tvNotice = (TextView) findViewById(R.id.tvNotice);
        tvSelectAddress = (TextView) findViewById(R.id.tvSelectAddress);
        rlSelectAddress = (LinearLayout) findViewById(R.id.rlSelectAddress);
        rlSelectAddress.setOnClickListener(this);
        spTaskType = (Spinner) findViewById(R.id.spTaskType);
        List<WorkerCategory> workerCategories = Data.getInstance().getWorkerCategories();
        taskTypeStr = new String[workerCategories.size()];
        for (int i = 0; i < workerCategories.size(); i++) {
            taskTypeStr[i] = workerCategories.get(i).getCategoryName();
        }
        taskTypeAdapter = new SpinnerCommonAdapter(PublishActivity.this, taskTypeStr);
        spTaskType.setAdapter(taskTypeAdapter);
        publishBtn.setOnClickListener(this);

        MyAdapter myAdapter = new MyAdapter(this, thumbPictures);
        gridView.setAdapter(myAdapter);

        // Only the placeholder cell opens the photo-source popup; taps on photo cells are handled
        // inside MyAdapter.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //在点击添加图片部分之后
                if (thumbPictures.get(position).equals("" + PICTURE_UPDATE_ICON)) {
                    showBottomPopupWin();
                }
            }
        });
        // When the location service holds a non-empty address, the checkbox is checked and shows
        // it; otherwise it shows a failure text.
        if (LocationUtil.getInstance().getBdLocation() != null) {
            if (!TextUtils.isEmpty(LocationUtil.getInstance().getBdLocation().getAddrStr())) {
                cbLocation.setChecked(true);
                cbLocation.setText(LocationUtil.getInstance().getBdLocation().getAddrStr());
            } else {
                cbLocation.setText("获取位置失败");
            }
        }

    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // When geocoding the chosen city and county fails, the map picker opens at the current
        // located position instead. On success it opens at the geocoded point.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            //详细地址获取失败，当前定位地址
            startMoveLoc(LocationUtil.getInstance().getBdLocation().getLongitude(), LocationUtil.getInstance().getBdLocation().getLatitude());
        } else {
            Log.d("fuck", "----------->" + result.getLocation().longitude);
            startMoveLoc(result.getLocation().longitude, result.getLocation().latitude);
        }

    }


    /**
     * Only forward geocoding is requested on this screen, so this callback has no work.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

    }

    /**
     * The popup reports the user's choice back through onGallery or onCamera, because this
     * activity registers itself as the popup's SelectPhotoListener.
     */
    public void showBottomPopupWin() {
        //弹出窗口显示位置
        LinearLayout rootView = (LinearLayout) ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bottom_photo_select_popupwindow, null);
        PhotoPopupWindow window = new PhotoPopupWindow(PublishActivity.this, rootView);
        window.setAnimationStyle(R.style.BottomPopupAnimation); // 设置动画
        window.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        window.setOnSelectPhotoListener(this);


    }

    @Override
    public void onGallery(View view) {
        // The picked image's content Uri comes back under PHOTO_GALLERY_WITH_DATA.
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PHOTO_GALLERY_WITH_DATA);

    }

    @Override
    public void onCamera(View view) {
        pickPhotoFromCamera();

    }

    private void pickPhotoFromCamera() {
        // Without mounted external storage there is nowhere to write the full-size shot, so the
        // camera is not started.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(PublishActivity.this, "请插入sd卡", Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Names the shot after the current time, using the 12-hour hour field hh in the pattern
        // yyyyMMddhhmmss.jpg.
        String name = DateFormat.format("yyyyMMddhhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";

        File file = new File(SAVEPATH);
        if (!file.exists()) {
            file.mkdirs();
        }

        camera_pic_path = SAVEPATH + "/" + name;
        // With EXTRA_OUTPUT the camera writes the full image to this file rather than returning it
        // in the Intent. That is why the result handler reads camera_pic_path instead of data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(camera_pic_path)));
        startActivityForResult(intent, PHOTO_CAMERA_WITH_DATA);
    }

    /**
     * Runs off the UI thread and reprocesses the whole selected list each time a picture is added,
     * rebuilding every thumbnail. It then hands the result to the UI thread, which refreshes the
     * grid and uploads the newest picture.
     */
    private class CompressRun implements Runnable {
        private ArrayList<String> orgPictures;

        public CompressRun(ArrayList<String> orgPictures) {
            this.orgPictures = orgPictures;
        }

        @Override
        public void run() {
            try {
                final ArrayList<String> tempThumbPictures = new ArrayList<String>();
                for (String orgPicturePath : orgPictures) {
                    // GIFs are not compressed: the original path doubles as the thumbnail, which
                    // is why clearCurreantThumbList skips .gif paths when deleting.
                    if(orgPicturePath.endsWith(".gif")){
                        tempThumbPictures.add(orgPicturePath);
                        newPicturePath = orgPicturePath;
                        continue;
                    }

                    ImageCompressUtil compressor = new ImageCompressUtil();
                    ImageCompressUtil.CompressOptions options = new ImageCompressUtil.CompressOptions();
                    options.filePath = orgPicturePath;
                    Bitmap thumbBmp = compressor.compressFromUri(PublishActivity.this, options);
                    // A picture that cannot be decoded yields no thumbnail, so the temp list ends
                    // up shorter than selectedPicture; the UI step below checks for that.
                    if (thumbBmp == null)
                        continue;

                    // Saves the compressed bitmap with quality argument 80 and records its path as
                    // the newest thumbnail.
                    newPicturePath = BitmapUtil.saveMyBitmapWithCompress(orgPicturePath, thumbBmp, 80);
                    tempThumbPictures.add(newPicturePath);

                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        // Old thumbnail files are deleted and the list reset to just the
                        // placeholder before the freshly built thumbnails are put back.
                        clearCurreantThumbList();

                        // The count check treats the latest selection as the one that failed. For
                        // example, with two pictures selected and one thumbnail built, the last
                        // selected path is dropped and nothing is uploaded.
                        if (tempThumbPictures.size() < selectedPicture.size()) {
                            //最新选的图片无法解码，不上传
                            selectedPicture.remove(selectedPicture.size() - 1);
                            UiUtil.showLongToast(PublishActivity.this, "图片格式不支持");
                        } else {
                            // Each successful addition gets a fresh key, and its PicName is
                            // appended in step with selectedPicture. The upload completes
                            // asynchronously and sets the PicName's flag.
                            PicName picName = new PicName(uniqueNameMaker(), false);
                            picNames.add(picName);
                            /*七牛图片上传*/
                            upload(newPicturePath, qiniuHttp.getToken(), picName.getKey(), picName);
                        }

                        // Inserting at index 0 keeps the thumbnails in selection order ahead of
                        // the placeholder. As a result thumbPictures[i], selectedPicture[i] and
                        // picNames[i] all refer to the same photo.
                        thumbPictures.addAll(0, tempThumbPictures);
                        MyAdapter myAdapter = new MyAdapter(PublishActivity.this,
                                thumbPictures);
                        gridView.setAdapter(myAdapter);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                hideProgress();
                UiUtil.showLongToast(PublishActivity.this, "图片处理失败");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK:
                    break;
                case PHOTO_CAMERA_WITH_DATA:
                    selectedPicture.add(camera_pic_path);

                    showProgress();
                    // CompressRun receives the live selectedPicture list, which the UI step may
                    // also shorten.
                    new Thread(new CompressRun(selectedPicture)).start();
                    break;
                case PHOTO_GALLERY_WITH_DATA:
                    Uri uri = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // Asks the media store for the file path behind the returned content Uri.
                    Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                    // 不是媒体库返回的地址，直接取 file:// 路径
                    if (cursor == null) {
                        String path = uri.toString();
                        if (path.contains("file:///")) {
                            path = path.substring(7);
                            selectedPicture.add(path);
                            showProgress();
                            new Thread(new CompressRun(selectedPicture)).start();
                        }
                        break;
                    }
                    int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                    // Only the first row is read, since the query targets the single picked image.
                    cursor.moveToFirst();
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();
                    selectedPicture.add(picturePath);

                    showProgress();
                    new Thread(new CompressRun(selectedPicture)).start();
                    break;
                case REQUEST_ADDRESS:
                    // Missing coordinates default to 0. REQUEST_ADDRESS and SELECT_ADDRESS both
                    // overwrite the same lat, lng and mStreet, so whichever result arrives last
                    // wins.
                    lat = data.getDoubleExtra("lat", 0d);
                    lng = data.getDoubleExtra("lng", 0d);
                    mStreet = data.getStringExtra("address");
                    tvAddress.setText(mStreet);
                    break;
                case SELECT_ADDRESS:
                    // Reads the point and address chosen on the map screen that startMoveLoc
                    // opened.
                    lat = data.getExtras().getDouble("lat");
                    lng = data.getExtras().getDouble("lng");
                    mStreet = data.getExtras().getString("selectedAddress");
                    tvSelectAddress.setText(mStreet);
                    break;
            }
        }
    }

    /**
     * 上传图片
     */
    private void upload(String filePath, String token, String key, final PicName picName) {
        // The upload manager is created on the first upload and reused afterwards.
        if (uploadManager == null) {
            uploadManager = new UploadManager();
        }
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        final File f = new File(filePath);
        Log.d(TAG_QINIU, "filePath:" + filePath);
        // The progress callback is left empty, so no upload progress is shown.
        UploadOptions opts = new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
            }
        }, null);
        final long startTime = System.currentTimeMillis();
        // Uploads the file under the generated key, using the token requested in onCreate. The
        // handler below decides whether the photo stays in the post.
        uploadManager.put(f, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                long endTime = System.currentTimeMillis();
                long timeUse = endTime - startTime;

                // On success the PicName is marked as uploaded, and checkUploadState reads that
                // mark. The key in the response is only logged.
                if (info.isOK()) {
                    try {
                        String imageKey = res.getString("key");
                        picName.setUpload(true);
                        Log.d("wonull", "--------2------->" + imageKey);
                        Log.d(TAG_QINIU, "jsonData****:" + res);
                    } catch (JSONException e) {
                        Log.e(TAG_QINIU, e.getMessage());
                    }
                } else {
                    Log.e(TAG_QINIU, info.toString());
                    //上传失败的图片不随任务发布
                    int index = picNames.indexOf(picName);
                    if (index >= 0) {
                        picNames.remove(index);
                        selectedPicture.remove(index);
                        thumbPictures.remove(index);
                        gridView.setAdapter(new MyAdapter(PublishActivity.this, thumbPictures));
                    }
                    UiUtil.showLongToast(PublishActivity.this, "图片上传失败");
                }
            }
        }, opts);
    }

    /**
     * Builds the storage key from the user id followed by a 24-hour yyyyMMddHHmmss timestamp and
     * .jpg, so two keys made within the same second are equal.
     */
    private String uniqueNameMaker() {
        String name = DateFormat.format("yyyyMMddHHmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
        return AppHolder.getInstance().getUser().getUserId() + name;
    }

    /**
     * Shows thumbPictures as grid cells. Each photo cell has a delete button and opens a
     * full-screen viewer, and the placeholder cell shows the add icon.
     */
    class MyAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater layoutInflater;
        private List<String> photoList;

        public MyAdapter(Context context, List<String> objects) {
            this.context = context;
            this.photoList = objects;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            // Shows at most three cells. One photo plus the placeholder gives 2 cells, while three
            // photos plus the placeholder gives 4 entries cut to 3, which hides the trailing add
            // cell and so blocks further additions.
            return photoList.size() <= MAX_NUM ? photoList.size() : MAX_NUM;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new cell is inflated only when no recycled view is passed in; otherwise its stored
            // holder is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.gridview_item_issue, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.image_gridview);
                holder.delete_btn = convertView.findViewById(R.id.deleteButton_gridview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //删除一个条目
            holder.delete_btn.setVisibility(photoList.get(position).equals(""
                    + PICTURE_UPDATE_ICON) ? View.GONE : View.VISIBLE);
            // Deleting removes the same position from the thumbnail list, selectedPicture and
            // picNames, relying on their alignment. It then rebinds the grid with a new adapter so
            // that positions are recomputed.
            holder.delete_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoList.remove(position);

                    selectedPicture.remove(position);
                    picNames.remove(position);
                    gridView.setAdapter(new MyAdapter(PublishActivity.this,
                            thumbPictures));
                }
            });

            if (photoList.get(position).equals(""
                    + PICTURE_UPDATE_ICON)) {
                // The placeholder string is not a file path, so the icon is loaded from the
                // resource id instead.
                Picasso.with(PublishActivity.this).load(PICTURE_UPDATE_ICON).into(holder.imageView);
            } else {
                Picasso.with(PublishActivity.this).load("file://" + photoList.get(position)).into(holder.imageView);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PublishActivity.this, PhotoViewActivity.class);
                        intent.putExtra("image_url", "file://" + photoList.get(position));
                        startActivity(intent);

                    }
                });
            }
            return convertView;
        }

    }

    /* class view holder */
    class ViewHolder {
        private ImageView imageView;
        private View delete_btn;
    }

    /**
     * Checks run in order (title, content, address, then coupons) and only the first failure is
     * reported. The address argument is mStreet, which only the address screen or the map picker
     * sets.
     */
    private boolean checkInput(String title, String content, String address) {
        if (TextUtils.isEmpty(title)) {
            UiUtil.showLongToast(this, "请输入标题");
            UiUtil.shakeInputView(etTitle);
            return false;
        } else if (TextUtils.isEmpty(content)) {
            UiUtil.showLongToast(this, "请输入简要内容");
            UiUtil.shakeInputView(etContent);
            return false;
        } else if (TextUtils.isEmpty(address)) {
            UiUtil.showLongToast(this, "请选择任务所在地址");
            UiUtil.shakeInputView(tvSelectAddress);
            return false;
        } else if (isPay && myAccountHttp.getTotalNumInteger() <= 0) {
            if(myAccountHttp.getAccountNumInteger()==-10000) {
                UiUtil.showLongToast(this, "网络异常，请稍候重试");
                return false;
            }else {
                UiUtil.showLongToast(this, "您的劳师傅劵不足，请充值");
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View view) {
        // Dismissing the guide stores false so that it is not shown on later visits.
        if (view == ivGuide) {
            ivGuide.setVisibility(View.GONE);
            SharedPrefsUtil.putValue(this, "isGuide_publish", false);

        }
        // When the chosen city is the located one, the map opens at the current position directly.
        // Otherwise the city and county are geocoded first, and the map opens from
        // onGetGeoCodeResult.
        if (view == rlSelectAddress) {
            //地址编码 进行跳转
            GeoCodeOption option = new GeoCodeOption();
            Log.d("movloc", "-----mCity------>" + mCity);
            option.city(mCity);
            Log.d("movloc", "------mCounty----->" + mCounty);
            option.address(mCounty);
            Log.d("movloc", "--------getCity()------>" + LocationUtil.getInstance().getBdLocation().getCity());
            Log.d("movloc", "--------getDistrict()------>" + LocationUtil.getInstance().getBdLocation().getDistrict());
            if (LocationUtil.getInstance().getBdLocation().getCity().equals(mCity)) {

                startMoveLoc(LocationUtil.getInstance().getBdLocation().getLongitude(), LocationUtil.getInstance().getBdLocation().getLatitude());
            } else {
                geoCoder.geocode(option);
            }
        }
        if (view == publishBtn) {
            // 短暂等待未完成的图片上传
            for (int i = 0; !checkUploadState() && i < 10000; i++) {
            }
            // Stored in fields because the dialog callback publishes later using these values.
            taskTitle = etTitle.getText().toString();
            taskContent = etContent.getText().toString();
            if (checkInput(taskTitle, taskContent, mStreet)) {
                // A city other than the located one needs confirmation before publishing; cancel
                // leaves the form as it is.
                if (!mCity.equals(LocationUtil.getInstance().getBdLocation().getCity())) {
                    new AlertDialog.Builder(this).setTitle("提示").setCancelable(false)
                            .setMessage("所选城市与当前定位的城市不同，是否继续发布")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    publish(lng, lat);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create().show();
                } else {
                    publish(lng, lat);
                }
            }

        }
    }

    /**
     * Returns true when every PicName is marked uploaded; with no photos it returns true at once.
     */
    private boolean checkUploadState() {
        boolean isUpload = true;
        for (int i = 0; i < picNames.size(); i++) {
            if (!picNames.get(i).isUpload()) {
                isUpload = false;
            }
        }
        return isUpload;
    }

    private void publish(double lng, double lat) {
        Log.d("publish", lng + "  " + lat);
        // Builds the location text as city-county-street followed by the remark in full-width
        // parentheses. For example, A市, B区, C路 and 3楼 give A市-B区-C路（3楼）.
        mUserLoc = mCity + "-" + mCounty + "-" + mStreet + "（" + etAddressRemark.getText() + "）";
        String taskCategoryId = null;
        // An unknown category name leaves the id null, and it is sent as null.
        WorkerCategory wc = Data.getInstance().getWorkerCategoryByCategoryName(mTaskType);
        if (wc != null) {
            taskCategoryId = wc.getId();
        }
        // Nothing is published unless LoginUtil.checkLogin passes.
        if (LoginUtil.checkLogin(this)) {
            localPicNameBuilder = new StringBuilder();
            // Joins the keys with commas: keys k1 and k2 give "k1,k2".
            for (int i = 0; i < picNames.size(); i++) {
                if (localPicNameBuilder.toString().isEmpty()) {
                    localPicNameBuilder.append(picNames.get(i).getKey());
                } else {
                    localPicNameBuilder.append("," + picNames.get(i).getKey());
                }
            }
            // With no keys, the literal "nopic" is sent in place of the key list.
            if (localPicNameBuilder.toString().equals("")) {
                // The city is sent as converterToSpell applied to the city name with 市 removed. If
                // that result is empty, nothing is sent and no progress is shown.
                String city = PingyinUtil.converterToSpell(mCity.replace("市", ""));
                if (!TextUtils.isEmpty(city)) {
                    showProgress("正在发布");
                    http.publish(city, taskTitle, taskContent, "nopic", AppHolder.getInstance().getUser().getUserPhone(), taskCategoryId, mUserLoc, lng, lat);
                }
            } else {
                String city = PingyinUtil.converterToSpell(mCity.replace("市", ""));
                if (!TextUtils.isEmpty(city)) {
                    showProgress("正在发布");
                    http.publish(city, taskTitle, taskContent, localPicNameBuilder.toString(), AppHolder.getInstance().getUser().getUserPhone(), taskCategoryId, mUserLoc, lng, lat);
                }
            }
        }
    }

    /**
     * Opens the map picker centred on the given point; its choice comes back as SELECT_ADDRESS.
     */
    private void startMoveLoc(double longitude, double latitude) {
        Intent intent = new Intent(this, PublishMoveLocationActivity.class);
        intent.putExtra("moveLongi", longitude);
        intent.putExtra("moveLati", latitude);
        startActivityForResult(intent, SELECT_ADDRESS);
    }

    /**
     * Deletes the thumbnail files that CompressRun made, keeping GIF originals, and resets the
     * list to only the placeholder.
     */
    private void clearCurreantThumbList() {
        for (String path : thumbPictures) {
            //gif为用户原图，不删除
            if (!path.endsWith(".gif")) {
                new File(path).delete();
            }
        }
        thumbPictures.clear();
        thumbPictures.add("" + PICTURE_UPDATE_ICON);
    }

    @Override
    protected void onDestroy() {
        // Thumbnail files are removed when the screen is destroyed, before the geocoder is
        // released.
        clearCurreantThumbList();
        super.onDestroy();
        if (geoCoder != null) {
            geoCoder.destroy();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        setHeaderTitle("发布需求");
    }

    /**
     * 获取城市异步任务
     */
    private class GetCityListTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Progress stays visible until the city data has been parsed in onPostExecute.
            showProgress();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Reads the bundled city.json from assets on the worker thread.
            return JsonLocalUtil.getLocalJsonFromAssets(getApplicationContext(), "city.json");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideProgress();
            try {
                JSONObject jsonObject = new JSONObject(result);
                Gson gson = new Gson();
                // Gson parses the "dataList" array into provinces, each holding its cities and,
                // through them, their counties.
                mData = gson.fromJson(jsonObject.getString("dataList"), new TypeToken<List<Province>>() {
                }.getType());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            provinces = new String[mData.size()];
            for (int i = 0; i < mData.size(); i++) {
                provinces[i] = mData.get(i).getName();
            }
            provinceAdapter = new SpinnerCommonAdapter(PublishActivity.this, provinces);
            spProvince.setAdapter(provinceAdapter);
            // Applies the same rule as the city spinner: the located province if it is found,
            // otherwise the first. The resulting selection fires the province listener, which
            // fills the city spinner.
            for (int i = 0; i < provinces.length; i++) {
                if (provinces[i].equals(LocationUtil.getInstance().getBdLocation().getProvince())) {
                    spProvince.setSelection(i,true);
                    break;
                } else {
                    spProvince.setSelection(0,true);
                }
            }
        }
    }
}
