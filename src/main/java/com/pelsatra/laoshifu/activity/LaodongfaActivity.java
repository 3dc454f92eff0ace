/*
 * Static screen that shows the activity_laodongfa layout and sets the labour-law title in the
 * header on each start.
 */
package com.pelsatra.laoshifu.activity;

import android.os.Bundle;

import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.base.BaseActivity;

public class LaodongfaActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laodongfa);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setHeaderTitle("劳动法");
    }
}
