/*
 * Holds one address record with region names and codes, contact details, and numeric id, sort,
 * user and default fields.
 */
package com.zx.ymy.entity

/**
 * As a data class, equality and hashing compare all seventeen fields, including id and sort.
 */
data class ReceiptAddressData(
  val address: String,
  val bizdistrict: String,
  val bizdistrict_code: String,
  val city: String,
  val city_code: String,
  val country_code: String,
  val district: String,
  val district_code: String,
  val full_address: String,
  val id: Int,
  val is_default: Int,
  val mobile: String,
  val name: String,
  val province: String,
  val province_code: String,
  val sort: Int,
  val user_id: Int
)
