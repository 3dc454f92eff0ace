/*
 * Runs one Retrofit call as an RxJava pipeline and hands the outcome to a listener. request
 * subscribes on the IO scheduler and delivers on the Android main thread. It binds the
 * subscription to the lifecycle provider, unwraps each ResponseResult to its data, and then calls
 * onSuccess or onFailure. Both constructor arguments are stored and used by every request.
 */
package com.pelsatra.laoshifu.retrofit;

import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.SafeObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseHttp<T> {
    private LifecycleProvider lifecycleProvider;
    private HttpResultListener<T> httpResultListener;
    public BaseHttp(LifecycleProvider lifecycleProvider, HttpResultListener<T> httpResultListener)
    {
        this.lifecycleProvider = lifecycleProvider;
        this.httpResultListener = httpResultListener;
    }

    /**
     * Returns a new map on each call holding only a fixed client-info header; subclasses may
     * override it to add entries.
     */
    protected Map<String, String> getHeaderMap()
    {
        Map<String, String> map = new HashMap<>();
        map.put("client-info", "jzweb/1.0.0");
        return map;
    }

    public void request(Observable<ResponseResult<T>> observable)
    {
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindToLifecycle())
                .map(new Function<ResponseResult<T>, T>(){
                    @Override
                    public T apply(@NonNull ResponseResult<T> serverListResult) throws Exception {
                        return serverListResult.getData();
                    }
                }).subscribe(new SafeObserver(new DisposableObserver<T>() {
            @Override
            public void onNext(@NonNull T serverList) {
                httpResultListener.onSuccess(serverList);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // A ResultException carries a server status, which is passed on. Any other error,
                // such as a network failure, is reported with a null status and only its message.
                if (e instanceof ResultException) {
                    ResultException ex = (ResultException) e;
                    httpResultListener.onFailure(ex.getStatus(), ex.getMessage());
                } else {
                    httpResultListener.onFailure(null, e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }
        }));
    }
}
