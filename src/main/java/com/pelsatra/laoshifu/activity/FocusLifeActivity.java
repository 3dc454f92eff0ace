/*
 * Shows city government and life-service web pages for the device's last known location, and opens
 * the tapped one with an ACTION_VIEW intent. onCreate sets up an empty list and asks WebNewsHttp
 * for pages only when the location has both a city and a province. onRequestSuccess refills the
 * list with page titles from that same WebNewsHttp instance, in list order. onItemClick depends on
 * this, because a row position is also the index into getWebPages().
 */
package com.pelsatra.laoshifu.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.hyphenate.easeui.utils.LocationUtil;
import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.base.BaseActivity;
import com.pelsatra.laoshifu.bean.WebPageNew;
import com.pelsatra.laoshifu.http.WebNewsHttp;
import com.pelsatra.laoshifu.utils.PingyinUtil;

/**
 * 关注生活: 所在城市的政务、生活服务页面,点击打开
 */
public class FocusLifeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private WebNewsHttp http;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setEmptyView(findViewById(R.id.tvEmpty));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        http = new WebNewsHttp(this, this);
        BDLocation location = LocationUtil.getInstance().getBdLocation();
        // Without a usable location no request is sent and no progress is shown, so the list stays
        // empty and the tvEmpty view is displayed.
        if (location != null && location.getCity() != null && location.getProvince() != null) {
            // The trailing 市 and 省 are removed before the names are turned into pinyin, so the
            // request carries bare names.
            http.requestNews(PingyinUtil.converterToSpell(location.getCity().replace("市", "")),
                    PingyinUtil.converterToSpell(location.getProvince().replace("省", "")));
            showProgress();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        setHeaderTitle("关注生活");
    }

    @Override
    public void onRequestSuccess(int requestCode) {
        super.onRequestSuccess(requestCode);
        hideProgress();
        // The adapter is cleared first so that a repeated success replaces the rows and does not
        // append duplicates.
        adapter.clear();
        if (http.getWebPages() != null) {
            for (WebPageNew page : http.getWebPages()) {
                adapter.add(page.getTitle());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used directly as an index into getWebPages(). It is valid only because
        // the adapter was filled from that list in the same order.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(http.getWebPages().get(position).getWebPageUrl())));
    }
}
