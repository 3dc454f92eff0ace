package com.pelsatra.laoshifu;

import static com.pelsatra.laoshifu.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.easeui.utils.LocationUtil;
import com.pelsatra.laoshifu.activity.AbroadActivity;
import com.pelsatra.laoshifu.activity.AbroadDetailActivity;
import com.pelsatra.laoshifu.activity.FocusLifeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        await(() -> LocationUtil.getInstance().getBdLocation() != null);
    }

    @Test
    public void abroadListOpensItsDetail() throws Exception {
        AbroadActivity abroad = Robolectric.setupActivity(AbroadActivity.class);
        final RecyclerView list = (RecyclerView) abroad.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() == 3);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent detail = shadowOf(abroad).getNextStartedActivity();
        AbroadDetailActivity activity = Robolectric.buildActivity(AbroadDetailActivity.class, detail).setup().get();
        assertEquals("狮城建设有限公司", ((TextView) activity.findViewById(R.id.tv_company)).getText().toString());
    }

    @Test
    public void focusLifeListsTheCitysPagesAndOpensOne() throws Exception {
        FocusLifeActivity focus = Robolectric.setupActivity(FocusLifeActivity.class);
        final ListView list = (ListView) focus.findViewById(R.id.listView);
        await(() -> list.getAdapter().getCount() == 3);
        assertEquals("临沂市人民政府", list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(1);
        Intent page = shadowOf(focus).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://hrss.linyi.gov.cn/", page.getDataString());
    }
}
