/*
 * Builds the single Retrofit Api used for server calls. The base URL comes from a system property
 * or a default; calls use RxJava2 adapters, and Gson parsing is wrapped by a status checker. Once
 * Gson turns a body into an object, any ResponseResult whose status is not
 * HttpResultCode.STATUS_SUCCESS becomes a ResultException. Callers therefore get only successful
 * envelopes as data, and server errors arrive as errors.
 */
package com.pelsatra.laoshifu.retrofit;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private static RetrofitClient ourInstance;

    private Api api;

    /**
     * Created lazily; synchronized so that two first callers still share one instance.
     */
    public static synchronized RetrofitClient getInstance() {
        if (ourInstance == null) {
            ourInstance = new RetrofitClient();
        }
        return ourInstance;
    }

    private RetrofitClient() {
        // If the laoshifu.server property is set, it replaces the default host. seckill/ is
        // appended with a trailing slash, because Retrofit requires base URLs to end with one.
        String server = System.getProperty("laoshifu.server", "http://203.0.113.10");
        api = new Retrofit.Builder()
                .baseUrl(server + "/seckill/")
                .addConverterFactory(new ResultConverterFactory(GsonConverterFactory.create()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(Api.class);
    }

    public Api getApi() {
        return api;
    }

    /**
     * status不为HttpResultCode.STATUS_SUCCESS时抛出ResultException
     */
    private static class ResultConverterFactory extends Converter.Factory {

        private final Converter.Factory gson;

        ResultConverterFactory(Converter.Factory gson) {
            this.gson = gson;
        }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            final Converter<ResponseBody, ?> delegate = gson.responseBodyConverter(type, annotations, retrofit);
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody value) throws IOException {
                    Object result = delegate.convert(value);
                    // Only ResponseResult bodies are checked; other types pass through unchanged.
                    // A missing status counts as a failure, since equals(null) is false.
                    if (result instanceof ResponseResult
                            && !HttpResultCode.STATUS_SUCCESS.equals(((ResponseResult<?>) result).getStatus())) {
                        throw new ResultException(((ResponseResult<?>) result).getStatus(), ((ResponseResult<?>) result).getMessage());
                    }
                    return result;
                }
            };
        }
    }
}
