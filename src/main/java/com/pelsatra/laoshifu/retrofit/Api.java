/*
 * Declares the Retrofit endpoints; each returns an RxJava Observable of a ResponseResult wrapping
 * a list of beans.
 */
package com.pelsatra.laoshifu.retrofit;

import com.pelsatra.laoshifu.bean.Abroad;
import com.pelsatra.laoshifu.bean.WebPageNew;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 *
 * http请求相关操作的接口
 */

public interface Api {
    @POST("abroad/queryAbroad")
    Observable<ResponseResult<List<Abroad>>> requestAbroad(@Query("cityCode") String cityCode);

    /**
     * The city and type fill the path, so city "sh" with type 2 requests
     * areasetting/sh/2/getGovInfo.json.
     */
    @HTTP(method = "GET", path = "areasetting/{city}/{type}/getGovInfo.json")
    Observable<ResponseResult<List<WebPageNew>>> getScill(@Path("city") String city,
                                            @Path("type") int type);
}
