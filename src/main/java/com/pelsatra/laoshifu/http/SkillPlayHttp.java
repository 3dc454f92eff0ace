/*
 * Typed request for BaseHttp whose result is a list of WebPageNew items, delivered to the
 * listener. No behaviour is added beyond BaseHttp.
 */
package com.pelsatra.laoshifu.http;

import com.pelsatra.laoshifu.bean.WebPageNew;
import com.pelsatra.laoshifu.retrofit.BaseHttp;
import com.pelsatra.laoshifu.retrofit.HttpResultListener;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.List;

public class SkillPlayHttp extends BaseHttp<List<WebPageNew>> {

    public SkillPlayHttp(LifecycleProvider provider, HttpResultListener<List<WebPageNew>> httpResultListener) {
        super(provider, httpResultListener);
    }
}
