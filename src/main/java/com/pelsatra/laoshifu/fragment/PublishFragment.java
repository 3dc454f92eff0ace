/*
 * Lets a signed-in user compose and publish a task with a title, a short description, a task
 * category, a province, city and district, a street location and up to three pictures. The
 * province spinner is filled from a bundled JSON file, and each selection refills the next
 * spinner. The street comes back from one of two picker activities through onActivityResult. Each
 * time a picture is picked, every selected picture is recompressed on a worker thread and shown in
 * the grid, and the newest one is uploaded to Qiniu under a generated key. Publishing validates
 * the input, joins the upload keys and hands everything to PublishHttp, whose answer arrives in
 * onRequestSuccess; selectedPicture, thumbPictures and picNames are kept index-aligned, which the
 * delete and upload-failure paths depend on.
 */
package com.pelsatra.laoshifu.fragment;

import android.app.Activity;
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
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.pelsatra.laoshifu.activity.PhotoViewActivity;
import com.pelsatra.laoshifu.activity.PublishAddressActivity;
import com.pelsatra.laoshifu.activity.PublishMoveLocationActivity;
import com.pelsatra.laoshifu.activity.PublishSuccessActivity;
import com.pelsatra.laoshifu.adapter.SpinnerCommonAdapter;
import com.pelsatra.laoshifu.base.BaseFragment;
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
 * Acts as its own photo-source listener, click listener and geocoding listener, so the popup, the
 * buttons and the GeoCoder all call back into this instance.
 */
public class PublishFragment extends BaseFragment implements PhotoPopupWindow.SelectPhotoListener,
		OnClickListener, OnGetGeoCoderResultListener {
	static final String TAG_QINIU = "qiniulog";
	/**
	 * Request code for PublishAddressActivity; its result intent carries lat, lng and address
	 * extras.
	 */
	public static final int REQUEST_ADDRESS = 16;
	/**
	 * Request code for PublishMoveLocationActivity, started by startMoveLoc; its result bundle
	 * carries lat, lng and selectedAddress.
	 */
	public static final int SELECT_ADDRESS = 17;

	private ImageView ivGuide;
	private View rootView;
	private EditText etTitle, etContent, etAddressRemark, etAddress;
	private TextView tvAddress, showlength_tv, tvNotice, tvSelectAddress;
	private CheckBox cbLocation;
	private Button publishBtn;
	private Spinner spProvince, spCity, spCounty,spTaskType;
	private LinearLayout rlSelectAddress;
	private List<Province> mData;
	private List<City> cityList;
	private String[] provinces, taskTypeStr;
	private SpinnerCommonAdapter provinceAdapter, cityAdapter, countyAdapter,taskTypeAdapter;
	private GetCityListTask cityListTask;
	/**
	 * mTaskType starts as the first category's name, so publishing has a type before the type
	 * spinner reports a selection; this initializer needs a non-empty category list when the
	 * fragment is constructed.
	 */
	private String mProvince, mCity, mCounty, mStreet,mUserLoc,mTaskType = Data.getInstance().getWorkerCategories().get(0).getCategoryName();
	/**
	 * Coordinates of the chosen street, set only by the two address results in onActivityResult
	 * and passed to publish.
	 */
	private double lat, lng;
	private final int maxlength = 300;

	/**
	 * Original paths of the selected pictures
	 */
	private ArrayList<String> selectedPicture = new ArrayList<>();
	/**
	 * Paths of the compressed pictures shown in the grid
	 */
	public ArrayList<String> thumbPictures = new ArrayList<>();
	/**
	 * The grid shows at most this many items; because the add tile sits last in thumbPictures, it
	 * drops out of view once three pictures are present (four entries, three shown).
	 */
	public static final int MAX_NUM = 3;
	/**
	 * Stored in thumbPictures as its decimal string form, which is how the placeholder is
	 * recognised wherever the list is read.
	 */
	public static final int PICTURE_UPDATE_ICON = R.drawable.picture_update_icon;
	public static final int PHOTO_CAMERA_WITH_DATA = 23;
	public static final int PHOTO_GALLERY_WITH_DATA = 24;
	private static final int REQUEST_PICK = 0;

	public static final String INTENT_SELECTED_PICTURE = "intent_selected_picture";

	/**
	 * Directory where camera shots are written; pickPhotoFromCamera creates it on demand.
	 */
	public static final String SAVEPATH = Environment
			.getExternalStorageDirectory().getPath() + "/laoshifu_pic";

	/**
	 * camera_pic_path is chosen before the camera starts and read back when it returns, so it is
	 * saved in the instance state; newPicturePath holds the last path produced by a compress pass,
	 * which is the file that gets uploaded.
	 */
	private String camera_pic_path, newPicturePath;
	/**
	 * Rebuilt in publish as the comma-joined list of picture keys.
	 */
	private StringBuilder localPicNameBuilder = new StringBuilder();

	private UnScrollGridView gridView;

	/**
	 * One entry per picture in pick order, holding the upload key and whether Qiniu confirmed the
	 * upload.
	 */
	private List<PicName> picNames = new ArrayList<>();
	private PublishHttp http;
	private UploadManager uploadManager;
	private QiniuHttp qiniuHttp;
	private MyAccountHttp myAccountHttp;

	private ImageView backBtn;

	private String taskTitle, taskContent;
	/**
	 * Forward geocoder used when the chosen city differs from the located one; released in
	 * onDestroy.
	 */
	GeoCoder geoCoder = GeoCoder.newInstance();

	/**
	 * Turned on in onResume for one matched located city and never turned off in this class; while
	 * set, checkInput requires a positive total from myAccountHttp.
	 */
	private boolean isPay =false;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera target path, since the fragment may be recreated while the camera
		// app is in front and the result would otherwise have no file path.
		if (savedInstanceState != null) {
			camera_pic_path = savedInstanceState.getString("camera_pic_path");
		}
		// The city list loads in the background; its onPostExecute fills spProvince, so the views
		// from onCreateView must exist by then.
		cityListTask = new GetCityListTask();
		cityListTask.execute();

		http = new PublishHttp(getContext(),this);

		qiniuHttp = new QiniuHttp(getContext(), this);
		// The upload token is requested up front so qiniuHttp.getToken() can be read when the
		// first picture finishes compressing.
		qiniuHttp.requestImageToken();

		myAccountHttp = new MyAccountHttp(getContext(), this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only when logged in and the located city equals one fixed city name is the account
		// fetched; the answer arrives in onRequestSuccess with type 104.
		if(LoginUtil.checkLogin() && LocationUtil.getInstance().getBdLocation().getCity()!=null && LocationUtil.getInstance().getBdLocation().getCity().equals("\u4e34\u6c82\u5e02")){
			isPay = true;
			myAccountHttp.requestAccount(AppHolder.getInstance().getUser().getUserPhone());
		}

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// The inflated view is kept across view recreation so typed text and picked pictures
		// survive; it is detached from any previous parent below because a view can have only one
		// parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_publish, null);
			initView(rootView);
			initListern();

		}

		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	private void initView(View view) {

		ivGuide = (ImageView) view.findViewById(R.id.ivGuide);
		// The guide overlay shows until it is tapped once; onClick then stores false under
		// isGuide_publish.
		if(SharedPrefsUtil.getValue(getContext(),"isGuide_publish",true)){
			ivGuide.setVisibility(View.VISIBLE);
		}else{
			ivGuide.setVisibility(View.GONE);
		}
		ivGuide.setOnClickListener(this);

		// Placeholder entry that shows the add-picture tile
		thumbPictures.add("" + PICTURE_UPDATE_ICON);
		// Geocode results go to onGetGeoCodeResult, which opens the map picker.
		geoCoder.setOnGetGeoCodeResultListener(this);

		etTitle = (EditText) view.findViewById(R.id.title_et_publish);
		etContent = (EditText) view.findViewById(R.id.content_et_publish);
		spProvince = (Spinner) view.findViewById(R.id.spProvince_publish);
		spCity = (Spinner) view.findViewById(R.id.spCity_publish);
		spCounty = (Spinner) view.findViewById(R.id.spCounty_publish);
		tvAddress = (TextView) view.findViewById(R.id.tvAddress);
		etAddress = (EditText) view.findViewById(R.id.etAddress);
		cbLocation = (CheckBox) view.findViewById(R.id.location_checkbox_issue);
		etAddressRemark = (EditText) view.findViewById(R.id.etAddressRemark);
		gridView = (UnScrollGridView) view.findViewById(R.id.gridView);
		showlength_tv = (TextView) view.findViewById(R.id.showLength_issue);
		publishBtn = (Button) view.findViewById(R.id.publishBtn);
		tvNotice = (TextView) view.findViewById(R.id.tvNotice);
		backBtn = (ImageView) view.findViewById(R.id.head_leftBtn);
		tvSelectAddress = (TextView) view.findViewById(R.id.tvSelectAddress);
		rlSelectAddress = (LinearLayout) view.findViewById(R.id.rlSelectAddress);
		rlSelectAddress.setOnClickListener(this);

		spTaskType = (Spinner) view.findViewById(R.id.spTaskType);
		// The task-type spinner lists category names in the order Data returns them; publish maps
		// the chosen name back to an id.
		List<WorkerCategory> workerCategories = Data.getInstance().getWorkerCategories();
		taskTypeStr = new String[workerCategories.size()];
		for (int i = 0; i < workerCategories.size(); i++) {
			taskTypeStr[i] = workerCategories.get(i).getCategoryName();
		}
		taskTypeAdapter = new SpinnerCommonAdapter(getContext(), taskTypeStr);
		spTaskType.setAdapter(taskTypeAdapter);

		publishBtn.setOnClickListener(this);

		// The adapter holds the thumbPictures list itself, and the grid is refreshed by setting a
		// new adapter after each change.
		MyAdapter adapter = new MyAdapter(getContext(), thumbPictures);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Only the placeholder tile opens the picker; taps on real thumbnails are handled
				// by the adapter's image listener.
				if (thumbPictures.get(position).equals("" + PICTURE_UPDATE_ICON)) {
					showBottomPopupWin();
				}
			}
		});

		// The location checkbox is checked and shows the located address when one exists;
		// otherwise it shows a location-failure text.
		if (LocationUtil.getInstance().getBdLocation() != null) {
			if (!TextUtils.isEmpty(LocationUtil.getInstance().getBdLocation()
					.getAddrStr())) {
				cbLocation.setChecked(true);
				cbLocation.setText(LocationUtil.getInstance().getBdLocation()
						.getAddrStr());
			} else {
				cbLocation.setText("获取位置失败");
			}
		}

	}

	/**
	 * Called from outside to show a back button that finishes the host activity; does nothing if
	 * the view has not been built yet.
	 */
	public void showHeaderBack() {
		if (backBtn == null) {
			return;
		}
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().finish();
			}
		});

	}

	private void initListern() {
		// Province, city and district spinners form a cascade: choosing a province rebuilds the
		// city adapter, and a city selection rebuilds the district adapter.
		spProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (parent.findViewById(R.id.ivArrowDown_common) != null) {
					parent.findViewById(R.id.ivArrowDown_common).setVisibility(
							View.VISIBLE);
				}

				final String[] cities = new String[mData.get(position)
						.getCitys().size()];
				for (int i = 0; i < mData.get(position).getCitys().size(); i++) {
					cities[i] = mData.get(position).getCitys().get(i).getName();
				}
				cityAdapter = new SpinnerCommonAdapter(getContext(), cities);
				spCity.setAdapter(cityAdapter);

				// Preselect the located city, otherwise the first one
				for (int i = 0; i < cities.length; i++) {
					if (cities[i].equals(LocationUtil.getInstance()
							.getBdLocation().getCity())) {
						spCity.setSelection(i, true);
						break;
					}
					// This reset runs on every non-matching pass before a match, so a match at
					// index 2 sets 0, 0 and then 2, and no match leaves 0.
					spCity.setSelection(0, true);
				}

				// cityList is what the city listener indexes into, so it must describe the same
				// province as the city adapter just set.
				cityList = mData.get(position).getCitys();

				TextView tvSpinnerText = (TextView) parent
						.findViewById(R.id.spinner_text_common);
				// The full name is read before the label is shortened, so mProvince keeps a
				// six-character name while the label shows its first four characters plus "..".
				mProvince = (String) tvSpinnerText.getText();
				if (tvSpinnerText.getText().length() > 4) {
					tvSpinnerText.setText(tvSpinnerText.getText().toString()
							.substring(0, 4) + "..");
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				if (parent.findViewById(R.id.ivArrowDown_common) != null) {
					parent.findViewById(R.id.ivArrowDown_common).setVisibility(
							View.GONE);
					;
				}
			}
		});

		spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (parent.findViewById(R.id.ivArrowDown_common) != null) {
					parent.findViewById(R.id.ivArrowDown_common).setVisibility(
							View.VISIBLE);
				}

				// Districts come from cityList, the cities stored by the province listener.
				final String[] county = new String[cityList.get(position)
						.getCountrys().size()];
				for (int i = 0; i < cityList.get(position).getCountrys()
						.size(); i++) {
					county[i] = cityList.get(position).getCountrys().get(i)
							.getName();
				}
				countyAdapter = new SpinnerCommonAdapter(getContext(), county);
				spCounty.setAdapter(countyAdapter);

				// Preselect the located district, otherwise the first one
				for (int i = 0; i < county.length; i++) {
					if (county[i].equals(LocationUtil.getInstance()
							.getBdLocation().getDistrict())) {
						spCounty.setSelection(i, true);
						break;
					}
					spCounty.setSelection(0, true);
				}

				TextView tvSpinnerText = (TextView) parent
						.findViewById(R.id.spinner_text_common);
				// mCity keeps the untruncated city name; onClick compares it with the located city
				// and publish converts it to pinyin.
				mCity = (String) tvSpinnerText.getText();

				if (tvSpinnerText.getText().length() > 4) {
					tvSpinnerText.setText(tvSpinnerText.getText().toString()
							.substring(0, 4) + "..");
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				if (parent.findViewById(R.id.ivArrowDown_common) != null) {
					parent.findViewById(R.id.ivArrowDown_common).setVisibility(
							View.GONE);
					;
				}
			}
		});

		spCounty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (parent.findViewById(R.id.ivArrowDown_common) != null) {
					parent.findViewById(R.id.ivArrowDown_common).setVisibility(
							View.VISIBLE);
				}

				TextView tvSpinnerText = (TextView) parent
						.findViewById(R.id.spinner_text_common);
				// mCounty feeds the geocode address and the published location string.
				mCounty = (String) tvSpinnerText.getText();

				if (tvSpinnerText.getText().length() > 4) {
					tvSpinnerText.setText(tvSpinnerText.getText().toString()
							.substring(0, 4) + "..");
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				if (parent.findViewById(R.id.ivArrowDown_common) != null) {
					parent.findViewById(R.id.ivArrowDown_common).setVisibility(
							View.GONE);
				}
			}
		});

		tvAddress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the current city so the address picker can search within it; the answer
				// returns under REQUEST_ADDRESS.
				Intent intent = new Intent(getContext(),
						PublishAddressActivity.class);
				intent.putExtra("city", mCity);
				startActivityForResult(intent, REQUEST_ADDRESS);
			}
		});


		spTaskType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (parent.findViewById(R.id.ivArrowDown_common) != null) {
					parent.findViewById(R.id.ivArrowDown_common).setVisibility(
							View.VISIBLE);
				}

				TextView tvSpinnerText = (TextView) parent
						.findViewById(R.id.spinner_text_common);
				// The name is resolved to a category id in publish; this label is not shortened.
				mTaskType = (String) tvSpinnerText.getText();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				if (parent.findViewById(R.id.ivArrowDown_common) != null) {
					parent.findViewById(R.id.ivArrowDown_common).setVisibility(
							View.GONE);
					;
				}
			}
		});


	}

	@Override
	public void onRequestSuccess(int requestType) {
		super.onRequestSuccess(requestType);
		// Publish request
		if (requestType == 0) {
			hideProgress();
			// Only a return code of "200" counts as success; the form is then reset and the
			// success screen receives the user count from the response. Any other code shows the
			// server's message.
			if (http.getRetCode().equals("200")) {
				UiUtil.showLongToast(getContext(), "发布成功");

				initViewState();

				Intent intent = new Intent(getContext(),
						PublishSuccessActivity.class);
				intent.putExtra("userCount", http.getUserCountInt());
				startActivity(intent);

			} else {
				UiUtil.showLongToast(getContext(), http.getRetMsg());
			}
		}
		// Account request
		if (requestType == 104) {
			tvNotice.setVisibility(View.VISIBLE);
			// The notice is a fixed prefix followed by the total count from myAccountHttp.
			SpannableStringBuilder builder = new SpannableStringBuilder(
					"\u6210\u529f\u53d1\u5e03\u8ba2\u5355\u540e\u5c06\u4f1a\u6d88\u8017\u60a81\u4e2a\u52b3\u5e08\u5085\u5238(\u672c\u6b21\u514d\u8d39)\n"
							+ "\u60a8\u5f53\u524d\u52b3\u5e08\u5085\u52b5\u6570\u4e3a\uff1a"
							+ myAccountHttp.getTotalNumInteger());
			ForegroundColorSpan span = new ForegroundColorSpan(
					Color.RED);
			// Characters 18 to 23 of that fixed prefix are drawn red; the offsets are tied to the
			// prefix text and must move with it.
			builder.setSpan(span, 18, 24,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvNotice.setText(builder);
		}

	}

	/**
	 * Clears the form after a successful publish so the next task starts empty; the spinners, lat
	 * and lng keep their values.
	 */
	private void initViewState() {
		etTitle.setText(null);
		etContent.setText(null);
		etAddress.setText(null);
		etAddressRemark.setText(null);
		tvSelectAddress.setText(null);

		taskTitle = null;
		taskContent = null;
		mStreet = null;

		selectedPicture.clear();

		localPicNameBuilder = new StringBuilder();
		picNames.clear();

		// Deletes the thumbnail files, leaves only the placeholder, and then rebuilds the grid
		// around it.
		clearCurreantThumbList();
		gridView.setAdapter(new MyAdapter(getContext(), thumbPictures));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("camera_pic_path", camera_pic_path);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
		// When geocoding fails or returns nothing, the map picker opens at the device's location
		// instead.
		if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
			startMoveLoc(LocationUtil.getInstance().getBdLocation()
					.getLongitude(), LocationUtil.getInstance().getBdLocation()
					.getLatitude());
			return;
		} else {
			Log.d("fuck","----------->"+geoCodeResult.getLocation().longitude);
			startMoveLoc(geoCodeResult.getLocation().longitude, geoCodeResult
					.getLocation().latitude);
		}

	}

	/**
	 * Opens the camera or gallery chooser at the bottom of the screen; the choices come back
	 * through onGallery and onCamera.
	 */
	public void showBottomPopupWin() {
		LayoutInflater mLayoutInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout linearLayout = (LinearLayout) mLayoutInflater.inflate(
				R.layout.bottom_photo_select_popupwindow, null);

		PhotoPopupWindow menuWindow = new PhotoPopupWindow(
				getContext(), linearLayout);
		menuWindow.setAnimationStyle(R.style.BottomPopupAnimation);
		menuWindow.showAtLocation(getActivity().getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
		menuWindow.setOnSelectPhotoListener(this);
	}

	@Override
	public void onGallery(View view) {
		// Picks from the media store; the result arrives under PHOTO_GALLERY_WITH_DATA.
		Intent intent = new Intent(
				Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, PHOTO_GALLERY_WITH_DATA);
	}

	@Override
	public void onCamera(View view) {
		pickPhotoFromCamera();
	}

	private void pickPhotoFromCamera() {
		// The photo is written to external storage, so the camera is not started when that storage
		// is not mounted.
		if (!Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			Toast.makeText(getContext(), "请插入sd卡", Toast.LENGTH_LONG)
					.show();
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Names the file after the current time to the second, so two shots taken in the same
		// second share a name.
		String pic_name = DateFormat.format("yyyyMMddhhmmss",
				Calendar.getInstance(Locale.CHINA))
				+ ".jpg";
		File dir = new File(SAVEPATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		camera_pic_path = SAVEPATH + "/" + pic_name;
		File file = new File(camera_pic_path);
		Uri path = Uri.fromFile(file);
		// EXTRA_OUTPUT makes the camera write to camera_pic_path, which is why the result intent's
		// data is not read for this request code.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, path);
		startActivityForResult(intent, PHOTO_CAMERA_WITH_DATA);
	}

	@Override
	public void onActivityResult(int requestCode, final int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("PublishFragment", "requestCode:" + requestCode);
		Log.d("PublishFragment", "resultCode:" + resultCode);

		// Cancelled or failed results change nothing.
		if (resultCode != Activity.RESULT_OK) {
			return;
		} else {
			switch (requestCode) {

				case PHOTO_CAMERA_WITH_DATA:
					// The new original is appended, then a compress pass runs over every selected
					// picture; the progress indicator is hidden when that pass posts back.
					selectedPicture.add(camera_pic_path);
					showProgress();

					new Thread(new CompressRun(selectedPicture)).start();

					break;

				case PHOTO_GALLERY_WITH_DATA:
					Uri uri = data.getData();
					// Asks the media store for the file path behind the returned URI.
					String[] filePathColumn = {MediaStore.Images.Media.DATA};
					Cursor cursor = getActivity().getContentResolver().query(
							uri
							, filePathColumn, null, null, null);

					// No cursor: the picture came as a plain file URI
					if (null == cursor) {
						String imgPath = uri.toString();
						if (imgPath != null
								&& imgPath.contains("file:///")) {
							if (imgPath.contains("file:///")) {
								imgPath = imgPath.substring(7);
							}

							selectedPicture.add(imgPath);
							showProgress();
							new Thread(new CompressRun(selectedPicture)).start();
						}
						break;
					}

					// Takes the path from the first row; moveToFirst must run before getString.
					int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
					cursor.moveToFirst();
					String filePicPath = cursor.getString(columnIndex);
					cursor.close();

					selectedPicture.add(filePicPath);
					showProgress();
					new Thread(new CompressRun(selectedPicture)).start();

					break;

				case SELECT_ADDRESS:
					// The map picker returns its values in a bundle under lat, lng and
					// selectedAddress.
					Bundle bundle = data.getExtras();
					lat = bundle.getDouble("lat");
					lng = bundle.getDouble("lng");
					mStreet = bundle.getString("selectedAddress");
					tvSelectAddress.setText(mStreet);

					break;

				case REQUEST_ADDRESS:
					// Missing coordinates default to 0.0.
					lat = data.getDoubleExtra("lat", 0.0);
					lng = data.getDoubleExtra("lng", 0.0);
					mStreet = data.getStringExtra("address");
					tvAddress.setText(mStreet);

					break;
			}
		}

	}

	/**
	 * Runs off the main thread over the whole selected list, not just the new pick, because the
	 * earlier thumbnails are deleted and rebuilt on each pass.
	 */
	private class CompressRun implements Runnable {
		/**
		 * This is the same list object as selectedPicture.
		 */
		private ArrayList<String> orgPictures;

		public CompressRun(ArrayList<String> orgPictures) {
			this.orgPictures = orgPictures;
		}

		@Override
		public void run() {
			try {
				final ArrayList<String> tempThumbPictures = new ArrayList<String>();
				ImageCompressUtil imageCompressUtil = null;
				ImageCompressUtil.CompressOptions compressOptions = null;
				Bitmap bitmap;
				for (String path : orgPictures) {
					// GIFs are passed through uncompressed, and their original path is used as
					// both thumbnail and upload file.
					if (path.endsWith(".gif")) {
						tempThumbPictures.add(path);
						newPicturePath = path;
						continue;
					}
					imageCompressUtil = new ImageCompressUtil();
					compressOptions = new ImageCompressUtil.CompressOptions();
					compressOptions.filePath = path;

					bitmap = imageCompressUtil.compressFromUri(getContext(),
							compressOptions);
					// A picture that cannot be decoded yields no thumbnail, which makes
					// tempThumbPictures shorter than selectedPicture.
					if (bitmap == null) {
						continue;
					}
					// Saves the decoded bitmap at quality 80 and records the new path; after the
					// loop, newPicturePath is the output for the last entry, which is the newest
					// pick.
					newPicturePath = BitmapUtil.saveMyBitmapWithCompress(path,
							bitmap, 80);
					tempThumbPictures.add(newPicturePath);
				}

				// The grid, the lists and the upload are touched only on the UI thread.
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {

						hideProgress();
						clearCurreantThumbList();
						if (tempThumbPictures.size() < selectedPicture.size()) {
							// The newest picture cannot be decoded: it is dropped, not uploaded
							selectedPicture.remove(selectedPicture.size() - 1);
							UiUtil.showLongToast(getContext(), "图片格式不支持");
						} else {
							// Only the newest picture gets a new key and an upload; older pictures
							// keep their PicName from earlier passes, so picNames stays one entry
							// per picture.
							PicName picName = new PicName(uniqueNameMaker(), false);
							picNames.add(picName);
							upload(newPicturePath, qiniuHttp.getToken(),
									picName.getKey(), picName);
						}

						// New thumbnails go in front, leaving the placeholder last; with two
						// pictures the list becomes [t1, t2, placeholder].
						thumbPictures.addAll(0, tempThumbPictures);
						MyAdapter myAdapter = new MyAdapter(getContext(),
								thumbPictures);
						gridView.setAdapter(myAdapter);

					}
				});

			} catch (Exception exception) {
				// Errors in the pass are only logged; the progress indicator is hidden and the
				// lists are left as they were.
				exception.printStackTrace();
				hideProgress();
			}

		}
	}

	/**
	 * Sends one file to Qiniu under the given key and records the outcome on p, which
	 * checkUploadState and the failure path read.
	 */
	private void upload(final String picPath, String token, String picName,
			final PicName p) {
		// The UploadManager is created once and reused for later uploads.
		if (uploadManager == null) {
			uploadManager = new UploadManager();
		}
		// An empty path returns without an upload, so p keeps isUpload false.
		if (TextUtils.isEmpty(picPath)) {
			return;
		}
		final File data = new File(picPath);

		Log.d(TAG_QINIU, "filePath:" + picPath);

		// No custom params or mime type are set, and the progress callback is empty.
		UploadOptions uploadOptions = new UploadOptions(null, null, false,
				new UpProgressHandler() {
					@Override
					public void progress(String key, double percent) {
					}
				}, null);

		long startTime = System.currentTimeMillis();
		uploadManager.put(data, picName, token, new UpCompletionHandler() {
					@Override
					public void complete(String key, ResponseInfo info,
										 JSONObject jsonData) {
						long endTime = System.currentTimeMillis();
						// On success, the key echoed in the response is logged and p is marked
						// uploaded.
						if (info.isOK()) {
							try {
								String picName = jsonData.getString("key");
								p.setUpload(true);
								Log.d("wonull", "--------2------->" + picName);
								Log.d(TAG_QINIU, "jsonData****:" + jsonData);
							} catch (JSONException e) {
								Log.e(TAG_QINIU, e.getMessage());
							}
						} else {
							Log.e(TAG_QINIU, info.toString());
							// A picture that failed to upload is not published
							int index = picNames.indexOf(p);
							if (index >= 0) {
								picNames.remove(index);
								selectedPicture.remove(index);
								thumbPictures.remove(index);
								gridView.setAdapter(new MyAdapter(getContext(), thumbPictures));
							}
							UiUtil.showLongToast(getContext(), "图片上传失败");
						}
					}
				}, uploadOptions);
	}

	private String uniqueNameMaker() {
		// Builds the key from the user id, the time to the second and ".jpg"; for id 7 that is
		// "7", then 14 digits, then ".jpg", and two keys made within the same second are equal.
		return AppHolder.getInstance().getUser().getUserId()
				+ DateFormat.format("yyyyMMddHHmmss",
				Calendar.getInstance(Locale.CHINA)) + ".jpg";
	}

	/**
	 * Checks the title, then the content, then the street and, when isPay is set, the account
	 * total; the first failure shows a message, shakes the field where there is one and returns
	 * false.
	 */
	private boolean checkInput(String topic, String content, String address) {
		if (TextUtils.isEmpty(topic)) {
			UiUtil.showLongToast(getContext(), "请输入标题");
			UiUtil.shakeInputView(etTitle);
			return false;
		}

		if (TextUtils.isEmpty(content)) {
			UiUtil.showLongToast(getContext(), "请输入简要内容");
			UiUtil.shakeInputView(etContent);
			return false;
		}

		if (TextUtils.isEmpty(address)) {
			UiUtil.showLongToast(getContext(), "请选择任务所在地址");
			UiUtil.shakeInputView(tvSelectAddress);
			return false;
		}

		if(isPay){
			if ((myAccountHttp.getTotalNumInteger() <= 0)) {
				// An account-number value of -10000 selects the first message instead of the
				// second; either way publishing is blocked.
				if(myAccountHttp.getAccountNumInteger()==-10000){
					UiUtil.showLongToast(getContext(), "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5");
				}else{
					UiUtil.showLongToast(getContext(), "\u60a8\u7684\u52b3\u5e08\u5085\u5238\u4e0d\u8db3\uff0c\u8bf7\u5145\u503c");
				}
				return false;
			}
		}

		return true;
	}

	/**
	 * True only when every PicName is marked uploaded; an empty list gives true.
	 */
	private boolean checkUploadState() {
		boolean flag = true;
		for (int i = 0; i < picNames.size(); i++) {
			if (!picNames.get(i).isUpload()) {
				flag = false;
			}
		}

		return flag;
	}

	/**
	 * Builds the location text, resolves the category id and sends the task; the result comes back
	 * in onRequestSuccess with type 0.
	 */
	private void publish(double lng, double lat) {
		Log.d("publish", lng + "  " + lat);

		// The location reads city-district-street, with the remark in full-width brackets when one
		// is given, e.g. A-B-C（D）.
		if (TextUtils.isEmpty(etAddressRemark.getText().toString())) {
			mUserLoc = mCity+"-"+mCounty+"-"+mStreet;
		} else {
			mUserLoc = mCity+"-"+mCounty+ "-"+mStreet
					+ "（" + etAddressRemark.getText()
					+ "）";
		}

		WorkerCategory category =  Data.getInstance().getWorkerCategoryByCategoryName(mTaskType);
		String taskType ;
		// An unknown category name sends a null type id.
		if(category!=null){
			taskType = category.getId();
		}else{
			taskType = null;
		}

		if (LoginUtil.checkLogin(getActivity())) {
			// Keys are comma-joined in pick order, so k1 and k2 give "k1,k2"; with no pictures,
			// the literal "nopic" is sent instead.
			localPicNameBuilder = new StringBuilder();
			for (int i = 0; i < picNames.size(); i++) {
				if (localPicNameBuilder.toString().isEmpty()) {
					localPicNameBuilder.append(picNames.get(i).getKey());
				} else {
					localPicNameBuilder.append("," + picNames.get(i).getKey());
				}
			}
			if (localPicNameBuilder.toString().equals("")) {
				// The city name loses the 市 character and is converted to pinyin; if that gives an
				// empty result, nothing is sent and no message appears.
				String cityName = PingyinUtil.converterToSpell(mCity.replace("市", ""));
				if(!TextUtils.isEmpty(cityName)){
					showProgress("正在发布");
					http.publish(cityName,
							taskTitle, taskContent, "nopic", AppHolder
									.getInstance().getUser().getUserPhone(), taskType,mUserLoc,lng,lat);
				}

			} else {
				String cityName = PingyinUtil.converterToSpell(mCity.replace("市", ""));
				if(!TextUtils.isEmpty(cityName)){
					showProgress("正在发布");
					http.publish(cityName,
							taskTitle, taskContent, localPicNameBuilder.toString(),
							AppHolder.getInstance().getUser().getUserPhone() , taskType,mUserLoc,lng,lat);
				}

			}
		}

	}

	/**
	 * Opens the map picker centred on the given point; the choice returns under SELECT_ADDRESS.
	 */
	private void startMoveLoc(double lng, double lat) {
		Intent intent = new Intent(getContext(),
				PublishMoveLocationActivity.class);
		intent.putExtra("moveLongi", lng);
		intent.putExtra("moveLati", lat);
		startActivityForResult(intent, SELECT_ADDRESS);
	}

	@Override
	public void onClick(View view) {
		// One handler serves the guide overlay, the address row and the publish button, told apart
		// by identity.
		if (view == ivGuide) {
			ivGuide.setVisibility(View.GONE);
			SharedPrefsUtil.putValue(getContext(), "isGuide_publish", false);
		}

		if (view == rlSelectAddress) {
			GeoCodeOption geoCodeOption = new GeoCodeOption();
			Log.d("movloc", "-----mCity------>" + mCity);
			// The geocode searches for the district name within the chosen city.
			geoCodeOption.city(mCity);
			Log.d("movloc", "------mCounty----->" + mCounty);
			geoCodeOption.address(mCounty);

			Log.d("movloc", "--------getCity()------>"
					+ LocationUtil.getInstance().getBdLocation().getCity());
			Log.d("movloc", "--------getDistrict()------>"
					+ LocationUtil.getInstance().getBdLocation().getDistrict());

			// Start from the current location when the chosen city is the located one
			if (LocationUtil.getInstance().getBdLocation().getCity()
					.equals(mCity)) {
				startMoveLoc(
						LocationUtil.getInstance().getBdLocation()
								.getLongitude(),
						LocationUtil.getInstance().getBdLocation().getLatitude());
			} else {
				geoCoder.geocode(geoCodeOption);
			}

		}

		if (view == publishBtn) {
			for (int i = 0; !checkUploadState() && i < 10000; i++) {
			}
			// Title and content are read at click time into the fields that publish sends.
			taskTitle = etTitle.getText().toString();
			taskContent = etContent.getText().toString();

			if (checkInput(taskTitle, taskContent, mStreet)) {

				// A city different from the located one needs confirmation; cancelling leaves the
				// form untouched.
				if (!mCity.equals(LocationUtil.getInstance().getBdLocation()
						.getCity())) {
					new AlertDialog.Builder(getContext())
							.setTitle("提示")
							.setCancelable(false)
							.setMessage("所选城市与当前定位的城市不同，是否继续发布")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {
											publish(lng, lat);
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {
										}
									}).create().show();
				} else {
					publish(lng, lat);
				}

			}

		}
	}

	// Adapter for the picture grid
	class MyAdapter extends BaseAdapter {
		/**
		 * This is the same list as thumbPictures, so removals here also change that field.
		 */
		private List<String> photoList;
		private Context context;
		private LayoutInflater layoutInflater;

		public MyAdapter(Context context, List<String> photoList) {
			this.context = context;
			this.photoList = photoList;
			this.layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Caps the grid at MAX_NUM items; four entries show three.
			return photoList.size() <= MAX_NUM ? photoList.size() : MAX_NUM;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Cells are inflated once, and their children are cached in a ViewHolder tag for
			// reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(
						R.layout.gridview_item_issue, null);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.image_gridview);
				holder.delete_btn = convertView
						.findViewById(R.id.deleteButton_gridview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The placeholder has no delete button.
			holder.delete_btn
					.setVisibility(photoList.get(position).equals(
							"" + PICTURE_UPDATE_ICON) ? View.GONE : View.VISIBLE);
			holder.delete_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Removes the same index from all three aligned lists, then rebuilds the grid.
					photoList.remove(position);
					selectedPicture.remove(position);
					picNames.remove(position);
					gridView.setAdapter(new MyAdapter(getContext(),
							thumbPictures));
				}
			});

			// The placeholder's string is its resource id, loaded as a drawable; other entries are
			// local file paths.
			if (photoList.get(position).equals("" + PICTURE_UPDATE_ICON)) {
				Picasso.with(getContext())
						.load(PICTURE_UPDATE_ICON).into(holder.imageView);
			} else {
				Picasso.with(getContext())
						.load("file://" + photoList.get(position))
						.into(holder.imageView);

				// Tapping a thumbnail opens it full screen from its file URI.
				holder.imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getContext(),
								PhotoViewActivity.class);
						intent.putExtra("image_url",
								"file://" + photoList.get(position));
						startActivity(intent);
					}
				});
			}

			return convertView;
		}
	}

	/**
	 * Holds the two child views of one grid cell.
	 */
	class ViewHolder {
		private ImageView imageView;
		private View delete_btn;
	}

	/**
	 * Reads city.json from assets off the main thread, then fills the province spinner on the main
	 * thread, which starts the province-city-district cascade.
	 */
	private class GetCityListTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected String doInBackground(Void... arg0) {
			return JsonLocalUtil.getLocalJsonFromAssets(getContext(),
					"city.json");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			hideProgress();
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				Gson gson = new Gson();
				// The province list is read from the dataList key.
				mData = gson.fromJson(jsonObject.getString("dataList"),
						new TypeToken<List<Province>>() {
						}.getType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			provinces = new String[mData.size()];
			for (int i = 0; i < mData.size(); i++) {
				provinces[i] = mData.get(i).getName();
			}
			provinceAdapter = new SpinnerCommonAdapter(getContext(), provinces);
			spProvince.setAdapter(provinceAdapter);
			// Preselect the located province, otherwise the first one
			for (int i = 0; i < provinces.length; i++) {
				// Matches against the located province name.
				if (provinces[i].equals(LocationUtil.getInstance()
						.getBdLocation().getProvince())) {
					spProvince.setSelection(i, true);
					break;
				}
				spProvince.setSelection(0, true);
			}
		}
	}


	/**
	 * Deletes every thumbnail file except GIF originals and resets the list to just the
	 * placeholder; both the compress pass and teardown rely on this.
	 */
	private void clearCurreantThumbList() {
		for (String pic : thumbPictures) {
			File file = new File(pic);
			// A gif is the user's own original, not a thumbnail of ours
			if (!pic.endsWith(".gif")) {
				file.delete();
			}
		}
		thumbPictures.clear();
		thumbPictures.add("" + PICTURE_UPDATE_ICON);
	}

	@Override
	public void onDestroy() {
		// Thumbnail files are removed before the fragment goes away, and the geocoder is then
		// released.
		clearCurreantThumbList();
		super.onDestroy();

		if (geoCoder != null) {
			geoCoder.destroy();
		}
	}

	/**
	 * Reverse geocoding is never requested here, so this callback has nothing to do.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
	}
}
