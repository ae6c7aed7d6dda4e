/*
 * Mutable holder for one package: its type, upgrade flag, resource entries and total.
 */
package com.zx.ymy.entity

/**
 * 商品实体类
 */
class ResourceData {

    /**
     * 套餐名称
     */
    var resource_type_zh: String = ""

    /**
     * 套餐类型
     */
    var resource_type: String = ""

    /**
     * 是否升级套餐
     */
    var is_up: Boolean = false

    /**
     * 资源数据
     */
    var resource: List<ResourceX>? = null

    /**
     * Defaults to 0.0 until assigned.
     */
    var total_fee: Double = 0.0
}
