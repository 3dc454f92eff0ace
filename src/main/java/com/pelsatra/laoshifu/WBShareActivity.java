/*
 * Adds nothing to the sharing library's callback activity it extends.
 */
package com.pelsatra.laoshifu;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
