/*
 * Builds one shared Retrofit instance through double-checked locking. Its OkHttp client logs
 * headers and passes every request through an interceptor. That interceptor adds a device header
 * and an optional bearer header, reads the whole response body and inspects it as JSON. Codes 3001
 * to 3003 clear the login state and redirect, and a non-empty token field replaces the stored
 * token. Callers get service interfaces through createApi.
 */
package com.zx.ymy.net

import android.text.TextUtils
import android.util.Log

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.DeviceUtils
import com.google.gson.GsonBuilder
import com.zx.ymy.ui.HomeActivity
import com.zx.ymy.ui.LoginActivity
import com.zx.ymy.util.DataStoreUtil

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 网络请求封装
 */
class NetWorkHelper private constructor() {

    private val mRetrofit: Retrofit


    init {
        val interceptor = HttpLoggingInterceptor()
        // HEADERS level logs request and response headers but not the bodies.
        interceptor.level = HttpLoggingInterceptor.Level.HEADERS


        val okhttpBuilder = OkHttpClient.Builder()
            .readTimeout(120, TimeUnit.SECONDS) // 设置读取超时时间
            .connectTimeout(30, TimeUnit.SECONDS) // 设置连接超时时间
            .writeTimeout(120, TimeUnit.SECONDS) // 设置写的超时时间
            .addInterceptor(interceptor)
            .addInterceptor {
                // This interceptor is added after the logging one, so the logged request headers
                // leave out device and Authorization.
                val request = it.request()
                val builder = request.newBuilder()
                builder.addHeader("device", DeviceUtils.getModel())
                if (DataStoreUtil.hasToken()) {
                    builder.addHeader("Authorization", "bearer "+DataStoreUtil.getToken())
                }
                val newRequest = builder.build()
                Log.d(TAG, "request token:${if (newRequest.header("Authorization") != null) "***" else null}")
                val proceed = it.proceed(newRequest)
                val d = proceed.body()?.contentType()
                // string() consumes the body stream, so the response has to be rebuilt with a new
                // body before it is returned.
                val valueStr = proceed.body()?.string()
                if (valueStr == null) {
                    throw NullPointerException()
                } else {
                    Log.d(TAG, "response code:${proceed.code()}")
                    try {
                        val jsonObj = JSONObject(valueStr)
                        if (jsonObj.has("code")) {

                            // Only an integer code is acted on; a non-numeric value throws
                            // JSONException, and the token check below is then skipped.
                            when (jsonObj.getInt("code")){
                                3001,3002,3003-> {
                                    DataStoreUtil.clearLoginStatus()
                                    // If HomeActivity is on top, it is started again; otherwise
                                    // the top activity is finished before LoginActivity opens.
                                    if (ActivityUtils.getTopActivity() is HomeActivity){
                                        ActivityUtils.startActivity(HomeActivity::class.java)
                                    }else {
                                        ActivityUtils.getTopActivity().finish()
                                        ActivityUtils.startActivity(LoginActivity::class.java)
                                    }
                                }
                            }
                        }

                        // A non-empty token in any response body replaces the stored one, so later
                        // requests send it in the Authorization header.
                        if (jsonObj.has("token")) {
                            val token = jsonObj.getString("token")
                            if (TextUtils.isEmpty(token).not()) {
                                DataStoreUtil.saveToken(token)
                            }
                        }
                    } catch (e: JSONException) {
                        Log.d("TAG","json exception")
                    }

                    // Rebuilds the response with the text already read and the original content
                    // type, so Gson can still parse it.
                    proceed.newBuilder().body(ResponseBody.create(d, valueStr)).build()
                }
            }

        val retrofit = Retrofit.Builder()
            .baseUrl(BaseUrl)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create()) // 添加Call Adapter
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
            .client(okhttpBuilder.build())
            .build()

        mRetrofit = retrofit
    }

    /**
     * Returns a service implementation that uses the shared client and its interceptors.
     */
    fun <T> createApi(clazz: Class<T>): T {
        return mRetrofit.create(clazz)
    }

    companion object {
        internal var TAG = "NetHelper"

        /**
         * This value is read only when the singleton is first built, so changing it afterwards
         * does not affect the existing Retrofit.
         */
        var BaseUrl: String = "https://shop-api.example/"

        @Volatile
        private var instance: NetWorkHelper? = null

        /**
         * Double-checked locking, where the volatile field makes the fully built instance visible
         * to other threads.
         */
        fun instance(): NetWorkHelper {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = NetWorkHelper()
                    }
                }
            }
            return instance!!
        }



    }
}
