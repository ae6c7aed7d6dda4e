/*
 * Immutable record of app update details: six strings, plus is_force_update held as an Int.
 */
package com.zx.ymy.entity

data class UpdateAppInfoData (
  val app_name: String,
  val app_size: String,
  val version_code: String,
  val version_name: String,
  val download_url: String,
  val update_log: String,
  val is_force_update: Int
)
