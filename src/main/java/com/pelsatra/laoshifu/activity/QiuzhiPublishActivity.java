/*
 * Collects a job-seeker posting from a form and sends it through QiuzhiPublishHttp. onCreate
 * starts GetCityListTask, which reads the bundled city.json asset and fills the province spinner.
 * Each province selection rebuilds the city spinner, and each city selection rebuilds the county
 * spinner; every level preselects the entry matching the located place from LocationUtil, or falls
 * back to index 0. The selection listeners save names, the category id and the salary type in
 * fields that onClick validates with checkInput and posts. onRequestSuccess handles request code 0
 * by showing the server message and finishing when the return code is "200".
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
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.pelsatra.laoshifu.http.QiuzhiPublishHttp;
import com.pelsatra.laoshifu.utils.JsonLocalUtil;
import com.pelsatra.laoshifu.utils.PingyinUtil;
import com.pelsatra.laoshifu.utils.UiUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布求职信息
 */
public class QiuzhiPublishActivity extends BaseActivity implements OnClickListener {

    private Button publishBtn;
    private Spinner spProvince;
    private Spinner spCity;
    private Spinner spCounty;
    private Spinner spWorkerCategorie;
    private Spinner spSalaryUnit;
    private RadioGroup sexGroup;
    private RadioButton radioMan;
    private RadioButton radioWomen;
    private EditText etAge;
    private EditText etPhone;
    private EditText etWorkRequire;
    private EditText etSkill;
    private EditText etSalaryNum;
    private EditText etUserName;
    private CheckBox cb_Mianyi;

    /**
     * Province tree parsed from city.json. It is null until GetCityListTask.onPostExecute assigns
     * it, and the province listener indexes it by spinner position.
     */
    private List<Province> mData;
    private String[] provinces = null;
    private String[] spWorkerCategorieStrs;
    /**
     * Cities of the selected province, assigned by the province listener. The city listener
     * indexes it by position, so it must line up with the adapter that spCity holds.
     */
    private List<City> cityList;
    private SpinnerCommonAdapter cityAdapter;
    private SpinnerCommonAdapter provinceAdapter;
    private SpinnerCommonAdapter countyAdapter;
    private SpinnerCommonAdapter workerCategorieAdapter;
    private SpinnerCommonAdapter spSalaryUnitAdapter;

    private GetCityListTask cityListTask;

    /**
     * mProvince, mCity and mCounty hold full names taken from the spinner text before it is
     * shortened. They stay null until their spinner reports a selection, and onClick reads all
     * three.
     */
    private String mProvince;
    private String mCity;
    private String mCounty;
    private String categoryId;
    /**
     * Field initialisers run when the activity is constructed, so Data must already hold worker
     * categories at that point. The category spinner listener overwrites this value.
     */
    private String mworkerCategorie = Data.getInstance().getWorkerCategories().get(0).getCategoryName();
    /**
     * Salary type sent to the server: "1" matches position 0 of the salary-unit spinner and "2"
     * any other position. onClick replaces it with "-2" when the salary is negotiable.
     */
    private String mSalaryType = "1";

    private QiuzhiPublishHttp qiuzhiPublishHttp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qiuzhi_publish);
        // AsyncTask delivers onPostExecute on the main thread, which cannot happen before onCreate
        // returns. By then initView has assigned spProvince, which that callback uses.
        cityListTask = new GetCityListTask();
        cityListTask.execute();
        List<WorkerCategory> workerCategoriesNew = Data.getInstance().getWorkerCategoriesNew();
        // Builds the category labels from the "New" list in list order, so spinner position i
        // shows category i.
        spWorkerCategorieStrs = new String[workerCategoriesNew.size()];
        for (int i = 0; i < workerCategoriesNew.size(); i++) {
            spWorkerCategorieStrs[i] = workerCategoriesNew.get(i).getCategoryNameNew();
        }
        // Defaults categoryId to the first category, so a publish without touching the category
        // spinner still sends an id. The code indexes element 0, so the category list must not be
        // empty.
        categoryId = Data.getInstance().getWorkerCategoryNewByCategoryName(spWorkerCategorieStrs[0]).getIdNew();

        qiuzhiPublishHttp = new QiuzhiPublishHttp(QiuzhiPublishActivity.this, this);

        initView();
        initListener();
    }

    @Override
    public void onRequestSuccess(int requestCode) {
        super.onRequestSuccess(requestCode);
        // Request code 0 is the publish call. Only that response hides the progress dialog that
        // onClick opened.
        if (requestCode == 0) {
            hideProgress();
            UiUtil.showLongToast(this, qiuzhiPublishHttp.getRetMsg());
            // Any return code other than "200" still shows the server message but keeps the form
            // open for editing and another try.
            if ("200".equals(qiuzhiPublishHttp.getRetCode())) {
                finish();
            }
        }
    }

    private void initView() {
        publishBtn = (Button) findViewById(R.id.publishBtn);
        spProvince = (Spinner) findViewById(R.id.spWorkProvince_qiuzhi);
        spCity = (Spinner) findViewById(R.id.spWorkCity_qiuzhi);
        spCounty = (Spinner) findViewById(R.id.spWorkCounty_qiuzhi);
        spWorkerCategorie = (Spinner) findViewById(R.id.spWorkWant_qiuzhi);
        spSalaryUnit = (Spinner) findViewById(R.id.salaryExpect_sp_qiuzhi);

        etSalaryNum = (EditText) findViewById(R.id.etSalaryNum);
        etSkill = (EditText) findViewById(R.id.etSkill);
        etWorkRequire = (EditText) findViewById(R.id.etWorkRequire);
        etUserName = (EditText) findViewById(R.id.etUserName);
        etAge = (EditText) findViewById(R.id.etAge);
        etPhone = (EditText) findViewById(R.id.etPhone);

        sexGroup = (RadioGroup) findViewById(R.id.radioGroupSex);
        radioMan = (RadioButton) findViewById(R.id.radioMan);
        radioWomen = (RadioButton) findViewById(R.id.radioWoman);

        cb_Mianyi = (CheckBox) findViewById(R.id.mianyi_qiuzhi_publish);

        workerCategorieAdapter = new SpinnerCommonAdapter(this, spWorkerCategorieStrs);
        spWorkerCategorie.setAdapter(workerCategorieAdapter);

        // The salary-unit labels come from Data; their order decides the "1"/"2" mapping in the
        // salary-unit listener.
        spSalaryUnitAdapter = new SpinnerCommonAdapter(this, Data.getInstance().getSalaryUnit());
        spSalaryUnit.setAdapter(spSalaryUnitAdapter);

        //预填姓名、年龄、电话
        etUserName.setText(AppHolder.getInstance().getUser().getRealUserName());
        // Prefills age and phone from the user object held by AppHolder.
        etAge.setText(AppHolder.getInstance().getUser().getUserAge());
        etPhone.setText(AppHolder.getInstance().getUser().getUserPhone());
    }

    private void initListener() {
        publishBtn.setOnClickListener(this);

        spProvince.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                parent.findViewById(R.id.ivArrowDown_common).setVisibility(View.VISIBLE);
                // Copies the city names of the province at this position into an array the adapter
                // can show.
                String[] spCitys = new String[mData.get(position).getCitys().size()];

                for (int i = 0; i < mData.get(position).getCitys().size(); i++) {
                    spCitys[i] = mData.get(position).getCitys().get(i).getName();
                }

                cityAdapter = new SpinnerCommonAdapter(QiuzhiPublishActivity.this, spCitys);
                spCity.setAdapter(cityAdapter);

                // Every mismatch resets the selection to 0, so 0 is the result when nothing
                // matches. For cities [A, B, C] with located city B, i=0 sets 0, then i=1 matches,
                // selects 1 and stops.
                for (int i = 0; i < spCitys.length; i++) {
                    if (spCitys[i].equals(LocationUtil.getInstance().getBdLocation().getCity())) {//当前城市和spinner选择城市是同一个城市
                        spCity.setSelection(i, true);//选中定位所在的城市
                        break;
                    } else {//否则默认选择第0个值
                        spCity.setSelection(0, true);
                    }
                }

                cityList = mData.get(position).getCitys();

                // The name is read from the spinner's shown text view and saved before shortening,
                // so the full name reaches the address. A label longer than 4 characters is then
                // displayed as its first 4 characters plus "..".
                TextView textView = (TextView) parent.findViewById(R.id.spinner_text_common);
                mProvince = (String) textView.getText();
                if (textView.getText().length() > 4) {
                    textView.setText(((String) textView.getText()).substring(0, 4) + "..");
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

                // Builds the county names for the city at this position, taken from cityList of
                // the current province.
                String[] spCountys = new String[cityList.get(position).getCountrys().size()];
                for (int i = 0; i < cityList.get(position).getCountrys().size(); i++) {
                    spCountys[i] = cityList.get(position).getCountrys().get(i).getName();
                }

                countyAdapter = new SpinnerCommonAdapter(QiuzhiPublishActivity.this, spCountys);
                spCounty.setAdapter(countyAdapter);

                // Same preselection rule as for cities, compared against the located district.
                for (int i = 0; i < spCountys.length; i++) {
                    if (spCountys[i].equals(LocationUtil.getInstance().getBdLocation().getDistrict())) {//当前区县和spinner选择区县是同一个区县
                        spCounty.setSelection(i, true);//选中定位所在的区县
                        break;
                    } else {//否则默认选择第0个值
                        spCounty.setSelection(0, true);
                    }
                }

                TextView textView = (TextView) parent.findViewById(R.id.spinner_text_common);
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

        spCounty.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                parent.findViewById(R.id.ivArrowDown_common).setVisibility(View.VISIBLE);
                TextView textView = (TextView) parent.findViewById(R.id.spinner_text_common);
                // Saves the full county name before the shown text is shortened.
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
        spSalaryUnit.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                parent.findViewById(R.id.ivArrowDown_common).setVisibility(View.VISIBLE);
                // Maps the salary-unit position to a type code, for example position 1 gives "2".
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
        spWorkerCategorie.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                parent.findViewById(R.id.ivArrowDown_common).setVisibility(View.VISIBLE);
                TextView textView = (TextView) parent.findViewById(R.id.spinner_text_common);
                // The category id is looked up from the full label read before shortening, so the
                // lookup uses the complete name.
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

        cb_Mianyi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // In negotiable mode the salary field is disabled and cleared. onClick then sends
                // salary "-1" with type "-2" instead of the typed amount.
                if (isChecked) {//面议
                    etSalaryNum.setEnabled(false);
                    etSalaryNum.setText(null);
                    etSalaryNum.setHint("面议");
                } else {
                    etSalaryNum.setEnabled(true);
                    etSalaryNum.setHint("请输入");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == publishBtn) {//发布
            // Strips every "市" character from the city name, then converts the rest to its pinyin
            // spelling.
            String city_pin = PingyinUtil.converterToSpell(mCity.replace("市", ""));
            // Joins the three names with no separator to form the posted address.
            String address = mProvince + mCity + mCounty;
            String salary = etSalaryNum.getText().toString();
            String skill = etSkill.getText().toString();
            String workRequire = etWorkRequire.getText().toString();
            String userName = etUserName.getText().toString();
            // Sex is "0" only when the male button is checked; any other state, including neither
            // checked, sends "1".
            String sex = "0";
            if (radioMan.isChecked()) {
                sex = "0";
            } else sex = "1";

            String age = etAge.getText().toString();
            String phone = etPhone.getText().toString();

            String salaryType = mSalaryType;

            // Validation runs before the negotiable override, because checkInput accepts an empty
            // salary only when the checkbox is ticked.
            if (checkInput(salary, skill, workRequire, userName, age, phone)) {
                if (cb_Mianyi.isChecked()) {//面议
                    salary = "-1";
                    salaryType = "-2";
                }
                qiuzhiPublishHttp.postQiuzhiData(city_pin, mCity, address, categoryId, salary, salaryType,
                        skill, workRequire, userName, sex, age, phone);
                // The progress dialog is opened after the post is issued and is closed in
                // onRequestSuccess for request code 0.
                showProgress("正在发布");
            }

        }
    }

    private boolean checkInput(String salary, String skill, String workRequire, String userName, String age,
                               String phone) {

        // Checks run in field order, and the first empty field shows its toast and returns false.
        // TextUtils.isEmpty tests only for null or zero length, so text made only of spaces
        // passes.
        if (!cb_Mianyi.isChecked() && TextUtils.isEmpty(salary)) {
            UiUtil.showLongToast(this, "请输入薪资");
            return false;
        } else if (TextUtils.isEmpty(skill)) {
            UiUtil.showLongToast(this, "请输入您的个人技能描述");
            return false;
        } else if (TextUtils.isEmpty(workRequire)) {
            UiUtil.showLongToast(this, "请输入您的工作要求");
            return false;
        } else if (TextUtils.isEmpty(userName)) {
            UiUtil.showLongToast(this, "请输入姓名");
            return false;
        } else if (TextUtils.isEmpty(age)) {
            UiUtil.showLongToast(this, "请输入年龄");
            return false;
        } else if (TextUtils.isEmpty(phone)) {
            UiUtil.showLongToast(this, "请输入联系电话");
            return false;
        } else
            return true;

    }

    /**
     * Reads city.json on a background thread, then parses it and fills the province spinner on the
     * main thread.
     */
    private class GetCityListTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog covers the asset read and is hidden at the start of
            // onPostExecute, before parsing begins.
            showProgress();
        }

        @Override
        protected String doInBackground(Void... params) {
            return JsonLocalUtil.getLocalJsonFromAssets(getApplicationContext(), "city.json");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            hideProgress();

            JSONObject jsonObject;
            try {
                // Expects a JSON object whose "dataList" string holds the province array, which
                // Gson turns into a List of Province. A JSONException is only printed, and the
                // steps after the catch still read mData.
                jsonObject = new JSONObject(result);

                // 返回List<Province>
                Gson gson = new Gson();
                mData = gson.fromJson(jsonObject.getString("dataList"), new TypeToken<List<Province>>() {
                }.getType());

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Province names keep mData's order, so a spinner position maps straight to an index
            // in mData.
            provinces = new String[mData.size()];
            for (int i = 0; i < mData.size(); i++) {
                provinces[i] = mData.get(i).getName();
            }

            provinceAdapter = new SpinnerCommonAdapter(QiuzhiPublishActivity.this, provinces);
            spProvince.setAdapter(provinceAdapter);

            // Preselects the located province, otherwise index 0. The resulting selection drives
            // the province listener, which in turn rebuilds the city and county spinners.
            for (int i = 0; i < provinces.length; i++) {
                if (provinces[i].equals(LocationUtil.getInstance().getBdLocation().getProvince())) {//当前省份和spinner选择省份是同一个省份
                    spProvince.setSelection(i, true);//选中定位所在的省份
                    break;
                } else {//否则默认选择第0个值
                    spProvince.setSelection(0, true);
                }
            }

        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The header title is set in onStart, so it is applied again each time the activity
        // becomes visible.
        setHeaderTitle("发布求职信息");
    }

}
