/*
 * Edit form for an existing job-seeking post. It fills the fields from Intent extras, loads a
 * province/city/county tree from the bundled city.json in the background, chains the three
 * location spinners, checks the inputs and sends the update through QiuzhiEditHttp. onCreate
 * starts GetCityListTask before it builds the views. The task's onPostExecute is posted to the UI
 * thread, so it runs after onCreate returns, when the spinners and their listeners already exist.
 * Filling the province spinner fires its listener, which fills the city spinner, whose listener
 * fills the county spinner. The listeners write mProvince, mCity, mCounty, mSalaryType and
 * categoryId, which onClick reads to build the request.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.utils.LocationUtil;
import com.pelsatra.laoshifu.Data;
import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.adapter.SpinnerCommonAdapter;
import com.pelsatra.laoshifu.base.BaseActivity;
import com.pelsatra.laoshifu.bean.City;
import com.pelsatra.laoshifu.bean.Province;
import com.pelsatra.laoshifu.bean.WorkerCategory;
import com.pelsatra.laoshifu.http.QiuzhiEditHttp;
import com.pelsatra.laoshifu.utils.JsonLocalUtil;
import com.pelsatra.laoshifu.utils.PingyinUtil;
import com.pelsatra.laoshifu.utils.UiUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EditQiuzhiPublishActivity extends BaseActivity implements View.OnClickListener {
    private GetCityListTask mCityListTask;

    //数据源
    private String mProvince;
    private String mCity;
    private String mCounty;
    /**
     * Salary unit code sent to the server: "1" matches position 0 of the salary unit spinner and
     * "2" any other position, in both initView and the spinner listener.
     */
    private String mSalaryType = "1";
    /**
     * Initial category name from the old category list. The category spinner listener overwrites
     * it with the selected name from the new list.
     */
    private String mworkerCategorie = Data.getInstance().getWorkerCategories().get(0).getCategoryName();

    private SpinnerCommonAdapter provinceAdapter;
    private SpinnerCommonAdapter cityAdapter;
    private SpinnerCommonAdapter countyAdapter;
    private SpinnerCommonAdapter workerCategorieAdapter;
    private SpinnerCommonAdapter spSalaryUnitAdapter;

    /**
     * Cities of the selected province. The province listener sets it and the city listener indexes
     * it by position.
     */
    private List<City> cityList;
    private String[] provinces;

    private RadioGroup sexGroup;
    private RadioButton radioMan;
    private RadioButton radioWomen;
    private Button saveBtn;


    private Spinner spProvince;
    private Spinner spCity;
    private Spinner spCounty;
    private Spinner spWorkerCategorie;
    private Spinner spSalaryUnit;

    /**
     * Province tree parsed from city.json. It is null until GetCityListTask finishes, and the
     * province listener indexes it.
     */
    private List<Province> mData;

    private EditText etSalaryNum;
    private EditText etSkill;
    private EditText etWorkRequire;
    private EditText etUserName;
    private EditText etAge;
    private EditText etPhone;

    private QiuzhiEditHttp qiuzhiEditHttp;

    private String spWorkerCategorieStrs[];
    /**
     * Server id of the selected worker category. It starts as the first category, initView moves
     * it to the post's current type, and the category listener updates it on each selection.
     */
    private String categoryId;
    private String currentJobId;//当前招工ID
    private String currentJobType;//当前招工类型名称
    private String currentUserName;//当前联系人姓名
    private String currentUserAge;//当前联系人年龄
    private String currentUserPhone;//当前联系人电话
    private String currentUserSex;//当前联系人性别
    private String currentPersonalAbility;//当前个人技能描述
    private String currentJobRequire;//当前工作要求
    private int currentJobSalary;//当前工资
    private int currentSalaryType;//当前工资单位

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_qiuzhi_publish);
        // execute() runs onPreExecute at once, so the progress dialog shows before the views are
        // set up. The asset read runs off the UI thread.
        mCityListTask = new GetCityListTask();//静态联动city加载
        mCityListTask.execute();
        initData();
        initView();
        initListener();
        // Created last; onClick and onRequestSuccess depend on it.
        qiuzhiEditHttp = new QiuzhiEditHttp(this, this);
    }

    /**
     * Builds the category name array that both the category spinner and the name-to-id lookup use,
     * then copies the post being edited out of the launching Intent.
     */
    private void initData() {
        List<WorkerCategory> list = Data.getInstance().getWorkerCategoriesNew();
        spWorkerCategorieStrs = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            spWorkerCategorieStrs[i] = list.get(i).getCategoryNameNew();
        }
        // Defaults categoryId to the first category so a request always carries an id, even when
        // the current type has no match. An empty category list makes index 0 throw
        // ArrayIndexOutOfBoundsException.
        categoryId = Data.getInstance().getWorkerCategoryNewByCategoryName(spWorkerCategorieStrs[0]).getIdNew();
        Intent intent = getIntent();
        currentJobId = intent.getStringExtra("jobId");
        currentJobType = intent.getStringExtra("jobType");
        // A missing salary extra becomes 0 and a missing salary type becomes 1, the per-position
        // unit. Missing String extras come back as null.
        currentJobSalary = intent.getIntExtra("jobSalary",0);
        currentSalaryType = intent.getIntExtra("salaryType",1);
        currentPersonalAbility = intent.getStringExtra("personalAbility");
        currentJobRequire = intent.getStringExtra("jobRequire");
        currentUserName = intent.getStringExtra("userName");
        currentUserAge = intent.getStringExtra("userAge");
        currentUserSex = intent.getStringExtra("userSex");
        currentUserPhone = intent.getStringExtra("userPhone");
    }

    /**
     * Request id 0 is the update call from onClick. The server message is shown either way, but
     * the screen closes with RESULT_OK only for code "200", so the caller can reload.
     */
    @Override
    public void onRequestSuccess(int id) {
        super.onRequestSuccess(id);
        switch (id) {
            case 0:
                hideProgress();
                UiUtil.showLongToast(this, qiuzhiEditHttp.getRetMsg());
                if ("200".equals(qiuzhiEditHttp.getRetCode())) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private void initView() {
        saveBtn = (Button) findViewById(R.id.saveBtn_edit_qiuzhi_publish);

        spProvince = (Spinner) findViewById(R.id.spWorkProvince_edit_qiuzhi_publish);
        spCity = (Spinner) findViewById(R.id.spWorkCity_edit_qiuzhi_publish);
        spCounty = (Spinner) findViewById(R.id.spWorkCounty_edit_qiuzhi_publish);
        spWorkerCategorie = (Spinner) findViewById(R.id.spWorkWant_edit_qiuzhi_publish);
        spSalaryUnit = (Spinner) findViewById(R.id.salaryExpect_sp_edit_qiuzhi_publish);
        etSalaryNum = (EditText) findViewById(R.id.etSalaryNum_edit_qiuzhi_publish);
        etSkill = (EditText) findViewById(R.id.etSkill_edit_qiuzhi_publish);
        etWorkRequire = (EditText) findViewById(R.id.etWorkRequire_edit_qiuzhi_publish);
        etUserName = (EditText)findViewById(R.id.etUserName_edit_qiuzhi_publish);
        etAge = (EditText) findViewById(R.id.etAge_edit_qiuzhi_publish);
        etPhone = (EditText) findViewById(R.id.etPhone_edit_qiuzhi_publish);
        sexGroup = (RadioGroup) findViewById(R.id.radioGroupSex_edit_qiuzhi_publish);
        radioMan = (RadioButton)findViewById(R.id.radioMan_edit_qiuzhi_publish);
        radioWomen = (RadioButton)findViewById(R.id.radioWoman_edit_qiuzhi_publish);

        // Concatenating with "" turns the int into text, so a post with no salary extra shows "0".
        etSalaryNum.setText(""+currentJobSalary);
        etSkill.setText(currentPersonalAbility);
        etWorkRequire.setText(currentJobRequire);
        etUserName.setText(currentUserName);
        etAge.setText(currentUserAge);
        etPhone.setText(currentUserPhone);
        // "0" selects the man button and any other value the woman button. This matches the
        // "0"/"1" mapping onClick sends. The userSex extra must be present, because equals is
        // called on it.
        if(currentUserSex.equals("0"))
            sexGroup.check(radioMan.getId());
        else
            sexGroup.check(radioWomen.getId());


        workerCategorieAdapter = new SpinnerCommonAdapter(this, spWorkerCategorieStrs);
        spWorkerCategorie.setAdapter(workerCategorieAdapter);

        spSalaryUnitAdapter = new SpinnerCommonAdapter(this, Data.getInstance().getSalaryUnit());
        spSalaryUnit.setAdapter(spSalaryUnitAdapter);
        // Selects the category whose name equals the post's current type and takes its id. Each
        // miss re-selects position 0, so with no match the spinner stays on the first entry and
        // categoryId keeps the default from initData. Example: names [A, B, C] and type "B" select
        // 0, then 1, and stop.
        for (int i = 0; i < spWorkerCategorieStrs.length; i++) {
            if (spWorkerCategorieStrs[i].equals(currentJobType)) {
                spWorkerCategorie.setSelection(i, true);
                categoryId = Data.getInstance().getWorkerCategoryNewByCategoryName(currentJobType).getIdNew();
                break;
            } else {
                spWorkerCategorie.setSelection(0, true);
            }
        }
        // Salary type 1 maps to spinner position 0. Any other value maps to position 1 and sets
        // mSalaryType to "2" directly, so the field is right even before the spinner listener
        // fires.
        if(currentSalaryType==1){
            spSalaryUnit.setSelection(0, true);
        }else{
            spSalaryUnit.setSelection(1, true);
            mSalaryType = "2";
        }
    }

    private void initListener() {
        saveBtn.setOnClickListener(this);

        //工作地点Province框
        spProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                parent.findViewById(R.id.ivArrowDown_common).setVisibility(View.VISIBLE);
                // Rebuilds the city names for the chosen province. A new adapter replaces the old
                // one, so the city and county spinners always match the current province.
                String[] array = new String[mData.get(position).getCitys().size()];
                for (int i = 0; i < mData.get(position).getCitys().size(); i++) {
                    array[i] = mData.get(position).getCitys().get(i).getName();
                }
                cityAdapter = new SpinnerCommonAdapter(EditQiuzhiPublishActivity.this, array);
                spCity.setAdapter(cityAdapter);
                // Prefers the city from the current location fix and otherwise falls back to the
                // first city. The fallback runs on every miss, and break stops after a match.
                for (int i = 0; i < array.length; i++) {
                    if (array[i].equals(LocationUtil.getInstance().getBdLocation().getCity())) {
                        spCity.setSelection(i, true);
                        break;
                    } else {
                        spCity.setSelection(0, true);
                    }
                }
                cityList = mData.get(position).getCitys();
                TextView textView = ((TextView) parent.findViewById(R.id.spinner_text_common));
                // The full province name is stored before the label is cut. Reading it after the
                // cut would store the shortened text, such as "内蒙古自.." for the six-character
                // "内蒙古自治区".
                mProvince = (String) textView.getText();
                // Labels longer than four characters show only the first four plus "..", to fit
                // the spinner width.
                if (textView.getText().length() > 4) {
                    textView.setText(((String) textView.getText()).substring(0, 4) + "..");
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
                // Counties come from cityList, which the province listener fills. The chain
                // therefore depends on a province being selected first.
                String[] array = new String[cityList.get(position).getCountrys().size()];
                for (int i = 0; i < cityList.get(position).getCountrys().size(); i++) {
                    array[i] = cityList.get(position).getCountrys().get(i).getName();
                }
                countyAdapter = new SpinnerCommonAdapter(EditQiuzhiPublishActivity.this, array);
                spCounty.setAdapter(countyAdapter);
                for (int i = 0; i < array.length; i++) {
                    // Same location-first choice as for cities, matched against the district of
                    // the location fix.
                    if (array[i].equals(LocationUtil.getInstance().getBdLocation().getDistrict())) {
                        spCounty.setSelection(i, true);
                        break;
                    } else {
                        spCounty.setSelection(0, true);
                    }
                }
                TextView textView = ((TextView) parent.findViewById(R.id.spinner_text_common));
                // Stored before shortening for the same reason as mProvince.
                mCity = (String) textView.getText();
                if (textView.getText().length() > 4) {
                    textView.setText(((String) textView.getText()).substring(0, 4) + "..");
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
                TextView textView = ((TextView) parent.findViewById(R.id.spinner_text_common));
                // The county name is the last part of the address built in onClick.
                mCounty = (String) textView.getText();
                if (textView.getText().length() > 4) {
                    textView.setText(((String) textView.getText()).substring(0, 4) + "..");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                parent.findViewById(R.id.ivArrowDown_common).setVisibility(View.GONE);
            }
        });

        //工钱单位框
        spSalaryUnit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                parent.findViewById(R.id.ivArrowDown_common).setVisibility(View.VISIBLE);
                // Position 0 is sent as "1" and every other position as "2".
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

        //工种框
        spWorkerCategorie.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                parent.findViewById(R.id.ivArrowDown_common).setVisibility(View.VISIBLE);
                TextView textView = ((TextView) parent.findViewById(R.id.spinner_text_common));
                // The name is read before the label is shortened, because the id lookup on the
                // next line needs the full category name.
                mworkerCategorie = (String) textView.getText();
                categoryId = Data.getInstance().getWorkerCategoryNewByCategoryName(mworkerCategorie).getIdNew();
                if (textView.getText().length() > 4) {
                    textView.setText(((String) textView.getText()).substring(0, 4) + "..");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                parent.findViewById(R.id.ivArrowDown_common).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Checks the six fields in form order and stops at the first empty one, showing its own
     * prompt. TextUtils.isEmpty only rejects null or zero length, so text of spaces passes, and
     * numbers are not checked.
     */
    private boolean checkInput(String mSalary, String skill, String workRequire, String mName, String mAge, String mPhone) {//确保输入无空

        if (TextUtils.isEmpty(mSalary)) {
            UiUtil.showLongToast(this, "请输入薪资要求");
            return false;
        }
        if (TextUtils.isEmpty(skill)) {
            UiUtil.showLongToast(this, "请输入您的个人技能描述");
            return false;
        }
        if (TextUtils.isEmpty(workRequire)) {
            UiUtil.showLongToast(this, "请输入您的工作要求");
            return false;
        }
        if (TextUtils.isEmpty(mName)) {
            UiUtil.showLongToast(this, "请输入姓名");
            return false;
        }
        if (TextUtils.isEmpty(mAge)) {
            UiUtil.showLongToast(this, "请输入年龄");
            return false;
        }
        if (TextUtils.isEmpty(mPhone)) {
            UiUtil.showLongToast(this, "请输入联系电话");
            return false;
        }
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The header title is set again on every onStart.
        setHeaderTitle("编辑详情");
    }


    @Override
    public void onClick(View v) {
        if (v == saveBtn) {
            //request
            String cityPinyin = PingyinUtil.converterToSpell(mCity.replace("市", ""));
            // Address text is province, city and county joined with no separator. Any part not yet
            // reported by its spinner becomes the text "null" through string concatenation.
            String address = mProvince + mCity + mCounty;
            String salary = etSalaryNum.getText().toString();
            String skill = etSkill.getText().toString();
            String workRequire = etWorkRequire.getText().toString();
            // Name, age and phone are read from the fields again here and in the request below, so
            // both use the same current text.
            if (!checkInput(salary, skill, workRequire, etUserName.getText().toString(), etAge.getText().toString(), etPhone.getText().toString())) {
                return;
            }

            // Sex is sent as "0" for the man button and "1" otherwise, the same mapping initView
            // uses to read the userSex extra.
            qiuzhiEditHttp.updateQiuzhi(currentJobId, cityPinyin, address, salary, mSalaryType, skill, workRequire,"1",
                    categoryId, etUserName.getText().toString(), radioMan.isChecked() ? "0" : "1", etAge.getText().toString(), etPhone.getText().toString());
            // The progress dialog opened here is closed in onRequestSuccess when request 0
            // returns.
            showProgress("正在提交");
        }
    }

    /**
     * Reads the bundled city.json on a worker thread and turns it into the province list on the UI
     * thread. It then fills the province spinner, which starts the province, city and county
     * chain.
     */
    private class GetCityListTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Paired with hideProgress in onPostExecute.
            EditQiuzhiPublishActivity.this.showProgress();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Returns the raw text of the asset file. Parsing waits for onPostExecute, which
            // touches the views.
            return JsonLocalUtil.getLocalJsonFromAssets(getApplicationContext(), "city.json");
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            hideProgress();
            try {
                JSONObject jsonObject = new JSONObject(s);
                Gson gson = new Gson();
                // The "dataList" member holds the province array, which Gson maps to
                // List<Province> with its nested cities and counties.
                mData = gson.fromJson(jsonObject.getString("dataList"), new TypeToken<List<Province>>() {
                }.getType());
            } catch (JSONException e) {
                // A JSONException is only logged here, and the method continues with the province
                // loop below.
                e.printStackTrace();
            }
            provinces = new String[mData.size()];
            for (int i = 0; i < mData.size(); i++) {
                provinces[i] = mData.get(i).getName();
            }
            provinceAdapter = new SpinnerCommonAdapter(EditQiuzhiPublishActivity.this, provinces);
            spProvince.setAdapter(provinceAdapter);
            // Chooses the province from the current location fix, or the first province when none
            // matches. Setting the selection fires the province listener, which fills the city
            // spinner.
            for (int i = 0; i < provinces.length; i++) {
                if (provinces[i].equals(LocationUtil.getInstance().getBdLocation().getProvince())) {
                    spProvince.setSelection(i, true);
                    break;
                } else {
                    spProvince.setSelection(0, true);
                }
            }
        }
    }
}
