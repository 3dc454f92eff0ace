/*
 * Reads the bundled city.json asset in the background and finds the province and city that match
 * the location from LocationUtil. It keeps that city's area names in two arrays. One shared
 * instance holds the results, and both arrays stay null until a load finishes with a match.
 */
package com.pelsatra.laoshifu.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.utils.LocationUtil;
import com.pelsatra.laoshifu.bean.Area;
import com.pelsatra.laoshifu.bean.City;
import com.pelsatra.laoshifu.bean.Province;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CityUtil {
    private Context mContext;
    private String[] areaArray;
    private String[] areaArraySort;

    private List<Province> provinceList;
    private List<City> cityList;
    private List<Area> areaList;

    /**
     * Created eagerly, and the constructor is private, so getInstance is the only way to reach it.
     */
    private static CityUtil ourInstance = new CityUtil();

    public static CityUtil getInstance() {
        return ourInstance;
    }

    private CityUtil() {
    }

    /**
     * Context that getAreaArraySort uses to start a load on its own; without it, that getter only
     * returns the current array.
     */
    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    public void init(Context context)
    {
        new GetCityListTask(context).execute();
    }

    public String[] getAreaArray() {
        return areaArray;
    }

    public String[] getAreaArraySort() {
        // With no data yet and a context set, this starts a load, but the current call still
        // returns null because the task runs asynchronously.
        if(areaArraySort==null && mContext!=null)
        new GetCityListTask(mContext).execute();
        return areaArraySort;
    }

    private class GetCityListTask extends AsyncTask<Void, Void, String> {

        private Context context;
        public GetCityListTask(Context context){
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            return JsonLocalUtil.getLocalJsonFromAssets(context.getApplicationContext(),"city.json");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The province list is read from the dataList field of the JSON root.
                JSONObject jsonObject = new JSONObject(result);
                Gson gson = new Gson();
                provinceList = gson.fromJson(jsonObject.getString("dataList"), new TypeToken<List<Province>>(){}.getType());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            for(Province province : provinceList)
            {
                // Each matching province overwrites cityList, so the last match wins; with no
                // match it keeps its earlier value, which is null on the first load.
                if(province.getName().equals(LocationUtil.getInstance().getBdLocation().getProvince()))
                {
                    cityList = province.getCitys();
                }
            }
            if(cityList == null)
            {
                return;
            }
            for(City city : cityList)
            {
                if(city.getName().equals(LocationUtil.getInstance().getBdLocation().getCity()))
                {
                    areaList = city.getCountrys();
                }
            }
            if(areaList == null)
            {
                return;
            }
            areaArray = new String[areaList.size()];
            // The extra slot holds the 全部 entry at index 0, so area i lands at i+1; three areas
            // give arrays of length 3 and 4.
            areaArraySort = new String[areaList.size()+1];
            areaArraySort[0] = "全部";
            for(int i=0;i<areaList.size();i++)
            {
                areaArray[i] = areaList.get(i).getName();
                areaArraySort[i+1] = areaList.get(i).getName();
            }
        }
    }

}
