/*
 * Builds one shared Retrofit implementation of RequestService on first use, with the RxJava call
 * adapter and the Gson converter.
 */
package com.beldaria.httplib;

import com.zx.ymy.net.NetWorkHelper;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 直播间接口的实例。服务器与 App 的其余接口相同：地址取 NetWorkHelper.BaseUrl（第一次调用时读取）。
 */
public class RequestApi {
    /**
     * volatile so the double-checked lock in getInstance publishes the fully built service to
     * other threads.
     */
    private static volatile RequestService sService;

    public static RequestService getInstance() {
        // The outer check skips the lock once the service exists; the inner check stops two
        // threads that both saw null from building it twice.
        if (sService == null) {
            synchronized (RequestApi.class) {
                if (sService == null) {
                    sService = new Retrofit.Builder()
                            .baseUrl(NetWorkHelper.Companion.getBaseUrl())
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create())
                            .build()
                            .create(RequestService.class);
                }
            }
        }
        return sService;
    }
}
