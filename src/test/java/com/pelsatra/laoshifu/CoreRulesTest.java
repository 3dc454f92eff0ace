/*
 * Checks fixed rules in app helpers: how request path segments are joined, how a city name becomes
 * the lowercase pinyin city code, lookups in Data's category and comment tables, and which
 * districts CityUtil loads for a given location fix. The district test sets a location through a
 * system property and always clears it again.
 */
package com.pelsatra.laoshifu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hyphenate.easeui.utils.LocationUtil;
import com.pelsatra.laoshifu.utils.CityUtil;
import com.pelsatra.laoshifu.utils.PingyinUtil;
import com.pelsatra.laoshifu.utils.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void requestPathIsJoinedWithSlashesUnescaped() {
        // Index 2 of the sorted salary parameters is 100/1. It fills two segments of the path,
        // because the slash inside one argument is not escaped.
        String salary = Data.getInstance().getSalaryParamSort()[2];
        assertEquals("personaljob/linyi/兰山区/-1/100/1/-1/-1/getjobs.json",
                StringUtil.getParamStr("personaljob", "linyi", "兰山区", "-1", salary, "-1", "-1", "getjobs.json"));
        // A null argument becomes the text null instead of being skipped.
        assertEquals("seckill/null/uploadTask.json", StringUtil.getParamStr("seckill", null, "uploadTask.json"));
    }

    @Test
    public void cityNamesBecomeTheServersCityCode() {
        // The 市 suffix is removed first, so the city name maps to linyi.
        assertEquals("linyi", PingyinUtil.converterToSpell("临沂市".replace("市", "")));
        assertEquals("jinan", PingyinUtil.converterToSpell("济南"));
        // Letters and digits pass through unchanged, and null gives an empty string rather than an
        // error.
        assertEquals("a1bei", PingyinUtil.converterToSpell("a1北"));
        assertEquals("", PingyinUtil.converterToSpell(null));
    }

    @Test
    public void categoryAndCommentLookups() {
        Data data = Data.getInstance();
        assertEquals("用工者", data.getWorkerCategoryById(Data.EMPLOYER_ID).getCategoryName());
        assertEquals("家电维修工", data.getWorkerCategoryById("7").getWorkerName());
        assertEquals("2", data.getWorkerCategoryNewByCategoryName("贸易零售类").getIdNew());
        assertEquals("文化传媒类", data.getWorkerCategoryNewByIdNew("4").getCategoryNameNew());
        assertNull(data.getWorkerCategoryByCategoryName("不存在"));
        assertEquals("101", data.getCommentNegativeData().get(0).getId());
        assertEquals(9, data.getCommentAllData().size());
    }

    @Test
    public void districtListsComeFromCityJsonForTheCurrentFix() throws Exception {
        // With the default fix, the sorted list starts with 全部, followed by three districts.
        awaitDistricts(null);
        assertArrayEquals(new String[]{"全部", "兰山区", "罗庄区", "河东区"}, CityUtil.getInstance().getAreaArraySort());
        // The Jinan fix is given as province, city, district, latitude, longitude and address.
        // getAreaArray returns that city's districts without the 全部 entry.
        awaitDistricts("山东省,济南市,历下区,36.67,117.02,山东省济南市历下区");
        assertArrayEquals(new String[]{"历下区", "市中区", "槐荫区"}, CityUtil.getInstance().getAreaArray());
    }

    /**
     * startLocation must run after the property is set, so the location utility reports that fix.
     * init then reloads the districts.
     */
    private void awaitDistricts(String fix) throws InterruptedException {
        if (fix != null) {
            System.setProperty("laoshifu.location", fix);
        }
        try {
            LocationUtil.getInstance().startLocation();
            shadowOf(Looper.getMainLooper()).idle();
            String[] before = CityUtil.getInstance().getAreaArray();
            CityUtil.getInstance().init(RuntimeEnvironment.getApplication());
            // Waits up to 100 × 20 ms = 2 s for getAreaArray to return a different array object.
            // The check compares references, so any reload ends the wait. If nothing changes, the
            // loop just ends and the caller's assertion decides.
            for (int i = 0; i < 100 && CityUtil.getInstance().getAreaArray() == before; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // Clearing the property in finally keeps the fix from leaking into later tests, even
            // when the wait throws.
            System.clearProperty("laoshifu.location");
        }
    }
}
