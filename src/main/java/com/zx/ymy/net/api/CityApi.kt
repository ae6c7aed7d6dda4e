package com.zx.ymy.net.api

import com.zx.ymy.base.BaseResponse
import com.zx.ymy.entity.CityAreaData
import com.zx.ymy.entity.CityData

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Path

/**
 * 城市
 */
interface CityApi {

    /** 获取支持的城市 */
    @GET("api/citys")
    fun getCitys(): Observable<BaseResponse<List<CityData>>>

    /** 获取热门城市 */
    @GET("api/citys/hot")
    fun getHotCitys(): Observable<BaseResponse<List<CityAreaData>>>

    /** 获取城市下地区 */
    @GET("api/citys/{code}/districts")
    fun getDistricts(@Path("code") code: String): Observable<BaseResponse<List<CityAreaData>>>

    /** 获取地区下商圈 */
    @GET("api/districts/{code}/bizdistricts")
    fun getBizdistrictsForCity(@Path("code") code: String): Observable<BaseResponse<List<CityAreaData>>>

    /** 获取全部省份 */
    @GET("api/provinces")
    fun getProvinces(): Observable<BaseResponse<List<CityAreaData>>>

    /** 获取省份下城市 */
    @GET("api/provinces/{code}/citys")
    fun getCityForProvince(@Path("code") code: String): Observable<BaseResponse<List<CityAreaData>>>

}
