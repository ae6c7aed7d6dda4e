/*
 * Holds the app's fixed lookup tables. Display names of resources and tours map to the type
 * strings used in requests, and those types map on to filter-config keys, order icons, coupon
 * groups and mini-program pages. Several tables are built from tourArray and tourMap, so renaming
 * or reordering an entry there changes every table derived from it. The web addresses are getters
 * that read NetWorkHelper.BaseUrl on each access, so they follow a later change of BaseUrl instead
 * of keeping the first value.
 */
package com.zx.ymy.base

import com.zx.ymy.R
import com.zx.ymy.net.NetWorkHelper

/**
 * 常量:资源类型、角色、排序、网页地址
 */
object Constant {

    //资源名称 -> 接口用的资源类型
    val resTypeMap = mapOf(
        "酒店" to "hotel",
        "民宿" to "homestay",
        "景点" to "sight",
        "餐饮" to "repast",
        "特产" to "specialty",
        "特色" to "feature"
    )

    //添加资源时可选的资源名称
    val resTypeNameArray = arrayOf("酒店", "民宿", "景点", "餐饮", "特产")

    //需要选日期/房间的资源类型(特产、特色除外)
    val resTypeArray = arrayOf("hotel", "homestay", "sight", "repast")

    //线路类型:0 跟团游、1 周边游、2 特色游
    val tourArray = arrayOf("tour-group", "tour-surround", "tour-special")

    //线路名称 -> 线路类型
    val tourTypeMap = mapOf(
        "跟团游" to tourArray[0],
        "周边游" to tourArray[1],
        "特色游" to tourArray[2]
    )

    //线路名称 -> 接口路径用的线路类型(复数)
    val tourMap = mapOf(
        "跟团游" to tourArray[0] + "s",
        "周边游" to tourArray[1] + "s",
        "特色游" to tourArray[2] + "s"
    )

    //优惠券分组:旅游券(线路、门票)、生活券、住宿券
    val tourArrays = arrayOf(tourMap.getValue("跟团游"), tourMap.getValue("周边游"), tourMap.getValue("特色游"), "sight")
    /**
     * The three coupon groups do not overlap. Sight is in tourArrays, hotel and homestay are in
     * hotelArray, and these three are the rest, so each listed type is in exactly one group.
     */
    val lifeArray = arrayOf("specialty", "feature", "repast")
    val hotelArray = arrayOf("hotel", "homestay")

    //福利商城下单:线路类型(复数) -> 商城类型
    val rightsTypeMap = tourMap.values.associateWith { "trip" }

    //资源类型 -> 筛选配置(分类)的key
    val resConfigMap = mapOf(
        "hotel" to "hotel_facility",
        "homestay" to "homestay_facility",
        "sight" to "playway",
        "repast" to "cuisine",
        "specialty" to "types",
        "feature" to "types"
    )

    //订单类型图标
    val orderTypeMap = mapOf(
        "hotel" to R.mipmap.order_hotel,
        "homestay" to R.mipmap.order_hotel,
        "sight" to R.mipmap.order_spots,
        "repast" to R.mipmap.order_have_dinner,
        "feature" to R.mipmap.order_feature
    )

    //方案报价的其他费用类型
    val otherResTypeArray = arrayOf("交通", "门票", "餐饮", "住宿", "导服", "保险", "其他")

    //价格排序:0默认、1从低到高、2从高到低
    val priceArray = arrayOf("", "asc", "desc")

    //角色
    const val generalRole = "general"
    /**
     * customizerRole and travelAgencyRole are reused by roleArray and roleMap, so changing a value
     * here changes the role string in all three places.
     */
    const val customizerRole = "customizer"
    const val travelAgencyRole = "organization"
    /**
     * This array holds one role. The same "resource" string is written as a literal in roleArray
     * and roleMap, so editing it here does not change those.
     */
    val resRoleArray = arrayOf("resource")

    //入驻申请的角色:1 定制师、2 导游、3 向导/领队/达人、4 资源方、5 旅行社
    val roleArray = arrayOf(generalRole, customizerRole, "guide", "leader", "resource", travelAgencyRole)

    //角色等级,只能申请比当前等级高的角色
    val roleMap = mapOf(
        generalRole to 0,
        "guide" to 1,
        "leader" to 1,
        customizerRole to 2,
        "resource" to 3,
        travelAgencyRole to 4
    )

    //小程序页面(分享码)
    val resTypeToMiniUrl = mapOf(
        "video" to "pages/video/detail",
        "plan" to "pages/plan/detail",
        "travel" to "pages/travel/detail",
        "ttysight" to "pages/sight/ttyDetail",
        "hotel" to "pages/resource/hotel",
        "homestay" to "pages/resource/hotel",
        "sight" to "pages/resource/sight",
        "repast" to "pages/resource/detail",
        "specialty" to "pages/resource/specialty",
        "feature" to "pages/resource/specialty",
        tourArray[0] to "pages/tour/detail",
        tourArray[1] to "pages/tour/detail",
        tourArray[2] to "pages/tour/detail"
    )

    //EventBus:刷新订单列表
    const val RefreshOrderList = "RefreshOrderList"

    //网页(与接口同一服务器)
    val userAgreement: String
        get() = NetWorkHelper.BaseUrl + "pages/agreement"

    /**
     * The paths have no leading slash, so BaseUrl must end with "/" to give a well-formed address,
     * e.g. BaseUrl + "pages/about".
     */
    val aboutUs: String
        get() = NetWorkHelper.BaseUrl + "pages/about"

    val userEnterApply: String
        get() = NetWorkHelper.BaseUrl + "pages/enter-apply"
}
