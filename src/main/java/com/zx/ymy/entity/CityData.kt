/*
 * Holds a city's name, code and initial, read from JSON keys name, code and initial.
 */
package com.zx.ymy.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CityData: Serializable {

    //名称
    @SerializedName("name")
    lateinit var name: String

    //code码
    @SerializedName("code")
    lateinit var cityCode: String

    //拼音首字母
    @SerializedName("initial")
    lateinit var pinyin: String

}
