/*
 * Describes one named, typed order setting with its list of OrderValue entries.
 */
package com.zx.ymy.entity

data class OrderConfigData(
  val name: String, // 配置名称
  val type: String, // 配置类型
  val value: List<OrderValue>
)
