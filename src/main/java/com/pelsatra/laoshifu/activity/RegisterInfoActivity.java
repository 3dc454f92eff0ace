/*
 * Collects the second registration step: name, age, an optional ID card number, sex, a province,
 * city and county picked from linked spinners, a street and up to two skills. It sends them
 * together with the phone, password and share code that came in the launching Intent. onCreate
 * starts GetCityListTask, which reads city.json from assets and fills the province spinner. Each
 * province selection rebuilds the city spinner, and each city selection rebuilds the county
 * spinner; the chosen names are kept in mUserProvince, mUserCity and mUserCounty. Skills picked
 * from a dialog over skillArray are kept in skillStrs and turned into category ids on submit. A
 * successful reply to request code 0 may report the inviter id, then hands phone and password back
 * to the caller as RESULT_OK and finishes.
 */
package com.pelsatra.laoshifu.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.utils.LocationUtil;
import com.pelsatra.laoshifu.Data;
import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.base.BaseActivity;
import com.pelsatra.laoshifu.bean.Area;
import com.pelsatra.laoshifu.bean.City;
import com.pelsatra.laoshifu.bean.Province;
import com.pelsatra.laoshifu.bean.WorkerCategory;
import com.pelsatra.laoshifu.http.RegisterHttp;
import com.pelsatra.laoshifu.http.ShareHttp;
import com.pelsatra.laoshifu.utils.JsonLocalUtil;
import com.pelsatra.laoshifu.utils.SharedPrefsUtil;
import com.pelsatra.laoshifu.utils.StringUtil;
import com.pelsatra.laoshifu.utils.UiUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Text inputs read only when the register button is clicked; etRealName is sent but never
     * validated.
     */
    private EditText userName_et, userAge_et,etRealName,etCardNum;
    private EditText userStreet_et;

    /**
     * skillLayout receives one inflated skill_item view per chosen skill, tvUpdatePlus opens the
     * skill dialog, and the hint is hidden once a skill is accepted.
     */
    private LinearLayout skillLayout;
    private ImageView tvUpdatePlus;
    private TextView tvSkillLayoutHint;

    private Spinner userProvince_sp, userCity_sp, userCounty_sp;



    private Button registerButton;

    private RegisterHttp http;

    /**
     * Region names are copied from the spinners' selected views as selections change; mSex starts
     * as "0" and is only changed by the radio group listener.
     */
    private String mUserProvince, mUserCity, mUserCounty;
    private String mSex = "0";

    /**
     * Taken from Intent extras in initView, sent with the request and returned to the caller on
     * success.
     */
    private String mPhone, mPassword;

    private String mShareCode;
    private RadioButton radioMan,radiWoman;
    private RadioGroup radioGroupSex;
    private StringBuilder skillBuilder = new StringBuilder();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_info);
        //读取城市列表
        cityListTask = new GetCityListTask();
        cityListTask.execute();

        initView();
        initListern();
        http = new RegisterHttp(this, this);
        shareHttp = new ShareHttp(this,this);
    }

    private void initView() {
        userName_et = (EditText) findViewById(R.id.etUserName_register);
        userAge_et = (EditText) findViewById(R.id.etUserAge_register);
        etRealName=(EditText)findViewById(R.id.etRealName);
        etCardNum=(EditText)findViewById(R.id.etCardNum);
        userStreet_et = (EditText) findViewById(R.id.etStreet_register);
        userProvince_sp = (Spinner) findViewById(R.id.spProvince_register);
        userCity_sp = (Spinner) findViewById(R.id.spCity_register);
        userCounty_sp = (Spinner) findViewById(R.id.spCounty_register);
        registerButton = (Button) findViewById(R.id.registerBtn);

        radioMan=(RadioButton)findViewById(R.id.radioMan);
        radiWoman=(RadioButton)findViewById(R.id.radiWoman);
        radioGroupSex=(RadioGroup)findViewById(R.id.radioGroupSex);


        skillLayout = (LinearLayout) findViewById(R.id.skillLayout);
        tvUpdatePlus = (ImageView) findViewById(R.id.tvUpdatePlus);
        tvSkillLayoutHint = (TextView) findViewById(R.id.tvSkillLayoutHint);

        // skillArray was sized from this same category list by its field initializer, so each
        // index i fits; entry i is the worker name shown as item i of the skill dialog.
        List<WorkerCategory> workerCategories = Data.getInstance().getWorkerCategories();

        for(int i=0;i<workerCategories.size();i++){
            skillArray[i] = workerCategories.get(i).getWorkerName();
        }

        registerButton.setOnClickListener(this);

        Intent intent = getIntent();

        mPhone = intent.getStringExtra("phone");
        mPassword = intent.getStringExtra("password");
        mShareCode = intent.getStringExtra("shareCode");
    }

    private void initListern() {
        tvUpdatePlus.setOnClickListener(this);
        // Any checked id other than radioMan, including -1 when the group is cleared, maps mSex to
        // "1".
        radioGroupSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                   if(i==R.id.radioMan){
                       mSex="0";
                   }else{
                       mSex="1";
                   }
            }
        });
        userProvince_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Rebuilds the city spinner from the cities of the province at the selected
                // position; setting a new adapter makes the city listener run for the new list.
                String[] cities = new String[mData.get(position).getCitys().size()];
                for (int i = 0; i < mData.get(position).getCitys().size(); i++) {
                    cities[i] = mData.get(position).getCitys().get(i).getName();
                }
                cityAdapter = new ArrayAdapter(RegisterInfoActivity.this, android.R.layout.simple_spinner_item, cities);
                cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                userCity_sp.setAdapter(cityAdapter);

                //根据定位初始化
                for (int i = 0; i < cities.length; i++) {
                    if (cities[i].equals(LocationUtil.getInstance().getBdLocation().getCity())) {
                        userCity_sp.setSelection(i, true);
                        break;
                    } else {
                        userCity_sp.setSelection(0, true);
                    }
                }

                // The city listener indexes into cityList, so it must point at the current
                // province's cities before a city selection is handled.
                cityList = mData.get(position).getCitys();

                // The name is read from the selected item's TextView, the view that
                // simple_spinner_item supplies.
                TextView tv = (TextView) userProvince_sp.getSelectedView();
                mUserProvince = (String) tv.getText();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        userCity_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same cascade one level down: the county spinner is refilled from the city at
                // this position in cityList.
                String[] countys = new String[cityList.get(position).getCountrys().size()];
                for (int i = 0; i < cityList.get(position).getCountrys().size(); i++) {
                    countys[i] = cityList.get(position).getCountrys().get(i).getName();
                }
                countyAdapter = new ArrayAdapter(RegisterInfoActivity.this, android.R.layout.simple_spinner_item, countys);
                countyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                userCounty_sp.setAdapter(countyAdapter);

                //根据定位初始化
                for (int i = 0; i < countys.length; i++) {
                    if (countys[i].equals(LocationUtil.getInstance().getBdLocation().getDistrict())) {
                        userCounty_sp.setSelection(i, true);
                        break;
                    } else {
                        userCounty_sp.setSelection(0, true);
                    }
                }

                TextView tv = (TextView) userCity_sp.getSelectedView();
                mUserCity = (String) tv.getText();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        userCounty_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the chosen county name, which becomes the middle part of the address, and
                // shows it as a toast.
                TextView tv = (TextView) userCounty_sp.getSelectedView();
                mUserCounty = (String) tv.getText();
                Toast.makeText(RegisterInfoActivity.this, mUserCounty, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }



    /**
     * Refuses once two skills are kept, otherwise hides the hint and ignores a name already
     * present; e.g. with skillStrs [A], adding A changes nothing, adding B gives [A, B], and
     * adding C only shows the limit toast.
     */
    private void addSkillView(String workName){
        if(skillStrs.size()>=2){
            UiUtil.showLongToast(this, "技能最多可添加2个");
            return;
        }else{
            tvSkillLayoutHint.setVisibility(View.GONE);
        }
        if(skillStrs.contains(workName)) return;
        View v = LayoutInflater.from(this).inflate(R.layout.skill_item,null);
        TextView tvItem = (TextView)v.findViewById(R.id.tvItem);
        tvItem.setText(workName);
        skillLayout.addView(v);
        skillStrs.add(workName);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping a skill hides its view rather than removing it from skillLayout and
                // frees its slot, so re-adding that skill inflates a new view.
                v.setVisibility(View.GONE);
                skillStrs.remove(workName);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        setHeaderTitle("注册");
    }

    @Override
    public void setHeaderTitle(String title) {
        super.setHeaderTitle(title);
    }

    /**
     * Only request code 0, the registration request, is handled here; the progress shown on submit
     * is hidden before the result is checked.
     */
    @Override
    public void onRequestSuccess(int requestCode) {
        super.onRequestSuccess(requestCode);
        if (requestCode == 0) {
            hideProgress();
            if (http.isSuccess()) {
                UiUtil.showLongToast(this, "注册成功");
                // The inviter id is read from shared preferences under "shareUserId" with a null
                // default, and is reported only when both it and the new user id are non-empty.
                String shareUserId = SharedPrefsUtil.getValue(this,"shareUserId",null);
                Log.d("RegisterInfoActivity","shareUserId:"+shareUserId);
                Log.d("RegisterInfoActivity","shareUserDId:"+http.getUserId());
                if(!TextUtils.isEmpty(shareUserId) && !TextUtils.isEmpty(http.getUserId())){
                    //需要告诉服务器，这个注册用户的邀请人userId，对于分享过来的注册用户，id为其邀请人的id
                    shareHttp.sendShareUserId(shareUserId,http.getUserId());
                }

                // The caller receives phone and password in the result Intent together with
                // RESULT_OK.
                Intent intent = new Intent();
                intent.putExtra("phone",mPhone);
                intent.putExtra("password",mPassword);
                setResult(Activity.RESULT_OK,intent);
                finish();
            } else {
                UiUtil.showLongToast(this, http.getRetMsg());
            }
        }
    }


    /**
     * Checks the fields in a fixed order: name, card number, age, street, skill. The first failure
     * shows a toast, shakes its view and returns false. The card number may be empty, but if given
     * it must have 15 or 18 characters.
     */
    private boolean checkInput(String userName, String age,String cardNum,String street,String skillId) {
        if (TextUtils.isEmpty(userName)) {
            UiUtil.showLongToast(this, "请输入用户名");
            UiUtil.shakeInputView(userName_et);
            return false;
        }
        if(!TextUtils.isEmpty(cardNum)){
            if(cardNum.length()!=15 && cardNum.length()!=18){
                UiUtil.showLongToast(this,"请输入合法的身份证号码");
                UiUtil.shakeInputView(etCardNum);
                return  false;
            }
        }
        if(TextUtils.isEmpty(age)){
            UiUtil.showLongToast(this,"请输入年龄");
            UiUtil.shakeInputView(userAge_et);
            return  false;
        }else{
            // Input longer than three characters is mapped to 0 so it fails the range check; "25"
            // passes, while "101" and "1000" are both rejected.
            int ageNum = age.length() > 3 ? 0 : Integer.valueOf(age);
            if(ageNum>100 || ageNum<18){
                UiUtil.showLongToast(this,"请输入正确年龄（18-100岁之间）");
                UiUtil.shakeInputView(userAge_et);
                return  false;
            }
        }
        if(TextUtils.isEmpty(street)){
            UiUtil.showLongToast(this,"请输入所在街道");
            UiUtil.shakeInputView(userStreet_et);
            return false;
        }
        if (TextUtils.isEmpty(skillId)) {
            UiUtil.showLongToast(this, "请选择您的技能");
            UiUtil.shakeInputView(skillLayout);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view == registerButton) {
            String name = userName_et.getText().toString();
            String age = userAge_et.getText().toString();
            String cardNum = etCardNum.getText().toString();
            String street = userStreet_et.getText().toString();
            // Each kept skill name is mapped back to its category id; names with no category are
            // skipped, so skillId can end up empty even with skills shown, and checkInput then
            // rejects it.
            List<String> workerCategoryIds = new ArrayList<>();
            for(int i=0;i<skillStrs.size();i++){
                WorkerCategory wc = Data.getInstance().getWorkerCategoryByWorkerName(skillStrs.get(i));
                if(wc!=null){
                    workerCategoryIds.add(wc.getId());
                }

            }
            String skillId= StringUtil.getCommaStr(workerCategoryIds);
            // The address is city, county and street joined by "-", e.g. X, Y and Z give "X-Y-Z";
            // the province is not part of it.
            String address = mUserCity + "-" + mUserCounty + "-" + street;
            if (checkInput(name,age,cardNum,street,skillId)){
                // The request is sent before the progress dialog appears; onRequestSuccess hides
                // it again for code 0.
                http.requestRegister(name, mPassword, age, mSex, mPhone, address, skillId,etRealName.getText().toString(),cardNum,mShareCode);
                showProgress("正在注册");
            }

        }

        // Tapping an item dismisses the dialog and passes skillArray[i] to addSkillView, which
        // enforces the limit and duplicates; cancel only dismisses.
        if(view==tvUpdatePlus){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("请选择技能");
            //    指定下拉列表的显示数据
            //    设置一个下拉的列表选择项
            builder.setItems(skillArray, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    Log.d("fck","--------->"+skillArray[i]);
                    addSkillView(skillArray[i]);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.create().show();
        }
    }


    //城市的数据
    private String[] provinces;
    /**
     * mData holds the parsed provinces and cityList the cities of the selected province; the
     * spinner listeners read both by position.
     */
    private List<Province> mData;
    private List<City> cityList;
    private ArrayAdapter provinceAdapter;
    private ArrayAdapter cityAdapter;
    private ArrayAdapter countyAdapter;
    private GetCityListTask cityListTask;
    /**
     * This initializer runs when the activity is constructed, before onCreate, so the worker
     * category list must already be available from Data at that point.
     */
    private String[] skillArray = new String[Data.getInstance().getWorkerCategories().size()];
    /**
     * Names of the skills currently chosen, at most two and without duplicates.
     */
    private List<String > skillStrs = new ArrayList<>();

    private ShareHttp shareHttp;

    /**
     * Reads the asset file on a background thread and does the parsing and spinner setup on the
     * main thread, with a progress dialog shown in between.
     */
    private class GetCityListTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected String doInBackground(Void... voids) {
            return JsonLocalUtil.getLocalJsonFromAssets(getApplicationContext(), "city.json");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideProgress();

            // The "dataList" field of the JSON is parsed by Gson into a list of Province; a
            // JSONException is only printed.
            try {
                JSONObject json = new JSONObject(result);
                Gson gson = new Gson();
                mData = gson.fromJson(json.getString("dataList"), new TypeToken<List<Province>>() {
                }.getType());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //设置动态更新城市
            provinces = new String[mData.size()];
            for (int i = 0; i < mData.size(); i++) {
                provinces[i] = mData.get(i).getName();
            }
            provinceAdapter = new ArrayAdapter(RegisterInfoActivity.this, android.R.layout.simple_spinner_item, provinces);
            provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            userProvince_sp.setAdapter(provinceAdapter);

            // Selects the province matching the located province name, falling back to index 0
            // when none matches, like the city and county loops.
            for (int i = 0; i < provinces.length; i++) {
                if (provinces[i].equals(LocationUtil.getInstance().getBdLocation().getProvince())) {
                    userProvince_sp.setSelection(i, true);
                    break;
                } else {
                    userProvince_sp.setSelection(0, true);
                }
            }

        }
    }
}
