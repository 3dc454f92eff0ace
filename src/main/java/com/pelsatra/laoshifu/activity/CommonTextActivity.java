/*
 * Shows a screen whose body is HTML and whose header title both come from the launching intent's
 * "text" and "title" extras.
 */
package com.pelsatra.laoshifu.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.base.BaseActivity;

public class CommonTextActivity extends BaseActivity {
    private TextView tvContent;
    private String text, title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_text);

        text = getIntent().getStringExtra("text");
        title = getIntent().getStringExtra("title");

        initView();
    }

    private void initView() {
        tvContent = (TextView)findViewById(R.id.tvContent);
        // Html.fromHtml turns the markup into styled text, so tags in the extra appear as
        // formatting rather than as literal characters.
        tvContent.setText(Html.fromHtml(text));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The title is applied in onStart, so it is set again each time the screen becomes
        // visible.
        setHeaderTitle(title);
    }
}
