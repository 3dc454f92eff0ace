/*
 * Lets the user edit an existing recruitment posting. Intent extras prefill the text fields and
 * the education, worker category and salary unit spinners, while a background task loads province,
 * city and county data from a bundled JSON asset. Choosing a province rebuilds the city spinner
 * from that province's cities, and choosing a city rebuilds the county spinner; each one
 * preselects the entry that matches the device location. Spinner listeners store the chosen city,
 * category id, education text and salary type in fields, and the save button reads them. Once
 * checkInput passes, ZhaopinEditHttp sends the update, and onRequestSuccess closes the screen with
 * RESULT_OK when the return code is "200".
 */
package com.pelsatra.laoshifu.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.utils.LocationUtil;
import com.pelsatra.laoshifu.Data;
import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.adapter.SpinnerCommonAdapter;
import com.pelsatra.laoshifu.base.BaseActivity;
import com.pelsatra.laoshifu.bean.Area;
import com.pelsatra.laoshifu.bean.City;
import com.pelsatra.laoshifu.bean.Province;
import com.pelsatra.laoshifu.bean.WorkerCategory;
import com.pelsatra.laoshifu.http.ZhaopinEditHttp;
import com.pelsatra.laoshifu.utils.JsonLocalUtil;
import com.pelsatra.laoshifu.utils.PingyinUtil;
import com.pelsatra.laoshifu.utils.UiUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑招聘信息
 */
public class EditZhaopinPublishActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Province list parsed from city.json by GetCityListTask. It stays null until that task's
     * onPostExecute runs, and the province listener indexes into it by spinner position.
     */
    private List<Province> mData;
    /**
     * Full name of the selected city, taken before the label is shortened. onClick converts it
     * into the pinyin city that is sent to the server.
     */
    private String mCity;
    private String mCounty;
    private String mProvince;
    /**
     * Starts as the first entry of getWorkerCategories and is replaced by the full spinner text
     * whenever a worker category is selected.
     */
    private String mworkerCategorie = Data.getInstance().getWorkerCategories().get(0).getCategoryName();
    /**
     * Salary type sent with the update: "1" when the first salary unit is chosen and "2" for any
     * other. It starts at "1", and initView switches it to "2" when the passed salaryType is not
     * 1.
     */
    private String mSalaryType = "1";

    private Spinner spEduLevel;//文化
    private String[] spEduLevelStrs;
    private SpinnerCommonAdapter spEduLevelAdapter;

    private Spinner spSalaryUnit;//工资单位

    private Spinner spWorkerCategorie;//工种
    private String[] spWorkerCategorieStrs;
    private SpinnerCommonAdapter workerCategorieAdapter;
    /**
     * Id of the chosen category, looked up by name in the "new" category list. It starts as the id
     * of the first spinner entry, so a category is always set.
     */
    private String categoryId;
    private Spinner spProvince;
    private Spinner spCity;
    private Spinner spCounty;
    private SpinnerCommonAdapter provinceAdapter;
    private SpinnerCommonAdapter cityAdapter;
    private SpinnerCommonAdapter countyAdapter;
    /**
     * Cities of the currently selected province, kept so the city listener can turn its position
     * into that city's counties.
     */
    private List<City> cityList;

    private String[] provinces;
    private String[] citys;
    private String[] countys;

    private EditText zhaopinTitle;
    private EditText zhaopinNumber;
    private EditText salaryExpect;
    private EditText addressDetail;
    private EditText jobDescription;
    private EditText companyName;
    private EditText contacter;
    private EditText contactNumber;
    private Button saveBtn;
    private ZhaopinEditHttp zhaopinEditHttp;

    private GetCityListTask cityListTask;
    private SpinnerCommonAdapter spSalaryUnitAdapter;
    /**
     * Education text sent with the update. It begins as the passed degree and is overwritten with
     * the full selected text by the spinner listener.
     */
    private String spEduLevelText;
    private String spSalaryUnitText;

    //传过来的数据
    private String recruitmentId;
    private String currentTitle;
    /**
     * Number and salary default to 0 when the extra is absent, so their fields then show "0".
     */
    private int currentNumber;
    private int currentSalary;
    private String currentLocaltion;
    private String currentDetail;
    private String currentCompanyName;
    private String currentContactPerson;
    private String currentContactPhone;
    private String currentCategoryName;
    private String currentDegree;
    /**
     * A missing salaryType extra defaults to 1, which selects the first salary unit.
     */
    private int currentSalaryType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_zhaopin_publish);
        // The city task starts first and its onPreExecute shows progress at once. Its
        // onPostExecute runs on the main thread only after onCreate returns, so initView has
        // already found the province spinner that it fills.
        cityListTask = new GetCityListTask();
        cityListTask.execute();
        initData();
        initView();
        initListener();
        // Created last; onClick and onRequestSuccess, which use it, can only run after onCreate
        // has finished.
        zhaopinEditHttp = new ZhaopinEditHttp(this, this);
    }

    private void initData() {
        spEduLevelStrs = Data.getInstance().getEduLevel();
        List<WorkerCategory> workerCategoriesNew = Data.getInstance().getWorkerCategoriesNew();
        // The category spinner is built from getWorkerCategoriesNew, so names and ids come from
        // the same list.
        spWorkerCategorieStrs = new String[workerCategoriesNew.size()];
        for (int i = 0; i < workerCategoriesNew.size(); i++) {
            spWorkerCategorieStrs[i] = workerCategoriesNew.get(i).getCategoryNameNew();
        }
        // Default id taken from the first name, kept when the passed category matches no entry.
        categoryId = Data.getInstance().getWorkerCategoryNewByCategoryName(spWorkerCategorieStrs[0]).getIdNew();

        //接收传过来的值
        Intent intent = getIntent();
        recruitmentId = intent.getStringExtra("recruitmentId");
        currentTitle = intent.getStringExtra("recruitmentTitle");
        currentNumber = intent.getIntExtra("recruitmentNumber", 0);
        currentSalary = intent.getIntExtra("recruitmentSalary", 0);
        currentLocaltion = intent.getStringExtra("recruitmentLocaltion");
        currentDetail = intent.getStringExtra("recruitmentDetail");
        currentCompanyName = intent.getStringExtra("companyName");
        currentContactPerson = intent.getStringExtra("contactPerson");
        currentContactPhone = intent.getStringExtra("contactPhone");
        currentCategoryName = intent.getStringExtra("categoryName");
        currentDegree = intent.getStringExtra("recruitmentDegree");
        currentSalaryType = intent.getIntExtra("salaryType",1);

        spEduLevelText = currentDegree;//把传过来的degree直接作为文化程度
    }

    private void initView() {
        saveBtn = (Button) findViewById(R.id.publishBtn_edit_zhaopin_publish);
        spWorkerCategorie = (Spinner) findViewById(R.id.jobCategory_edit_zhaopin_publish);
        spEduLevel = (Spinner) findViewById(R.id.degree_edit_zhaopin_publish);
        spSalaryUnit = (Spinner) findViewById(R.id.spSalaryUnit_edit_zhaopin_publish);
        spProvince = (Spinner) findViewById(R.id.spProvince_edit_zhaopin_publish);
        spCity = (Spinner) findViewById(R.id.spCity_edit_zhaopin_publish);
        spCounty = (Spinner) findViewById(R.id.spCounty_edit_zhaopin_publish);

        zhaopinTitle = (EditText) findViewById(R.id.et_zhaopinTitle_edit_zhaopin_publish);
        zhaopinNumber = (EditText) findViewById(R.id.et_zhaopinNumber_edit_zhaopin_publish);
        salaryExpect = (EditText) findViewById(R.id.et_salaryExpect_edit_zhaopin_publish);
        addressDetail = (EditText) findViewById(R.id.et_addressDetail_edit_zhaopin_publish);
        jobDescription = (EditText) findViewById(R.id.jobDescription_edit_zhaopin_publish);
        companyName = (EditText) findViewById(R.id.companyName_edit_zhaopin_publish);
        contacter = (EditText) findViewById(R.id.contacter_edit_zhaopin_publish);
        contactNumber = (EditText) findViewById(R.id.contact_Number_edit_zhaopin_publish);

        //填充编辑框
        zhaopinTitle.setText(currentTitle);
        // The int values are appended to "" so they can be set as text.
        zhaopinNumber.setText(currentNumber+"");
        salaryExpect.setText(currentSalary+"");
        addressDetail.setText(currentLocaltion);
        jobDescription.setText(currentDetail);
        companyName.setText(currentCompanyName);
        contacter.setText(currentContactPerson);
        contactNumber.setText(currentContactPhone);


        //填充Spinners
        spEduLevelAdapter = new SpinnerCommonAdapter(this, spEduLevelStrs);
        spEduLevel.setAdapter(spEduLevelAdapter);

        spSalaryUnitAdapter = new SpinnerCommonAdapter(this, Data.getInstance().getSalaryUnit());
        spSalaryUnit.setAdapter(spSalaryUnitAdapter);

        workerCategorieAdapter = new SpinnerCommonAdapter(this, spWorkerCategorieStrs);
        spWorkerCategorie.setAdapter(workerCategorieAdapter);

        //设置文化程度
        for (int i = 0; i < spEduLevelStrs.length; i++) {
            // A non-matching entry resets the selection to 0 before the match is reached, so the
            // final selection is the matching index, or 0 if nothing matches. For example, a
            // degree at index 2 gives setSelection(0), setSelection(0), then setSelection(2).
            if (spEduLevelStrs[i].equals(currentDegree)) {
                spEduLevel.setSelection(i, true);
                break;
            }
            spEduLevel.setSelection(0, true);
        }

        //设置工种类别
        for (int i = 0; i < spWorkerCategorieStrs.length; i++) {
            if (spWorkerCategorieStrs[i].equals(currentCategoryName)) {
                spWorkerCategorie.setSelection(i, true);
                // categoryId changes only on a match; otherwise it keeps the first entry's id from
                // initData.
                categoryId = Data.getInstance().getWorkerCategoryNewByCategoryName(currentCategoryName).getIdNew();
                break;
            }
            spWorkerCategorie.setSelection(0, true);
        }

        //设置工资类型
        if (currentSalaryType==1){
            spSalaryUnit.setSelection(0,true);
        }else {
            spSalaryUnit.setSelection(1,true);
            mSalaryType = "2";
        }

    }

    @Override
    public void onRequestSuccess(int requestType) {
        super.onRequestSuccess(requestType);
        // Request type 0 is the update call. The server message is shown whatever the outcome, but
        // only return code "200" returns RESULT_OK and closes the screen, so on any other code the
        // form stays open for another try.
        if (requestType == 0) {
            hideProgress();
            UiUtil.showLongToast(this, zhaopinEditHttp.getRetMsg());
            if ("200".equals(zhaopinEditHttp.getRetCode())) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    private void initListener() {

        // A province selection rebuilds the city spinner from mData at that position. The city
        // selection made here then drives the city listener, which rebuilds the counties, so the
        // three spinners cascade.
        spProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The arrow icon shows while an item is selected and is hidden in
                // onNothingSelected; every spinner here follows this pattern.
                parent.findViewById(R.id.ivArrowDown_common).setVisibility(View.VISIBLE);
                citys = new String[mData.get(position).getCitys().size()];
                for (int j = 0; j < mData.get(position).getCitys().size(); j++) {
                    citys[j] = mData.get(position).getCitys().get(j).getName();
                }
                cityAdapter = new SpinnerCommonAdapter(EditZhaopinPublishActivity.this, citys);
                spCity.setAdapter(cityAdapter);

                //设置当前位置
                for (int j = 0; j < citys.length; j++) {
                    // Matches against the city from LocationUtil's location, with the same reset
                    // pattern as initView, ending on the match or on 0.
                    if (citys[j].equals(LocationUtil.getInstance().getBdLocation().getCity())) {
                        spCity.setSelection(j, true);
                        break;
                    }
                    spCity.setSelection(0, true);
                }

                // Must be assigned before the city listener runs, because that listener reads
                // counties from cityList by position.
                cityList = mData.get(position).getCitys();
                TextView tv = (TextView) parent.findViewById(R.id.spinner_text_common);
                // The full text is kept before the label is shortened. A label longer than four
                // characters is shown as its first four plus "..", so a six-character name
                // displays four characters followed by "..".
                mProvince = (String) tv.getText();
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
                // Counties come from the city at this position in cityList, which the province
                // listener filled for the current province.
                countys = new String[cityList.get(position).getCountrys().size()];
                for (int j = 0; j < cityList.get(position).getCountrys().size(); j++) {
                    countys[j] = cityList.get(position).getCountrys().get(j).getName();
                }
                countyAdapter = new SpinnerCommonAdapter(EditZhaopinPublishActivity.this, countys);
                spCounty.setAdapter(countyAdapter);

                //设置当前位置
                for (int j = 0; j < countys.length; j++) {
                    // Preselects the county matching the location's district, or index 0 when none
                    // matches.
                    if (countys[j].equals(LocationUtil.getInstance().getBdLocation().getDistrict())) {
                        spCounty.setSelection(j, true);
                        break;
                    }
                    spCounty.setSelection(0, true);
                }

                TextView tv = (TextView) parent.findViewById(R.id.spinner_text_common);
                // Captured before truncation, so onClick converts the full city name and not the
                // shortened label.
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
                // The county keeps its full name for the same reason, before the label is cut to
                // four characters.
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

        spEduLevel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                parent.findViewById(R.id.ivArrowDown_common).setVisibility(View.VISIBLE);
                TextView tv = (TextView) parent.findViewById(R.id.spinner_text_common);
                // The education label is never shortened, so the stored text is always the full
                // entry string.
                spEduLevelText = (String) tv.getText();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                parent.findViewById(R.id.ivArrowDown_common).setVisibility(View.GONE);
            }
        });

        spWorkerCategorie.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                parent.findViewById(R.id.ivArrowDown_common).setVisibility(View.VISIBLE);
                TextView tv = (TextView) parent.findViewById(R.id.spinner_text_common);
                // The name is read before shortening because the id lookup needs the full category
                // name; the shortened label would not match.
                mworkerCategorie = (String) tv.getText();

                categoryId = Data.getInstance()
                        .getWorkerCategoryNewByCategoryName(mworkerCategorie).getIdNew();

                if (tv.getText().length() > 4) {
                    tv.setText(((String) tv.getText()).substring(0, 4) + "..");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                parent.findViewById(R.id.ivArrowDown_common).setVisibility(View.GONE);

            }
        });

        spSalaryUnit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                parent.findViewById(R.id.ivArrowDown_common).setVisibility(View.VISIBLE);
                // Position 0 maps to "1" and any other position to "2", the same mapping initView
                // uses for the passed salary type.
                if (position == 0) {
                    mSalaryType = "1";
                } else {
                    mSalaryType = "2";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                parent.findViewById(R.id.ivArrowDown_common).setVisibility(View.GONE);
            }
        });


        saveBtn.setOnClickListener(this);
    }


    /**
     * Checks the fields in form order and stops at the first empty one, showing its prompt as a
     * toast. Only emptiness is tested here. The last check covers the pinyin city, which is empty
     * whenever the city name converts to an empty string.
     */
    private boolean checkInput(String strTitle, String strNumber, String strExpect, String strAddress, String strDetail, String strCompanyName, String contacter, String strPhone, String pinyinCity) {
        if (TextUtils.isEmpty(strTitle)) {
            UiUtil.showLongToast(this, "请输入招聘标题");
            return false;
        }
        if (TextUtils.isEmpty(strNumber)) {
            UiUtil.showLongToast(this, "请输入招聘人数");
            return false;
        }
        if (TextUtils.isEmpty(strExpect)) {
            UiUtil.showLongToast(this, "请输入薪资要求");
            return false;
        }
        if (TextUtils.isEmpty(strAddress)) {
            UiUtil.showLongToast(this, "请输入详细地址");
            return false;
        }
        if (TextUtils.isEmpty(strDetail)) {
            UiUtil.showLongToast(this, "请输入职位简介及要求");
            return false;
        }
        if (TextUtils.isEmpty(strCompanyName)) {
            UiUtil.showLongToast(this, "请输入公司名称");
            return false;
        }
        if (TextUtils.isEmpty(contacter)) {
            UiUtil.showLongToast(this, "请输入联系人");
            return false;
        }
        if (TextUtils.isEmpty(strPhone)) {
            UiUtil.showLongToast(this, "请输入联系电话");
            return false;
        }
        if (TextUtils.isEmpty(pinyinCity)) {
            UiUtil.showLongToast(this, "请选择城市");
            return false;
        }
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set in onStart, so the header title is applied again each time the activity becomes
        // visible.
        setHeaderTitle("编辑详情");

    }

    @Override
    public void onClick(View v) {
        if (v == saveBtn) {
            String strTitle = zhaopinTitle.getText().toString();
            String strNumber = zhaopinNumber.getText().toString();

            String strExpect = salaryExpect.getText().toString();
            String strAddress = addressDetail.getText().toString();
            String strDetail = jobDescription.getText().toString();
            String strCompanyName = companyName.getText().toString();
            String contacter_str = contacter.getText().toString();
            String strPhone = contactNumber.getText().toString();
            // The character 市 is removed from the selected city name before conversion, so the
            // pinyin covers only the place name.
            String pinyinCity = PingyinUtil.converterToSpell(mCity.replace("市", ""));

            if (checkInput(strTitle, strNumber, strExpect, strAddress, strDetail, strCompanyName, contacter_str, strPhone, pinyinCity)) {
                // Arguments go to updateZhaopin by position in this order; the count and salary
                // are passed as the raw strings typed by the user.
                zhaopinEditHttp.updateZhaopin(recruitmentId,strTitle, pinyinCity, categoryId,
                        spEduLevelText,
                        strNumber, strDetail, strAddress, strExpect, mSalaryType, strCompanyName, contacter_str, strPhone);
                // Shown once the request has started; onRequestSuccess hides it when the update
                // call returns.
                showProgress("正在发布");
            }
        }
    }


    /**
     * Reads the region tree off the main thread and, once it finishes, fills the province spinner,
     * which starts the province, city and county cascade.
     */
    private class GetCityListTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the calling thread during execute(), so progress shows while onCreate is
            // still running.
            showProgress();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Only the raw text of the city.json asset is read in the background; parsing happens
            // on the main thread.
            return JsonLocalUtil.getLocalJsonFromAssets(getApplicationContext(), "city.json");
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            hideProgress();
            try {
                // The top-level object's "dataList" string is deserialized with Gson into a list
                // of Province. The catch only prints the stack trace, so mData is left unassigned
                // after a JSONException.
                JSONObject json = new JSONObject(s);
                Gson gson = new Gson();
                mData = gson.fromJson(json.getString("dataList"), new TypeToken<List<Province>>() {
                }.getType());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            provinces = new String[mData.size()];
            for (int i = 0; i < mData.size(); i++) {
                provinces[i] = mData.get(i).getName();
            }
            provinceAdapter = new SpinnerCommonAdapter(EditZhaopinPublishActivity.this, provinces);
            spProvince.setAdapter(provinceAdapter);

            //设置当前位置
            for (int i = 0; i < provinces.length; i++) {
                // Preselects the province from LocationUtil's location, ending on the match or on
                // 0 as in the other selection loops.
                if (provinces[i].equals(LocationUtil.getInstance().getBdLocation().getProvince())) {
                    spProvince.setSelection(i, true);
                    break;
                }
                spProvince.setSelection(0, true);
            }
        }
    }
}
