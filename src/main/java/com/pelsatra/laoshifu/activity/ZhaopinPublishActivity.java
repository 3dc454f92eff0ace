/*
 * Shows a form for publishing a job posting and sends it through ZhaopinPublishHttp. On creation a
 * background task reads city.json from the assets and fills the province spinner. Each province or
 * city selection then refills the next spinner in the province, city, county chain, preferring the
 * entry that matches the device's located region. Spinner listeners store the chosen names, the
 * category id and the salary type in fields that onClick reads along with the text fields,
 * validates through checkInput and posts; onRequestSuccess closes the screen when the server
 * returns code "200".
 */
package com.pelsatra.laoshifu.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.utils.LocationUtil;
import com.pelsatra.laoshifu.AppHolder;
import com.pelsatra.laoshifu.Data;
import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.adapter.SpinnerCommonAdapter;
import com.pelsatra.laoshifu.base.BaseActivity;
import com.pelsatra.laoshifu.bean.City;
import com.pelsatra.laoshifu.bean.Province;
import com.pelsatra.laoshifu.bean.WorkerCategory;
import com.pelsatra.laoshifu.http.ZhaopinPublishHttp;
import com.pelsatra.laoshifu.utils.JsonLocalUtil;
import com.pelsatra.laoshifu.utils.PingyinUtil;
import com.pelsatra.laoshifu.utils.UiUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhaopinPublishActivity extends BaseActivity implements OnClickListener{
	private ZhaopinPublishHttp publishHttp;
	private Spinner spProvince,spCity,spCounty,spWorkerCategorie,spEduLevel,spSalaryUnit;
	/**
	 * Province tree parsed from city.json by GetCityListTask; the province listener indexes it by
	 * spinner position, so its order must match the provinces array built from it.
	 */
	private List<Province> mData;
	/**
	 * Cities of the currently selected province, read by the city listener by position.
	 */
	private List<City> cityList;
	private String[] spWorkerCategorieStrs;
	private String[] provinces;
	private String[] spEduLevelStrs;
	private SpinnerCommonAdapter provinceAdapter, cityAdapter, countyAdapter,workerCategorieAdapter,spEduLevelAdapter,spSalaryUnitAdapter;
	private Button publishBtn;
	private EditText zhaopinTitle;
	private EditText zhaopinNumber;
	private EditText salaryExpect;
	private EditText addressDetail;
	private EditText jobDescription;
	private EditText companyName;
	private EditText contacter;
	private EditText contactNumber;
	private EditText companyProfile;
	private GetCityListTask cityListTask;
	/**
	 * Full region names read from the selected spinner text before it is shortened for display;
	 * onClick builds the address and city code from mCity and mCounty.
	 */
	private String mProvince;
	private String mCity;
	private String mCounty;
	/**
	 * Initialised from the first category, so the category list needs at least one entry when this
	 * activity is constructed.
	 */
	private String mworkerCategorie=Data.getInstance().getWorkerCategories().get(0).getCategoryName();
	/**
	 * Salary unit code sent with the post; "1" matches the spinner's first position, which is
	 * selected by default.
	 */
	private String mSalaryType="1";
	private String spEduLevelText;
	private String spSalaryUnitText;
	private CheckBox cb_Mianyi;
	/**
	 * Server id of the chosen worker category, kept in step with the category spinner's selection.
	 */
	private String categoryId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhaopin_publish);
		// Started before initView, but onPostExecute runs on the main thread only after onCreate
		// returns, so spProvince is already bound when the task fills it.
		cityListTask = new GetCityListTask();
		cityListTask.execute();
		spEduLevelStrs=Data.getInstance().getEduLevel();
		List<WorkerCategory> wcList = Data.getInstance().getWorkerCategoriesNew();
		spWorkerCategorieStrs=new String[wcList.size()];
		for(int i=0;i<wcList.size();i++){
			spWorkerCategorieStrs[i]=wcList.get(i).getCategoryNameNew();
		}
		// Defaults to the id of the first spinner entry, so a post made without touching the
		// category spinner still carries a valid id.
		categoryId = Data.getInstance().getWorkerCategoryNewByCategoryName(spWorkerCategorieStrs[0]).getIdNew();

		initView();
		initListener();
		publishHttp = new ZhaopinPublishHttp(this, this);
	}

	@Override
	public void onRequestSuccess(int requestID) {
		super.onRequestSuccess(requestID);
		// Only request 0 is handled here; the server message is shown, and the screen closes only
		// when the return code is "200".
		if(requestID==0){
			hideProgress();
			showProgress(publishHttp.getRetMsg());
			if("200".equals(publishHttp.getRetCode())){
				finish();
			}
		}
	}

	private void initView(){
		publishBtn=(Button) findViewById(R.id.publishBtn_zhaopin);
		spWorkerCategorie=(Spinner) findViewById(R.id.jobCategory_zhaopin);
		spEduLevel=(Spinner) findViewById(R.id.degree_zhaopin);
		spSalaryUnit=(Spinner) findViewById(R.id.spSalaryUnit);
		spProvince=(Spinner) findViewById(R.id.spProvince_zhaopin);
		spCity=(Spinner) findViewById(R.id.spCity_zhaopin);
		spCounty=(Spinner) findViewById(R.id.spCounty_zhaopin);
		zhaopinTitle= (EditText) findViewById(R.id.et_zhaopinTitle);
		zhaopinNumber= (EditText) findViewById(R.id.et_zhaopinNumber);
		salaryExpect= (EditText) findViewById(R.id.et_salaryExpect);
		addressDetail= (EditText) findViewById(R.id.et_addressDetail_zhaopin);
		jobDescription= (EditText) findViewById(R.id.jobDescription_zhaopin);
		companyName= (EditText) findViewById(R.id.companyName_zhaopin);
		contacter= (EditText) findViewById(R.id.contacter_zhaopin);
		contactNumber= (EditText) findViewById(R.id.contact_Number_zhaopin);
		companyProfile= (EditText) findViewById(R.id.company_profile_zhaopin);
		cb_Mianyi= (CheckBox) findViewById(R.id.mianyi_zhaopin_publish);

		spEduLevelAdapter=new SpinnerCommonAdapter(this, spEduLevelStrs);
		spEduLevel.setAdapter(spEduLevelAdapter);
		spSalaryUnitAdapter=new SpinnerCommonAdapter(this, Data.getInstance().getSalaryUnit());
		spSalaryUnit.setAdapter(spSalaryUnitAdapter);
		contacter.setText(AppHolder.getInstance().getUser().getRealUserName());
		contactNumber.setText(AppHolder.getInstance().getUser().getUserPhone());
		workerCategorieAdapter=new SpinnerCommonAdapter(this, spWorkerCategorieStrs);
		spWorkerCategorie.setAdapter(workerCategorieAdapter);
	}

	private void initListener(){

		spProvince.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Every spinner here shows its arrow icon while an item is selected and hides it
				// in onNothingSelected.
				parent.findViewById(R.id.ivArrowDown_common).setVisibility(View.VISIBLE);
				// Builds the city names of the chosen province in list order, so a city spinner
				// position maps directly to an index in cityList.
				String[] cities = new String[mData.get(position).getCitys().size()];
				for (int i = 0; i < mData.get(position).getCitys().size(); i++) {
					cities[i] = mData.get(position).getCitys().get(i).getName();
				}
				cityAdapter = new SpinnerCommonAdapter(ZhaopinPublishActivity.this, cities);
				spCity.setAdapter(cityAdapter);

				// Each non-matching entry resets the selection to 0, so the first city stays
				// selected when none matches. For example, with cities A, B and located city B,
				// i=0 selects 0, then i=1 matches, selects 1 and stops.
				for (int i = 0; i < cities.length; i++) {
					if (cities[i].equals(LocationUtil.getInstance().getBdLocation().getCity())) {
						spCity.setSelection(i, true);
						break;
					}
					spCity.setSelection(0, true);
				}

				// The city listener indexes cityList by position, so it must hold this province's
				// cities before that listener runs.
				cityList = mData.get(position).getCitys();

				TextView spinner_text = (TextView) parent.findViewById(R.id.spinner_text_common);
				// The full name is stored first; only the displayed text is then cut. For example,
				// a six-character name displays as its first four characters plus "..".
				mProvince = (String) spinner_text.getText();
				if (spinner_text.getText().length() > 4) {
					spinner_text.setText(spinner_text.getText().toString().substring(0, 4) + "..");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				parent.findViewById(R.id.ivArrowDown_common).setVisibility(View.GONE);
			}
		});

		spCity.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				parent.findViewById(R.id.ivArrowDown_common).setVisibility(View.VISIBLE);
				// Same cascade one level down: counties come from the selected city, and the
				// located district is preferred, falling back to the first county.
				String[] counties = new String[cityList.get(position).getCountrys().size()];
				for (int i = 0; i < cityList.get(position).getCountrys().size(); i++) {
					counties[i] = cityList.get(position).getCountrys().get(i).getName();
				}
				countyAdapter = new SpinnerCommonAdapter(ZhaopinPublishActivity.this, counties);
				spCounty.setAdapter(countyAdapter);

				for (int i = 0; i < counties.length; i++) {
					if (counties[i].equals(LocationUtil.getInstance().getBdLocation().getDistrict())) {
						spCounty.setSelection(i, true);
						break;
					}
					spCounty.setSelection(0, true);
				}
				
				TextView spinner_text = (TextView) parent.findViewById(R.id.spinner_text_common);
				mCity = (String) spinner_text.getText();
				if (spinner_text.getText().length() > 4) {
					spinner_text.setText(spinner_text.getText().toString().substring(0, 4) + "..");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				parent.findViewById(R.id.ivArrowDown_common).setVisibility(View.GONE);
			}
		});
		
		spCounty.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				parent.findViewById(R.id.ivArrowDown_common).setVisibility(View.VISIBLE);
				TextView spinner_text = (TextView) parent.findViewById(R.id.spinner_text_common);
				// The county is stored untruncated, so the address built in onClick uses the full
				// name.
				mCounty = (String) spinner_text.getText();
				if (spinner_text.getText().length() > 4) {
					spinner_text.setText(spinner_text.getText().toString().substring(0, 4) + "..");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				parent.findViewById(R.id.ivArrowDown_common).setVisibility(View.GONE);
			}
		});
		
		spEduLevel.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				parent.findViewById(R.id.ivArrowDown_common).setVisibility(View.VISIBLE);
				TextView spinner_text = (TextView) parent.findViewById(R.id.spinner_text_common);
				// Education level is sent as displayed text rather than as a code, and this
				// spinner's text is never shortened.
				spEduLevelText = (String) spinner_text.getText();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				parent.findViewById(R.id.ivArrowDown_common).setVisibility(View.GONE);
			}
		});
		
		spWorkerCategorie.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				parent.findViewById(R.id.ivArrowDown_common).setVisibility(View.VISIBLE);
				TextView spinner_text = (TextView) parent.findViewById(R.id.spinner_text_common);
				mworkerCategorie = (String) spinner_text.getText();
				
				// The id is looked up with the full category name before the display is shortened;
				// a lookup with the truncated text would not match.
				categoryId = Data.getInstance().getWorkerCategoryNewByCategoryName(mworkerCategorie).getIdNew();
				if (spinner_text.getText().length() > 4) {
					spinner_text.setText(spinner_text.getText().toString().substring(0, 4) + "..");
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				parent.findViewById(R.id.ivArrowDown_common).setVisibility(View.GONE);
			}
		});
		
		spSalaryUnit.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				parent.findViewById(R.id.ivArrowDown_common).setVisibility(View.VISIBLE);
				// Position 0 maps to unit "1" and position 1 to "2"; any other position leaves the
				// previous value unchanged.
				if(position==0){
					mSalaryType="1";
				}else if(position==1){
					mSalaryType="2";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				parent.findViewById(R.id.ivArrowDown_common).setVisibility(View.GONE);
			}
		});
		
		publishBtn.setOnClickListener(this);
		
		cb_Mianyi.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking the box clears and disables the salary field, so checkInput skips the
				// salary check and onClick sends the negotiable markers instead.
				if(isChecked){
					salaryExpect.setEnabled(false);
					salaryExpect.setText(null);
					salaryExpect.setHint("面议");
				}else{
					salaryExpect.setEnabled(true);
					salaryExpect.setHint("请输入");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if(v==publishBtn){
			String title=zhaopinTitle.getText().toString();
			String number=zhaopinNumber.getText().toString();
			String salaryExpectNum=salaryExpect.getText().toString();
			// The address sent is the city and county names followed directly by the typed detail,
			// with no separator.
			String address=mCity+mCounty+addressDetail.getText().toString();
			String jobDes=jobDescription.getText().toString();
			String companyMame=companyName.getText().toString();
			String contact=contacter.getText().toString();
			String contactNum=contactNumber.getText().toString();
			// The city code is the pinyin spelling of the city name with the "市" suffix removed,
			// so a city name and its suffixed form give the same code.
			String cityName=mCity.replace("市", "");
			String cityCode = PingyinUtil.converterToSpell(cityName);
			String salaryExpectUnit = mSalaryType;
			// Nothing is sent unless every required field passes; the progress indicator is shown
			// only after the post is issued.
			if(checkInput(title,number,salaryExpectNum,address,jobDes,companyMame,contact,contactNum,cityCode)){
				
				// negotiable salary is sent as -1 with unit -2
				if(cb_Mianyi.isChecked()){
					salaryExpectNum="-1";
					salaryExpectUnit="-2";
				}
				publishHttp.postPublishData(title,cityCode,categoryId,spEduLevelText,number,jobDes,address,salaryExpectNum,salaryExpectUnit,companyMame,contact,contactNum);
				showProgress("正在发布");
			}
		}
		
	}

	/**
	 * Checks the fields in form order and stops at the first empty one, so the user sees a single
	 * toast naming that field.
	 */
	private boolean checkInput(String title, String jobNum, String salaryNum, String address, String jobDes, String comName, String contacter, String connectNum, String cityCode){
		if(TextUtils.isEmpty(title)){
			UiUtil.showLongToast(this, "请输入招聘标题");
			return false;
		}
		if(TextUtils.isEmpty(jobNum)){
			UiUtil.showLongToast(this, "请输入招聘人数");
			return false;
		}
		// The salary is required only when the negotiable box is unchecked.
		if(!cb_Mianyi.isChecked()){
			if(TextUtils.isEmpty(salaryNum)){
				UiUtil.showLongToast(this, "请输入薪资要求");
				return false;
			}
		}
		if(TextUtils.isEmpty(address)){
			UiUtil.showLongToast(this, "请输入详细地址");
			return false;
		}
		if(TextUtils.isEmpty(jobDes)){
			UiUtil.showLongToast(this, "请输入职位简介及要求");
			return false;
		}
		if(TextUtils.isEmpty(comName)){
			UiUtil.showLongToast(this, "请输入公司名称");
			return false;
		}

		if(TextUtils.isEmpty(contacter)){
			UiUtil.showLongToast(this, "请输入联系人");
			return false;
		}
		if(TextUtils.isEmpty(connectNum)){
			UiUtil.showLongToast(this, "请输入联系电话");
			return false;
		}
		// An empty city code means no city spelling could be produced, so the user is asked to
		// pick a city.
		if(TextUtils.isEmpty(cityCode)){
			UiUtil.showLongToast(this, "请选择城市");
			return false;
		}
		return true;
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Sets the header title on every start, including a return to this screen.
		setHeaderTitle("发布招聘信息");
	}
	/**
	 * Loads and parses the bundled region data off the main thread, then fills the province
	 * spinner on it, with a progress indicator shown in between.
	 */
	private class GetCityListTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Reading the asset file happens on the background thread; parsing and spinner updates
			// wait for onPostExecute on the main thread.
			return JsonLocalUtil.getLocalJsonFromAssets(getApplicationContext(), "city.json");
		}

		@Override
		protected void onPostExecute(String string) {
			super.onPostExecute(string);
			hideProgress();
			try {
				// The "dataList" field holds the province array, which Gson maps through the
				// TypeToken into a list of Province objects with nested cities and counties.
				JSONObject jsonObject = new JSONObject(string);
				String getData = jsonObject.getString("dataList");
				Gson gson = new Gson();
				mData = gson.fromJson(getData, new TypeToken<List<Province>>() {
				}.getType());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Province names keep the list order, so a spinner position indexes mData directly in
			// the province listener.
			provinces = new String[mData.size()];

			for (int i = 0; i < mData.size(); i++) {
				provinces[i] = mData.get(i).getName();
			}
			provinceAdapter = new SpinnerCommonAdapter(ZhaopinPublishActivity.this, provinces);
			spProvince.setAdapter(provinceAdapter);

			// Preselects the located province; as in the city loop, each miss resets the selection
			// to 0, so the first province is kept when none matches.
			for (int i = 0; i < provinces.length; i++) {
				if (provinces[i].equals(LocationUtil.getInstance().getBdLocation().getProvince())) {
					spProvince.setSelection(i, true);
					break;
				}
				spProvince.setSelection(0, true);
			}

		}
	}
}
